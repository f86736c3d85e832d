/*
 * Models a projectile fired by an owner: it starts at the owner's anchor point, advances on each
 * move according to its pattern number, and is deactivated once it leaves the screen vertically.
 * The static tables map a spec or type number to firing values and sprite files, and other classes
 * read them to build bullets. A bullet moves and paints only while both spawned and alive, so its
 * creator must set spawned to true after construction. Pattern 7 replaces itself with 15 new
 * bullets added to the game manager's bullet list.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class Bullet extends GameObject
{
    /**
     * Supplies the start anchor in init; tickOwner forwards to it, and getBounds checks its class.
     */
    public GameObject owner;
    /**
     * Indexed by spec number, with row 0 empty and each row's first value equal to its index. As
     * spawnVolley reads it, column 1 is the bullet type, 3 the damage, 4 the count, 5 the pattern,
     * 6 the firing interval, and 9 and 10 the starting velX and velY.
     */
    public static final int[][] bulletSpecs = { new int[0], { 1, 1, 1, 18, 1, 1, 40, -1, 0, 0, 4 }, { 2, 2, 2, 18, 1, 1, 40, -1, 0, 0, 4 }, { 3, 1, 1, 18, 5, 4, 15, -1, 30, 0, 3 }, { 4, 2, 2, 18, 5, 4, 15, -1, 30, 0, 3 }, { 5, 5, 1, 18, 3, 4, 30, 1, 5, 0, 3 }, { 6, 6, 2, 18, 3, 4, 30, 1, 5, 0, 3 }, { 7, 1, 1, 18, 3, 10, 5, -1, 2, 0 }, { 8, 2, 2, 18, 3, 10, 5, -1, 2, 0 }, { 9, 2, 1, 18, 3, 9, 5, -1, 50 }, { 10, 2, 2, 18, 3, 9, 5, -1, 50 }, { 11, 3, 1, 16, 1, 2, 15, 30, 1, 0, 0 }, { 12, 4, 2, 16, 1, 3, 15, 30, 1, 0, 0 }, { 13, 3, 1, 16, 1, 5, 60, -1, 5, -2, 2 }, { 14, 4, 2, 16, 1, 5, 60, -1, 5, -2, 2 }, { 15, 2, 1, 16, 1, 5, 30, -1, 50 }, { 16, 2, 2, 16, 1, 6, 30, -1, 50 }, { 17, 5, 1, 24, 1, 2, 5, 1, 5, 0, 0 }, { 18, 6, 2, 24, 1, 2, 5, 1, 5, 0, 0 }, { 19, 5, 1, 24, 1, 10, 5, -1, 0 }, { 20, 6, 2, 24, 1, 10, 5, -1, 0 }, { 21, 9, 1, 30, 1, 7, 30, -1, 50 }, { 22, 10, 2, 30, 1, 7, 30, -1, 50 }, { 23, 7, 1, 30, 1, 4, 7, 5, 0, 0, -1 }, { 24, 8, 2, 30, 1, 4, 7, 5, 0, 0, -1 } };
    public static final int[][] sheetIndex = { { 1, 3, 4 }, { 1, 3, 4 }, { 1, 3, 4 }, { 1, 3, 4 }, { 1, 3, 4 }, { 1, 3, 4 }, { 1, 3, 4 }, { 1, 3, 4 }, { 1, 3, 4 }, { 1, 3, 4 }, { 1, 3, 4 }, { 1, 3, 4 } };
    /**
     * Indexed by bullet type. Entry 0 is the image and entry 1 the sprite file, and each pair of
     * types shares one sheet.
     */
    public static final String[][] spritePaths = { new String[0], { "/bullet/23-24.png", "/bullet/23-24.sprite" }, { "/bullet/23-24.png", "/bullet/23-24.sprite" }, { "/bullet/25-26.png", "/bullet/25-26.sprite" }, { "/bullet/25-26.png", "/bullet/25-26.sprite" }, { "/bullet/27-28.png", "/bullet/27-28.sprite" }, { "/bullet/27-28.png", "/bullet/27-28.sprite" }, { "/bullet/29-30.png", "/bullet/29-30.sprite" }, { "/bullet/29-30.png", "/bullet/29-30.sprite" }, { "/bullet/31-32.png", "/bullet/31-32.sprite" }, { "/bullet/31-32.png", "/bullet/31-32.sprite" } };
    public static final byte[][] spriteFrames = { new byte[0], { 0, 1 }, { 0, 1 }, { 0, 1 }, { 0, 1 }, { 0, 1 }, { 0, 1 }, { 0, 1 }, { 0, 1 }, { 0, 1 }, { 0, 1 }, { 0, 1 }, { 0, 1 }, { 0, 1 }, { 0, 1 }, { 0, 1 } };
    
    public Bullet( final GameObject owner ) {
        this.owner = owner;
        // spawned is left false, so isInactive stays true until the creator sets it.
        this.alive = true;
    }
    
    @Override
    public void tickOwner() {
        this.owner.tickOwner();
    }
    
    @Override
    public void init() {
        super.init();
        // Both the position and the start point take the owner's anchor, because patterns 5, 6, 9
        // and 100 measure from the start point.
        final int anchorX = this.owner.getAnchorX();
        super.posX = anchorX;
        this.startX = anchorX;
        final int anchorY = this.owner.getAnchorY();
        super.posY = anchorY;
        this.startY = anchorY;
    }
    
    @Override
    public void paint( final Graphics graphics ) {
        if ( this.isInactive() ) {
            return;
        }
        super.paint( graphics );
    }
    
    public final boolean isInactive() {
        return !this.spawned || !this.alive;
    }
    
    @Override
    public void move() {
        if ( this.isInactive() ) {
            return;
        }
        switch ( super.pattern ) {
            case 1: {
                super.posY += super.velY;
                break;
            }
            case 2:
            case 3: {
                // drop briefly, then lock onto the hero once and keep that heading
                ++this.tick;
                // tick counts this bullet's moves. Ticks 1 to 5 drop at speed 3, ticks 6 and 7
                // each aim at the hero's position at speed 12, and from tick 8 the last heading is
                // kept.
                if ( this.tick < 6 ) {
                    this.velY = 3;
                    this.posY += this.velY;
                    break;
                }
                if ( this.tick > 7 ) {
                    this.posX += this.velX;
                    this.posY += this.velY;
                    break;
                }
                final int distance = MathUtil.distance( GameContext2.gameManager.session.posX, GameContext2.gameManager.session.posY, this.posX, this.posY );
                // Closer than 12 pixels the bullet simply falls at 12, which also avoids dividing
                // by a zero distance.
                if ( distance < 12 ) {
                    this.velY = 12;
                    this.posY += this.velY;
                    break;
                }
                // For example, a hero 60 right and 80 below at distance 100 gives velX 7 and velY
                // 9, because integer division truncates.
                this.velX = 12 * ( GameContext2.gameManager.session.posX - this.posX ) / distance;
                this.velY = 12 * ( GameContext2.gameManager.session.posY - this.posY ) / distance;
                this.posX += this.velX;
                this.posY += this.velY;
                break;
            }
            case 5:
            case 6: {
                // zigzag: flip horizontal direction at fixed vertical distances from the start
                super.posX += this.velX;
                this.posY += this.velY;
                final int distanceY = Math.abs( this.posY - this.startY );
                // Bands from the start point: over 28 the first heading, over 84 the opposite,
                // over 140 the first again, and over 196 the opposite. Pattern 6 mirrors pattern
                // 5. For pattern 5 at distance 100, velX becomes -3. At exactly 28 no band
                // matches, so velX is kept.
                if ( distanceY >= 28 ) {
                    if ( distanceY > 196 ) {
                        this.velX = ( ( this.pattern == 5 ) ? -3 : 3 );
                        break;
                    }
                    if ( distanceY > 140 ) {
                        this.velX = ( ( this.pattern == 5 ) ? 3 : -3 );
                        break;
                    }
                    if ( distanceY > 84 ) {
                        this.velX = ( ( this.pattern == 5 ) ? -3 : 3 );
                        break;
                    }
                    if ( distanceY > 28 ) {
                        this.velX = ( ( this.pattern == 5 ) ? 3 : -3 );
                        break;
                    }
                    break;
                }
                else {
                    break;
                }
            }
            case 100: {
                // radial burst: velX is the radius, velY the spoke index
                // Position is recomputed from the start point each tick, not accumulated. So velX
                // acts as a growing radius, and velY times angle picks the spoke. Mode 7 children
                // use angle 24 with spokes 0 to 14, giving 0, 24, ... 336.
                super.posX = this.startX + ( this.velX * MathUtil.cos( this.velY * this.angle ) >> 14 );
                this.posY = this.startY + ( this.velX * MathUtil.sin( this.velY * this.angle ) >> 14 );
                // The radius starts at 5 and grows by 5 per move. Shifting the trig products right
                // by 14 treats MathUtil's results as fixed point with 14 fraction bits.
                this.velX += 5;
                break;
            }
            case 9: {
                // A single ray at the fixed angle; velX is the radius and grows by 6 per move.
                super.posX = this.startX + ( this.velX * MathUtil.cos( this.angle ) >> 14 );
                this.posY = this.startY + ( this.velX * MathUtil.sin( this.angle ) >> 14 );
                this.velX += 6;
                break;
            }
            case 7: {
                // falls to mid-screen, then splits into 15 radial bullets
                this.velX = 0;
                this.velY = 3;
                this.posX += this.velX;
                this.posY += this.velY;
                // On reaching y 160 the bullet deactivates itself and spawns its children in its
                // place.
                if ( this.posY >= 160 ) {
                    this.deactivate();
                    for ( int i = 0; i < 15; ++i ) {
                        final Bullet child = new Bullet( this.owner );
                        int type;
                        if ( super.variant == 1 ) {
                            type = 1;
                        }
                        else {
                            type = 2;
                        }
                        child.type = type;
                        child.pattern = 100;
                        child.sprite = SpriteCache.acquire( spritePaths[child.type][1], spritePaths[child.type][0] );
                        child.variant = super.variant;
                        if ( child.variant == 1 ) {
                            child.sprite.setAnimation( 0 );
                        }
                        else {
                            child.sprite.setAnimation( 1 );
                        }
                        // Children start at the center of the parent's sprite, which also becomes
                        // their fixed start point for the radial formula.
                        child.startX = child.posX = this.posX + ( this.sprite.getWidth() >> 1 );
                        child.startY = child.posY = this.posY + ( this.sprite.getHeight() >> 1 );
                        child.spawned = true;
                        child.velX = 5;
                        child.velY = i;
                        child.angle = 24;
                        GameContext2.gameManager.bullets.addElement( child );
                    }
                    break;
                }
                break;
            }
            default: {
                super.posX += this.velX;
                this.posY += this.velY;
                break;
            }
        }
        // Deactivates once the bullet is a full sprite height above or below the 320 pixel screen.
        if ( super.posY > 320 + super.sprite.getHeight() || super.posY < 0 - super.sprite.getHeight() ) {
            this.deactivate();
        }
    }
    
    @Override
    public int[] getBounds() {
        if ( super.sprite == null ) {
            return null;
        }
        // For bullets owned by the scene, shieldTable sets the box size, chosen by the current
        // frame modulo 5. The box is centered horizontally and aligned to the sprite's top.
        if ( this.owner instanceof GameScene ) {
            final int width = GameScene.shieldTable[super.sprite.currentFrame % 5][0];
            final int height = GameScene.shieldTable[super.sprite.currentFrame % 5][1];
            return new int[] { super.posX + ( super.sprite.getWidth() - width >> 1 ), super.posY, width, height };
        }
        return super.getBounds();
    }
}
