package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A boss's missile (Boss3.spawnSpecial). Its three parts come from the sheet of bullet types 7 and
 * 8, the types of the missile rows 23 and 24 of Bullet.bulletSpecs: nose, body and flame, drawn in
 * a column with the nose at the bottom. It sinks away from the launcher, then steers toward the
 * player for a while and keeps its last heading.
 */
public final class Missile extends Bullet {
    public Sprite partA, partB, partC;

    public Missile(Boss3 owner) {
        super(owner);
        partA = SpriteCache.acquire(Bullet.spritePaths[7][1], Bullet.spritePaths[7][0]);
        partB = SpriteCache.acquire(Bullet.spritePaths[7][1], Bullet.spritePaths[7][0]);
        partC = SpriteCache.acquire(Bullet.spritePaths[7][1], Bullet.spritePaths[7][0]);
        // The nose is what hits, and what a reflecting enemy centres its hit effect on.
        sprite = partA;
    }

    public final void move() {
        if (isInactive()) {
            return;
        }
        ++tick;
        if (tick <= 10) {
            velX = 0;
            velY = 2;
        } else if (tick <= 40) {
            // Speed 8 toward the player's centre; closer than 8 the heading is kept.
            int dx = GameContext2.gameManager.session.getCenterX() - (posX + (sprite.getWidth() >> 1));
            int dy = GameContext2.gameManager.session.getCenterY() - posY;
            int distance = MathUtil.distance(0, 0, dx, dy);
            if (distance >= 8) {
                velX = 8 * dx / distance;
                velY = 8 * dy / distance;
            }
        }
        posX += velX;
        posY += velY;
        // Off the screen on any side, body and flame included (they trail above the nose).
        if (posX > 240 || posX < -sprite.getWidth() || posY > 320
                || posY < -(sprite.getHeight() + partB.getHeight() + partC.getHeight())) {
            deactivate();
        }
    }

    public final void paint(Graphics g) {
        if (isInactive()) {
            return;
        }
        int y = posY - partB.getHeight();
        partC.draw(g, posX + (partA.getWidth() - partC.getWidth() >> 1), y - partC.getHeight());
        partB.draw(g, posX + (partA.getWidth() - partB.getWidth() >> 1), y);
        partA.draw(g, posX, posY);
    }

    public final void dispose() {
        super.dispose();
        SpriteCache.release(partB);
        SpriteCache.release(partC);
    }
}
