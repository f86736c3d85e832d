package unnamed;
/** SKELETON */
public class Missile extends Bullet {
    public Sprite partA, partB, partC;
    public Missile(Boss3 owner) { super(owner); }
}
