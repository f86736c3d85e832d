/*
 * Runs a boss fight made of a central core, two eyes and five chained limbs, and swaps between two
 * phases held in variant. applyConfig loads every sprite and sets the limbs at their rest points.
 * After that, paint draws the scene and advances tick and phaseTimer each frame, while
 * spawnAttacks reads tick to run a five-stage attack cycle, resetting tick between stages. Strikes
 * and special attacks decrement phaseTimer, which delays the phase swap done in paint; the swap
 * restyles sparks, limbs and chain through applyPhaseAnimations. Hits are tested against the
 * limbs, not the body.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class Boss extends Boss3 {
    private GameScene player;
    private GameContext world;
    /**
     * Always five entries, one per limb; index 2 is the centre limb (rest at 100,80), which
     * getAnchorX and getAnchorY follow.
     */
    public Boss3[] limbs = new Boss3[5];
    private Sprite chain;
    /**
     * Fifteen sparks; spark j uses the offset pair sparkOffsets[j mod 3], and each spark is drawn
     * twice on every limb per frame.
     */
    private Sprite[] sparks = new Sprite[15];
    private Sprite core;
    private Sprite[] eyes;
    /**
     * Per limb: true makes paint flash that limb between frames 1 and 0; the attack stages set and
     * clear it.
     */
    private boolean[] firing = new boolean[5];
    /**
     * Counts up once per painted frame and down during strikes and special holds; the phase flips
     * when it passes 100.
     */
    private int phaseTimer;
    /**
     * Current stage of spawnAttacks, 0 to 4.
     */
    private int attackStage;
    /**
     * Strike state per limb for moveLimb: striking is true between the aiming call and the
     * stopping call, strikeFrame counts calls within a strike, and strikeCount counts finished
     * strikes, which the stages test for 0 so each limb strikes once per stage.
     */
    private boolean[] striking = new boolean[5];
    private int[] strikeFrame = new int[5];
    private int[] strikeCount = new int[5];
    /**
     * Offsets of the two eyes from the core's position.
     */
    private static int[][] eyeOffsets = {{173, 23}, {45, 36}};
    /**
     * Rest position of each limb; chains are drawn from these points, and a strike returns its
     * limb to where it began.
     */
    private static int[][] limbStart = {{10, 10}, {50, 50}, {100, 80}, {150, 50}, {200, 10}};
    /**
     * Point on a limb, relative to its position, where bullets start and chains attach.
     */
    private static int[] anchorOffset = {25, 45};
    /**
     * For each group k from 0 to 2, the two offsets from a limb's position at which that group's
     * sparks are drawn.
     */
    private static int[][][] sparkOffsets = {{{18, 7}, {32, 7}}, {{10, 17}, {8, 28}}, {{36, 17}, {33, 28}}};

    /**
     * Must run before paint or spawnAttacks, since both use the sprites and limbs created here.
     */
    public final void applyConfig(int[] params, int level) {
        // player is the target that moveLimb aims strikes at; world holds the bullet list that
        // attacks are added to.
        this.player = GameContext2.gameManager.session;
        this.world = GameContext2.gameManager;
        this.variant = 1;
        this.core = SpriteCache.acquire("/boss/26-5.sprite", "/boss/26-5.png");
        this.eyes = new Sprite[2];
        byte idx = 0;
        while (idx < this.eyes.length) {
            this.eyes[idx] = SpriteCache.acquire("/boss/26-1.sprite", "/boss/26-1.png");
            this.eyes[idx].setAnimation(idx);
            idx = (byte) (idx + 1);
        }
        this.chain = SpriteCache.acquire("/boss/26-3.sprite", "/boss/26-3.png");
        int i = 0;
        while (i < this.sparks.length) {
            this.sparks[i] = SpriteCache.acquire("/boss/26-4.sprite", "/boss/26-4.png");
            this.sparks[i].setAnimation((byte) (i % 3));
            i++;
        }
        i = 0;
        while (i < this.limbs.length) {
            this.limbs[i] = new Boss3();
            this.limbs[i].sprite = SpriteCache.acquire("/boss/26-2.sprite", "/boss/26-2.png");
            this.limbs[i].sprite.setAnimation(0);
            this.limbs[i].sprite.posX = limbStart[i][0];
            this.limbs[i].sprite.posY = limbStart[i][1];
            this.limbs[i].posX = limbStart[i][0];
            this.limbs[i].posY = limbStart[i][1];
            this.limbs[i].spawned = true;
            this.limbs[i].anchorOffsetX = anchorOffset[0];
            this.limbs[i].anchorOffsetY = anchorOffset[1];
            i++;
        }
        this.sprite = SpriteCache.acquire("/boss/26-2.sprite", "/boss/26-2.png");
        // These results are discarded; the calls only make the cache acquire the bullet sprites
        // now, before any bullet is spawned.
        SpriteCache.acquire("/bullet/23-24.sprite", "/bullet/23-24.png");
        SpriteCache.acquire("/bullet/25-26.sprite", "/bullet/25-26.png");
        SpriteCache.acquire("/bullet/27-28.sprite", "/bullet/27-28.png");
        // Applies the phase-1 animations, since variant was just set to 1.
        this.applyPhaseAnimations();
        this.maxHealth = 500000;
        this.health = 500000;
    }

    /**
     * Each limb is tested separately, so onCollide(other) runs once for every limb it overlaps, up
     * to five times in one call.
     */
    public final boolean checkHit(GameObject other) {
        boolean hit = false;
        int i = 0;
        while (i < this.limbs.length) {
            int[] lb = this.limbs[i].getBounds();
            int[] ob = other.getBounds();
            if (Sprite.intersects(lb[0], lb[1], lb[2], lb[3], ob[0], ob[1], ob[2], ob[3])) {
                onCollide(other);
                hit = true;
            }
            i++;
        }
        return hit;
    }

    public final void paint(Graphics g) {
        // Once dead, only the death effect, the body sprite and the bar are drawn. From then on
        // tick, phaseTimer and variant stop changing.
        if (this.health <= 0) {
            this.paintDeath(g);
            paintSprite(g, this.posX, this.posY);
            this.paintHealthBar(g);
            return;
        }
        // The core shows frame 0 in phase 2 and frame 1 in phase 1; the eyes below use the
        // opposite pairing.
        if (this.variant == 2) {
            this.core.setFrame(0);
        } else {
            this.core.setFrame(1);
        }
        this.core.draw(g, 0, 30);
        int i = 0;
        while (i < this.eyes.length) {
            if (this.variant == 1) {
                this.eyes[i].setFrame(0);
            } else {
                this.eyes[i].setFrame(1);
            }
            this.eyes[i].draw(g, this.core.posX + eyeOffsets[i][0], this.core.posY + eyeOffsets[i][1]);
            i++;
        }
        // chain links from each limb's rest position to its current position
        i = 0;
        while (i < this.limbs.length) {
            int dx = this.limbs[i].posX - limbStart[i][0];
            int dy = this.limbs[i].posY - limbStart[i][1];
            // One link per 13 pixels of vertical travel, stepping down from the anchor; under 13
            // pixels gives no chain, which also keeps stepX from dividing by zero. Example: limb 1
            // at (80,102) has dx 30 and dy 52, so 4 links 7 apart across, at (75,95), (82,108),
            // (89,121) and (96,134).
            int steps = Math.abs(dy / 13);
            if (steps != 0) {
                int stepX = dx / steps;
                int j = 0;
                while (j < steps) {
                    this.chain.draw(g, (limbStart[i][0] + anchorOffset[0]) + stepX * j, (limbStart[i][1] + anchorOffset[1]) + j * 13);
                    j++;
                }
            }
            i++;
        }
        // Limbs and sparks are drawn after the chains, so they appear on top of the links.
        int i2 = 0;
        while (i2 < this.limbs.length) {
            if (!this.firing[i2]) {
                this.limbs[i2].sprite.setFrame(0);
            } else if (this.tick % 4 == 0) {
                this.limbs[i2].sprite.setFrame(0);
            } else {
                this.limbs[i2].sprite.setFrame(1);
            }
            this.limbs[i2].paint(g);
            int limbX = this.limbs[i2].posX;
            int limbY = this.limbs[i2].posY;
            int j2 = 0;
            while (j2 < this.sparks.length) {
                int k = j2 % 3;
                this.sparks[j2].draw(g, limbX + sparkOffsets[k][0][0], limbY + sparkOffsets[k][0][1]);
                this.sparks[j2].draw(g, limbX + sparkOffsets[k][1][0], limbY + sparkOffsets[k][1][1]);
                j2++;
            }
            i2++;
        }
        if (this.health > 0) {
            this.paintHealthBar(g);
        }
        // The first updateAnimation call comes after this frame's limbs are drawn, so the hit
        // animation shows for one frame before the second call restores it.
        if (this.hurt) {
            this.updateAnimation();
        }
        if (this.reflected) {
            this.paintOverlays(g);
        }
        // Phase flips once phaseTimer passes 100. Strikes and spawnSpecial holds decrement phaseTimer
        // every frame, cancelling the increment below, so the flip waits until they end.
        if (this.phaseTimer > 100) {
            this.variant = this.variant == 1 ? 2 : 1;
            this.applyPhaseAnimations();
            this.phaseTimer = 0;
        }
        this.tick++;
        this.phaseTimer++;
    }

    /**
     * Scatters twenty copies of an effect sprite at points Utils.randomIndex picks over 0..240 and
     * 0..70, the extent getBounds reports, each set to its sprite's frame count, and hands them to
     * the manager's effectList.
     */
    public final void spawnEffects() {
        int i = 0;
        while (i < 20) {
            GameObject effect = new GameObject();
            effect.sprite = SpriteCache.acquire("/effect/50-1.sprite", "/effect/50-1.png");
            effect.startX = effect.posX = Utils.randomIndex(0, 240);
            effect.startY = effect.posY = Utils.randomIndex(0, 70);
            effect.frameCount = effect.sprite.getFrameCount();
            effect.spawned = true;
            GameContext2.gameManager.effectList.addElement(effect);
            i++;
        }
    }

    /**
     * Phase 1 gives sparks animations 3 to 5, limbs animation 1 and the chain animation 0; any
     * other variant gives sparks 0 to 2, limbs 0 and the chain 1. Each limb's variant is copied
     * from the boss, and updateAnimation repeats the limb part when a hit flash ends.
     */
    private void applyPhaseAnimations() {
        int i;
        if (this.variant == 1) {
            i = 0;
            while (i < this.sparks.length) {
                this.sparks[i].setAnimation((byte) ((i % 3) + 3));
                i++;
            }
            i = 0;
            while (i < this.limbs.length) {
                this.limbs[i].variant = this.variant;
                this.limbs[i].sprite.setAnimation(1);
                i++;
            }
            this.chain.setAnimation(0);
        } else {
            i = 0;
            while (i < this.sparks.length) {
                this.sparks[i].setAnimation((byte) (i % 3));
                i++;
            }
            i = 0;
            while (i < this.limbs.length) {
                this.limbs[i].variant = this.variant;
                this.limbs[i].sprite.setAnimation(0);
                i++;
            }
            this.chain.setAnimation(1);
        }
    }

    /**
     * Works over two calls while hurt is set. The first call shows animation 2 on all
     * limbs; the second restores the phase animation and clears the flag. The frame is copied from
     * this.sprite each time, so it must exist in animations 0, 1 and 2.
     */
    protected final void updateAnimation() {
        // Limbs take the body sprite's frame number across the animation switch.
        byte frame = this.sprite.currentFrame;
        if (super.animStep == 0) {
            int i = 0;
            while (i < this.limbs.length) {
                this.limbs[i].sprite.setAnimation(2);
                this.limbs[i].sprite.setFrame(frame);
                i++;
            }
            super.animStep++;
            return;
        }
        int i2;
        if (this.variant == 1) {
            i2 = 0;
            while (i2 < this.limbs.length) {
                this.limbs[i2].variant = this.variant;
                this.limbs[i2].sprite.setAnimation(1);
                this.limbs[i2].sprite.setFrame(frame);
                i2++;
            }
        } else {
            i2 = 0;
            while (i2 < this.limbs.length) {
                this.limbs[i2].variant = this.variant;
                this.limbs[i2].sprite.setAnimation(0);
                this.limbs[i2].sprite.setFrame(frame);
                i2++;
            }
        }
        super.animStep = 0;
        this.hurt = false;
    }

    public final void checkDeath() {
    }

    /**
     * Stage machine on attackStage, running 0, 1, 2, 3, 4, then back to 0. Each stage resets tick
     * to 0 on leaving, so t counts frames within the stage. The stages last about 300, 320, 210,
     * 230 and 190 frames.
     */
    public final void spawnAttacks(Vector bulletList) {
        int t = this.tick;
        switch (this.attackStage) {
            // Limb 0 fires fans while t is below 100, limb 1 strikes from 131, the centre limb
            // fires a special at 161, limb 3 strikes from 191, and limb 4 fires fans from 221
            // until the stage ends at 301.
            case 0:
                if (t < 100) {
                    int bulletType = 0;
                    if (this.variant == 1) {
                        bulletType = 5;
                    } else {
                        bulletType = 6;
                    }
                    // firing records whether a fan left on this very frame, so the limb flashes
                    // only on frames it fires.
                    if (this.spawnBullets(bulletType, 0, t, this.world.bullets)) {
                        this.firing[0] = true;
                    } else {
                        this.firing[0] = false;
                    }
                }
                // moveLimb is called every frame while strikeCount is 0, carrying one strike
                // through its 13 calls; the finished strike sets the count to 1, which stops
                // further calls this stage.
                if (t > 130 && this.strikeCount[1] == 0) {
                    this.moveLimb(1);
                }
                if (t > 160) {
                    // spawnSpecial runs only at t 161. From 162 to 209 the decrement holds the phase
                    // timer, and from 210 the limb stops showing fire.
                    if (t == 161) {
                        Boss3.spawnSpecial(this.world.bullets, this.limbs[2]);
                        this.firing[2] = true;
                    } else if (t < 210) {
                        this.phaseTimer--;
                    } else {
                        this.firing[2] = false;
                    }
                }
                if (t > 190 && this.strikeCount[3] == 0) {
                    this.moveLimb(3);
                }
                if (t > 220) {
                    int bulletType = 0;
                    if (this.variant == 1) {
                        bulletType = 5;
                    } else {
                        bulletType = 6;
                    }
                    if (this.spawnBullets(bulletType, 4, t, this.world.bullets)) {
                        this.firing[4] = true;
                    } else {
                        this.firing[4] = false;
                    }
                }
                if (t > 300) {
                    this.attackStage = 1;
                    this.tick = 0;
                    // Count and frame are cleared together: moveLimb leaves strikeFrame at 12, and
                    // a strike begun from 12 would never reach its turn or stop steps.
                    this.strikeCount[3] = 0;
                    this.strikeCount[1] = 0;
                    this.strikeFrame[3] = 0;
                    this.strikeFrame[1] = 0;
                }
                return;
            // The centre limb fires rings while t is below 102, limbs 0 and 4 fire aimed shots
            // from 131 to 229, limbs 1 and 3 strike from 211 and 241, and the stage ends at 321.
            case 1:
                if (t < 102) {
                    int volleyType = 0;
                    if (this.variant == 1) {
                        volleyType = 7;
                    } else {
                        volleyType = 8;
                    }
                    this.spawnRing(volleyType, t, this.limbs[2].posX + anchorOffset[0], this.limbs[2].posY + anchorOffset[1], this.world.bullets);
                    this.firing[2] = true;
                }
                if (t > 130 && t < 230) {
                    this.firing[2] = false;
                    int aimType = 0;
                    if (this.variant == 1) {
                        aimType = 13;
                    } else {
                        aimType = 14;
                    }
                    this.spawnAimed(aimType, t, this.limbs[0].posX + anchorOffset[0], this.limbs[0].posY + anchorOffset[1], this.world.bullets);
                    this.firing[0] = true;
                    this.spawnAimed(aimType, t, this.limbs[4].posX + anchorOffset[0], this.limbs[4].posY + anchorOffset[1], this.world.bullets);
                    this.firing[4] = true;
                }
                if (t == 230) {
                    this.firing[4] = false;
                    this.firing[0] = false;
                }
                if (t > 210 && this.strikeCount[1] == 0) {
                    this.moveLimb(1);
                }
                if (t > 240 && this.strikeCount[3] == 0) {
                    this.moveLimb(3);
                }
                if (t > 320) {
                    this.attackStage = 2;
                    this.tick = 0;
                    this.strikeCount[1] = 0;
                    this.strikeCount[3] = 0;
                    this.strikeFrame[1] = 0;
                    this.strikeFrame[3] = 0;
                }
                return;
            // Limbs 1 and 3 fire radial shots every frame of this stage, limbs 0 and 4 fire homing
            // shots from 31 to 129, and the centre limb fires rings from 111 to 209; at 211 the
            // stage ends and the radial limbs stop flashing.
            case 2:
                int orbType = 0;
                if (this.variant == 1) {
                    orbType = 3;
                } else {
                    orbType = 4;
                }
                this.spawnRadial(orbType, t, this.limbs[1].posX + anchorOffset[0], this.limbs[1].posY + anchorOffset[1], this.world.bullets);
                this.spawnRadial(orbType, t, this.limbs[3].posX + anchorOffset[0], this.limbs[3].posY + anchorOffset[1], this.world.bullets);
                this.firing[1] = true;
                this.firing[3] = true;
                if (t > 30 && t < 130) {
                    int homingType = 0;
                    if (this.variant == 1) {
                        homingType = 17;
                    } else {
                        homingType = 18;
                    }
                    this.spawnHoming(homingType, t, this.limbs[0].posX + anchorOffset[0], this.limbs[0].posY + anchorOffset[1], this.world.bullets);
                    this.spawnHoming(homingType, t, this.limbs[4].posX + anchorOffset[0], this.limbs[4].posY + anchorOffset[1], this.world.bullets);
                    this.firing[0] = true;
                    this.firing[4] = true;
                } else if (t >= 130) {
                    this.firing[0] = false;
                    this.firing[4] = false;
                }
                if (t <= 110 || t >= 210) {
                    this.firing[2] = false;
                } else {
                    int volleyType = 0;
                    if (this.variant == 1) {
                        volleyType = 7;
                    } else {
                        volleyType = 8;
                    }
                    this.spawnRing(volleyType, t, this.limbs[2].posX + anchorOffset[0], this.limbs[2].posY + anchorOffset[1], this.world.bullets);
                    this.firing[2] = true;
                }
                if (t > 210) {
                    this.attackStage = 3;
                    this.tick = 0;
                    this.firing[1] = false;
                    this.firing[3] = false;
                }
                return;
            // Limbs 0, 3, 1 and 4 start strikes 30 frames apart, at 31, 61, 91 and 121; the centre
            // limb fires a special at 151 and holds the phase timer until 199, and the stage ends
            // at 231.
            case 3:
                if (t > 30 && this.strikeCount[0] == 0) {
                    this.moveLimb(0);
                }
                if (t > 60 && this.strikeCount[3] == 0) {
                    this.moveLimb(3);
                }
                if (t > 90 && this.strikeCount[1] == 0) {
                    this.moveLimb(1);
                }
                if (t > 120 && this.strikeCount[4] == 0) {
                    this.moveLimb(4);
                }
                if (t > 150) {
                    if (t == 151) {
                        Boss3.spawnSpecial(this.world.bullets, this.limbs[2]);
                        this.firing[2] = true;
                    } else if (t < 200) {
                        this.phaseTimer--;
                    } else {
                        this.firing[2] = false;
                    }
                }
                if (t > 230) {
                    this.attackStage = 4;
                    this.tick = 0;
                    this.strikeCount[0] = 0;
                    this.strikeCount[1] = 0;
                    this.strikeCount[3] = 0;
                    this.strikeCount[4] = 0;
                    this.strikeFrame[0] = 0;
                    this.strikeFrame[1] = 0;
                    this.strikeFrame[3] = 0;
                    this.strikeFrame[4] = 0;
                }
                return;
            // Limbs 1 and 3 fire specials at t 1 and hold the phase timer until 49, and limbs 0
            // and 4 strike from 31. The centre limb fires rings from 61, and limbs 1 and 3 from
            // 91, which turns their firing flags back on after the clear at 50.
            case 4:
                if (t > 0) {
                    if (t == 1) {
                        Boss3.spawnSpecial(this.world.bullets, this.limbs[1]);
                        this.firing[1] = true;
                        Boss3.spawnSpecial(this.world.bullets, this.limbs[3]);
                        this.firing[3] = true;
                    } else if (t < 50) {
                        this.phaseTimer--;
                    } else {
                        this.firing[1] = false;
                        this.firing[3] = false;
                    }
                }
                if (t > 30) {
                    if (this.strikeCount[0] == 0) {
                        this.moveLimb(0);
                    }
                    if (this.strikeCount[4] == 0) {
                        this.moveLimb(4);
                    }
                }
                if (t > 60) {
                    int volleyType = 0;
                    if (this.variant == 1) {
                        volleyType = 7;
                    } else {
                        volleyType = 8;
                    }
                    this.spawnRing(volleyType, t, this.limbs[2].posX + anchorOffset[0], this.limbs[2].posY + anchorOffset[1], this.world.bullets);
                    this.firing[2] = true;
                }
                if (t > 90) {
                    int volleyType = 0;
                    if (this.variant == 1) {
                        volleyType = 7;
                    } else {
                        volleyType = 8;
                    }
                    this.spawnRing(volleyType, t, this.limbs[1].posX + anchorOffset[0], this.limbs[1].posY + anchorOffset[1], this.world.bullets);
                    this.spawnRing(volleyType, t, this.limbs[3].posX + anchorOffset[0], this.limbs[3].posY + anchorOffset[1], this.world.bullets);
                    this.firing[1] = true;
                    this.firing[3] = true;
                }
                // Returning to stage 0 closes the cycle; only limbs 0 and 4 struck in this stage,
                // so only their strike state is cleared.
                if (t > 190) {
                    this.attackStage = 0;
                    this.tick = 0;
                    this.strikeCount[0] = 0;
                    this.strikeCount[4] = 0;
                    this.strikeFrame[4] = 0;
                    this.strikeFrame[0] = 0;
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Fires one fan of params[4] bullets from a limb's anchor, only on frames where t is a
     * multiple of params[6], and returns whether a fan left. An interval of 0 throws
     * ArithmeticException, and the offset tables hold three entries, so the count must be at most
     * 3. Example: limb 0 at rest has anchor (35,55), giving bullets at (27,50), (35,55) and
     * (43,50).
     */
    private boolean spawnBullets(int type, int limbIdx, int t, Vector target) {
        int[] params = Bullet.bulletSpecs[type];
        int interval = params[6];
        if (t % interval != 0) {
            return false;
        }
        int count = params[4];
        int[] offsetX = {-8, 0, 8};
        int[] offsetY = {-5, 0, -5};
        int i = 0;
        while (i < count) {
            Bullet b = new Bullet(this);
            // Other spec fields used: index 1 is the bullet type, 3 the damage, 5 the pattern, 9
            // and 10 the velocity.
            b.type = params[1];
            b.damage = params[3];
            b.pattern = params[5];
            b.sprite = SpriteCache.acquire(Bullet.spritePaths[b.type][1], Bullet.spritePaths[b.type][0]);
            b.spawned = true;
            b.velX = params[9];
            b.velY = params[10];
            b.variant = this.variant;
            b.spawned = true;
            b.startX = b.posX = (limbs[limbIdx].posX + anchorOffset[0]) + offsetX[i];
            b.startY = b.posY = (limbs[limbIdx].posY + anchorOffset[1]) + offsetY[i];
            // Phase 2 bullets switch to animation 1 of their sprite.
            if (this.variant == 2) {
                b.sprite.setAnimation(1);
            }
            target.addElement(b);
            i++;
        }
        return true;
    }

    // Thrusts a limb toward the player's centre for 6 steps, then pulls it back for 6 more.
    private boolean moveLimb(int idx) {
        // The first call only aims, storing start and velocity without moving. Each later call
        // moves by the velocity, reversing after the sixth move and stopping after the twelfth, so
        // a strike takes 13 calls and, since the same integer steps are undone, ends exactly at
        // its start.
        if (!this.striking[idx]) {
            this.striking[idx] = true;
            int playerCX = this.player.posX + (this.player.sprite.getWidth() >> 1);
            int playerCY = this.player.posY + (this.player.sprite.getHeight() >> 1);
            // dx and dy would put the limb's centre on the player's centre; dividing by 6
            // truncates. Example: dx 50 gives velX 8, so the limb goes 48 out and 48 back.
            int dx = (playerCX - this.limbs[idx].posX) - (this.limbs[idx].sprite.getWidth() >> 1);
            int dy = (playerCY - this.limbs[idx].posY) - (this.limbs[idx].sprite.getHeight() >> 1);
            this.limbs[idx].startX = this.limbs[idx].posX;
            this.limbs[idx].startY = this.limbs[idx].posY;
            this.limbs[idx].velX = dx / 6;
            this.limbs[idx].velY = dy / 6;
        } else {
            this.limbs[idx].posX += this.limbs[idx].velX;
            this.limbs[idx].posY += this.limbs[idx].velY;
            if (this.strikeFrame[idx] == 6) {
                this.limbs[idx].velX = -this.limbs[idx].velX;
                this.limbs[idx].velY = -this.limbs[idx].velY;
            } else if (this.strikeFrame[idx] == 12) {
                this.limbs[idx].velX = 0;
                this.limbs[idx].velY = 0;
                this.striking[idx] = false;
                this.strikeCount[idx] = this.strikeCount[idx] + 1;
                // The stopping call returns before the decrement, so each strike lowers phaseTimer
                // 12 times.
                return false;
            }
        }
        this.phaseTimer--;
        this.strikeFrame[idx] = this.strikeFrame[idx] + 1;
        return true;
    }

    /**
     * Fixed box 240 wide and 70 high at the origin, independent of posX and the limbs.
     */
    public final int[] getBounds() {
        return new int[]{0, 0, 240, 70};
    }

    /**
     * Example: with posX 0 and limb 2 at rest at x 100, this is 125.
     */
    public final int getAnchorX() {
        return this.posX + this.limbs[2].posX + anchorOffset[0];
    }

    public final int getAnchorY() {
        // Adds a fixed 15 to limb 2's position; at rest with posY 0 this gives 95.
        return this.posY + this.limbs[2].posY + 15;
    }
}
