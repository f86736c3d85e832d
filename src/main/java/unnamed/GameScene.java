/*
 * Models the player's phoenix: its saved stats and progress, movement, firing and collision
 * response, and every per-frame visual drawn around it. Those visuals include the HUD, the stat
 * allocation menu, the game-over sequence and the stage results panel. Stat levels in attributes
 * are saved under "attribute_game_role", and loadAttributes turns them into health, step size,
 * attack, skill damage and the charge threshold; level, experience, score and bonus points are
 * saved separately under "reward". handleKey and handleMenuKey take input, fire appends new
 * bullets to a caller's Vector, and paint runs once a frame, advancing tick, charge and the
 * counters that time flashes, form changes and the exit. The static initializer loads the HUD
 * images and the balance tables that the attribute levels index.
 */
package unnamed;

import com.dobetter.client.PhonixMidlet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The player object; its variant field (1 or 2 for the two forms, 3 during the rage skill) decides
 * which contacts hurt, which bullet animation fires and which icon slot 2 shows.
 */
public final class GameScene extends GameObject {
    /**
     * Trail sparks spawned by updateEffects; at most 20 are kept, and each is disposed and dropped
     * once it is no longer alive.
     */
    private Vector effects = new Vector();
    /**
     * Screen-wide charge attack, reused for every release; paint returns its sprite to the cache
     * once it is inactive, and the KEY_NUM3 handler acquires a new one.
     */
    public PlayerShot chargeShot;
    private Sprite fadeSprite;
    private Sprite flashSprite;
    private Image flashImage;
    /**
     * Frames since the last charge release; paint adds one per frame, and more than 1, 2 or 3
     * times chargeMax gives charge levels 1 to 3.
     */
    private int charge;
    /**
     * Combo state for tickOwner: -1 means the chain was broken, and the next call restarts it at
     * 0.
     */
    private int comboCount;
    /**
     * Frames needed for one charge level, read from cooldownTable by attribute 4.
     */
    private int chargeMax;
    /**
     * Committed stat levels, one byte per stat: 0 health, 1 step size, 2 spread shot, 3 straight
     * shot, 4 charge threshold. Each level is capped by the matching statCaps entry and indexes
     * the balance tables. statCaps is filled by the static initializer, which runs before any
     * instance sizes this array.
     */
    private byte[] attributes = new byte[statCaps.length];
    /**
     * Spread bullet damage, attribute 2 plus 10, so 10 to 15 across the cap range.
     */
    public int attackPower;
    // Step per key press; GameObject.speedX/speedY would move the phoenix in paint.
    private int speedX, speedY;
    private int skillPower;
    /**
     * 0 fires the spread volley and 1 the straight shot; KEY_NUM7 toggles between them.
     */
    private int weaponMode;
    /**
     * Count of pickups, compared against levelThresholds to level up; game over sets it back to 0.
     */
    public int experience;
    public int score;
    private long lastComboTime;
    /**
     * Unspent stat points; each level-up adds 5, and committing the stat menu stores whatever is
     * left.
     */
    private int bonusPoints;
    /**
     * Index into levelThresholds, from 0 to levelThresholds.length - 1; the player sees it as
     * level + 1.
     */
    public int level;
    /**
     * Grows by one per pickup; at 100 or more, KEY_NUM1 spends all of it on the rage form.
     */
    private int rage;
    /**
     * Tick of the last shot, used by the per-mode rate limit in fire.
     */
    private int lastFireTick;
    /**
     * True from the end of drawFade until the charge shot becomes inactive; drawChargeShot checks
     * it.
     */
    public boolean chargeShotVisible;
    public boolean inputLocked;
    public boolean fading;
    private int fadeTicks;
    /**
     * Next row of sparkOffsets for updateEffects, wrapping to 0 after the last of the 14 rows.
     */
    private int sparkIndex;
    /**
     * Pickup glow in progress; when introEffect runs out, paint hands over to the sparkle burst.
     */
    private boolean introActive;
    private Sprite introEffect;
    /**
     * Sparkle burst in progress: spawnSparkles fills sparkles, paint advances and releases them,
     * and sparkTimer counts the burst's frames.
     */
    private boolean sparklesActive;
    private int sparkTimer;
    private Vector sparkles = new Vector();
    private boolean hitFlash;
    private Sprite hitEffect;
    /**
     * Set by a damaging hit. While it is true, onHit ignores every contact, pickups included, and
     * paint blinks the phoenix until hurtTicks passes 6.
     */
    private boolean invulnerable;
    private int hurtTicks;
    /**
     * One cached border animation per HUD slot, created on first use; the length matches the six
     * slot labels.
     */
    private EdgeTracer[] slotTracers = new EdgeTracer[6];
    private PhoenixSprite companion;
    /**
     * Used only to measure bullet width when spacing the spread volley.
     */
    private Sprite bulletSprite;
    private int maxCombo;
    private int enemiesKilled;
    public int totalTargets;
    private int souls;
    private boolean gameOver;
    /**
     * When paint sees this flag, it sets variant to 1 and then toggles, so the phoenix ends in
     * form 2; it also stops the charge shot.
     */
    public static boolean forceReset = false;
    public static boolean ready = false;
    /**
     * Set by confirming the stage results; from then on, each paint calls scrollUp.
     */
    private boolean exiting;
    private int[] displayedStats;
    private byte[] pendingStats;
    private int unspentPoints;
    private boolean flashing;
    private int flashTicks;
    private static Image[] hudImages;
    private static Image hudBackground;
    private static Image gaugeCap;
    private static Image rageIcon;
    /**
     * Selected row in the stat menu, kept between 0 and statCaps.length - 1.
     */
    private int menuCursor;
    private static Image[] arrowImages;
    private Sprite statSprite;
    /**
     * Result grade from 0 to 4, shown as S, A, B, C or D.
     */
    private int rankIndex = 0;
    private boolean confirmingChange;
    /**
     * Scratch values written per slot in drawHud and read only within the same pass.
     */
    private int gaugeValue;
    private int gaugeMax;
    private static Image slotBack;
    private static Image slotFrame;
    private static Image[] slotFill;
    private static Sprite[] levelSprites;
    private static Sprite gaugeSprite;
    private static Image[] skillIcons;
    private static Image[] skillIconsDim;
    private static Image[] slotLabels;
    /**
     * Number of frames the melee pose has been drawn, from 0 to 4.
     */
    private int attackFrame = 0;
    private int gameOverTicks;
    private Sprite gameOverSprite;
    private int exitTicks;
    private static Image banner;
    private static Image comboBanner;
    private static Image comboTail;
    private static Image comboTailLarge;
    private int unusedCounter = 0;
    /**
     * Blocks fire. It is set on death and on stage clear, and cleared by restart and when the exit
     * scroll finishes.
     */
    public boolean defeated;
    private boolean skillActive;
    private int skillTicks;
    /**
     * Form held before entering variant 3, used by paint to return to it.
     */
    private int savedMode;
    /**
     * Frames counted in variant 3; once this passes 100, the rage form ends.
     */
    private int modeTicks;
    /**
     * Melee pose requested by the fire key; fire is blocked until its four frames finish.
     */
    private boolean attackPending;
    private static int[] statCaps;
    private static int[] cooldownTable;
    private static int[][] fireIntervals;
    private static int[][] bulletCounts;
    private static int[][] skillParams;
    public static final int[][] shieldTable;
    private static final int[][] sparkOffsets;
    private static int[] levelThresholds;
    private static int[][] spreadX;
    private static int[][] spreadY;

    /**
     * Serializes level, experience, score and bonusPoints as four big-endian ints (16 bytes), in
     * the same order loadProgress reads them. With no "reward" record yet the data is saved as a
     * new record; otherwise record 1 is overwritten.
     */
    public final void saveProgress() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dout = new DataOutputStream(baos);
        try {
            // ByteArrayOutputStream does not fail on write, so the catch only satisfies
            // DataOutputStream's declared IOException; the buffer is taken below either way.
            dout.writeInt(this.level);
            dout.writeInt(this.experience);
            dout.writeInt(this.score);
            dout.writeInt(this.bonusPoints);
        } catch (IOException error) {
            error.printStackTrace();
        }
        byte[] data = baos.toByteArray();
        if (SaveStore.getRecordCount("reward") == 0) {
            SaveStore.saveRecord("reward", data);
        } else {
            SaveStore.writeRecord("reward", 1, data);
        }
    }

    /**
     * Restores the four values written by saveProgress. With no record saved, the fields keep
     * their current values; a short record stops at the first failed read and keeps the fields
     * read before it.
     */
    public final void loadProgress() {
        if (SaveStore.getRecordCount("reward") == 0) {
            return;
        }
        byte[] data = SaveStore.readRecord("reward", 1);
        DataInputStream din = new DataInputStream(new ByteArrayInputStream(data));
        try {
            this.level = din.readInt();
            this.experience = din.readInt();
            this.score = din.readInt();
            this.bonusPoints = din.readInt();
        } catch (IOException error) {
            error.printStackTrace();
        }
    }

    /**
     * Builds the phoenix at its start position with stats from storage. loadAttributes must run
     * before health is set, because loadAttributes is what fills maxHealth.
     */
    public GameScene() {
        // Sprites whose return value is dropped here are acquired again later by spawnSparkles,
        // updateEffects and fire.
        this.introEffect = SpriteCache.acquire("/effect/38-1.sprite", "/effect/38-1.png");
        SpriteCache.acquire("/effect/38-2.sprite", "/effect/38-2.png");
        this.hitEffect = SpriteCache.acquire("/effect/43.sprite", "/effect/43.png");
        this.sprite = SpriteCache.acquire("/phoenix/1-3.sprite", "/phoenix/1-3.png");
        SpriteCache.acquire("/phoenix/49.sprite", "/phoenix/49.png");
        this.bulletSprite = SpriteCache.acquire("/bullet/34-35.sprite", "/bullet/34-35.png");
        SpriteCache.acquire("/bullet/33.sprite", "/bullet/33.png");
        // speedY -5 moves the shot up the screen. 20 is the damage of a level-one release, and
        // KEY_NUM3 sets the damage again on every release.
        this.chargeShot = new PlayerShot(this);
        this.chargeShot.speedY = -5;
        this.chargeShot.damage = 20;
        // Subtraction binds tighter than the shift, so this is (240 - width) / 2: a 48-pixel
        // sprite starts at x 96, centred on the 240-pixel screen. The y value keeps the sprite's
        // bottom 10 pixels above the 320-pixel bottom edge.
        this.startX = this.posX = 240 - this.sprite.getWidth() >> 1;
        this.startY = this.posY = 320 - this.sprite.getHeight() - 10;
        this.alive = true;
        this.running = true;
        this.variant = 1;
        this.loadAttributes();
        this.health = this.maxHealth;
        this.companion = new PhoenixSprite(this);
    }

    /**
     * Reloads committed stat levels and progress from storage, then derives the live stats; with
     * no attribute record, the existing levels stay. At all levels 0 this gives 500 health, step
     * 10, spread damage 10, straight damage 12 and a charge threshold of 2000 frames.
     */
    private void loadAttributes() {
        byte[] data;
        if ((data = SaveStore.readRecord("attribute_game_role", 1)) != null) {
            for (int i = 0; i < data.length; ++i) {
                this.attributes[i] = data[i];
            }
        }
        // Progress is read here too, so every caller of this method also picks up the saved level,
        // experience, score and bonus points.
        this.loadProgress();
        this.maxHealth = computeMaxHp(this.attributes[0]);
        // Both axes share one step, 10 to 13 pixels per key press across the cap range.
        this.speedX = this.speedY = 10 + this.attributes[1] * 1;
        this.attackPower = 1 * (this.attributes[2] + 10);
        this.skillPower = computeDamage(this.attributes[3]);
        // A higher attribute 4 lowers the threshold: level 3 gives 1600 frames instead of 2000.
        this.chargeMax = cooldownTable[this.attributes[4]];
    }

    /**
     * Previews a stat at a trial level for the stat menu, using the same formulas as
     * loadAttributes, so the two must change together. The index follows the attributes layout,
     * and any other index gives 0.
     */
    private int statValue(int index, int level) {
        switch (index) {
            case 0: {
                return computeMaxHp(level);
            }
            case 1: {
                return 10 + level * 1;
            }
            case 2: {
                return 1 * (level + 10);
            }
            case 3: {
                return computeDamage(level);
            }
            case 4: {
                return cooldownTable[level];
            }
            default: {
                return 0;
            }
        }
    }

    /**
     * Tests the phoenix's fixed 16 by 40 box against another object, or against each limb of a
     * Boss. It calls onHit for every overlap and reports whether any occurred.
     */
    public final boolean collides(GameObject other) {
        int[] a = this.getBounds();
        if (other instanceof Boss) {
            Boss boss = (Boss) other;
            boolean hit = false;
            // Every overlapping limb calls onHit; once one limb's damage sets invulnerable, onHit
            // ignores the remaining limbs in the same pass.
            for (int i = 0; i < boss.limbs.length; ++i) {
                int[] b = boss.limbs[i].getBounds();
                if (!Sprite.intersects(a[0], a[1], a[2], a[3], b[0], b[1], b[2], b[3])) continue;
                this.onHit(other);
                hit = true;
            }
            return hit;
        }
        int[] b = other.getBounds();
        if (!Sprite.intersects(a[0], a[1], a[2], a[3], b[0], b[1], b[2], b[3])) {
            return false;
        }
        this.onHit(other);
        return true;
    }

    /**
     * Applies contact with another object. Bouncer objects are pickups that grant experience,
     * rage, souls, score and healing. Other objects hurt only when their variant differs from this
     * one and this one is not in variant 3; same-variant contact only plays the hit effect.
     */
    private void onHit(GameObject other) {
        if (this.invulnerable) {
            return;
        }
        if (other instanceof Bouncer) {
            // A pickup starts the glow only when neither the glow nor the sparkle burst is already
            // playing, so rapid pickups do not restart it.
            if (!this.introActive && !this.sparklesActive) {
                this.introActive = true;
                this.hitFlash = false;
                this.invulnerable = false;
            }
            other.deactivate();
            ++this.experience;
            ++this.rage;
            ++this.souls;
            // Experience rises by one per pickup, so each call gains at most one level. For
            // example, at level 0 the tenth pickup reaches threshold 10, giving level 1, 5 stat
            // points and the level-up flash. The top level has no further threshold to compare
            // against.
            if (this.level != levelThresholds.length - 1 && this.experience >= levelThresholds[this.level]) {
                ++this.level;
                this.bonusPoints += 5;
                if (!this.flashing) {
                    this.flashing = true;
                }
            }
            this.score += 5;
            // Heals one percent of maximum health, with integer division: 500 maximum health heals
            // 5. The result is then clamped to the maximum.
            this.health += this.maxHealth / 100;
            if (this.health > this.maxHealth) {
                this.health = this.maxHealth;
            }
            return;
        }
        // After the stage is cleared, no hostile contact can hurt the phoenix or trigger the hit
        // effect.
        if (GameContext2.gameManager.stageCleared) {
            return;
        }
        // Variant 3, the rage form, takes damage from no variant.
        if (this.variant != other.variant && this.variant != 3) {
            this.health -= other.damage;
            if (this.health <= 0 && !GameContext2.gameManager.stageCleared) {
                // Death stops running and starts the game-over sequence that paint plays out.
                this.running = false;
                this.gameOver = true;
                this.defeated = true;
            }
            // invulnerable is always false here, since invulnerable contacts returned at the top;
            // so every damaging hit starts the blink and cancels the pickup effects.
            if (!this.invulnerable) {
                this.invulnerable = true;
                this.hitFlash = false;
                this.sparklesActive = false;
                this.introActive = false;
            }
            return;
        }
        // Same-variant contact: no damage, only the hit effect.
        this.hitFlash = true;
        this.sparklesActive = false;
        this.invulnerable = false;
        this.introActive = false;
    }

    /**
     * Centre of the collision box, which matches the sprite centre to within rounding: posX +
     * (width - 16) / 2 + 8.
     */
    public final int getCenterX() {
        int[] bounds = this.getBounds();
        return bounds[0] + (bounds[2] >> 1);
    }

    public final int getCenterY() {
        int[] bounds = this.getBounds();
        return bounds[1] + (bounds[3] >> 1);
    }

    /**
     * Scores one kill with a combo bonus. A call within 2000 ms of the previous one extends the
     * chain; a longer gap sets comboCount to -1, and the call after that restarts it at 0. Points:
     * 10 below a combo of 3, then 20, 30 and 40 for each further band of three, and 50 from 12 up.
     */
    public final void tickOwner() {
        if (this.comboCount == -1) {
            this.lastComboTime = System.currentTimeMillis();
            ++this.comboCount;
        } else if (System.currentTimeMillis() <= this.lastComboTime + 2000L) {
            this.lastComboTime = System.currentTimeMillis();
            ++this.comboCount;
        } else {
            // The call that breaks the chain still scores 10, since -1 falls in the lowest band.
            this.comboCount = -1;
        }
        if (this.comboCount < 3) {
            this.score += 10;
        } else if (this.comboCount >= 3 && this.comboCount < 6) {
            this.score += 20;
        } else if (this.comboCount >= 6 && this.comboCount < 9) {
            this.score += 30;
        } else if (this.comboCount >= 9 && this.comboCount < 12) {
            this.score += 40;
        } else {
            this.score += 50;
        }
        // enemiesKilled grows only on calls that raise maxCombo; it is the numerator of the clear
        // rate on the results panel.
        if (this.maxCombo < this.comboCount) {
            this.maxCombo = this.comboCount;
            ++this.enemiesKilled;
        }
    }

    /**
     * Starts the burst of 20 sparks around the phoenix. paint calls it when the glow ends, with
     * sparkTimer at 0; the even-timer check and the cut-off above 6 limit when sparks can be
     * added.
     */
    private void spawnSparkles() {
        if (this.sparkTimer > 6) {
            return;
        }
        this.sparklesActive = true;
        int[][] offsets = new int[][]{{-1, 15}, {-10, -15}, {10, 13}, {20, 17}, {5, -5}, {12, 12}, {-12, -22}, {-8, 13}, {-13, 17}, {9, -11}, {4, -23}, {-4, 23}, {4, -10}, {4, 12}, {8, -11}, {-4, 13}, {-11, -12}, {3, -23}, {1, 11}, {-13, 7}};
        if (this.sparkTimer % 2 == 0) {
            for (int i = 0; i < offsets.length; ++i) {
                Sprite spark = SpriteCache.acquire("/effect/38-2.sprite", "/effect/38-2.png");
                // Centres each spark on the phoenix sprite, then applies its fixed offset from the
                // table above.
                spark.posX = this.posX + (this.sprite.getWidth() - spark.getWidth() >> 1) + offsets[i][0];
                spark.posY = this.posY + (this.sprite.getHeight() - spark.getHeight() >> 1) + offsets[i][1];
                // Staggers the starting frame so the sparks do not animate in step.
                spark.setFrame((byte) (i % spark.getFrameCount()));
                this.sparkles.addElement(spark);
            }
        }
    }

    public final void onEnter() {
    }

    /**
     * Spawns at most one trail spark per call while fewer than 20 exist, then paints every spark
     * and drops the dead ones. paint calls it at the phoenix position; the stat menu calls it at a
     * fixed preview position.
     */
    public final void updateEffects(Graphics g, int x, int y, int form) {
        if (this.effects.size() < 20) {
            GameObject spark = new GameObject();
            spark.sprite = SpriteCache.acquire("/phoenix/49.sprite", "/phoenix/49.png");
            // Each sparkOffsets row is {speed - 2, start frame, x offset, y offset}, so the sparks
            // get a speedY of 3 to 5, downward in screen coordinates.
            spark.speedY = sparkOffsets[this.sparkIndex][0] + 2;
            // Form 3 uses animation 0 and shifts each spark 16 pixels right.
            if (form == 3) {
                spark.sprite.setAnimation(0);
            } else {
                spark.sprite.setAnimation((byte) form);
            }
            spark.sprite.setFrame(sparkOffsets[this.sparkIndex][1]);
            spark.startX = spark.posX = x + sparkOffsets[this.sparkIndex][2] + (form == 3 ? 16 : 0);
            spark.startY = spark.posY = y + sparkOffsets[this.sparkIndex][3];
            spark.alive = true;
            this.sparkIndex++;
            if (this.sparkIndex > sparkOffsets.length - 1) {
                this.sparkIndex = 0;
            }
            this.effects.addElement(spark);
        }
        // After an element is removed, the index steps back, so the element that moved into its
        // place is not skipped.
        for (int i = 0; i < this.effects.size(); ++i) {
            GameObject spark = (GameObject) this.effects.elementAt(i);
            spark.paint(g);
            if (!spark.alive) {
                spark.dispose();
                this.effects.removeElementAt(i);
                --i;
            }
        }
    }

    /**
     * Draws the HUD over the play field on the fixed 240 by 320 screen. This covers the top panel
     * with the health and experience bars, the counters, the charge bar and charge-level marks at
     * the bottom left, and six ability slots along the bottom. Clip rectangles crop full-length
     * bar images to their current lengths, and each crop is followed by resetting the clip to the
     * whole screen.
     */
    private void drawHud(Graphics g) {
        int i;
        // Eleven 12-pixel tiles starting at x 112 cover the top strip to the right edge.
        for (i = 0; i < 11; ++i) {
            g.drawImage(hudImages[4], 112 + i * 12, 0, 0);
        }
        // After a hit, an overlay image is shown on even hurtTicks frames only, so it blinks with
        // the phoenix.
        if (this.invulnerable && this.hurtTicks % 2 == 0) {
            g.drawImage(hudImages[3], 0, 0, 0);
        }
        if (this.rage > 100) {
            gaugeSprite.draw(g, 100, 5);
            g.drawImage(rageIcon, 104, 20, 0);
        }
        g.drawImage(hudImages[5], 156, 7, 0);
        g.drawImage(hudImages[6], 156, 20, 0);
        // Anchor 36 is BOTTOM|LEFT, so these images sit on the bottom edge at y 320.
        g.drawImage(hudImages[7], 0, 320, 36);
        g.drawImage(hudImages[8], 90, 320, 36);
        g.drawImage(hudImages[8], 180, 320, 36);
        // The counters show the experience and score held by the game manager's session, not this
        // object's fields.
        Utils.drawNumber(g, hudBackground, GameContext2.gameManager.session.experience, 5, 172, 8);
        Utils.drawNumber(g, hudBackground, GameContext2.gameManager.session.score, 5, 172, 22);
        g.setClip(0, 0, 118, 38);
        g.drawImage(hudImages[0], 0, 0, 0);
        g.setClip(0, 0, 240, 320);
        g.drawImage(hudImages[10], 122, 6, 20);
        // below a fifth of the maximum the health bar blinks
        if (this.health * 5 >= this.maxHealth || (this.tick & 1) == 0) {
            // Bar length is proportional to health: 250 of 500 gives 250 * 83 / 500 = 41 pixels of
            // the 83-pixel bar.
            g.setClip(29, 14, this.health * 83 / this.maxHealth, 3);
            g.drawImage(hudImages[1], 29, 14, 0);
        }
        // The experience bar shows progress within the current level; at the top level, it
        // compares total experience with the last threshold.
        if (this.level >= levelThresholds.length - 1) {
            g.setClip(36, 23, this.experience * 58 / levelThresholds[levelThresholds.length - 1], 3);
        } else if (this.level == 0) {
            g.setClip(36, 23, this.experience * 58 / levelThresholds[this.level], 3);
        } else {
            // Example: level 2 spans 40 to 90, so 65 experience gives (65 - 40) * 58 / 50 = 29
            // pixels.
            g.setClip(36, 23, (this.experience - levelThresholds[this.level - 1]) * 58 / (levelThresholds[this.level] - levelThresholds[this.level - 1]), 3);
        }
        g.drawImage(hudImages[2], 36, 23, 0);
        g.setClip(0, 0, 240, 320);
        int[][] chargePositions = new int[][]{{3, 302}, {16, 301}, {38, 300}};
        int chargeLevel = 0;
        // More than 3, 2 or 1 times chargeMax gives level 3, 2 or 1, the same bands handleKey uses
        // for damage.
        if (this.charge > this.chargeMax * 3) {
            chargeLevel = 3;
        } else if (this.charge > this.chargeMax << 1) {
            chargeLevel = 2;
        } else if (this.charge > this.chargeMax) {
            chargeLevel = 1;
        }
        if (chargeLevel >= 1) {
            gaugeSprite.draw(g, 69, 290);
            g.drawImage(gaugeCap, 74, 303, 0);
        }
        for (i = 0; i < chargeLevel; ++i) {
            levelSprites[i].draw(g, chargePositions[i][0], chargePositions[i][1]);
        }
        // The bar fills over three charge levels: with chargeMax 2000, a charge of 3000 gives 3000
        // * 66 / 2000 / 3 = 33 of 66 pixels.
        g.setClip(3, 311, this.charge * 66 / this.chargeMax / 3, 3);
        g.drawImage(hudImages[9], 3, 311, 0);
        g.setClip(0, 0, 240, 320);
        // Slots are 24 pixels wide, starting at x 96. Each slot gets a gauge value and maximum,
        // then is drawn empty, full with an animated border, or partly filled.
        for (int slot = 0; slot < slotLabels.length; ++slot) {
            int slotX = 96 + slot * slotBack.getWidth();
            g.drawImage(slotBack, slotX, 295, 0);
            this.drawSlotIcon(g, skillIcons, slot, slotX + 5, 300);
            // Gauge sources: slot 0 is rage out of 100 and slot 1 is charge out of one level;
            // slots 2 and 3 are always full. Slot 4 is full only with the companion enabled. Slot
            // 5 is full while stat points are unspent, otherwise shows progress through the
            // current level, and is empty at the top level.
            if (slot == 0) {
                this.gaugeMax = 100;
                this.gaugeValue = this.rage;
            } else if (slot == 1) {
                this.gaugeValue = this.charge;
                this.gaugeMax = this.chargeMax;
            } else if (slot == 2) {
                this.gaugeMax = 100;
                this.gaugeValue = 100;
            } else if (slot == 3) {
                this.gaugeMax = 100;
                this.gaugeValue = 100;
            } else if (slot == 4) {
                if (GameContext.companionEnabled) {
                    this.gaugeValue = 100;
                    this.gaugeMax = 100;
                } else {
                    this.gaugeValue = 0;
                    this.gaugeMax = 100;
                }
            } else if (slot == 5) {
                if (this.bonusPoints > 0) {
                    this.gaugeMax = 100;
                    this.gaugeValue = 100;
                } else if (this.level >= levelThresholds.length - 1) {
                    this.gaugeMax = 100;
                    this.gaugeValue = 0;
                } else if (this.level == 0) {
                    this.gaugeMax = levelThresholds[this.level];
                    this.gaugeValue = this.experience;
                } else {
                    this.gaugeMax = levelThresholds[this.level] - levelThresholds[this.level - 1];
                    this.gaugeValue = this.experience - levelThresholds[this.level - 1];
                }
            }
            if (this.gaugeValue == 0) {
                g.drawImage(slotFrame, slotX, 295, 0);
                this.drawSlotIcon(g, skillIconsDim, slot, slotX + 5, 300);
            } else if (this.gaugeValue >= this.gaugeMax) {
                // For a full slot, the border animation works on the frame's inner rectangle, one
                // pixel in from each edge.
                int w = slotFrame.getWidth() - 2;
                int h = slotFrame.getHeight() - 2;
                int x = slotX + 1;
                int y = 296;
                if (this.slotTracers[slot] == null) {
                    this.slotTracers[slot] = new EdgeTracer();
                }
                EdgeTracer tracer = this.slotTracers[slot];
                int borderColor = 0xfafa;
                int fillColor = 0xffffff;
                g.setColor(0x40fa);
                g.drawRect(x, y, w, h);
                // Segment geometry is rebuilt only when the rectangle differs from the cached one,
                // while colours are reassigned every frame below. Each segment is {x, y, length,
                // colour}: two start at the middle of the left edge and two at the middle of the
                // right.
                if (tracer.width == 0 || tracer.width != w || tracer.height != h
                        || tracer.left != x || tracer.top != y) {
                    tracer.segments = null;
                    tracer.segments = new int[4][4];
                    tracer.segments[0][0] = x;
                    tracer.segments[0][1] = y + (h >> 1);
                    // For the 22 by 22 inner rectangle, the main segments are 14 long and the
                    // others 7. The shorter ones start 3 pixels higher on the left or 3 lower on
                    // the right, clamped to stay inside the rectangle.
                    tracer.segments[0][2] = (w << 1) / 3;
                    tracer.segments[1][0] = tracer.segments[0][0];
                    tracer.segments[1][1] = tracer.segments[0][1] - (tracer.segments[0][2] >> 2);
                    if (tracer.segments[1][1] < y) {
                        tracer.segments[1][0] = tracer.segments[1][0] + (y - tracer.segments[1][1]);
                        tracer.segments[1][1] = y;
                    }
                    tracer.segments[1][2] = tracer.segments[0][2] >> 1;
                    tracer.segments[2][0] = x + w;
                    tracer.segments[2][1] = y + (h >> 1);
                    tracer.segments[2][2] = tracer.segments[0][2];
                    tracer.segments[3][0] = tracer.segments[2][0];
                    tracer.segments[3][1] = tracer.segments[2][1] + (tracer.segments[2][2] >> 2);
                    if (tracer.segments[3][1] > y + h) {
                        tracer.segments[3][0] = tracer.segments[3][0] - (tracer.segments[3][1] - y - h);
                        tracer.segments[3][1] = y + h;
                    }
                    tracer.segments[3][2] = tracer.segments[2][2] >> 1;
                    tracer.left = x;
                    tracer.top = y;
                    tracer.width = w;
                    tracer.height = h;
                    // Speed is a quarter of the shorter side, 5 for 22 by 22; 2 is used when that
                    // comes to 0.
                    if (w > h) {
                        tracer.speed = h >> 2;
                    } else {
                        tracer.speed = w >> 2;
                    }
                    if (tracer.speed == 0) {
                        tracer.speed = 2;
                    }
                }
                tracer.segments[2][3] = fillColor;
                tracer.segments[0][3] = fillColor;
                tracer.segments[3][3] = borderColor;
                tracer.segments[1][3] = borderColor;
                for (int i2 = 0; i2 < tracer.segments.length; ++i2) {
                    tracer.drawEdge(tracer.segments[i2], g);
                }
            } else {
                int h = slotFrame.getHeight();
                // For a partly filled slot, the dim frame is clipped to the unfilled top part, and
                // a one-pixel strip marks the fill line. Example: 50 of 100 on the 24-pixel frame
                // fills 12, so the frame shows its top 12 rows and the strip is drawn at y 307.
                int filled = this.gaugeValue * h / this.gaugeMax;
                g.setClip(slotX, 295, slotFrame.getWidth(), h - filled);
                g.drawImage(slotFrame, slotX, 295, 0);
                this.drawSlotIcon(g, skillIconsDim, slot, slotX + 5, 300);
                g.setClip(0, 0, 240, 320);
                if (filled > 0) {
                    g.drawImage(slotFill[0], slotX + 1, h + 295 - filled, 0);
                }
            }
            g.drawImage(slotLabels[slot], slotX + 15, 310, 0);
        }
    }

    /**
     * Stat-menu input: up and down move the cursor, and left and right move one point between the
     * unspent pool and the selected stat. Confirm asks once, then commits. Key codes 1 to 4 act
     * like keypad 2, 8, 4 and 6.
     */
    public final void handleMenuKey(int key) {
        switch (key) {
            case 1:
            case Canvas.KEY_NUM2: {
                --this.menuCursor;
                if (this.menuCursor >= 0) break;
                this.menuCursor = 0;
                break;
            }
            case 2:
            case Canvas.KEY_NUM8: {
                ++this.menuCursor;
                if (this.menuCursor <= statCaps.length - 1) break;
                --this.menuCursor;
                break;
            }
            case 3:
            case Canvas.KEY_NUM4: {
                // A stat cannot drop below its committed level, so only points added in this menu
                // session can be taken back.
                if (this.pendingStats[this.menuCursor] - this.attributes[this.menuCursor] <= 0)
                    break;
                --this.pendingStats[this.menuCursor];
                ++this.unspentPoints;
                this.displayedStats[this.menuCursor] = this.statValue(this.menuCursor, this.pendingStats[this.menuCursor]);
                break;
            }
            case 4:
            case Canvas.KEY_NUM6: {
                // Adds a point only while the stat is below its cap and points remain.
                if (this.pendingStats[this.menuCursor] >= statCaps[this.menuCursor]
                        || this.unspentPoints <= 0)
                    break;
                ++this.pendingStats[this.menuCursor];
                --this.unspentPoints;
                this.displayedStats[this.menuCursor] = this.statValue(this.menuCursor, this.pendingStats[this.menuCursor]);
                break;
            }
            case 5:
            case 6:
            case Canvas.KEY_NUM5:
                // The first confirm press only opens the prompt drawn by drawAttributes; the next
                // press commits.
                if (!this.confirmingChange) {
                    this.confirmingChange = true;
                    GameCanvas.pendingKey = 0;
                    return;
                }
                // Commit order matters: saveProgress must write the remaining points before
                // loadAttributes runs, because loadAttributes re-reads progress and would
                // otherwise restore the old bonus points.
                this.bonusPoints = this.unspentPoints;
                GameScene.saveAttributes(this.pendingStats);
                this.saveProgress();
                this.loadAttributes();
                GameCanvas.setState(18);
                GameCanvas.pendingKey = 0;
                return;
            // The back key closes the confirm prompt if it is open. Otherwise it leaves the menu
            // and drops the pending changes, which live only in pendingStats.
            case 7: {
                if (this.confirmingChange) {
                    this.confirmingChange = false;
                    return;
                }
                this.effects.removeAllElements();
                GameCanvas.setState(18);
                GameCanvas.pendingKey = 0;
            }
        }
        GameCanvas.pendingKey = 0;
    }

    /**
     * Writes the five stat bytes: as a new "attribute_game_role" record when none exists,
     * otherwise over record 1.
     */
    private static void saveAttributes(byte[] attrs) {
        if (SaveStore.getRecordCount("attribute_game_role") == 0) {
            SaveStore.saveRecord("attribute_game_role", attrs);
        } else {
            SaveStore.writeRecord("attribute_game_role", 1, attrs);
        }
    }

    /**
     * Draws the stat menu opened by KEY_NUM0. The top panel holds the phoenix preview, level,
     * experience and the five derived stat values; the bottom panel holds the unspent points and
     * the pending level of each stat. While confirming, a single prompt replaces all of it.
     */
    public final void drawAttributes(Graphics g) {
        if (this.confirmingChange) {
            DialogFrame.getInstance().draw(g, 5, 140, 230, 50);
            g.setColor(0xFFFFFF);
            String prompt = "确认更改？";
            // Anchor 17 is TOP|HCENTER; the string is centred at x 120 and centred vertically
            // within the 50-pixel dialog.
            g.drawString(prompt, 120, 140 + (50 - Font.getDefaultFont().getHeight() >> 1), 17);
            PhonixMidlet.canvas.drawSoftKeys(g, "ok", "cancel", 0);
            return;
        }
        DialogFrame.getInstance().draw(g, 5, 15, 230, 130);
        DialogFrame.getInstance().draw(g, 5, 160, 230, 130);
        if (this.statSprite == null) {
            this.statSprite = SpriteCache.acquire("/phoenix/1-3.sprite", "/phoenix/1-3.png");
        }
        this.statSprite.draw(g, 10, 50);
        // The preview keeps spawning trail sparks at this fixed spot; opening the menu and leaving
        // it with the back key both clear effects.
        this.updateEffects(g, 10, 50, 1);
        String[] infoLabels = new String[]{"等级", "魂精", "生命力", "移动力", "攻击力(散)", "攻击力(直)", "奥义速度"};
        String[] statLabels = new String[]{"生命", "移动", "攻击力(散)", "攻击力(直)", "奥义速度"};
        g.setColor(0xF7B551);
        int i = 0;
        while (i < infoLabels.length) {
            g.drawString(infoLabels[i], 53, 20 + i * 17, 20);
            ++i;
        }
        g.drawString("可分配点数", 50, 165, 0);
        for (i = 0; i < statLabels.length; ++i) {
            g.drawString(statLabels[i], 32, 185 + i * 20, 20);
        }
        g.setColor(0xE4007F);
        // Level is stored from 0 and shown from 1.
        g.drawString(String.valueOf(this.level + 1), 170, 20, 0);
        g.drawString(String.valueOf(this.experience), 170, 37, 0);
        // The five derived values line up with the last five info labels at 17-pixel spacing,
        // starting at y 54.
        for (i = 0; i < 5; ++i) {
            g.drawString(String.valueOf(this.displayedStats[i]), 170, 54 + i * 17, 0);
        }
        g.setColor(0x00FDFD);
        g.drawString(String.valueOf(this.unspentPoints), 150, 165, 0);
        for (i = 0; i < this.pendingStats.length; ++i) {
            int y = 185 + i * 20;
            // Arrows 0 and 1 mark possible moves: left when points were added in this session,
            // right while below the cap with points left. Arrows 2 and 3 replace them when a move
            // is not possible.
            if (i == this.menuCursor) {
                g.setColor(0xFFFFFF);
                if (this.pendingStats[this.menuCursor] - this.attributes[this.menuCursor] > 0) {
                    g.drawImage(arrowImages[0], 158, y + 3, 0);
                } else {
                    g.drawImage(arrowImages[2], 158, y + 3, 0);
                }
                if (this.pendingStats[this.menuCursor] < statCaps[this.menuCursor]
                        && this.unspentPoints > 0) {
                    g.drawImage(arrowImages[1], 188, y + 3, 0);
                } else {
                    g.drawImage(arrowImages[3], 188, y + 3, 0);
                }
            } else {
                g.setColor(0x707070);
            }
            g.drawString(String.valueOf(this.pendingStats[i]), 170, y, 0);
        }
        for (i = 0; i < this.pendingStats.length; ++i) {
            if (this.pendingStats[i] < statCaps[i]) {
                continue;
            }
            g.setColor(0xFF0000);
            // Anchor 24 is TOP|RIGHT, so the cap marker sits against x 225 on each stat that has
            // reached its cap.
            g.drawString("满", 225, 185 + i * 20, 24);
        }
        PhonixMidlet.canvas.drawSoftKeys(g, "ok", "cancel", 0);
    }

    /**
     * Slot 2 shows icon 6 instead while the phoenix is in form 1; both icon arrays hold seven
     * images to allow this.
     */
    private void drawSlotIcon(Graphics g, Image[] icons, int slot, int x, int y) {
        if (slot == 2 && this.variant == 1) {
            slot = 6;
        }
        g.drawImage(icons[slot], x, 300, 0);
    }

    /**
     * Loads the HUD graphics once for the class by cutting sub-images out of atlases; each
     * rectangle table lists {x, y, width, height}.
     */
    private static void loadImages() {
        levelSprites = new Sprite[3];
        int i = 0;
        while (i < 3) {
            levelSprites[i] = SpriteCache.acquire("/ui/16-1.sprite", "/ui/16-1.png");
            levelSprites[i].setAnimation(2);
            ++i;
        }
        gaugeSprite = SpriteCache.acquire("/ui/15-16-1.sprite", "/ui/15-16-1.png");
        try {
            rageIcon = Image.createImage("/ui/15-2.png");
            gaugeCap = Image.createImage("/ui/16-2.png");
            Image atlas = Image.createImage("/ui/9.png");
            int[][] slotLabelRects = new int[][]{{83, 37, 4, 7}, {88, 37, 5, 7}, {94, 37, 5, 7}, {100, 37, 5, 7}, {106, 37, 5, 7}, {77, 37, 5, 7}};
            slotLabels = new Image[slotLabelRects.length];
            for (i = 0; i < slotLabels.length; ++i) {
                slotLabels[i] = Image.createImage(atlas, slotLabelRects[i][0], slotLabelRects[i][1], slotLabelRects[i][2], slotLabelRects[i][3], 0);
            }
            int[][] skillRects = new int[][]{{22, 0, 15, 15}, {0, 1, 16, 15}, {42, 0, 13, 15}, {60, 2, 17, 13}, {81, 0, 12, 16}, {121, 4, 12, 12}, {99, 1, 16, 15}};
            skillIcons = new Image[skillRects.length];
            for (i = 0; i < skillIcons.length; ++i) {
                skillIcons[i] = Image.createImage(atlas, skillRects[i][0], skillRects[i][1], skillRects[i][2], skillRects[i][3], 0);
            }
            // Dim icons use the same rectangles, 18 pixels lower in the atlas.
            int[][] skillDimRects = new int[][]{{22, 18, 15, 15}, {0, 19, 16, 15}, {42, 18, 13, 15}, {60, 20, 17, 13}, {81, 18, 12, 16}, {121, 22, 12, 12}, {99, 19, 16, 15}};
            skillIconsDim = new Image[skillDimRects.length];
            for (i = 0; i < skillIconsDim.length; ++i) {
                skillIconsDim[i] = Image.createImage(atlas, skillDimRects[i][0], skillDimRects[i][1], skillDimRects[i][2], skillDimRects[i][3], 0);
            }
            int[][] fillRects = new int[][]{{51, 37, 22, 1}, {51, 41, 9, 1}, {51, 45, 1, 9}};
            slotFill = new Image[fillRects.length];
            for (i = 0; i < slotFill.length; ++i) {
                slotFill[i] = Image.createImage(atlas, fillRects[i][0], fillRects[i][1], fillRects[i][2], fillRects[i][3], 0);
            }
            slotFrame = Image.createImage(atlas, 0, 37, 24, 24, 0);
            slotBack = Image.createImage(atlas, 25, 37, 24, 24, 0);
            Image hudAtlas = null;
            try {
                hudAtlas = Image.createImage("/ui/13-14-15.png");
                hudBackground = Image.createImage("/ui/8.png");
            } catch (IOException error) {
                error.printStackTrace();
            }
            // hudImages layout as drawHud uses it: 0 top panel, 1 health bar, 2 experience bar, 3
            // hit overlay, 4 top strip tile, 5 and 6 counter icons, 7 and 8 bottom bars, 9 charge
            // bar, and 10 the image drawn at (122, 6).
            GameScene.hudImages = new Image[11];
            GameScene.hudImages[0] = Image.createImage(hudAtlas, 0, 0, 118, 38, 0);
            GameScene.hudImages[1] = Image.createImage(hudAtlas, 3, 38, 83, 3, 0);
            GameScene.hudImages[2] = Image.createImage(hudAtlas, 3, 42, 58, 3, 0);
            GameScene.hudImages[3] = Image.createImage(hudAtlas, 0, 45, 96, 38, 0);
            GameScene.hudImages[4] = Image.createImage(hudAtlas, 105, 39, 12, 33, 0);
            GameScene.hudImages[5] = Image.createImage(hudAtlas, 120, 40, 13, 13, 0);
            GameScene.hudImages[6] = Image.createImage(hudAtlas, 120, 58, 13, 13, 0);
            GameScene.hudImages[10] = Image.createImage("/ui/ming.png");
            Image hudAtlas2 = null;
            try {
                hudAtlas2 = Image.createImage("/ui/16.png");
            } catch (IOException error) {
                error.printStackTrace();
            }
            GameScene.hudImages[7] = Image.createImage(hudAtlas2, 0, 0, 90, 18, 0);
            GameScene.hudImages[8] = Image.createImage(hudAtlas2, 0, 19, 90, 18, 0);
            GameScene.hudImages[9] = Image.createImage(hudAtlas2, 0, 38, 66, 3, 0);
            Image arrowAtlas = Image.createImage("/ui/19.png");
            arrowImages = new Image[4];
            arrowImages[0] = Image.createImage(arrowAtlas, 0, 0, 7, 12, 0);
            arrowImages[1] = Image.createImage(arrowAtlas, 7, 0, 7, 12, 0);
            arrowImages[2] = Image.createImage(arrowAtlas, 0, 12, 7, 12, 0);
            arrowImages[3] = Image.createImage(arrowAtlas, 7, 12, 7, 12, 0);
        } catch (IOException error) {
            error.printStackTrace();
        }
    }

    /**
     * Wipes all saved progress and stat levels and stores the zeros; live stats derived from the
     * old levels remain until the next loadAttributes.
     */
    public final void resetProgress() {
        this.experience = 0;
        this.level = 0;
        this.score = 0;
        this.bonusPoints = 0;
        for (int i = 0; i < this.attributes.length; ++i) {
            this.attributes[i] = 0;
        }
        GameScene.saveAttributes(this.attributes);
        this.saveProgress();
    }

    /**
     * Prepares the phoenix for a new run: it clears per-run timers, counters and flags, reloads
     * stats and progress from storage, refills health and restores the start position.
     * loadAttributes must come before the health refill.
     */
    public final void restart() {
        this.skillActive = false;
        this.skillTicks = 0;
        this.modeTicks = 0;
        this.attackPending = false;
        this.invulnerable = false;
        this.hurtTicks = 0;
        this.enemiesKilled = 0;
        this.totalTargets = 0;
        this.maxCombo = 0;
        this.souls = 0;
        this.exiting = false;
        this.lastComboTime = 0L;
        this.gameOver = false;
        this.defeated = false;
        this.loadAttributes();
        this.running = true;
        this.health = this.maxHealth;
        this.posX = this.startX;
        this.posY = this.startY;
    }

    /**
     * Per-frame update and draw. During game over, only that sequence plays. Otherwise the order
     * is: forced reset, level-up flash, skill and form timers, the phoenix itself, charge-shot
     * cleanup, trail, pickup glow and sparkles, hit effect, companion, combo counter, HUD,
     * counters, and the results panel, with the exit scroll last.
     */
    public final void paint(Graphics g) {
        if (this.gameOver) {
            this.invulnerable = false;
            // On the first game-over frame, the score goes to the ranking, and experience and
            // score are zeroed and saved; level and bonus points are kept.
            if (this.gameOverTicks == 0) {
                Ranking.addScore(this.score);
                this.experience = 0;
                this.score = 0;
                this.saveProgress();
            }
            if (this.gameOverTicks < 50) {
                GameCanvas.gameOverShowing = true;
                if (this.gameOverTicks == 0 || this.gameOverSprite == null) {
                    this.gameOverSprite = SpriteCache.acquire("/phoenix/55.sprite", "/phoenix/55.png");
                }
                int frames = 50;
                int progress = this.gameOverTicks;
                // Over 50 frames the phoenix sinks. The clip keeps a shrinking top part of it, and
                // the game-over sprite rises with its bottom edge at the cut. Example: a 60-pixel
                // sprite at frame 25 keeps its top 30 pixels.
                int visible = this.sprite.getHeight() * progress / frames;
                int hidden = this.sprite.getHeight() - visible;
                int spriteY = this.posY + this.sprite.getHeight() - this.gameOverSprite.getHeight() - visible;
                int spriteX = this.posX + (this.sprite.getWidth() - this.gameOverSprite.getWidth() >> 1);
                g.setClip(this.posX, this.posY, this.sprite.getWidth(), hidden);
                super.paint(g);
                g.setClip(0, 0, 240, 320);
                this.gameOverSprite.draw(g, spriteX, spriteY);
                this.drawHud(g);
            } else {
                GameCanvas.gameOverShowing = false;
                if (this.gameOverSprite != null) {
                    SpriteCache.release(this.gameOverSprite);
                    this.gameOverSprite = null;
                }
                g.setColor(0xF7B551);
                g.drawString("游戏结束!!!", 120, 40, 17);
                g.drawString("按确认键继续游戏!!", 120, 80, 17);
                PhonixMidlet.canvas.drawSoftKeys(g, "ok", null, 0);
                this.drawHud(g);
                // Restarts on its own after 100 frames; before that, handleKey accepts a confirm
                // key from frame 51.
                if (this.gameOverTicks > 100) {
                    this.restartGame();
                }
            }
            ++this.gameOverTicks;
            return;
        }
        if (!this.alive || !this.running) {
            return;
        }
        if (GameScene.forceReset) {
            this.variant = 1;
            this.toggleMode();
            this.chargeShot.alive = false;
            GameScene.forceReset = false;
        }
        // Level-up flash: frames 0 to 3 and 13 to 16 draw the burst sprite, and frames 4 to 12
        // draw a 44-pixel column that alternates black and white each tick. Frame 17 releases the
        // resources. flashImage is drawn centred on frames not divisible by 3.
        if (this.flashing) {
            if (this.flashSprite == null) {
                this.flashSprite = SpriteCache.acquire("/effect/40.sprite", "/effect/40.png");
            }
            if (this.flashImage == null) {
                try {
                    this.flashImage = Image.createImage("/ui/6.png");
                } catch (IOException error) {
                    error.printStackTrace();
                }
            }
            if (this.flashTicks < 4) {
                int x = this.posX + (this.sprite.getWidth() - this.flashSprite.getWidth() >> 1);
                int y = this.posY + (this.sprite.getHeight() - this.flashSprite.getHeight() >> 1);
                this.flashSprite.draw(g, x, y);
            } else if (this.flashTicks >= 4 && this.flashTicks <= 12) {
                if ((this.tick & 1) == 0) {
                    g.setColor(0);
                } else {
                    g.setColor(0xFFFFFF);
                }
                int fillX = this.posX + (this.sprite.getWidth() - 44 >> 1);
                g.fillRect(fillX, 0, 44, 320);
            } else if (this.flashTicks < 17) {
                int x = this.posX + (this.sprite.getWidth() - this.flashSprite.getWidth() >> 1);
                int y = this.posY + (this.sprite.getHeight() - this.flashSprite.getHeight() >> 1);
                this.flashSprite.draw(g, x, y);
            } else {
                // -1 becomes 0 with the increment below, ready for the next level-up.
                this.flashing = false;
                this.flashTicks = -1;
                SpriteCache.release(this.flashSprite);
                this.flashSprite = null;
                this.flashImage = null;
            }
            if (this.flashTicks % 3 != 0 && this.flashImage != null) {
                int rx = 240 - this.flashImage.getWidth() >> 1;
                int ry = 320 - this.flashImage.getHeight() >> 1;
                g.drawImage(this.flashImage, rx, ry, 0);
            }
            ++this.flashTicks;
        }
        // Skill animation: animation 3 on the first frame and back to 2 after six more; skillTicks
        // then returns to 0 through the increment.
        if (this.skillActive) {
            if (this.skillTicks == 0) {
                this.sprite.setAnimation(3);
            } else if (this.skillTicks > 6) {
                this.skillActive = false;
                this.sprite.setAnimation(2);
                this.skillTicks = -1;
            }
            ++this.skillTicks;
        } else if (this.variant == 3) {
            // The rage form lasts 101 counted frames, then switches to the form opposite savedMode
            // and replays the skill animation. Because modeTicks stays above 100, the branch below
            // then toggles once more, so the phoenix ends in savedMode. Example: from savedMode 1,
            // the forms run 3, then 2, then back to 1.
            ++this.modeTicks;
            if (this.modeTicks > 100) {
                this.skillActive = true;
                this.variant = this.savedMode == 1 ? 2 : 1;
            }
        } else if (this.modeTicks > 100) {
            this.modeTicks = 0;
            this.skillActive = false;
            int startWidth = this.sprite.getWidth();
            int startHeight = this.sprite.getHeight();
            this.toggleMode();
            // Keeps the phoenix horizontally centred and bottom-aligned when the new form's sprite
            // has a different size.
            this.posX += startWidth - this.sprite.getWidth() >> 1;
            this.posY += startHeight - this.sprite.getHeight();
        }
        // Melee pose: frame 1 is drawn offset for four frames, and finishing the pose toggles
        // between forms 1 and 2.
        if (this.attackPending && this.attackFrame < 4) {
            this.sprite.setFrame(1);
            this.sprite.draw(g, this.posX - 16, this.posY - 28);
            ++this.attackFrame;
            if (this.attackPending && this.attackFrame == 4) {
                this.attackFrame = 0;
                this.attackPending = false;
                this.toggleMode();
            }
        } else if (this.invulnerable) {
            // A hit cancels the melee pose. The phoenix is drawn only on even frames, and the
            // blink ends after seven frames.
            this.attackPending = false;
            if ((this.hurtTicks & 1) == 0) {
                super.paint(g);
            }
            ++this.hurtTicks;
            if (this.hurtTicks > 6) {
                this.hurtTicks = 0;
                this.invulnerable = false;
            }
            this.attackFrame = 0;
        } else {
            super.paint(g);
        }
        // The shot's sprite goes back to the cache once the shot finishes; KEY_NUM3 acquires a
        // fresh one.
        if (this.chargeShot.isInactive()) {
            this.chargeShotVisible = false;
            SpriteCache.release(this.chargeShot.sprite);
            this.chargeShot.sprite = null;
        }
        this.updateEffects(g, this.posX, this.posY, this.variant);
        if (this.introActive) {
            int ex = this.posX + (this.sprite.getWidth() - this.introEffect.getWidth() >> 1);
            int ey = this.posY + (this.sprite.getHeight() - this.introEffect.getHeight() >> 1);
            this.introEffect.draw(g, ex, ey);
            this.introEffect.advance();
            if (this.introEffect.timeLeft == 0) {
                this.introActive = false;
                this.sparklesActive = true;
                this.spawnSparkles();
            }
        } else {
            // Rewinding while idle makes the next glow start from its first frame.
            this.introEffect.setFrame(0);
        }
        if (this.sparklesActive) {
            ++this.sparkTimer;
            for (int i = 0; i < this.sparkles.size(); ++i) {
                Sprite spark = (Sprite) this.sparkles.elementAt(i);
                spark.paint(g);
                spark.advance();
                if (spark.timeLeft == 0) {
                    SpriteCache.release(spark);
                    this.sparkles.removeElementAt(i);
                    --i;
                }
            }
            // The burst ends when every spark has run out.
            if (this.sparkles.size() == 0) {
                this.sparklesActive = false;
            }
        } else {
            // When the burst is cut short by a hit, any remaining sparks are released at once.
            if (this.sparkles.size() > 0) {
                for (int i = 0; i < this.sparkles.size(); ++i) {
                    Sprite spark = (Sprite) this.sparkles.elementAt(i);
                    SpriteCache.release(spark);
                }
                this.sparkles.removeAllElements();
            }
            this.sparkTimer = 0;
        }
        if (this.hitFlash) {
            int hx = this.posX + (this.sprite.getWidth() - this.hitEffect.getWidth() >> 1);
            int hy = this.posY;
            this.hitEffect.draw(g, hx, hy);
            if (this.hitEffect.currentFrame == 2) {
                this.hitFlash = false;
            }
        } else {
            this.hitEffect.setFrame(0);
        }
        if (!this.attackPending && GameContext.companionEnabled) {
            this.companion.renderAt(g, this.posX, this.posY);
        }
        // The counter shows for 2000 ms after the last kill in the chain. The tail is placed 16
        // pixels per digit after x 16, so a combo of 12 puts it at x 48.
        if (this.comboCount > 0) {
            if (System.currentTimeMillis() > this.lastComboTime + 2000L) {
                this.unusedCounter = 0;
            } else {
                Utils.drawNumber(g, comboBanner, this.comboCount, 16, 0, 90);
                int totalLength = Integer.toString(this.comboCount).length() << 4;
                g.drawImage(comboTail, 16 + totalLength, 90, 0);
            }
        }
        this.drawHud(g);
        ++this.tick;
        // Charge builds by one per painted frame until a release resets it.
        ++this.charge;
        if (GameContext2.gameManager.stageCleared) {
            this.defeated = true;
            DialogFrame.getInstance().draw(g, 5, 50, 230, 200);
            // Clear rate in percent, then the grade: 100 is S, 80 to 99 A, 60 to 79 B, 40 to 59 C
            // and below 40 D.
            int clearRate = this.enemiesKilled * 100 / this.totalTargets;
            if (clearRate == 100) {
                this.rankIndex = 0;
            } else if (clearRate < 100 && clearRate >= 80) {
                this.rankIndex = 1;
            } else if (clearRate < 80 && clearRate >= 60) {
                this.rankIndex = 2;
            } else if (clearRate < 60 && clearRate >= 40) {
                this.rankIndex = 3;
            } else if (clearRate < 40) {
                this.rankIndex = 4;
            }
            String[] resultLabels = new String[]{"最高连击：", "消灭敌人：", "魂精获得：", "分数获得：", "本关评级： "};
            int[] bonusRates = new int[]{5, 4, 3, 2, 1};
            int i = 0;
            while (i < resultLabels.length) {
                g.setColor(0xF7B551);
                g.drawString(resultLabels[i], 60, 90 + i * Font.getDefaultFont().getHeight(), 0);
                String value = "";
                switch (i) {
                    case 0: {
                        value = String.valueOf(this.maxCombo);
                        break;
                    }
                    case 1: {
                        value = String.valueOf(this.enemiesKilled);
                        break;
                    }
                    case 2: {
                        value = String.valueOf(this.souls);
                        break;
                    }
                    case 3: {
                        // The shown score adds a grade bonus of 5, 4, 3, 2 or 1 percent: 1000
                        // points at grade A shows 1040. The score field itself is not changed.
                        value = String.valueOf(this.score + this.score * bonusRates[this.rankIndex] / 100);
                        break;
                    }
                    case 4: {
                        String[] ranks = new String[]{"S", "A", "B", "C", "D"};
                        value = ranks[this.rankIndex];
                    }
                }
                g.drawString(value, 150, 90 + i * Font.getDefaultFont().getHeight(), 0);
                ++i;
            }
        }
        if (this.exiting) {
            this.scrollUp();
        }
    }

    /**
     * Exit flight: 8 frames at 10 pixels, then 17 frames at 20 pixels, 420 pixels up in all. After
     * that, each call hands over to the game manager's exit.
     */
    private void scrollUp() {
        if (this.exitTicks < 8) {
            this.posY -= 10;
        } else if (this.exitTicks < 25) {
            this.posY -= 20;
        } else {
            this.defeated = false;
            GameContext2.gameManager.exit();
        }
        ++this.exitTicks;
    }

    /**
     * Full-screen black cut-in with a centred sprite, shown for 13 calls after a charge release;
     * when it ends, the charge shot becomes visible.
     */
    public final void drawFade(Graphics g) {
        if (!this.fading) {
            return;
        }
        if (this.fadeSprite == null) {
            this.fadeSprite = SpriteCache.acquire("/phoenix/51.sprite", "/phoenix/51.png");
        }
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);
        this.fadeSprite.draw(g, 240 - this.fadeSprite.getWidth() >> 1, 320 - this.fadeSprite.getHeight() >> 1);
        ++this.fadeTicks;
        if (this.fadeTicks > 12) {
            this.fading = false;
            this.chargeShotVisible = true;
            this.fadeTicks = 0;
            SpriteCache.release(this.fadeSprite);
            this.fadeSprite = null;
        }
    }

    /**
     * Draws the charge shot only from the end of drawFade until the shot finishes.
     */
    public final void drawChargeShot(Graphics g) {
        if (!this.chargeShotVisible) {
            return;
        }
        this.chargeShot.paint(g);
    }

    /**
     * Appends this frame's bullets to the caller's list: the spread volley or the straight shot,
     * depending on weaponMode, each rate-limited in ticks by the attribute that powers it. The
     * companion's bullets follow when the companion is enabled. Nothing fires during the melee
     * pose or once defeated.
     */
    public final void fire(Vector bullets) {
        if (this.attackPending || this.defeated) {
            return;
        }
        switch (this.weaponMode) {
            case 0: {
                // The tick > 0 test lets the very first frame fire; after that, 2 or 3 ticks must
                // pass, depending on attribute 2.
                if (this.tick > 0 && this.tick - this.lastFireTick < fireIntervals[0][this.attributes[2]]) {
                    break;
                }
                this.lastFireTick = this.tick;
                // The bullet count comes from the first column of bulletCounts, and the spreadX
                // and spreadY rows have that many entries. Example: with an 8-pixel bullet sprite,
                // two bullets span 8 * 2 + 10 = 26 pixels, centred on the phoenix.
                int totalBullets = bulletCounts[this.attributes[2]][0];
                // bullets are spaced 10 pixels apart and centred on the ship
                int totalWidth = totalBullets * this.bulletSprite.getWidth() + (totalBullets - 1) * 10;
                int startX = this.posX + (this.sprite.getWidth() - totalWidth >> 1);
                int startY = this.posY;
                for (int i = 0; i < totalBullets; ++i) {
                    GameObject bullet = new SpriteBox(this);
                    bullet.alive = true;
                    // Middle bullets start up to 30 pixels higher, and outer ones drift sideways
                    // by their spreadX speed, so the volley fans out as it rises at 18 pixels per
                    // frame.
                    bullet.startY = bullet.posY = startY + spreadY[this.attributes[2]][i];
                    bullet.startX = bullet.posX = startX + (this.bulletSprite.getWidth() + 10) * i;
                    bullet.speedX = spreadX[this.attributes[2]][i];
                    bullet.speedY = -18;
                    bullet.sprite = SpriteCache.acquire("/bullet/34-35.sprite", "/bullet/34-35.png");
                    // Animation by form: form 1 uses 0, and forms 2 and 3 use 1. The bullet keeps
                    // the full variant for hit checks.
                    int mode = this.variant;
                    if (this.variant > 2) {
                        mode = this.variant - 1;
                    }
                    bullet.variant = this.variant;
                    bullet.sprite.setAnimation((byte) (mode - 1));
                    this.attackPower = 1 * (this.attributes[2] + 10);
                    bullet.damage = this.attackPower;
                    bullets.addElement(bullet);
                }
                break;
            }
            case 1: {
                if (this.tick > 0 && this.tick - this.lastFireTick < fireIntervals[1][this.attributes[3]]) {
                    break;
                }
                this.lastFireTick = this.tick;
                int originX = this.posX;
                int originY = this.posY;
                int shots = 1;
                for (int i = 0; i < shots; ++i) {
                    GameObject bullet = new SpriteBox(this);
                    bullet.alive = true;
                    bullet.sprite = SpriteCache.acquire("/bullet/33.sprite", "/bullet/33.png");
                    bullet.variant = this.variant;
                    // skillParams rows are indexed by attribute 3: column 2 picks the animation,
                    // shifted by 5 for form 2, and column 3 is the vertical speed.
                    byte actionId = (byte) skillParams[this.attributes[3]][2];
                    if (this.variant == 2) {
                        actionId = (byte) (actionId + 5);
                    }
                    bullet.sprite.setAnimation(actionId);
                    bullet.startY = bullet.posY = originY;
                    // With shots fixed at 1, i is 0, so the shot is centred on the phoenix.
                    bullet.startX = bullet.posX = originX + (this.sprite.getWidth() - bullet.sprite.getWidth() >> 1) + i * skillParams[this.attributes[3]][0];
                    bullet.speedX = 0;
                    bullet.speedY = skillParams[this.attributes[3]][3];
                    bullet.damage = computeDamage(this.attributes[3]);
                    bullets.addElement(bullet);
                }
                break;
            }
            default: {
                break;
            }
        }
        // Companion bullets are requested on every call, outside this method's rate limit, with
        // the current tick.
        if (GameContext.companionEnabled) {
            this.companion.spawnBullets(bullets, this.tick);
        }
    }

    /**
     * Swaps forms 1 and 2 along with their animations 0 and 1; variant 3 is left unchanged.
     */
    private void toggleMode() {
        if (this.variant == 1) {
            this.variant = 2;
            this.sprite.setAnimation(1);
            if (GameContext.companionEnabled) {
                this.companion.setVariant(this.variant);
            }
        } else if (this.variant == 2) {
            this.variant = 1;
            this.sprite.setAnimation(0);
            if (GameContext.companionEnabled) {
                this.companion.setVariant(this.variant);
            }
        }
    }

    public final void refreshCompanionMode() {
        if (GameContext.companionEnabled) {
            this.companion.setVariant(this.variant);
        }
    }

    /**
     * Sends the screen back to state 100, resets the game manager, and clears trail effects and
     * pending input. gameOverTicks returns to 0 so the sequence can run again.
     */
    private void restartGame() {
        GameScreen.playing = true;
        GameScreen.startMenuIndex = 0;
        GameScreen.state = 100;
        this.running = true;
        this.gameOverTicks = 0;
        GameContext2.gameManager.reset();
        this.effects.removeAllElements();
        GameScreen.clearPending();
    }

    /**
     * Play-time keys, with three states checked first. Game over accepts only confirm keys after
     * frame 50. The exit scroll ignores every key. The results panel turns confirm into the exit
     * and swallows keys 6 and 7, while other keys still reach the normal handling.
     */
    public final void handleKey(int key) {
        if (this.gameOver) {
            if (this.gameOverTicks > 50 && (key == Canvas.KEY_NUM5 || key == 5 || key == 6 || key == 7)) {
                this.restartGame();
            }
            GameScreen.clearPending();
            return;
        }
        if (this.exiting) {
            return;
        }
        if (GameContext2.gameManager.stageCleared) {
            if (key == Canvas.KEY_NUM5 || key == 5) {
                this.exiting = true;
                GameScreen.clearPending();
                return;
            }
            if (key == 6 || key == 7) {
                GameScreen.clearPending();
                return;
            }
        }
        switch (key) {
            case Canvas.KEY_NUM3: {
                // A release needs at least one full charge level, and it resets charge to 0
                // whatever the level.
                if (this.charge < this.chargeMax) break;
                if (this.chargeShot == null || this.chargeShot.sprite == null) {
                    this.chargeShot.sprite = SpriteCache.acquire("/bullet/38-a.sprite", "/bullet/38-a.png");
                }
                this.fading = true;
                // Damage follows the HUD charge levels: 60 above three thresholds, 40 above two,
                // otherwise 20. With chargeMax 2000, a charge of 4500 fires at 40.
                if (this.charge > this.chargeMax << 1 && this.charge <= this.chargeMax * 3) {
                    this.chargeShot.sprite.setAnimation(1);
                    this.chargeShot.damage = 40;
                } else if (this.charge > this.chargeMax * 3) {
                    this.chargeShot.sprite.setAnimation(2);
                    this.chargeShot.damage = 60;
                } else {
                    this.chargeShot.sprite.setAnimation(0);
                    this.chargeShot.damage = 20;
                }
                this.chargeShot.variant = 3;
                // The shot starts centred at y 315, near the bottom edge, with the upward speed
                // set in the constructor, while fading plays the cut-in.
                this.chargeShot.startX = this.chargeShot.posX = 240 - this.chargeShot.sprite.getWidth() >> 1;
                int endY = 315;
                this.chargeShot.posY = endY;
                this.chargeShot.startY = endY;
                this.chargeShot.alive = true;
                this.charge = 0;
                break;
            }
            case 1:
            case Canvas.KEY_NUM2: {
                // Moves, then undoes the move if it leaves the screen, so the phoenix can stop
                // short of an edge: with step 10 at y 5, moving up would reach -5 and is reverted.
                this.posY -= this.speedY;
                if (this.posY >= 0) break;
                this.posY += this.speedY;
                break;
            }
            case 2:
            case Canvas.KEY_NUM8: {
                this.posY += this.speedY;
                if (this.posY <= 320 - this.sprite.getHeight()) break;
                this.posY -= this.speedY;
                break;
            }
            case 3:
            case Canvas.KEY_NUM4: {
                this.posX -= this.speedX;
                if (this.posX >= 0) break;
                this.posX += this.speedX;
                break;
            }
            case Canvas.KEY_NUM7: {
                this.weaponMode = this.weaponMode == 0 ? 1 : 0;
                GameCanvas.pendingKey = 0;
                break;
            }
            case 4:
            case Canvas.KEY_NUM6: {
                this.posX += this.speedX;
                if (this.posX <= 240 - this.sprite.getWidth()) break;
                this.posX -= this.speedX;
                break;
            }
            case 5:
            case Canvas.KEY_NUM5: {
                // Only one melee pose at a time, and none in the rage form.
                if (this.variant != 3 && (!this.attackPending || this.attackFrame >= 3) && !this.attackPending) {
                    this.attackPending = true;
                    this.sprite.setAnimation(3);
                }
                GameScreen.clearPending();
                break;
            }
            case 6: {
                GameCanvas.setState(108);
                GameCanvas.pendingKey = 0;
                break;
            }
            // Rage skill: needs 100 rage and not already being in variant 3. The old form is kept
            // in savedMode for paint's return sequence, and the position shifts to keep the new
            // sprite centred.
            case Canvas.KEY_NUM1: {
                if (this.rage < 100 || this.variant == 3) break;
                this.rage = 0;
                this.savedMode = this.variant;
                this.variant = 3;
                this.skillActive = true;
                int before = this.sprite.getWidth();
                this.sprite.setAnimation(2);
                this.posX += before - this.sprite.getWidth() >> 1;
                if (GameContext.companionEnabled) {
                    this.companion.setVariant(this.variant);
                }
                break;
            }
            case Canvas.KEY_NUM9: {
                if (!GameContext.companionEnabled) break;
                this.companion.advanceState();
                break;
            }
            // Opens the stat menu with a snapshot: the current derived stats, the committed levels
            // as pending values, and the bonus points to spend.
            case Canvas.KEY_NUM0: {
                this.displayedStats = new int[]{this.maxHealth, this.speedX, this.attackPower, this.skillPower, this.chargeMax};
                this.pendingStats = new byte[]{this.attributes[0], this.attributes[1], this.attributes[2], this.attributes[3], this.attributes[4]};
                this.unspentPoints = this.bonusPoints;
                this.confirmingChange = false;
                this.effects.removeAllElements();
                GameCanvas.setState(107);
                GameCanvas.pendingKey = 0;
            }
        }
    }

    /**
     * Collision box of a fixed 16 by 40 pixels, centred on the current sprite whatever its size.
     */
    public final int[] getBounds() {
        if (this.sprite == null) {
            return null;
        }
        int x = this.posX + (this.sprite.getWidth() - 16 >> 1);
        int y = this.posY + (this.sprite.getHeight() - 40 >> 1);
        return new int[]{x, y, 16, 40};
    }

    /**
     * 500 health at level 0, rising by 50 per level to 1750 at the cap of 25.
     */
    private static int computeMaxHp(int lvl) {
        return 5 * (100 + lvl * 10);
    }

    /**
     * Integer result: 12 at level 0, 13 at level 1 (12 * 111 / 100), and 25 at the cap of 10.
     */
    private static int computeDamage(int lvl) {
        return 12 * (100 + lvl * 11) / 100;
    }

    static {
        // Images load before the tables below; a failure is printed, and images not yet loaded at
        // that point stay null.
        try {
            GameScene.loadImages();
            try {
                banner = Image.createImage("/ui/3-2.png");
                comboBanner = Image.createImage("/ui/3-3.png");
                comboTail = Image.createImage("/ui/smallHit.png");
                comboTailLarge = Image.createImage("/ui/bigHit.png");
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        // Caps per attribute. Each table below has a valid entry for every level from 0 to its
        // cap: 4 cooldown entries for cap 3, 6 spread rows for cap 5, and 11 straight-shot rows
        // for cap 10.
        GameScene.statCaps = new int[]{25, 3, 5, 10, 3};
        GameScene.cooldownTable = new int[]{2000, 1800, 1700, 1600};
        // Row 0 holds the spread interval by attribute 2, and row 1 the straight-shot interval by
        // attribute 3, both in ticks.
        GameScene.fireIntervals = new int[][]{{2, 2, 2, 3, 3, 3}, {2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2}};
        GameScene.bulletCounts = new int[][]{{2, 7, 19}, {3, 7, 19}, {3, 7, 19}, {4, 7, 19}, {4, 7, 19}, {5, 7, 19}};
        int[][] spreadPatterns = new int[][]{{7, 0, 24, 0}, {-3, 0, 14, -15, 31, 0}, {-3, 0, 14, -15, 31, 0}, {-13, 0, 4, -15, 21, -15, 38, 0}, {-13, 0, 4, -15, 21, -15, 38, 0}, {-23, 0, -6, -15, 11, -30, 28, -15, 45, 0}};
        GameScene.skillParams = new int[][]{{13, 9, 0, -18}, {19, 10, 1, -18}, {19, 10, 1, -18}, {19, 10, 1, -18}, {27, 14, 2, -18}, {27, 14, 2, -18}, {27, 14, 2, -18}, {35, 18, 3, -18}, {35, 18, 3, -18}, {35, 18, 3, -18}, {41, 37, 4, -18}};
        shieldTable = new int[][]{{7, 6}, {10, 7}, {14, 10}, {18, 12}, {30, 28}};
        sparkOffsets = new int[][]{{1, 0, 12, 40}, {3, 3, 24, 30}, {2, 1, 0, 20}, {2, 4, 30, 20}, {3, 2, 18, 40}, {1, 1, 6, 30}, {1, 2, 24, 30}, {3, 2, 12, 40}, {1, 2, 30, 20}, {2, 4, 6, 30}, {3, 3, 0, 20}, {1, 0, 24, 20}, {2, 4, 12, 40}, {3, 2, 6, 30}};
        // Cumulative experience needed to leave each level; ten entries make level 9 the last,
        // shown as 10.
        GameScene.levelThresholds = new int[]{10, 40, 90, 160, 250, 360, 490, 640, 810, 1000};
        // Row i holds one sideways speed per bullet of the spread volley at attribute level i;
        // spreadY holds the matching start offsets.
        GameScene.spreadX = new int[][]{{0, 0}, {-1, 0, 1}, {-1, 0, 1}, {-1, 0, 0, 1}, {-1, 0, 0, 1}, {-2, -1, 0, 1, 2}};
        GameScene.spreadY = new int[][]{{0, 0}, {0, -15, 0}, {0, -15, 0}, {0, -15, -15, 0}, {0, -15, -15, 0}, {0, -15, -30, -15, 0}};
    }
}
