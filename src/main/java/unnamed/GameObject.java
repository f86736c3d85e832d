package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * SKELETON: every member that the files use; bodies to be written.
 */
public class GameObject {
    public Sprite sprite;
    public int posX, posY, startX, startY, velX, velY, speedX, speedY, speed;
    public int health, maxHealth, damage;
    public boolean alive, active, spawned, visible, hidden, running;
    public int tick, stateTimer;
    public int type, variant, side, facing, pattern, mode, state, phase, level, size, angle;
    public int stepX, stepY, spawnCount, spawnMax, spawnIdX, spawnIdY;
    public int hitWidth, hitHeight, baseX, baseY, dirX, dirY;
    public int frameCount, frameLimit, life, lifetime, scoreRange, phaseCounter, bulletType;
    public int attackDelay, attackInterval;
    public boolean bounce, aimed, overlayVisible, bossActive, hasHealthBar, animPending, showBanner;
    public Vector effects = new Vector();

    public void init() { throw new RuntimeException("TODO"); }
    public void paint(Graphics g) { throw new RuntimeException("TODO"); }
    public void move() { throw new RuntimeException("TODO"); }
    public void deactivate() { throw new RuntimeException("TODO"); }
    public void remove() { throw new RuntimeException("TODO"); }
    public void removeIfOffscreen() { throw new RuntimeException("TODO"); }
    public void dispose() { throw new RuntimeException("TODO"); }
    public int[] getBounds() { throw new RuntimeException("TODO"); }
    public void setBounds(int x, int y, int w, int h) { throw new RuntimeException("TODO"); }
    public int getX() { throw new RuntimeException("TODO"); }
    public int getY() { throw new RuntimeException("TODO"); }
    public int getAnchorX() { throw new RuntimeException("TODO"); }
    public int getAnchorY() { throw new RuntimeException("TODO"); }
    public void resetPosition() { throw new RuntimeException("TODO"); }
    public void paintSprite(Graphics g, int x, int y) { throw new RuntimeException("TODO"); }
    public void tickOwner() { throw new RuntimeException("TODO"); }
}
