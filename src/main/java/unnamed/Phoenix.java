package unnamed;
/** SKELETON */
public class Phoenix extends Bullet {
    public Phoenix(PhoenixSprite owner, Sprite s, int level, byte mode) { super(owner); }
}
