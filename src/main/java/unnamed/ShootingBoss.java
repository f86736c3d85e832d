/*
 * A boss that first shows a name banner, then attacks from an anchor offset 27,52 from its
 * position. It passes every call to spawnHoming and fires 15-shot spread bursts with a cooldown.
 * paint draws the banner, or else the head and body. While alive it also runs update, the hurt
 * flash and effect cleanup, and flips between two pose sets each time stateTimer advances by 150.
 * spawnAttacks keeps the burst counters. On death it sinks, flashes the screen and scatters
 * particles for 80 steps, then replaces itself with a DivingBoss.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class ShootingBoss extends Boss3 {

    /**
     * A separate sprite from the same files, drawn 44 px left of the body. Its animation follows
     * the variant: 2 or 5, and 8 while flashing.
     */
    private Sprite headSprite;
    private boolean mirrored;
    /**
     * Spread shots fired in the current burst, from 0 to 15.
     */
    private int shotCount;
    /**
     * Counts spawnAttacks calls while alive. A shot fires when it is a multiple of the spec's
     * spacing.
     */
    private int frameTick;
    /**
     * Bursts finished since the last cooldown. The third one starts a cooldown.
     */
    private int burstCount;
    /**
     * 0 while firing. From 1 to 100 it counts the cooldown, after which every counter resets.
     */
    private int cooldownTimer;

    /* ---- sprite offsets and spawn position ---- */

    // offset of the shot origin from the boss position
    private static int[] centerOffset = {27, 52};

    // X/Y offset for drawing the head sprite relative to the body
    private static int[] spriteOffset = {-44, 0};

    // fixed spawn position
    private static int[] spawnPosition = {90, 50};

    public final void applyConfig(int[] config, int index) {
        // The boss starts behind the name banner. While nameVisible is set, getBounds is empty and
        // spawnAttacks does nothing.
        type = 104;
        nameVisible = true;
        headSprite = SpriteCache.acquire("/boss/23.sprite", "/boss/23.png");
        headSprite.setAnimation(2);
        sprite = SpriteCache.acquire("/boss/23.sprite", "/boss/23.png");
        sprite.setAnimation(1);
        startX = posX = spawnPosition[0];
        startY = posY = spawnPosition[1];
        variant = 1;
        damage = 40;
        health = 30000;
        maxHealth = 30000;
        spawnCount = 10;
        spawnMax = 10;
        // mirrored selects animations 1/4 instead of 0/3 when variant flips.
        mirrored = true;
    }

    public final int[] getBounds() {
        // In any other state it returns a zero box, so nothing overlaps it.
        if (health > 0 && !nameVisible) {
            return new int[]{posX + 8, posY + 36, sprite.getWidth() - 18, sprite.getHeight() - 46};
        }
        return new int[]{0, 0, 0, 0};
    }

    /**
     * A two-call hurt flash with fixed flash poses 7 and 8. The second call restores poses 1/4 and
     * 2/5 for the variant regardless of mirrored, and keeps each sprite's frame.
     */
    protected final void updateAnimation() {
        byte bodyFrame = sprite.currentFrame;
        byte headFrame = headSprite.currentFrame;

        if (super.animStep == 0) {
            sprite.setAnimation(7);
            sprite.setFrame(bodyFrame);
            headSprite.setAnimation(8);
            headSprite.setFrame(headFrame);
            super.animStep++;
        } else {
            sprite.setAnimation(variant == 1 ? 1 : 4);
            sprite.setFrame(bodyFrame);
            headSprite.setAnimation(variant == 1 ? 2 : 5);
            headSprite.setFrame(headFrame);
            super.animStep = 0;
            hurt = false;
        }
    }

    public final void paint(Graphics g) {
        // While the banner shows, nothing else is drawn or advanced.
        if (nameVisible) {
            paintNameBanner(g);
            return;
        }

        headSprite.draw(g, posX + spriteOffset[0], posY + spriteOffset[1]);

        // When dead, the body and the health bar are still drawn beneath the death sequence.
        if (health <= 0) {
            paintSprite(g, posX, posY);
            paintHealthBar(g);
            paintDeath(g);
        } else {
            paintSprite(g, posX, posY);
            update();

            if (hurt) {
                updateAnimation();
            }

            if (reflected) {
                paintOverlays(g);
            }

            Sprite effect;
            boolean finished;
            // The check comes before painting, so each effect shows its last frame once. i-- keeps
            // the shifted next element from being skipped.
            for (int i = 0; i < effects.size(); i++) {
                effect = (Sprite) effects.elementAt(i);
                finished = false;
                if (effect.currentFrame == effect.getFrameCount() - 1) {
                    finished = true;
                }

                effect.paint(g);

                if (finished) {
                    SpriteCache.release(effect);
                    effects.removeElementAt(i);
                    i--;
                }
            }

            paintHealthBar(g);

            if (!hurt) {
                stateTimer++;
            }

            // The variant flips whenever stateTimer advances to a multiple of 150; stateTimer does not
            // advance while hurt.
            if (!hurt && stateTimer % 150 == 0) {
                variant = variant == 1 ? 2 : 1;

                // The head pose depends only on the variant; the body pose also depends on
                // mirrored.
                if (variant == 1) {
                    sprite.setAnimation(mirrored ? 1 : 0);
                    headSprite.setAnimation(2);
                } else {
                    sprite.setAnimation(mirrored ? 4 : 3);
                    headSprite.setAnimation(5);
                }
            }
        }
    }

    public final void checkDeath() {
    }

    public final void paintDeath(Graphics g) {
        // Runs once per paint after death and sinks the boss 2 px per call. Each of steps 0-79
        // adds one particle to the effect list and fills 240x320 in red on odd steps and black on
        // even ones. deathStep advances here.
        posY += 2;
        if (deathStep < 80) {
            if (deathStep == 0) {
                spawnBouncers();
            }

            GameObject particle = new GameObject();
            // flashIndex is shared through Boss3 and wraps at flashPattern.length. A 0 in
            // flashPattern picks the first effect sprite and a 1 the second.
            if (Boss3.flashPattern[Boss3.flashIndex] == 0) {
                particle.sprite = SpriteCache.
                        acquire("/effect/50-1.sprite", "/effect/50-1.png");
            } else {
                particle.sprite = SpriteCache.
                        acquire("/effect/50-1-2.sprite", "/effect/50-1-2.png");
            }

            Boss3.flashIndex++;
            if (Boss3.flashIndex >= Boss3.flashPattern.length) {
                Boss3.flashIndex = 0;
            }

            // Centres the particle on a random point of the body: minus half the particle's size,
            // plus an offset from randomRange up to the body's size.
            particle.posX = particle.startX = posX - (particle.sprite.getWidth() >> 1)
                    + MathUtil.randomRange(0, sprite.getWidth());
            particle.posY = particle.startY = posY - (particle.sprite.getHeight() >> 1)
                    + MathUtil.randomRange(0, sprite.getHeight());
            particle.frameCount = particle.sprite.getFrameCount();
            particle.spawned = true;
            GameContext2.gameManager.effectList.addElement(particle);

            if ((deathStep & 1) != 0) {
                g.setColor(16711680);
                g.fillRect(0, 0, 240, 320);
            } else {
                g.setColor(0);
                g.fillRect(0, 0, 240, 320);
            }
        } else if (deathStep == 80) {
            // At deathStep 80 a DivingBoss takes over and this object is disposed.
            alive = false;
            Boss3 next = new DivingBoss();
            next.applyConfig(null, 0);
            next.init();
            next.addToList(GameContext2.gameManager.objectList);
            dispose();
            return;
        }

        deathStep++;
        // Drawn before the pose changes, so the variant's base pose shows from the next call.
        sprite.draw(g, posX, posY);
        sprite.setAnimation(variant == 1 ? 0 : 3);
    }

    public final void dispose() {
        super.dispose();
        SpriteCache.release(headSprite);
    }

    public final void spawnAttacks(Vector bullets) {
        int bulletType;
        if (health > 0 && !nameVisible) {
            bulletType = variant == 1 ? 17 : 18;
            spawnHoming(bulletType, stateTimer, getAnchorX(), getAnchorY(), bullets);

            // Once cooldownTimer is set to 1 after the third burst, it climbs to 100 over 99
            // calls, and the call after that clears all four counters.
            if (cooldownTimer == 0) {
                // shotCount reaches 15 only after the last shot of a burst. This call counts that
                // burst and restarts the shot count.
                if (shotCount >= 15) {
                    shotCount = 0;
                    burstCount++;
                    if (burstCount > 2) {
                        cooldownTimer++;
                    }
                }

                int t = frameTick;
                int dir = variant;
                int spawnX = getAnchorX();
                int spawnY = getAnchorY();

                // spawn spread bullets based on direction and fire rate
                int[] spec = Bullet.bulletSpecs[dir == 1 ? 19 : 20];
                // spec[6] is the tick spacing between shots, and spec[1], spec[3] and spec[5] give
                // type, damage and pattern.
                if (t % spec[6] == 0 && shotCount < 15) {
                    GameObject bullet = new Bullet(this);
                    bullet.type = spec[1];
                    bullet.damage = spec[3];
                    bullet.pattern = spec[5];
                    // Entry 1 goes where other acquire calls pass the .sprite path, and entry 0
                    // where they pass the image.
                    bullet.sprite = SpriteCache.acquire(
                            Bullet.spritePaths[bullet.type][1],
                            Bullet.spritePaths[bullet.type][0]);
                    bullet.variant = dir;
                    if (bullet.variant == 1) {
                        bullet.sprite.setAnimation(0);
                    } else {
                        bullet.sprite.setAnimation(1);
                    }

                    bullet.posX = spawnX;
                    bullet.startX = spawnX;
                    bullet.posY = spawnY;
                    bullet.startY = spawnY;

                    // Each three shots share a velocity: shots 0-2 use {4,4}, shots 3-5 {2,4}, and
                    // so on to {-4,4} for shots 12-14, which sweeps the fan from right to left.
                    int index = shotCount / 3;
                    int[][] velocities = {{4, 4}, {2, 4}, {0, 4}, {-2, 4}, {-4, 4}};
                    if (index >= velocities.length) {
                        index = 0;
                    }

                    bullet.velX = velocities[index][0];
                    bullet.velY = velocities[index][1];
                    bullet.spawned = true;
                    bullets.addElement(bullet);
                    shotCount++;
                }
            } else if (cooldownTimer < 100) {
                cooldownTimer++;
            } else {
                cooldownTimer = 0;
                frameTick = 0;
                burstCount = 0;
                shotCount = 0;
            }

            frameTick++;
        }
    }

    public final int getAnchorX() {
        // The shot origin for both the homing and the spread shots.
        return posX + centerOffset[0];
    }

    public final int getAnchorY() {
        return posY + centerOffset[1];
    }
}
