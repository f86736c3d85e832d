package unnamed;

/**
 * A GameObject that also carries the map layer it is drawn on and its animation.
 */
public final class ExtraSprite extends GameObject {
    public int layer = 0;
    public int animation = 0;
}
