/*
 * Drives two companion sprites that flank the player sprite held by GameContext2's session, in a
 * mode that advanceState steps through 2, 0, 1. renderAt stores the given player position as this
 * bullet's posX/posY anchor and draws. spawnBullets is the per-frame step: modes 0 and 1 emit
 * pairs of Phoenix objects at fixed frame intervals, and mode 2 runs each sprite through a wait,
 * chase, attach and return cycle. Slot positions come from a 24-slot ring built by computeX and
 * computeY. While attached, a sprite hurts its Boss3 target by calling onCollide with this bullet.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class PhoenixSprite
extends Bullet
{
    /**
     * One sprite per part, and index 0 or 1 also indexes stepCounters, targets and phases. In
     * state 0, sprites[0] is drawn on the player's left and sprites[1] on the right. In states 1
     * and 2, index 0 sits on ring slot 6, to the right, and index 1 on slot 18, to the left.
     */
    private Sprite[] sprites;

    /**
     * Read by renderAt and spawnBullets. It starts at 2, and advanceState steps it 2, 0, 1, 2.
     */
    private byte state;
	/**
	 * Ring slots for the state 1 drawing, copied from initialIndices in the constructor.
	 */
	private int firstRingIndex;
	private int secondRingIndex;
	/**
	 * Slots 6 and 18 lie level with the player's centre, to its right and left. targetPoint also
	 * uses them as the waiting points in state 2.
	 */
	private static int[] initialIndices = {6, 18};

	/**
	 * Per-part call counter. Phase 0 waits until it passes 15 before searching, phase 2 also
	 * increments it, and phase 3 resets it to 0 on arrival.
	 */
	private int[] stepCounters;
	/**
	 * Current target per part, null while waiting or returning. Both parts may hold the same
	 * target; targetX then places them side by side.
	 */
	private Boss3[] targets;
	 
	// 一只凤凰的完整行程分为3步：
	// 1）在 actor 左右等候，15帧之后捕捉目标
	// 2）有目标，向目标靠近，到达目标；如果失去目标，掉头回到等候位置
	// 3）附着于目标一段时间
	// 掉头回到等候位置
	// 步骤 1）-3）是一个循环
	private byte[] phases;    
	
    /**
     * Phases and counters start at Java's default of 0, so with state 2 each part begins by
     * waiting at its slot. The scene's variant is applied through setVariant, so both sprites get
     * the matching animation.
     */
    public PhoenixSprite(GameScene s) 
	{
        super(s);

        this.sprites = new Sprite[2];
        // Within this class, the inherited sprite serves only as a width in targetX.
        this.sprite = SpriteCache.acquire("/phoenix/4-6.sprite", "/phoenix/4-6.png");
        this.sprites[0] = SpriteCache.acquire("/phoenix/4-6.sprite", "/phoenix/4-6.png");
        this.sprites[1] = SpriteCache.acquire("/phoenix/4-6.sprite", "/phoenix/4-6.png");
        this.stepCounters = new int[2];
        this.targets = new Boss3[2];
        this.phases = new byte[2];

        this.firstRingIndex = initialIndices[0];
        this.secondRingIndex = initialIndices[1];
        this.state = 2;

        setVariant(s.variant);
    }

    public final void advanceState()
    {
    	// The byte state wraps back to 0 after 2.
    	state++;
    	if (state > 2)
    		state = 0;
    }

    /**
     * Variants other than 1 to 3 leave the animations as they are, but are still stored.
     */
    public final void setVariant(int newVariant)
    {
        // The animation index is the variant minus one, set on both sprites alike.
        if (newVariant == 1)
		{
            sprites[0].setAnimation(0);
            sprites[1].setAnimation(0);
        }
		else if (newVariant == 2)
        {
            sprites[0].setAnimation(1);
            sprites[1].setAnimation(1);
        }
        else if (newVariant == 3)
		{
            sprites[0].setAnimation(2);
            sprites[1].setAnimation(2);
        } 

        this.variant = newVariant;
    }

    public final void renderAt(Graphics g, int x, int y)
    {
    	// This anchor is what targetPoint, and targetX with no target, read during updates, so
    	// state 2 positions follow the coordinates of the most recent renderAt call.
    	this.posX = x;
    	this.posY = y;

    	int sideY, leftX;
        switch (state)
        {
        default:
            break;

        case 0:
            sideY = y;
            // Centres the sprites vertically on the player sprite: with a player height of 30 and
            // a phoenix height of 16, sideY is y + 7.
            sideY += (GameContext2.gameManager.session.sprite.getHeight() -
            sprites[0].getHeight()) >> 1;
            // The left sprite ends at the player's left edge, and the right one starts at the
            // player's right edge.
            leftX = x - sprites[0].getWidth();
            int rightX =
                x + GameContext2.gameManager.session.sprite.getWidth();
            sprites[0].draw(g, leftX, sideY);
            sprites[1].draw(g, rightX, sideY);
            break;

        case 1:
        	// Each ring slot puts the sprite one radius from the player's centre; see computeX for
        	// the radius.
        	sprites[0].draw(g, computeX(firstRingIndex, x), computeY(firstRingIndex, y));
            sprites[1].draw(g, computeX(secondRingIndex, x), computeY(secondRingIndex, y));
            break;

        case 2:
        	renderPart(g, 0);
        	renderPart(g, 1);
            break;
        }
    }
    
    private void renderPart(Graphics g, int index)
    {
        // Phase 0 draws at the waiting slot recomputed from the anchor. Phases 1 to 3 call paint
        // with no coordinates, while updatePart moves the sprite's own posX and posY in those
        // phases.
        switch (phases[index])
        {
        default:
            break;

        case 0:
        	int[] pt = targetPoint(index);
        	sprites[index].draw(g, pt[0], pt[1]);
            break;

        case 1:
        	sprites[index].paint(g);
            break;

        case 2:
        	sprites[index].paint(g);
            break;

        case 3:
        	sprites[index].paint(g);
            break;
        }
    }

    /**
     * Gives the left x of a phoenix on slot ringIndex of a 24-slot ring centred on the player
     * sprite, running clockwise on screen from slot 0 straight above. Offsets use ratios of 1/4,
     * 1/2 and 707, 866 and 966 per thousand of the radius, which is 20 plus half of each width.
     * Example: widths of 24 and 16 give a radius of 40, so slot 3 gives x + 12 + 28 - 8 = x + 32
     * and slot 6 gives x + 44. Indices outside 0 to 23 return 0.
     */
    private int computeX(int ringIndex, int xPlayer)
    {
        int widthPlayer = GameContext2.gameManager.session.sprite.getWidth();
        int widthPhoenix = sprites[0].getWidth();
        int radius = 20 +
            (widthPhoenix >> 1) +
            (widthPlayer >> 1);
        int result = 0;
        switch (ringIndex)
        {
        case 0:
            // Minus binds before the shift, so this halves the width difference and centres the
            // phoenix on the player.
            result = xPlayer + (widthPlayer - widthPhoenix >> 1);
            break;

        case 1:
            result = (xPlayer + (widthPlayer >> 1)) +
                (0 + (radius >> 2)) - (widthPhoenix >> 1);
            break;

        case 2:
            result = (xPlayer + (widthPlayer >> 1)) +
                (0 + (radius >> 1)) - (widthPhoenix >> 1);
            break;

        case 3:
            result = (xPlayer + (widthPlayer >> 1)) +
                ((0 + radius * 707) / 1000) -
                (widthPhoenix >> 1);
            break;

        case 4:
            result = (xPlayer + (widthPlayer >> 1)) +
                ((0 + radius * 866) / 1000) -
                (widthPhoenix >> 1);
            break;

        case 5:
            result = (xPlayer + (widthPlayer >> 1)) +
                ((0 + radius * 966) / 1000) -
                (widthPhoenix >> 1);
            break;

        case 6:
            result = (xPlayer + (widthPlayer >> 1)) + (0 + radius) -
                (widthPhoenix >> 1);
            break;

        case 7:
            result = (xPlayer + (widthPlayer >> 1)) +
                ((0 + radius * 966) / 1000) -
                (widthPhoenix >> 1);
            break;

        case 8:
            result = (xPlayer + (widthPlayer >> 1)) +
                ((0 + radius * 866) / 1000) -
                (widthPhoenix >> 1);
            break;

        case 9:
            result = (xPlayer + (widthPlayer >> 1)) +
                ((0 + radius * 707) / 1000) -
                (widthPhoenix >> 1);
            break;

        case 10:
            result = (xPlayer + (widthPlayer >> 1)) +
                (0 + (radius >> 1)) - (widthPhoenix >> 1);
            break;

        case 11:
            result = (xPlayer + (widthPlayer >> 1)) +
                (0 + (radius >> 2)) - (widthPhoenix >> 1);
            break;

        case 12:
            result = xPlayer + (widthPlayer - widthPhoenix >> 1);
            break;

        case 13:
            result = (xPlayer + (widthPlayer >> 1)) -
                (0 + (radius >> 2)) - (widthPhoenix >> 1);
            break;

        case 14:
            result = (xPlayer + (widthPlayer >> 1)) -
                (0 + (radius >> 1)) - (widthPhoenix >> 1);
            break;

        case 15:
            result = (xPlayer + (widthPlayer >> 1)) -
                ((0 + radius * 707) / 1000) -
                (widthPhoenix >> 1);
            break;

        case 16:
            result = (xPlayer + (widthPlayer >> 1)) -
                ((0 + radius * 866) / 1000) -
                (widthPhoenix >> 1);
            break;

        case 17:
            result = (xPlayer + (widthPlayer >> 1)) -
                ((0 + radius * 966) / 1000) -
                (widthPhoenix >> 1);
            break;

        case 18:
            result = (xPlayer + (widthPlayer >> 1)) - (0 + radius) -
                (widthPhoenix >> 1);
            break;

        case 19:
            result = (xPlayer + (widthPlayer >> 1)) -
                ((0 + radius * 966) / 1000) -
                (widthPhoenix >> 1);
            break;

        case 20:
            result = (xPlayer + (widthPlayer >> 1)) -
                ((0 + radius * 866) / 1000) -
                (widthPhoenix >> 1);
            break;

        case 21:
            result = (xPlayer + (widthPlayer >> 1)) -
                ((0 + radius * 707) / 1000) -
                (widthPhoenix >> 1);
            break;

        case 22:
            result = (xPlayer + (widthPlayer >> 1)) -
                (0 + (radius >> 1)) - (widthPhoenix >> 1);
            break;

        case 23:
            result = (xPlayer + (widthPlayer >> 1)) -
                (0 + (radius >> 2)) - (widthPhoenix >> 1);
            break;
        }
        return result;
    }

    /**
     * Mirrors computeX vertically, with the radius built from the two heights. Slot 0 is one
     * radius above the centre, slot 12 is one radius below, and slots 6 and 18 are level with it.
     */
    private int computeY(int ringIndex, int yPlayer)
    {
        int heightPlayer =
            GameContext2.gameManager.session.sprite.getHeight();
        int heightPhoenix = sprites[0].getHeight();
        int radius = 20 +
            (heightPhoenix >> 1) +
            (heightPlayer >> 1);
        int result = 0;
        switch (ringIndex)
        {
        case 0:
            result = (yPlayer - radius) + (heightPlayer >> 1) -
                (heightPhoenix >> 1);
            break;

        case 1:
            result = (yPlayer - ((0 + radius * 966) / 1000)) +
                (heightPlayer >> 1) - (heightPhoenix >> 1);
            break;

        case 2:
            result = (yPlayer - ((0 + radius * 866) / 1000)) +
                (heightPlayer >> 1) - (heightPhoenix >> 1);
            break;

        case 3:
            result = (yPlayer - ((0 + radius * 707) / 1000)) +
                (heightPlayer >> 1) - (heightPhoenix >> 1);
            break;

        case 4:
            result = (yPlayer - (0 + (radius >> 1))) +
                (heightPlayer >> 1) - (heightPhoenix >> 1);
            break;

        case 5:
            result = (yPlayer - (0 + (radius >> 2))) +
                (heightPlayer >> 1) - (heightPhoenix >> 1);
            break;

        case 6:
            // Same precedence as in computeX: the height difference is halved, which centres the
            // phoenix vertically.
            result = yPlayer + (0 + (heightPlayer - heightPhoenix >> 1));
            break;

        case 7:
            result = (yPlayer + (0 + (radius >> 2))) -
                (heightPhoenix >> 1) + (heightPlayer >> 1);
            break;

        case 8:
            result = (yPlayer + (0 + (radius >> 1))) -
                (heightPhoenix >> 1) + (heightPlayer >> 1);
            break;

        case 9:
            result = (yPlayer + ((0 + radius * 707) / 1000)) -
                (heightPhoenix >> 1) + (heightPlayer >> 1);
            break;

        case 10:
            result = (yPlayer + ((0 + radius * 866) / 1000)) -
                (heightPhoenix >> 1) + (heightPlayer >> 1);
            break;

        case 11:
            result = (yPlayer + ((0 + radius * 966) / 1000)) -
                (heightPhoenix >> 1) + (heightPlayer >> 1);
            break;

        case 12:
            result = (yPlayer + (0 + radius)) +
                (heightPlayer >> 1) - (heightPhoenix >> 1);
            break;

        case 13:
            result = (yPlayer + ((0 + radius * 966) / 1000)) -
                (heightPhoenix >> 1) + (heightPlayer >> 1);
            break;

        case 14:
            result = (yPlayer + ((0 + radius * 866) / 1000)) -
                (heightPhoenix >> 1) + (heightPlayer >> 1);
            break;

        case 15:
            result = (yPlayer + ((0 + radius * 707) / 1000)) -
                (heightPhoenix >> 1) + (heightPlayer >> 1);
            break;

        case 16:
            result = (yPlayer + (0 + (radius >> 1))) -
                (heightPhoenix >> 1) + (heightPlayer >> 1);
            break;

        case 17:
            result = (yPlayer + (0 + (radius >> 2))) -
                (heightPhoenix >> 1) + (heightPlayer >> 1);
            break;

        case 18:
            result = yPlayer + (0 + (heightPlayer - heightPhoenix >> 1));
            break;

        case 19:
            result = (yPlayer - (0 + (radius >> 2))) +
                (heightPlayer >> 1) - (heightPhoenix >> 1);
            break;

        case 20:
            result = (yPlayer - (0 + (radius >> 1))) +
                (heightPlayer >> 1) - (heightPhoenix >> 1);
            break;

        case 21:
            result = (yPlayer - ((0 + radius * 707) / 1000)) +
                (heightPlayer >> 1) - (heightPhoenix >> 1);
            break;

        case 22:
            result = (yPlayer - ((0 + radius * 866) / 1000)) +
                (heightPlayer >> 1) - (heightPhoenix >> 1);
            break;

        case 23:
            result = (yPlayer - ((0 + radius * 966) / 1000)) +
                (heightPlayer >> 1) - (heightPhoenix >> 1);
            break;
        }
        return result;
    }

    /**
     * States 0 and 1 append a pair of Phoenix objects, each built from one sprite, the session
     * variant and the state as a mode byte. State 2 adds nothing to the list and instead advances
     * both parts.
     */
    public final void spawnBullets(Vector bulletList, int frameId)
    {
        switch (state)
        {
        default:
            break;

        case 0:
            // Only frame ids that are multiples of 4 emit, for example frames 0, 4 and 8; state 1
            // uses multiples of 10.
            if (frameId % 4 == 0)
            {
                Phoenix subBullet1 = new Phoenix(this, sprites[0],
                                                     GameContext2.gameManager.session.variant,
                                                     (byte) 0);
                Phoenix subBullet2 = new Phoenix(this, sprites[1],
                                                     GameContext2.gameManager.session.variant,
                                                     (byte) 0);

                bulletList.addElement(subBullet1);
                bulletList.addElement(subBullet2);
            }
            break;

        case 1:
        	if (frameId % 10 == 0)
			{
                Phoenix subBullet1 = new Phoenix(this, sprites[0],
                                                     GameContext2.gameManager.session.variant,
                                                     (byte) 1);
                Phoenix subBullet2 = new Phoenix(this, sprites[1],
                                                     GameContext2.gameManager.session.variant,
                                                     (byte) 1);
                bulletList.addElement(subBullet1);
                bulletList.addElement(subBullet2);
            }
            break;

        case 2:
        	updatePart(0);
        	updatePart(1);
            break;
        }
    }

    /**
     * Runs one call of the part's cycle as selected by its phase. Any phase change made here takes
     * effect on the next call.
     */
    private void updatePart(int partIndex)
    {
        switch (phases[partIndex])
        {
        default:
            break;

        case 0:
        	stepCounters[partIndex]++;
            // The search first runs on the 16th call after entering phase 0.
            if (stepCounters[partIndex] <= 15)
				break;
        	Boss3 targetFound;
			// Every element of objectList is cast to Boss3, so the list must hold only Boss3
			// objects.
			if (GameContext2.gameManager.objectList.size() == 0)
				targetFound = null;
			else {
				Vector actors = new Vector();
				for (int i = 0; i < GameContext2.gameManager.objectList.size(); i++)
				{
					Boss3 boss = (Boss3) GameContext2.gameManager.objectList.elementAt(i);
					// Candidates exclude variant 3 and the session's own variant.
					if (boss.variant == 3 ||
						boss.variant == GameContext2.gameManager.session.variant)
						continue;
					actors.addElement(boss);
				}

				Boss3 focus = null;
				// A lone candidate is taken even if the other part already holds it.
				if (actors.size() == 1)
				{
					focus = (Boss3) actors.elementAt(0);
				}
				else
				{
					// With several candidates, both branches assign alike, so focus ends as the
					// last candidate the other part does not hold. For candidates A, B and C with
					// C held by the other part, focus is B. With no candidates, focus stays null.
					for (int i = 0; i < actors.size(); i++)
					{
						Boss3 boss = (Boss3) actors.elementAt(i);
						if (focus == null)
						{
							if (boss.variant != 3 &&
								boss.variant != GameContext2.gameManager.session.variant &&
							boss != otherTarget(partIndex))
								focus = boss;
							continue;
						}
						if (boss.variant != 3 &&
							boss.variant != GameContext2.gameManager.session.variant &&
						boss != otherTarget(partIndex))
							focus = boss;
					}

				}
				targetFound = focus;
			}

            // Without a target the part stays in phase 0 and searches again on the next call,
            // because its counter is still above 15.
            if (targetFound != null)
            {
            	targets[partIndex] = targetFound;
            	phases[partIndex] = 1;
            }
            break;

        case 1:
            // The sprite returns if the target is gone, dead or not yet spawned, or of the
            // session's variant.
            if (targets[partIndex] == null ||
                targets[partIndex].isInactive() ||
                targets[partIndex].variant == GameContext2.gameManager.session.variant)
            {
            	phases[partIndex] = 3;
            	targets[partIndex] = null;
                return;
            }
            // Moves 15 units per call straight toward the target point. Once closer than 15 it
            // switches to attach instead of moving, so the division below only runs when dist is
            // at least 15. For a gap of (30, 40) with a distance of 50, the step is (9, 12).
            Sprite ps = sprites[partIndex];
            int tx = targetX(partIndex);
            int ty = targetY(partIndex);
            int dist = MathUtil.distance(tx, ty, ps.posX, ps.posY);
            if (dist < 15)
            	phases[partIndex] = 2;
            else
            {
                int dx = (15 * (tx - ps.posX)) / dist;
                int dy = (15 * (ty - ps.posY)) / dist;
                ps.posX += dx;
                ps.posY += dy;
            }
            break;

        case 2:
            // Unlike phase 1, this also drops a target whose variant is 3.
            if (targets[partIndex] == null ||
                targets[partIndex].variant == 3 ||
                targets[partIndex].isInactive() ||
                targets[partIndex].variant == GameContext2.gameManager.session.variant)
            {
            	phases[partIndex] = 3;
            	targets[partIndex] = null;
                break;
            }
            // The sprite is snapped to the target point on each call, so it follows a moving
            // target.
            stepCounters[partIndex]++;
            sprites[partIndex].posX = targetX(partIndex);
            sprites[partIndex].posY = targetY(partIndex);
            // Integer division makes damage 12 for power 0 to 9, 24 for power 10 to 18, and 36 at
            // power 19.
            damage = 12 * (1 +
                    GameContext2.gameManager.session.attackPower * 11 / 100);
            // The collision sees this bullet at the attached sprite's position; the actor anchor
            // that targetPoint reads is put back after it.
            int anchorX = posX;
            int anchorY = posY;
            posX = sprites[partIndex].posX;
            posY = sprites[partIndex].posY;
            targets[partIndex].onCollide(this);
            posX = anchorX;
            posY = anchorY;
            break;

        case 3:
        	// Heads back 15 units per call to its waiting slot around the current anchor. Within
        	// 15 it resets the counter and waits again, without snapping onto the slot.
        	int[] pt = targetPoint(partIndex);
        	Sprite s = sprites[partIndex];
            int dist2 = MathUtil.distance(pt[0], pt[1], s.posX, s.posY);
            if (dist2 < 15)
			{
                stepCounters[partIndex] = 0;
                phases[partIndex] = 0;
                break;
            }
            int dx2 = (15 * (pt[0] - s.posX)) / dist2;
            int dy2 = (15 * (pt[1] - s.posY)) / dist2;
            s.posX += dx2;
            s.posY += dy2;
            break;
        }
    }

    /**
     * Returns the target held by the opposite part, so the search can steer the two parts to
     * different targets when there is a choice.
     */
    private Boss3 otherTarget(int partIndex)
    {
        if (partIndex == 0)
            return targets[1];
        else
            return targets[0];
    }

    /**
     * Gives the x point for chasing and attaching. A target held by one part puts the sprite two
     * sprite widths left of the target's anchor. A shared target puts part 0 one width left and
     * part 1 at the anchor; with width 16 and anchor 100 these give 68 alone, or 84 and 100 when
     * shared. With no target, it falls back to this bullet's anchor x.
     */
    private int targetX(int partIndex)
    {
        if (targets[partIndex] != null)
        {
            if (targets[partIndex] != targets[partIndex != 0 ? 0 : 1])
                return targets[partIndex].getAnchorX() -
                    (sprite.getWidth() << 1);
            if (partIndex == 0)
                return targets[partIndex].getAnchorX() -
                    sprite.getWidth();
            else
                return targets[partIndex].getAnchorX();
        }
        else
        {
            return posX;
        }
    }

    /**
     * Returns the target's anchor y, or this bullet's anchor y when there is no target.
     */
    private int targetY(int partIndex)
    {
        if (targets[partIndex] != null)
            return targets[partIndex].getAnchorY();
        else
            return posY;
    }

    /**
     * Gives the waiting slot for a part: slot 6, right of the anchor, for part 0 and slot 18, left
     * of it, for part 1. Both points are computed on each call and one is returned.
     */
    private int[] targetPoint(int partIndex)
    {
        int[][] points = {
            {
            	computeX(initialIndices[0], posX),
            	computeY(initialIndices[0], posY)
            },
            {
            	computeX(initialIndices[1], posX),
            	computeY(initialIndices[1], posY)
            }
        };
        return points[partIndex];
    }
}
