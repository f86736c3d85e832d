/*
 * Runs a boss whose phases follow its tick counter: a name banner, then lunges at the hero, then a
 * split phase in which two separate hittable segments fire while the body is hidden and cannot be
 * hit, then a reset to tick 0. paint draws the current phase and advances tick, spawnAttacks reads
 * tick to steer or fire, and checkHit reads it to refuse hits. When health reaches 0 the segments
 * are switched off and the death animation runs; on stage 11 the boss hands over to a
 * ShootingBoss.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class PingYiBoss extends Boss3
{
    /**
     * The two hittable side pieces. They are rebuilt at tick 113 of each cycle and deactivated
     * when the cycle ends or on death.
     */
    private HitSprite[] segments;
    /**
     * Drawn at the segment offsets during the transition ticks 110 to 112 and 310 to 312.
     */
    private Sprite[] sprites;
    private Sprite mouth;
    /**
     * Step within the current lunge: 0 aims, 8 turns back, 16 snaps home, and over 50 starts
     * again.
     */
    private int lungeStep;
    /**
     * Selects the segments' attack; false means aimed shots.
     */
    private boolean firingVolleys;
    /**
     * Fixed screen positions of the two segments, also used as volley origins.
     */
    private static int[][] segmentOffsets;
    private static int[] startPos;
    private static int[] spawnOffset;
    
    static {
        PingYiBoss.segmentOffsets = new int[][] { { 30, 50 }, { 130, 50 } };
        PingYiBoss.startPos = new int[] { 70, 50 };
        // Added to a segment's position to get the point its bullets leave from.
        PingYiBoss.spawnOffset = new int[] { 44, 34 };
    }
    
    public PingYiBoss() {
        this.segments = new HitSprite[2];
        this.sprites = new Sprite[2];
        this.lungeStep = 0;
    }
    
    @Override
    public final void applyConfig( final int[] config, final int index ) {
        // config and index are not read. nameVisible starts true, so the banner shows before any
        // fighting.
        this.type = 103;
        super.nameVisible = true;
        // The bullet sheets are acquired here as well; the sprites returned for them are not
        // stored.
        SpriteCache.acquire( "/boss/22.sprite", "/boss/22.png" );
        SpriteCache.acquire( "/bullet/23-24.sprite", "/bullet/23-24.png" );
        SpriteCache.acquire( "/bullet/25-26.sprite", "/bullet/25-26.png" );
        for ( int i = 0; i < this.sprites.length; ++i ) {
            ( this.sprites[i] = SpriteCache.acquire( "/boss/22.sprite", "/boss/22.png" ) ).setAnimation( 6 );
        }
        ( this.mouth = SpriteCache.acquire( "/boss/22.sprite", "/boss/22.png" ) ).setAnimation( 7 );
        super.sprite = SpriteCache.acquire( "/boss/22.sprite", "/boss/22.png" );
        this.sprite.setAnimation( 4 );
        this.startX = this.posX = PingYiBoss.startPos[0];
        this.startY = this.posY = PingYiBoss.startPos[1];
        this.health = 10000;
        this.maxHealth = 10000;
        this.damage = 40;
        this.spawnCount = 10;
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
    public final boolean checkHit( final GameObject other ) {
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
        final int[] otherBounds = other.getBounds();
        if ( !Sprite.intersects( bounds[0], bounds[1], bounds[2], bounds[3], otherBounds[0], otherBounds[1], otherBounds[2], otherBounds[3] ) ) {
            return false;
        }
        this.onCollide( other );
        return true;
    }
    
    /**
     * The null checks are needed because segments are created only at tick 113.
     */
    private void deactivateSegments() {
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
        // At death step 80 the game state is refreshed. On stage 11 this boss is removed, and a
        // ShootingBoss is configured, initialised and added in its place, skipping the rest of the
        // death animation.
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
            // On the death path the segments are switched off, and the body keeps drawing under
            // the death animation.
            this.deactivateSegments();
            super.paint( graphics );
            this.paintDeath( graphics );
            return;
        }
        // Ticks 0 to 109 draw and move the body, using the velocity that spawnAttacks sets.
        if ( super.tick < 110 ) {
            super.paint( graphics );
            this.move();
        }
        else if ( super.tick < 113 ) {
            // On the first transition tick the mouth switches to animation 7 and the segment
            // sprites to 6. At tick 310 the pairs swap, which reverses the transition.
            if ( super.tick == 110 ) {
                this.mouth.setAnimation( 7 );
            }
            this.mouth.draw( graphics, super.posX, super.posY );
            for ( int i = 0; i < this.sprites.length; ++i ) {
                if ( super.tick == 110 ) {
                    this.sprites[i].setAnimation( 6 );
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
                this.mouth.setAnimation( 6 );
            }
            this.mouth.draw( graphics, super.posX, super.posY );
            for ( int k = 0; k < this.sprites.length; ++k ) {
                if ( super.tick == 310 ) {
                    this.sprites[k].setAnimation( 7 );
                }
                this.sprites[k].draw( graphics, PingYiBoss.segmentOffsets[k][0], PingYiBoss.segmentOffsets[k][1] );
            }
        }
        else {
            // Set to -1 so the increment below makes it 0, where spawnAttacks resets lungeStep.
            super.tick = -1;
            this.deactivateSegments();
        }
        // The health bar is drawn in every living phase.
        ++super.tick;
        this.paintHealthBar( graphics );
    }
    
    /**
     * Left empty, so only paint handles death, once health is 0 or below.
     */
    @Override
    public final void checkDeath() {
    }
    
    @Override
    public final void spawnAttacks( final Vector bullets ) {
        if ( super.nameVisible ) {
            return;
        }
        if ( super.tick == 0 ) {
            this.lungeStep = 0;
            return;
        }
        if ( super.tick < 100 ) {
            // lunge toward the hero, then return to the start position
            if ( this.lungeStep == 0 ) {
                // Aims the body's horizontal center at the hero's and the body's bottom at the
                // hero's top, covering one ninth of the gap per move. For example, dx 90 and dy 45
                // give velX 10 and velY 5. Eight steps out and eight back return it near the
                // start.
                final int dx = GameContext2.gameManager.session.posX + ( GameContext2.gameManager.session.sprite.getWidth() >> 1 ) - ( super.posX + ( super.sprite.getWidth() >> 1 ) );
                final int dy = GameContext2.gameManager.session.posY - super.posY - super.sprite.getHeight();
                super.velX = dx / 9;
                super.velY = dy / 9;
            }
            else if ( this.lungeStep == 5 ) {
                this.sprite.setAnimation( 5 );
            }
            else if ( this.lungeStep == 8 ) {
                // At lungeStep 8 the velocity reverses to head back. At 16 the position snaps to
                // the start, dropping truncation drift.
                super.velX = 0 - super.velX;
                super.velY = 0 - super.velY;
            }
            else if ( this.lungeStep == 10 ) {
                this.sprite.setAnimation( 4 );
            }
            else if ( this.lungeStep == 16 ) {
                super.velX = 0;
                super.velY = 0;
                super.posX = super.startX;
                super.posY = super.startY;
            }
            else if ( this.lungeStep > 50 ) {
                // After step 51 the counter goes to -1, and the increment below makes it 0, so the
                // next call aims a new lunge. With one call per tick, lunges start at ticks 1 and
                // 53, and the second snaps home at tick 69, so velocity is 0 while ticks 100 to
                // 109 keep calling move.
                this.lungeStep = -1;
                this.sprite.setAnimation( 4 );
            }
            ++this.lungeStep;
        }
        else if ( super.tick >= 110 && super.tick >= 113 ) {
            // Segments are rebuilt every cycle with 1 health, sides 1 and 2, and added to the enemy
            // list. Nothing fires on this tick.
            if ( super.tick == 113 ) {
                this.segments = new HitSprite[2];
                for ( int i = 0; i < this.segments.length; ++i ) {
                    this.segments[i] = new HitSprite( this );
                    this.segments[i].sprite = SpriteCache.acquire( "/boss/22.sprite", "/boss/22.png" );
                    this.segments[i].startX = this.segments[i].posX = PingYiBoss.segmentOffsets[i][0];
                    this.segments[i].startY = this.segments[i].posY = PingYiBoss.segmentOffsets[i][1];
                    this.segments[i].init();
                    this.segments[i].health = 1;
                    GameContext2.gameManager.objectList.addElement( this.segments[i] );
                }
                this.segments[0].variant = 1;
                this.segments[0].sprite.setAnimation( 1 );
                this.segments[1].variant = 2;
                this.segments[1].sprite.setAnimation( 3 );
                return;
            }
            // alternate between volleys and aimed shots every 30 ticks
            if ( ( super.tick - 110 ) % 30 == 0 ) {
                // This branch is reached only from tick 113, and tick 113 returns above, so
                // toggles fall at 140, 170, 200, 230, 260 and 290. Six toggles per cycle return
                // firingVolleys to where it began.
                this.firingVolleys = !this.firingVolleys;
            }
            // Volleys fire only when tick minus 110 is a multiple of 30, and volley mode turns on
            // at exactly such ticks. So each segment fires one volley at ticks 140, 200 and 260.
            if ( this.firingVolleys ) {
                this.spawnVolley( 0, super.tick - 110, bullets );
                this.spawnVolley( 1, super.tick - 110, bullets );
            }
            else {
                // A side-1 segment aims with spec 13 and a side-2 segment with spec 14, from its
                // current position plus spawnOffset.
                super.spawnAimed( ( this.segments[0].variant == 1 ) ? 13 : 14, super.tick - 110, this.segments[0].posX + PingYiBoss.spawnOffset[0], this.segments[0].posY + PingYiBoss.spawnOffset[1], bullets );
                super.spawnAimed( ( this.segments[1].variant == 1 ) ? 13 : 14, super.tick - 110, this.segments[1].posX + PingYiBoss.spawnOffset[0], this.segments[1].posY + PingYiBoss.spawnOffset[1], bullets );
            }
        }
    }
    
    /**
     * Fires a fan of bullets from the fixed segment offset, not the segment's current position.
     * The count comes from the spec row, and the offset arrays hold 3 entries, so it must not
     * exceed 3. Rows 5 and 6 have interval 30, so a volley fires only when tick is a multiple of
     * 30.
     */
    public final void spawnVolley( final int segment, final int tick, final Vector bullets ) {
        final int specIndex = ( this.segments[segment].variant == 1 ) ? 5 : 6;
        final int[] spec = Bullet.bulletSpecs[specIndex];
        if ( tick % spec[6] != 0 ) {
            return;
        }
        final int count = spec[4];
        // Left, middle and right spots; the outer two sit 5 pixels higher than the middle.
        final int[] offsetX = { -12, 0, 12 };
        final int[] offsetY = { -5, 0, -5 };
        for ( int i = 0; i < count; ++i ) {
            final Bullet bullet = new Bullet( this );
            bullet.type = spec[1];
            bullet.damage = spec[3];
            bullet.pattern = spec[5];
            bullet.sprite = SpriteCache.acquire( Bullet.spritePaths[bullet.type][1], Bullet.spritePaths[bullet.type][0] );
            bullet.spawned = true;
            // Rows 5 and 6 give velX 0, velY 3 and pattern 4, which Bullet.move handles as plain
            // straight motion.
            bullet.velX = spec[9];
            bullet.velY = spec[10];
            bullet.variant = this.segments[segment].variant;
            bullet.spawned = true;
            // For example, segment 0's first bullet starts at 30 - 12 + 44 = 62 across and 50 - 5
            // + 34 = 79 down.
            bullet.startX = bullet.posX = PingYiBoss.segmentOffsets[segment][0] + offsetX[i] + PingYiBoss.spawnOffset[0];
            bullet.startY = bullet.posY = PingYiBoss.segmentOffsets[segment][1] + offsetY[i] + PingYiBoss.spawnOffset[1];
            // Side 2 uses the second animation of the shared bullet sheet.
            if ( bullet.variant == 2 ) {
                bullet.sprite.setAnimation( 1 );
            }
            bullets.addElement( bullet );
        }
    }
    
    @Override
    public final String toString() {
        return "PingYi";
    }
}
