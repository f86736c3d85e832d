package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Driven by tick. From 0 to 109 the body lunges. From 110 to 112 and 310 to 312 the transition is
 * drawn. From 113 to 309 two segments replace the body and fire. At 313 the cycle restarts.
 */
public final class PingYiBoss extends Boss3
{
    private HitSprite[] segments;
    private Sprite[] sprites;
    private Sprite mouth;
    private int phase2;
    private boolean toggle;
    private static int[][] segmentOffsets;
    private static int[] startPos;
    private static int[] spawnOffset;
    
    static {
        PingYiBoss.segmentOffsets = new int[][] { { 30, 50 }, { 130, 50 } };
        PingYiBoss.startPos = new int[] { 70, 50 };
        PingYiBoss.spawnOffset = new int[] { 44, 34 };
    }
    
    public PingYiBoss() {
        this.segments = new HitSprite[2];
        this.sprites = new Sprite[2];
        this.phase2 = 0;
    }
    
    @Override
    public final void applyConfig( final int[] array, final int n ) {
        this.type = 103;
        super.nameVisible = true;
        final int[] array2 = { 110, 152, 55, 75 };
        SpriteCache.acquire( "/boss/22.sprite", "/boss/22.png" );
        SpriteCache.acquire( "/bullet/23-24.sprite", "/bullet/23-24.png" );
        SpriteCache.acquire( "/bullet/25-26.sprite", "/bullet/25-26.png" );
        for ( int i = 0; i < this.sprites.length; ++i ) {
            ( this.sprites[i] = SpriteCache.acquire( "/boss/22.sprite", "/boss/22.png" ) ).setAnimation( (byte)6 );
        }
        ( this.mouth = SpriteCache.acquire( "/boss/22.sprite", "/boss/22.png" ) ).setAnimation( (byte)7 );
        super.sprite = SpriteCache.acquire( "/boss/22.sprite", "/boss/22.png" );
        super.sprite.setAnimation( (byte)4 );
        final int n2 = PingYiBoss.startPos[0];
        this.startX = n2;
        super.posX = n2;
        final int n3 = PingYiBoss.startPos[1];
        this.startY = n3;
        super.posY = n3;
        super.health = 10000;
        super.maxHealth = 10000;
        super.damage = 40;
        super.spawnCount = 10;
        this.spawnMax = 10;
        super.variant = 3;
    }
    
    @Override
    public final void dispose() {
        super.dispose();
        // The segments exist only from tick 113 of the first cycle.
        for ( int i = 0; i < this.segments.length; ++i ) {
            if ( this.segments[i] != null ) {
                this.segments[i].dispose();
            }
        }
    }
    
    @Override
    public final boolean checkHit( final GameObject gameObject ) {
        // A hit counts only after the banner, outside ticks 114 to 309, with health above 0 and
        // overlapping boxes. Only then does onCollide run.
        if ( super.nameVisible ) {
            return false;
        }
        // the body cannot be hit while the segments are out
        if ( super.tick > 113 && super.tick < 310 ) {
            return false;
        }
        if ( super.health <= 0 ) {
            return false;
        }
        final int[] bounds = this.getBounds();
        final int[] bounds2 = gameObject.getBounds();
        if ( !Sprite.intersects( bounds[0], bounds[1], bounds[2], bounds[3], bounds2[0], bounds2[1], bounds2[2], bounds2[3] ) ) {
            return false;
        }
        this.onCollide( gameObject );
        return true;
    }
    
    /**
     * Deactivates both segments; runs while dying and at the end of each cycle.
     */
    private void moveTowardPlayer() {
        for ( int i = 0; i < this.segments.length; ++i ) {
            if ( this.segments[i] != null ) {
                this.segments[i].deactivate();
            }
        }
    }
    
    @Override
    public final void move() {
        super.posX += super.velX;
        super.posY += super.velY;
    }
    
    @Override
    public final void paintDeath( final Graphics graphics ) {
        // At death step 80 on stage 11, a ShootingBoss replaces this boss and the base death
        // painting is skipped.
        if ( super.deathStep == 80 ) {
            GameState.refresh();
            if ( GameState.currentStage == 11 ) {
                super.alive = false;
                final ShootingBoss shootingBoss = new ShootingBoss();
                shootingBoss.applyConfig( null, 0 );
                shootingBoss.init();
                shootingBoss.addToList( GameContext2.gameManager.objectList );
                this.dispose();
                return;
            }
        }
        super.paintDeath( graphics );
    }
    
    @Override
    public final void paint( final Graphics graphics ) {
        if ( super.nameVisible ) {
            this.paintNameBanner( graphics );
            return;
        }
        if ( super.health <= 0 ) {
            this.moveTowardPlayer();
            super.paint( graphics );
            this.paintDeath( graphics );
            return;
        }
        if ( super.tick < 110 ) {
            super.paint( graphics );
            // Velocities set in spawnAttacks move the body only while tick is below 110.
            this.move();
        }
        else if ( super.tick < 113 ) {
            if ( super.tick == 110 ) {
                this.mouth.setAnimation( (byte)7 );
            }
            this.mouth.draw( graphics, super.posX, super.posY );
            for ( int i = 0; i < this.sprites.length; ++i ) {
                if ( super.tick == 110 ) {
                    this.sprites[i].setAnimation( (byte)6 );
                }
                this.sprites[i].draw( graphics, PingYiBoss.segmentOffsets[i][0], PingYiBoss.segmentOffsets[i][1] );
            }
        }
        else if ( super.tick < 310 ) {
            for ( int j = 0; j < this.segments.length; ++j ) {
                this.segments[j].paint( graphics );
            }
        }
        else if ( super.tick < 313 ) {
            if ( super.tick == 310 ) {
                this.mouth.setAnimation( (byte)6 );
            }
            this.mouth.draw( graphics, super.posX, super.posY );
            for ( int k = 0; k < this.sprites.length; ++k ) {
                if ( super.tick == 310 ) {
                    this.sprites[k].setAnimation( (byte)7 );
                }
                this.sprites[k].draw( graphics, PingYiBoss.segmentOffsets[k][0], PingYiBoss.segmentOffsets[k][1] );
            }
        }
        else {
            // Set to -1 so the increment below makes it 0, where spawnAttacks resets phase2.
            super.tick = -1;
            this.moveTowardPlayer();
        }
        ++super.tick;
        this.paintHealthBar( graphics );
    }
    
    @Override
    public final void checkDeath() {
    }
    
    @Override
    public final void spawnAttacks( final Vector vector ) {
        if ( super.nameVisible ) {
            return;
        }
        if ( super.tick == 0 ) {
            this.phase2 = 0;
            return;
        }
        if ( super.tick < 100 ) {
            // lunge toward the hero, then return to the start position
            if ( this.phase2 == 0 ) {
                // Covers the gap to the hero in 9 steps, measured between sprite centres
                // horizontally and to the boss's bottom edge vertically. Integer division
                // truncates, so a gap of 95 gives 10 per step.
                final int n = GameContext2.gameManager.session.posX + ( GameContext2.gameManager.session.sprite.getWidth() >> 1 ) - ( super.posX + ( super.sprite.getWidth() >> 1 ) );
                final int n2 = GameContext2.gameManager.session.posY - super.posY - super.sprite.getHeight();
                super.velX = n / 9;
                super.velY = n2 / 9;
            }
            else if ( this.phase2 == 5 ) {
                super.sprite.setAnimation( (byte)5 );
            }
            else if ( this.phase2 == 8 ) {
                // At phase2 8 the velocity reverses to head back. At 16 the position snaps to the
                // start, dropping truncation drift.
                super.velX = 0 - super.velX;
                super.velY = 0 - super.velY;
            }
            else if ( this.phase2 == 10 ) {
                super.sprite.setAnimation( (byte)4 );
            }
            else if ( this.phase2 == 16 ) {
                super.velX = 0;
                super.velY = 0;
                super.posX = super.startX;
                super.posY = super.startY;
            }
            else if ( this.phase2 > 50 ) {
                this.phase2 = -1;
                super.sprite.setAnimation( (byte)4 );
            }
            ++this.phase2;
        }
        else if ( super.tick >= 110 && super.tick >= 113 ) {
            // Segments are rebuilt every cycle with 1 health, sides 1 and 2, and added to the enemy
            // list. Nothing fires on this tick.
            if ( super.tick == 113 ) {
                this.segments = new HitSprite[2];
                for ( int i = 0; i < this.segments.length; ++i ) {
                    this.segments[i] = new HitSprite( this );
                    this.segments[i].sprite = SpriteCache.acquire( "/boss/22.sprite", "/boss/22.png" );
                    final int n3 = PingYiBoss.segmentOffsets[i][0];
                    this.segments[i].startX = n3;
                    this.segments[i].posX = n3;
                    final int n4 = PingYiBoss.segmentOffsets[i][1];
                    this.segments[i].startY = n4;
                    this.segments[i].posY = n4;
                    this.segments[i].init();
                    this.segments[i].health = 1;
                    GameContext2.gameManager.objectList.addElement( this.segments[i] );
                }
                this.segments[0].variant = 1;
                this.segments[0].sprite.setAnimation( (byte)1 );
                this.segments[1].variant = 2;
                this.segments[1].sprite.setAnimation( (byte)3 );
                return;
            }
            // alternate between volleys and aimed shots every 30 ticks
            if ( ( super.tick - 110 ) % 30 == 0 ) {
                this.toggle = !this.toggle;
            }
            if ( this.toggle ) {
                this.spawnVolley( 0, super.tick - 110, vector );
                this.spawnVolley( 1, super.tick - 110, vector );
            }
            else {
                super.spawnAimed( ( this.segments[0].variant == 1 ) ? 13 : 14, super.tick - 110, this.segments[0].posX + PingYiBoss.spawnOffset[0], this.segments[0].posY + PingYiBoss.spawnOffset[1], vector );
                super.spawnAimed( ( this.segments[1].variant == 1 ) ? 13 : 14, super.tick - 110, this.segments[1].posX + PingYiBoss.spawnOffset[0], this.segments[1].posY + PingYiBoss.spawnOffset[1], vector );
            }
        }
    }
    
    /**
     * Fires a fan of bullets from the fixed segment offset, not the segment's current position.
     * The count comes from the spec row, and the offset arrays hold 3 entries, so it must not
     * exceed 3. Rows 5 and 6 have interval 30, so a volley fires only when n2 is a multiple of 30.
     */
    public final void spawnVolley( final int n, final int n2, final Vector vector ) {
        final int n3 = ( this.segments[n].variant == 1 ) ? 5 : 6;
        final int[] array = Bullet.bulletSpecs[n3];
        if ( n2 % array[6] != 0 ) {
            return;
        }
        final int n4 = array[4];
        final int[] array2 = { -12, 0, 12 };
        final int[] array3 = { -5, 0, -5 };
        for ( int i = 0; i < n4; ++i ) {
            final Bullet bullet = new Bullet( this );
            bullet.type = array[1];
            bullet.damage = array[3];
            bullet.pattern = array[5];
            bullet.sprite = SpriteCache.acquire( Bullet.spritePaths[bullet.type][1], Bullet.spritePaths[bullet.type][0] );
            bullet.spawned = true;
            bullet.velX = array[9];
            bullet.velY = array[10];
            bullet.variant = this.segments[n].variant;
            bullet.spawned = true;
            final int n5 = this.segmentOffsets[n][0] + array2[i] + PingYiBoss.spawnOffset[0];
            bullet.startX = n5;
            bullet.posX = n5;
            final int n6 = this.segmentOffsets[n][1] + array3[i] + PingYiBoss.spawnOffset[1];
            bullet.startY = n6;
            bullet.posY = n6;
            if ( bullet.variant == 2 ) {
                bullet.sprite.setAnimation( (byte)1 );
            }
            vector.addElement( bullet );
        }
    }
    
    @Override
    public final String toString() {
        return "PingYi";
    }
}
