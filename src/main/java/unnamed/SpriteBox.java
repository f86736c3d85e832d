package unnamed;

public final class SpriteBox extends Bullet {
    public SpriteBox(GameObject owner) {
        super(owner);
    }

    /**
     * Returns null when there is no sprite. In variant 2 the box comes from shieldTable by frame mod
     * 5, centred across the sprite and aligned to its top.
     */
    public final int[] getBounds() {
        if (this.sprite == null) {
            return null;
        }
        if (this.variant == 2) {
            int elW = GameScene.shieldTable[this.sprite.currentFrame % 5][0];
            int elH = GameScene.shieldTable[this.sprite.currentFrame % 5][1];
            return new int[]{this.posX + ((this.sprite.getWidth() - elW) >> 1), this.posY, elW, elH};
        }
        return this.sprite.getRect();
    }
}
