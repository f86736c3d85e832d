package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Anything on the stage: the phoenix, enemies and bosses, bullets, souls and plain effects. An
 * object is live while both alive and spawned are set.
 */
public class GameObject {
    public Sprite sprite;
    public int posX, posY, startX, startY;
    // velX/velY are applied by move and the movement patterns; speedX/speedY by paint.
    public int velX, velY, speedX, speedY;
    public int health, maxHealth, damage;
    // alive clears when the object leaves the stage or dies; spawned marks it as entered.
    public boolean alive, spawned = true, running;
    public int tick, stateTimer;
    // variant is the form: a hit hurts only a target of another form, and one of form 3 never.
    public int type, variant, facing, pattern, angle;
    public int stepX, stepY, spawnCount, spawnMax, anchorOffsetX, anchorOffsetY;
    // Paints left for a plain effect; 0 means the object does not count down.
    public int frameCount;
    // Effect sprites that a Boss3 paints over itself.
    public Vector effects = new Vector();
    private int[] hitBox;

    public void init() {
        spawned = true;
    }

    /**
     * Draws the sprite, then moves by the speed; a plain effect dies when its frames are shown.
     */
    public void paint(Graphics g) {
        paintSprite(g, posX, posY);
        posX += speedX;
        posY += speedY;
        if (frameCount > 0 && --frameCount == 0) {
            spawned = false;
            alive = false;
        }
        if ((speedX != 0 || speedY != 0)
                && (posX > 240 || posX < -sprite.getWidth() || posY > 320 || posY < -sprite.getHeight())) {
            deactivate();
        }
    }

    public void paintSprite(Graphics g, int x, int y) {
        sprite.draw(g, x, y);
    }

    public void move() {
        posX += velX;
        posY += velY;
    }

    public void deactivate() {
        alive = false;
    }

    public void dispose() {
        SpriteCache.release(sprite);
    }

    /**
     * x, y, width, height on the screen: the box given to setBounds, else the sprite's frame.
     */
    public int[] getBounds() {
        if (hitBox != null) {
            return new int[]{posX + hitBox[0], posY + hitBox[1], hitBox[2], hitBox[3]};
        }
        return new int[]{posX, posY, sprite.getWidth(), sprite.getHeight()};
    }

    /**
     * Sets a hit box relative to the object's position.
     */
    public void setBounds(int x, int y, int w, int h) {
        hitBox = new int[]{x, y, w, h};
    }

    // Where this object's bullets start.
    public int getAnchorX() {
        return posX + anchorOffsetX;
    }

    public int getAnchorY() {
        return posY + anchorOffsetY;
    }

    /**
     * Called when a bullet of this owner has damaged something; the phoenix counts it as a hit.
     */
    public void tickOwner() {
    }
}
