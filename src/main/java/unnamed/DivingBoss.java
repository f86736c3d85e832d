/*
 * A boss that alternates between two sets of poses while attacking on a repeating cycle of 219
 * calls to spawnAttacks: homing shots, then a lunge at the player, then a missile. Between those
 * phases it drifts from side to side. spawnAttacks drives the cycle through stateTimer. paint
 * draws the head and the body, toggles the hurt flash and swaps the pose set through moveTo. Both
 * paint and update run slideAcross. Both slideAcross and the pose swap are skipped while
 * stateTimer is in the lunge and missile window, 150-217. On stage 11 its death hands over to a
 * new Boss2 at deathStep 80.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Animations 0-6 are the base poses and 7-13 their hurt-flash copies; most lookups strip the +7
 * first. Variant 1 uses poses 0-2 and variant 2 uses poses 3-5.
 */
public final class DivingBoss extends Boss3 {

    /**
     * A second sprite built from the same files as the body and drawn at a per-pose offset. It
     * starts on animation 6 and flashes between 6 and 13.
     */
    private Sprite headSprite;
    /**
     * Counts eligible paint calls. On the call after it reaches 100 it resets and the pose set
     * swaps.
     */
    private int variantTimer;
    /**
     * Cycle counter for slideAcross: 0-19 wait, 20-30 move, and at 31 the count restarts at 1.
     */
    private int phaseTimer;

    /* ---- per-animation offset and box tables ---- */

    // 7 offsets for drawing head sprite at current body animation
    private static int[][] drawOffsets = {{-20, -40}, {-20, -13}, 
        {33, -8}, {-20, -40}, {-20, -13}, {33, -8}, 
        {0, 0}};

    // hitbox per animation {x, y, w, h}
    private static int[][] hitBoxes = {{0, 20, 48, 50}, {36, 70, 15, 89}, {0, 0, 146, 39}, 
        {0, 20, 48, 50}, {36, 70, 15, 89}, {0, 0, 146, 39}, 
        new int[0], {0, 20, 48, 50}, {36, 70, 15, 89}, 
        {0, 0, 146, 39}, {0, 20, 48, 50}, {36, 70, 15, 89}, 
        {0, 0, 146, 39}};

    // body collision box per animation {x, y, w, h}
    private static int[][] bodyBoxes = {{55, 36, 17, 28}, {51, 66, 17, 28}, 
        {100, 70, 17, 28}, {55, 36, 17, 28}, 
        {51, 66, 17, 28}, {100, 70, 17, 28}, 
        new int[0], {55, 36, 17, 28}, 
        {51, 66, 17, 28}, {100, 70, 17, 28}, {55, 36, 17, 28}, 
        {51, 66, 17, 28}, {100, 70, 17, 28}};

    // 7-entry {deltaX, deltaY} per animation
    private static int[][] moveDeltas = {{0, 0},
        {0, -27}, {-53, -32}, {0, 0}, {0, -27}, {-53, -32}, {0, 0}
    };

    /**
     * config and index are not read. Both sprites are separate acquisitions of the same file pair,
     * so dispose releases headSprite itself after super.dispose.
     */
    public final void applyConfig(int[] config, int index) {
        headSprite = SpriteCache.acquire("/boss/24.sprite", "/boss/24.png");
        headSprite.setAnimation(6);
        sprite = SpriteCache.acquire("/boss/24.sprite", "/boss/24.png");
        posX = 70;
        startX = 70;
        posY = 50;
        startY = 50;
        variant = 1;
        damage = 40;
        health = 60000;
        maxHealth = 60000;
        sprite.setAnimation(0);
        spawnCount = 10;
        spawnMax = 10;
        // Starting drift speed for slideAcross. spawnAttacks sets it back to 2 at the end of each
        // lunge.
        velX = 2;
        velY = 0;
    }

    /**
     * Called once per paint while hurt. The first call moves both sprites to their +7 copies, and
     * the second moves them back and clears hurt. Each call re-applies the frame read before the
     * switch, so the animation keeps its place.
     */
    protected final void updateAnimation() {
        byte bodyFrame = sprite.currentFrame;
        byte headFrame = headSprite.currentFrame;
        if (super.animStep == 0) {
            byte bAnim = sprite.animIndex;
            // The >6 check keeps an already flashing pose at its index instead of adding 7 again.
            sprite.setAnimation(bAnim > 6 ? bAnim : (byte) (bAnim + 7));
            sprite.setFrame(bodyFrame);
            headSprite.setAnimation((byte) (headSprite.animIndex + 7));
            headSprite.setFrame(headFrame);
            super.animStep++;
        } else {
            byte bAnim = sprite.animIndex;
            sprite.setAnimation(bAnim > 6 ? (byte) (bAnim - 7) : bAnim);
            sprite.setFrame(bodyFrame);
            headSprite.setAnimation((byte) (headSprite.animIndex - 7));
            headSprite.setFrame(headFrame);
            super.animStep = 0;
            hurt = false;
        }
    }

    public final void update() {
        slideAcross();
    }

    public final void dispose() {
        super.dispose();
        SpriteCache.release(headSprite);
    }

    // shift position by the offset difference between animations, then set new animation
    private void moveTo(byte newAnimIdx) {
        // The current pose is stripped of its +7 before the lookup. newAnimIdx indexes the 7-entry
        // table directly, so it must be a base pose 0-6. Example: going from pose 0 {0,0} to pose
        // 1 {0,-27} gives dy = -27, so posY drops by 27, and going back to pose 0 adds the 27
        // again.
        int animIdx = sprite.animIndex > 6 ? sprite.animIndex - 7 : sprite.animIndex;
        int dx = moveDeltas[newAnimIdx][0] - moveDeltas[animIdx][0];
        int dy = moveDeltas[newAnimIdx][1] - moveDeltas[animIdx][1];
        posX += dx;
        posY += dy;
        sprite.setAnimation(newAnimIdx);
    }

    /**
     * The step at phaseTimer 20 still uses the old velX, and the step at 21 reverses it. Each move
     * phase is therefore one step one way and then ten the other, so the drift direction
     * alternates from cycle to cycle.
     */
    protected final void slideAcross() {
        if (stateTimer >= 150 && stateTimer < 218) {
            return;
        }

        if (phaseTimer < 20) {
            phaseTimer++;
        } else if (phaseTimer < 31) {
            if (phaseTimer == 21) {
                velX = 0 - velX;
            }

            // Heading further out of 0..240 minus sprite width, the counter is forced back to 21,
            // so the next call reverses velX before moving again.
            if (headingOffScreen()) {
                phaseTimer = 21;
                return;
            }

            posX += velX;
            posY += velY;
            phaseTimer++;
        } else {
            // Resetting to 0 and then counting this call means later waits run from 1 and last 19
            // more calls.
            phaseTimer = 0;
            phaseTimer++;
        }

    }

    /**
     * Reports a hit when either the pose's attack box or its body box overlaps other's bounds, and
     * calls onCollide once in that case. Each box is a table offset from posX/posY plus a width
     * and a height.
     */
    public final boolean checkHit(GameObject other) {
        boolean collision = false;

        // get other object's hitbox
        int[] otherBounds = other.getBounds();

        // get own collision box based on current animation
        // special case: animFrame 1 or 4 with frame 0 has different hitbox
        int[] ownBounds;

        int animFrame = sprite.animIndex > 6 ? sprite.animIndex - 7 : sprite.animIndex;

        // The first frame of the homing pose uses this fixed box instead of the table entry
        // {36,70,15,89}.
        if ((animFrame == 1 || animFrame == 4) && sprite.currentFrame == 0) {
            ownBounds = new int[]{posX, posY + 47, 45, 43};
        } else {
            ownBounds = new int[]{
                posX + hitBoxes[animFrame][0], posY + hitBoxes[animFrame][1],
                hitBoxes[animFrame][2], hitBoxes[animFrame][3]
            };
        }

        // check own box, then body box, against the other's bounds
        int animIdx = sprite.animIndex > 6 ? sprite.animIndex - 7 : sprite.animIndex;
        if (Sprite.intersects(ownBounds[0], ownBounds[1], ownBounds[2], ownBounds[3],
                otherBounds[0], otherBounds[1], otherBounds[2], otherBounds[3])) {
            collision = true;
        } else if (Sprite.intersects(
                posX + bodyBoxes[animIdx][0], posY + bodyBoxes[animIdx][1],
                bodyBoxes[animIdx][2], bodyBoxes[animIdx][3],
                otherBounds[0], otherBounds[1], otherBounds[2], otherBounds[3])) {
            collision = true;
        }

        if (collision) {
            onCollide(other);
        }
        return collision;
    }

    public final void paint(Graphics g) {
        // draw head sprite before the body
        int animFrame = sprite.animIndex > 6 ? sprite.animIndex - 7 : sprite.animIndex;
        // The table is indexed by the stripped pose, so flashing poses share their base offsets.
        headSprite.draw(g, posX + drawOffsets[animFrame][0], posY + drawOffsets[animFrame][1]);

        if (health <= 0) {
            paintDeath(g);
            // Handed over: dispose has released the sprites and effects used below.
            if (!alive) return;
        } else {
            paintSprite(g, posX, posY);
            slideAcross();
        }

        if (hurt) {
            updateAnimation();
        }

        if (reflected) {
            paintOverlays(g);
        }

        // paint and auto-remove finished effect sprites
        Sprite effect;
        boolean finished;
        // The last-frame check runs before painting, so an effect shows its final frame once and
        // is then released. i-- stops the element that shifts into slot i from being skipped.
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

        // every 100 ticks outside the charge phase, turn around
        if (!hurt && (stateTimer < 150 || stateTimer >= 218)) {
            // The counter climbs 0 to 100 over 100 calls, and the 101st eligible call swaps the
            // pose set.
            if (variantTimer < 100) {
                variantTimer++;
            } else {
                variantTimer = 0;

                // Rows 0-2 of moveDeltas equal rows 3-5. The swap therefore changes the pose
                // without moving the boss: pose 1 to pose 4 gives dx 0 and dy 0.
                if (variant == 1) {
                    // +3 maps a variant-1 pose (0-2) to its variant-2 twin (3-5), and -3 does the
                    // reverse.
                    moveTo((byte) (sprite.animIndex + 3));
                } else {
                    moveTo((byte) (sprite.animIndex - 3));
                }

                variant = variant == 1 ? 2 : 1;
            }
        }
    }

    public final void checkDeath() {
    }

    /**
     * On any other stage or step it defers to Boss3.paintDeath, draws the body, and then sets the
     * variant's base pose, which shows from the next call.
     */
    public final void paintDeath(Graphics g) {
        // on stage 11, hand over to the next boss
        if (deathStep == 80 && GameState.currentStage == 11) {
            alive = false;
            // The successor is configured, initialised and added to the shared object list before
            // this boss releases its own sprites.
            Boss3 next = new Boss2();
            next.applyConfig(null, 0);
            next.init();
            next.addToList(GameContext2.gameManager.objectList);
            dispose();
            return;
        }
        super.paintDeath(g);
        sprite.draw(g, posX, posY);
        sprite.setAnimation(variant == 1 ? 0 : 3);
    }

    public final void spawnAttacks(Vector bullets) {
        int animFrame;
        // One cycle takes 219 calls: 0-149 homing fire, 150-167 lunge, 168 missile, and at 218 the
        // counter wraps to 0.
        if (stateTimer < 150) {
            // Entering the homing phase switches to pose 1 or 4. Every call of this phase passes
            // stateTimer to spawnHoming with a point 43 px right of posX and 20 px below the
            // sprite's height.
            if (stateTimer == 0) {
                animFrame = variant == 1 ? 1 : 4;
                moveTo((byte) animFrame);
            }

            // spawn homing bullet
            int bulletType = variant == 1 ? 17 : 18;
            spawnHoming(bulletType, stateTimer, posX + 43, posY + sprite.getHeight() + 20, bullets);

        } else if (stateTimer < 168) {
            if (stateTimer == 150) {
                animFrame = variant == 1 ? 2 : 5;
                moveTo((byte) animFrame);
            }

            // Aims once at the player. dx and dy run from this sprite's centre to the player
            // sprite's horizontal centre and top edge, and both are divided by 5 with integer
            // truncation. Example: dx 103 gives velX 20. The moves at 157-161 cover 100 px, the
            // reversed moves at 162-166 bring the boss back, and 167 restores the drift speed.
            if (stateTimer == 157) {
                sprite.setFrame(8);
                int dx = (GameContext2.gameManager.session.posX +
                        (GameContext2.gameManager.session.sprite.getWidth() >> 1))
                        - (posX + (sprite.getWidth() >> 1));
                int dy = GameContext2.gameManager.session.posY
                        - (posY + (sprite.getHeight() >> 1));
                velX = dx / 5;
                velY = dy / 5;
            } else if (stateTimer == 162) {
                velX = 0 - velX;
                velY = 0 - velY;
            } else if (stateTimer == 167) {
                velX = 2;
                velY = 0;
            }

            // Frame 8 is re-applied on every call after 157, which holds the lunge on that frame.
            if (stateTimer > 157) {
                sprite.setFrame(8);
            }

            posX += velX;
            posY += velY;

        } else if (stateTimer == 168) {
            animFrame = variant == 1 ? 0 : 3;
            moveTo((byte) animFrame);
            spawnMissile(bullets);
        } else if (stateTimer >= 218) {
            // Calls 169-217 do nothing. Setting -1 here lets the increment below start the next
            // cycle at 0.
            stateTimer = -1;
        }

        stateTimer++;
    }

    public final int[] getBounds() {
        // A fixed box 68 px wide that starts 25 px below posY. It does not depend on the pose,
        // unlike the boxes checkHit uses.
        return new int[]{posX, posY + 25, 68, sprite.getHeight() - 42};
    }

    public final int getCenterX() {
        // Centre of the body box, indexed by the raw animIndex. The table repeats its rows at
        // 7-12, so flashing poses resolve too. For pose 0 this gives posX + 55 + 8 = posX + 63,
        // and getCenterY gives posY + 36 + 14 = posY + 50.
        return posX + bodyBoxes[sprite.animIndex][0] + (bodyBoxes[sprite.animIndex][2] >> 1);
    }

    public final int getCenterY() {
        return posY + bodyBoxes[sprite.animIndex][1] + (bodyBoxes[sprite.animIndex][3] >> 1);
    }

    public final int getAnchorX() {
        // A fixed reference point, not tied to the current pose.
        return posX + 60;
    }

    public final int getAnchorY() {
        return posY + 56;
    }
}
