package unnamed;

/**
 * A GameObject that also carries an x/y offset pair.
 */
public final class ExtraSprite extends GameObject {
    public int offsetX = 0;
    public int offsetY = 0;
}
