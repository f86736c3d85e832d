/*
 * Runs a bullet that ricochets off the 240 by 320 screen edges up to three times and, once its
 * tick reaches 10, steers toward the session's center at speed 15. paint sets the velocity and
 * move applies it, so both must run every frame.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Bouncer extends Bullet
{
    /**
     * Counts edge reflections; at 3 the bullet stops reflecting and is dropped once it is fully
     * off screen.
     */
    private int bounces;
    
    public Bouncer( final GameObject owner ) {
        super( owner );
    }
    
    @Override
    public final void deactivate() {
        this.alive = false;
        this.spawned = false;
    }
    
    @Override
    public final void paint( final Graphics graphics ) {
        // Bullet.paint skips drawing for an inactive bullet, but the tick count and steering below
        // still run.
        super.paint( graphics );
        ++super.tick;
        if ( super.tick < 10 ) {
            return;
        }
        final int centerX = GameContext2.gameManager.session.getCenterX();
        final int centerY = GameContext2.gameManager.session.getCenterY();
        final int distance = MathUtil.distance( centerX, centerY, super.posX, super.posY );
        if ( distance <= 15 ) {
            return;
        }
        // Rescales the heading to length 15. For example, 30 across and 40 down at distance 50
        // gives velX 9 and velY 12. Within 15 pixels the old velocity is kept, which also avoids
        // dividing by zero.
        super.velX = 15 * ( centerX - super.posX ) / distance;
        super.velY = 15 * ( centerY - super.posY ) / distance;
    }
    
    @Override
    public final void move() {
        super.posX += super.velX;
        super.posY += super.velY;
        int bouncedX = 0;
        if ( super.posX < 0 || super.posX > 240 - super.sprite.getWidth() ) {
            if ( this.bounces < 3 ) {
                super.velX= 0 - super.velX;
                ++this.bounces;
                bouncedX = 1;
            }
            else if ( super.posX < 0 - super.sprite.getWidth() || super.posX > 240 ) {
                super.spawned = false;
                super.alive = false;
            }
        }
        if ( super.posY < 0 || super.posY > 320 - super.sprite.getHeight() ) {
            if ( this.bounces < 3 ) {
                super.velY = 0 - super.velY;
                // A corner hit that flips both axes in one move counts as one bounce.
                if ( bouncedX == 0 ) {
                    ++this.bounces;
                }
            }
            else if ( super.posY < 0 - super.sprite.getHeight() || super.posY > 320 ) {
                super.spawned = false;
                super.alive = false;
            }
        }
    }
    
    @Override
    public final int[] getBounds() {
        // Hits use a fixed 20 by 20 box centered in the sprite, whatever the sprite's size.
        final int width = 20;
        final int height = 20;
        return new int[] { super.posX + ( super.sprite.getWidth() - width >> 1 ), super.posY + ( super.sprite.getHeight() - height >> 1 ), width, height };
    }
}
