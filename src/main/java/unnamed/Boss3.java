/*
 * Runs one boss enemy through its whole life. It is built from a spawn record and moves each tick
 * according to its pattern. It fires bullets into a caller-supplied Vector according to its
 * attackType, and it takes damage only from bullets whose variant differs from its own. Its paint
 * methods draw the hurt flash, the reflected-shot sparks, the name banner intro with its
 * health-bar fill, and the death sequence that ends the stage. applyConfig must run before init,
 * because init copies the start position it computes. The statics bouncerIndex, flashIndex and
 * backImage are shared by every instance.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Boss3 extends GameObject {

	public int						spawnId;				// Identifier taken from the spawn record
	public int						attackType;				// Selects the attack routine in spawnAttacks; also indexes Bullet.bulletSpecs

	/**
	 * Spark sprites created by spawnHitEffect when a shot is absorbed. paintOverlays draws them
	 * and releases each one when it finishes, and dispose releases any that remain.
	 */
	private Vector					hitEffects		= new Vector();

	/**
	 * Set by onCollide when damage lands. While it is set, paint runs updateAnimation and
	 * checkDeath, and the second updateAnimation call clears it, so each hit flashes for two
	 * painted frames.
	 */
	public boolean					hurt			= false;
	/**
	 * Set when a same-variant bullet is absorbed; nothing in this class clears it, so once set,
	 * paint draws the hitEffects list on every later frame.
	 */
	public boolean					reflected		= false;
	
	/**
	 * Holds 0 or 1 and selects which half of the two-step hurt flash updateAnimation performs
	 * next.
	 */
	public int						animStep;

	// Index into the bouncer velocity table used by spawnBouncers, shared by all instances
	private static int				bouncerIndex;
	// Frames since the last variant toggle in paint
	private int						idleTimer;
	
	// Sequence choosing the explosion sprite for each death effect spawn:
	// 0 = /effect/50-1, otherwise /effect/50-1-2.
	public static final byte[]		flashPattern	= { 1, 0, 0, 1, 0, 0, 1, 0, 1, 1, 0, 1, 0, 1, 1, 0, 0 };
	/**
	 * Static cursor into flashPattern, advanced by both spawnEffects and paintDeath and wrapped to
	 * 0 after the last entry, so successive explosions from any boss continue the same sequence.
	 */
	public static byte				flashIndex		= 0;

	public Image					nameImage;				// Boss intro banner name image (loaded from /ui/bossname/<type>.png)
	public Image					nameLightImage;			// Highlight/flicker version of the name image used during banner animation
	public static Image				backImage;				// Static banner background shared across all Boss3 instances

	public int						nameAnimStep;			// Current frame (0-4=slide in, 5-17=dwell, 18-22=slide out, 23-72=health bar) of the boss intro banner animation
	public boolean					nameVisible;			// True while the boss name banner is being displayed
	/**
	 * Frame counter for paintDeath: steps 0 to 79 each spawn an explosion and flash the screen,
	 * and step 80 ends the stage.
	 */
	public int						deathStep;

	private int						phase;					// 0 until moveTowardPlayer has aimed at the player
	private int						frameCounter;			// Ticks counted by spawnAttacks
	/**
	 * Starting at -1 makes the first increment in spawnAttacks yield 0, which passes the modulo
	 * test in spawnCircular, so the first volley fires on the first call.
	 */
	private int						cycleCounter	= -1;	// Ticks counted by attack types 9 and 10

	/**
	 * alive starts true but spawned stays false, so isInactive reports true and update and paint
	 * do nothing until spawned is set elsewhere.
	 */
	public Boss3()
	{
		alive = true;
		spawned = false;
	}

	/**
	 * Reads the spawn record by position: 0 id, 1 type, 2 pattern, 3 facing, 4 attackType, 5
	 * health (also copied to maxHealth), 6 damage, 7 and 8 the bouncer count range with 1 added to
	 * the upper value, 9 variant, 10 and 11 starting velocity. member is the index within the
	 * spawn group.
	 */
	public void applyConfig(int spawn[], int member)
	{
		spawnId = spawn[0];
		type = spawn[1];
		sprite = SpriteCache.acquire(EnemyData.enemySpritePaths[type][1], EnemyData.enemySpritePaths[type][0]);
		pattern = spawn[2];
		facing = spawn[3];
		attackType = spawn[4];
		health = spawn[5];

		maxHealth = health;
		damage = spawn[6];
		spawnCount = spawn[7];
		spawnMax = spawn[8] + 1;
		variant = spawn[9];

		// Variant 2 uses animation 2 and any other variant uses 0; throughout this class
		// animations 0 and 1 belong to variant 1 and 2 and 3 to variant 2.
		if (variant == 2)
		{
			sprite.setAnimation(2);
		}
		else
		{
			sprite.setAnimation(0);
		}
		velX = spawn[10];
		velY = spawn[11];

		// Each FrameTable row holds start x, start y, step x and step y at offsets 0 to 3 for
		// facing 1 and at offsets 4 to 7 for any other facing.
		stepX = FrameTable.frameData[pattern][2 + (1 == facing ? 0 : 4)];
		stepY = FrameTable.frameData[pattern][3 + (1 == facing ? 0 : 4)];

		// member, the index within the group, spaces the members: base 20 with step 30 puts member
		// 2 at 80.
		startX = FrameTable.frameData[pattern][0 + (1 == facing ? 0 : 4)] + member * stepX;
		startY = FrameTable.frameData[pattern][1 + (1 == facing ? 0 : 4)] + member * stepY;

		// Pattern 7 with facing 1 moves the start left by the sprite width so that the right edge
		// sits on the table x. Pattern 8 centres on the 240 pixel width; subtraction binds before
		// the shift, so a 40 pixel sprite starts at (240 - 40) / 2 = 100.
		if (pattern == 7 && facing == 1)
		{
			startX = posX = startX - sprite.getWidth();
		}
		else if (pattern == 8)
		{
			startX = posX = 240 - sprite.getWidth() >> 1;
		}

		// Both branches anchor at the horizontal centre; types 9 and 10 anchor 10 pixels down from
		// the top, and all other types anchor at the bottom edge.
		if (type == 9 || type == 10)
		{
			anchorOffsetX = sprite.getWidth() >> 1;
			anchorOffsetY = 10;
		}
		else
		{
			anchorOffsetX = sprite.getWidth() >> 1;
			anchorOffsetY = sprite.getHeight();
		}

	}

	/**
	 * super.init runs first and the position is then reset to the start computed in applyConfig.
	 */
	public final void init()
	{
		super.init();
		posX = startX;
		posY = startY;
	}

	public void addToList(Vector v)
	{
		v.addElement(this);
	}

	/**
	 * Every sprite in effects and hitEffects goes back to SpriteCache before super.dispose.
	 * effects is then nulled, so a second call skips that loop.
	 */
	public void dispose()
	{
		if (effects != null)
		{
			for (int i = 0; i < effects.size(); i++)
			{
				Sprite sp = (Sprite) effects.elementAt(i);
				SpriteCache.release(sp);
			}
			effects = null;
		}
		for (int i = 0; i < hitEffects.size(); i++)
		{
			Sprite sp = (Sprite) hitEffects.elementAt(i);
			SpriteCache.release(sp);
		}
		super.dispose();
	}

	public final boolean isInactive()
	{
		return !spawned || !alive;
	}

	/**
	 * A boss with no health left ignores collisions. Otherwise both bounds arrays are compared
	 * through Sprite.intersects, and an overlap is handed to onCollide. The result is true on any
	 * overlap, even when onCollide absorbs the shot instead of taking damage.
	 */
	public boolean checkHit(GameObject obj)
	{
		if (health <= 0)
		{
			return false;
		}

		int[] bounds = getBounds();
		int[] otherBounds = obj.getBounds();

		if (Sprite.intersects(bounds[0], bounds[1], bounds[2], bounds[3], otherBounds[0], otherBounds[1], otherBounds[2], otherBounds[3]))
		{
			onCollide(obj);
			return true;
		}
		return false;
	}

	/**
	 * Only Bullet objects matter. A bullet whose variant differs from the boss's deals its damage,
	 * unless the boss variant is 3, which absorbs every bullet. Example: a variant 1 boss at 50
	 * health hit by a variant 2 bullet with damage 5 drops to 45, while a variant 1 bullet is
	 * absorbed with a spark and does no damage.
	 */
	public boolean onCollide(GameObject object)
	{
		if (health <= 0)
		{
			return false;
		}
		if (object instanceof Bullet)
		{
			if (object.variant != variant && variant != 3)
			{
				hurt = true;
				health -= object.damage;
				object.tickOwner();
				object.deactivate();
				return true;
			}
			reflected = true;
			spawnHitEffect(object);
			object.deactivate();
			return false;
		}
		return false;
	}

	/**
	 * Centres the spark horizontally on the bullet: a 10 pixel bullet at x 100 and a 20 pixel
	 * spark give x 100 + (10 - 20 >> 1) = 95.
	 */
	public final void spawnHitEffect(GameObject obj)
	{
		Sprite hitFx = SpriteCache.acquire("/effect/45-46-47_1.sprite", "/effect/45-46-47_1.png");
		hitFx.posX = obj.posX + (obj.sprite.getWidth() - hitFx.getWidth() >> 1);
		hitFx.posY = obj.posY;
		hitEffects.addElement(hitFx);
	}

	public final void reset()
	{

	}

	/**
	 * Spawns one explosion centred on the boss sprite into the game manager's effect list, not
	 * into this object's effects vector.
	 */
	public void spawnEffects()
	{
		GameObject effect = new GameObject();
		// Types up to 7 always use the 50-1 explosion and ignore flashPattern, but flashIndex
		// still advances below, so the sequence stays shared with other explosions.
		if (type <= 7)
		{
			effect.sprite = SpriteCache.acquire("/effect/50-1.sprite", "/effect/50-1.png");
		}
		else if (flashPattern[flashIndex] == 0)
		{
			effect.sprite = SpriteCache.acquire("/effect/50-1.sprite", "/effect/50-1.png");
		}
		else
		{
			effect.sprite = SpriteCache.acquire("/effect/50-1-2.sprite", "/effect/50-1-2.png");
		}
		flashIndex += 1;
		if (flashIndex >= flashPattern.length)
		{
			flashIndex = 0;
		}

		// Centring: for a 60 pixel boss and a 20 pixel effect, the offset is (60 - 20) >> 1 = 20
		// on each axis where the sizes match.
		effect.startX = effect.posX = posX + (sprite.getWidth() - effect.sprite.getWidth() >> 1);
		effect.startY = effect.posY = posY + (sprite.getHeight() - effect.sprite.getHeight() >> 1);
		effect.frameCount = effect.sprite.getFrameCount();
		effect.spawned = true;

		GameContext2.gameManager.effectList.addElement(effect);
	}

	/**
	 * Scatters bouncers from the boss centre, each taking the next entry of the static velocity
	 * table. The count is spawnCount when the range is a single value, and otherwise comes from
	 * MathUtil.randomRange over spawnCount and spawnMax.
	 */
	public final void spawnBouncers()
	{

		int count;
		if (spawnCount == spawnMax)
		{
			count = spawnCount;
		}
		else
		{
			count = MathUtil.randomRange(spawnCount, spawnMax);
		}

		// Eight fixed directions; successive bouncers, across deaths of any boss, walk through
		// them in order.
		int[][] velocities = { { -3, -2 }, { 4, 1 }, { 1, 5 }, { -3, 2 }, { 1, -4 }, { -2, -4 }, { 2, -3 }, { -1, 4 } };

		for (int k = 0; k < count; k++)
		{

			Bouncer bouncer = new Bouncer(this);
			bouncer.sprite = SpriteCache.acquire("/data/20.sprite", "/data/20.png");
			bouncer.startX = bouncer.posX = posX + (sprite.getWidth() - bouncer.sprite.getWidth() >> 1);
			bouncer.startY = bouncer.posY = posY + (sprite.getHeight() - bouncer.sprite.getHeight() >> 1);
			bouncer.velX = velocities[bouncerIndex][0];
			bouncer.velY = velocities[bouncerIndex][1];
			bouncer.spawned = true;

			GameContext2.gameManager.bouncers.addElement(bouncer);

			// bouncerIndex is static, so the next death continues through the table where this one
			// stopped.
			bouncerIndex += 1;
			if (bouncerIndex >= velocities.length)
			{
				bouncerIndex = 0;
			}

		}

	}

	/**
	 * Inactive bosses draw nothing. After the sprite, a pending hit advances the flash and checks
	 * for death. Reflected sparks and own effects follow, and effects whose timeLeft reaches 0 are
	 * released and removed. Some types also swap variant while idle.
	 */
	public void paint(Graphics g)
	{
		if (isInactive())
		{
			return;
		}
		super.paint(g);

		if (hurt)
		{
			updateAnimation();
			// Once checkDeath clears alive, isInactive makes later paints return early, so the death
			// spawns run only once.
			checkDeath();
		}
		if (reflected)
		{
			paintOverlays(g);
		}
		// After removeElementAt, the next sprite shifts into index i, so i-- keeps it from being
		// skipped.
		for (int i = 0; i < effects.size(); i++)
		{
			Sprite sp = (Sprite) effects.elementAt(i);
			sp.paint(g);
			if (sp.timeLeft == 0)
			{
				SpriteCache.release(sp);
				effects.removeElementAt(i);
				i--;
			}
		}

		// Types 5, 6 and 9 to 12 swap variant while not flashing. For types 5 and 6 this happens
		// only when stateTimer is 0 or less or 51 or more. idleTimer counts to 36 and resets, so a
		// swap happens every 36 qualifying frames.
		if (!hurt && (type == 5 || type == 6 || (type > 8 && type < 13)))
		{
			if ((type != 5 && type != 6) || stateTimer <= 0 || stateTimer >= 51)
			{

				idleTimer++;

				if (idleTimer > 35)
				{
					idleTimer = 0;
					// Swapping variant also changes which bullet colour hurts the boss, because
					// onCollide compares variants.
					variant = variant == 1 ? 2 : 1;
					// Keeps the current pose while changing colour: poses 0 or 2 map to the new
					// variant's 0 or 2, and poses 1 or 3 map to its 1 or 3.
					if (sprite.animIndex == 0 || sprite.animIndex == 2)
					{
						sprite.setAnimation(variant == 1 ? 0 : 2);
					}
					else
					{
						sprite.setAnimation(variant == 1 ? 1 : 3);
					}
				}

			}
		}

	}

	// Switches between the hurt pose and the normal pose; clears hurt on the second step
	protected void updateAnimation()
	{
		// The remaining frame time is saved and restored around setAnimation, so switching pose
		// does not restart the frame's timer.
		byte frameTime = sprite.timeLeft;
		if (animStep == 0)
		{
			// First step: from pose 1 or 3 show hurt animation 5, otherwise hurt animation 4.
			sprite.setAnimation(sprite.animIndex == 1 || sprite.animIndex == 3 ? 5 : 4);
			sprite.setTimeLeft(frameTime);
			animStep++;
		}
		else
		{
			// Second step: returning from 4 selects pose 0 or 2 by variant, and returning from
			// anything else selects 1 or 3, which undoes the choice made in the first step.
			sprite.setAnimation(sprite.animIndex == 4 ? (variant == 1 ? 0 : 2) : (variant == 1 ? 1 : 3));
			sprite.setTimeLeft(frameTime);
			animStep = 0;
			this.hurt = false;
		}
	}

	// When health <= 0: marks the boss dead, spawns the death effect and scatters bouncers
	public void checkDeath()
	{
		if (health <= 0)
		{
			alive = false;
			spawnEffects();
			spawnBouncers();
		}
	}

	/**
	 * removeElement drops the first matching entry; i-- then revisits the index that the following
	 * sprite has shifted into.
	 */
	public final void paintOverlays(Graphics g)
	{
		for (int i = 0; i < hitEffects.size(); i++)
		{
			Sprite sp = (Sprite) hitEffects.elementAt(i);
			sp.paint(g);
			if (sp.timeLeft == 0)
			{
				hitEffects.removeElement(sp);
				SpriteCache.release(sp);
				i--;
			}
		}
	}

	/**
	 * Loads the three banner images on first use and hides the banner if any load throws
	 * IOException. Each call then draws one frame of the timeline held in nameAnimStep and
	 * advances it by one. Once the step passes 72, it frees the images, clears the flags and
	 * stops.
	 */
	public void paintNameBanner(Graphics g)
	{
		if (!nameVisible)
		{
			return;
		}
		try
		{
			if (this.nameImage == null)
			{
				nameImage = Image.createImage(new StringBuffer().append("/ui/bossname/").append(type).append(".png").toString());
			}

			if (this.nameLightImage == null)
			{
				nameLightImage = Image.createImage(new StringBuffer().append("/ui/bossname/").append(type).append("_light.png").toString());
			}

			if (backImage == null)
			{
				backImage = Image.createImage("/ui/bossname/back.png");
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			nameVisible = false;
			return;
		}

		if (backImage == null || nameLightImage == null || nameImage == null)
		{
			return;
		}

		// Raised for the whole banner run and cleared only when the final step is reached.
		GameCanvas.bannerActive = true;

		// Centres the name over the back image: with a 200 pixel back and a 120 pixel name the
		// offset is (200 - 120) >> 1 = 40.
		int offX = backImage.getWidth() - nameImage.getWidth() >> 1;

		if (nameAnimStep < 5)
		{

			nameVisible = true;
			int backX = 0;

			if (nameAnimStep == 0)
			{
				backX = 230;
			}
			else if (nameAnimStep == 1)
			{
				backX = 170;
			}
			else if (nameAnimStep == 2)
			{
				backX = 120;
			}
			else if (nameAnimStep == 3)
			{
				backX = 60;
			}
			else if (nameAnimStep == 4)
			{
				backX = -5;
			}
			// The name is drawn 10 pixels above the back image (y 72 against 82), and both slide
			// together from x 230 down to -5 over five steps.
			g.drawImage(backImage, backX, 82, 0);
			g.drawImage(nameImage, backX + offX, 72, 0);
		}
		else if (nameAnimStep < 18)
		{

			// The centred position for a 200 pixel back is (240 - 200) >> 1 = 20.
			int backX = 240 - backImage.getWidth() >> 1;

			g.drawImage(backImage, backX, 82, 0);
			// Steps 5 to 11 show the plain name, 12 and 13 the light one, 14 and 15 plain, and 16
			// and 17 light again, which gives two flickers.
			if (nameAnimStep < 12)
			{
				g.drawImage(nameImage, backX + offX, 72, 0);
			}
			else if (nameAnimStep < 14)
			{
				g.drawImage(nameLightImage, backX + offX, 72, 0);
			}
			else if (nameAnimStep < 16)
			{
				g.drawImage(nameImage, backX + offX, 72, 0);
			}
			else
			{
				g.drawImage(nameLightImage, backX + offX, 72, 0);
			}

		}
		else if (nameAnimStep < 23)
		{

			int backX = 0;

			if (nameAnimStep == 18)
			{
				backX = 10;
			}
			else if (nameAnimStep == 19)
			{
				backX = -70;
			}
			else if (nameAnimStep == 20)
			{
				backX = -140;
			}
			else if (nameAnimStep == 21)
			{
				backX = -200;
			}
			else if (nameAnimStep == 22)
			{
				backX = -250;
			}

			g.drawImage(backImage, backX, 82, 0);
			g.drawImage(nameImage, backX + offX, 72, 0);

		}
		else if (nameAnimStep < 73)
		{
			// Passes 0 to 49 as the health against a maximum of 50, so the bar grows across 50
			// frames; step 48 gives 25 and a width of 25 * 240 / 50 = 120 pixels.
			paintBannerFrame(g, nameAnimStep - 23);
		}
		else
		{
			// backImage is static, so clearing it affects every instance, and the next banner
			// reloads it.
			backImage = null;
			nameImage = null;
			nameLightImage = null;
			nameVisible = false;
			GameCanvas.flagF = false;
			GameCanvas.bannerActive = false;
			return;
		}

		nameAnimStep++;

	}

	/**
	 * flagF stays true during the health-bar steps and is cleared in paintNameBanner's final step.
	 */
	protected void paintBannerFrame(Graphics g, int timer)
	{
		GameCanvas.flagF = true;

		drawHealthBar(g, 50, timer);
	}

	/**
	 * Each call sinks the boss by 2 pixels. Calls 0 to 79 add a randomly placed explosion and
	 * flash the full 240 by 320 screen. Call 80 marks the boss dead and the stage cleared without
	 * advancing deathStep, so any later call repeats only that branch.
	 */
	public void paintDeath(Graphics g)
	{
		this.posY += 2;
		if (deathStep < 80)
		{
			if (deathStep == 0)
			{
				// Only on the first frame: the bouncers scatter and the game manager clears the
				// remaining enemies.
				spawnBouncers();
				GameContext2.gameManager.clearEnemies();
			}
			GameObject effect = new GameObject();
			if (flashPattern[flashIndex] == 0)
			{
				effect.sprite = SpriteCache.acquire("/effect/50-1.sprite", "/effect/50-1.png");
			}
			else
			{
				effect.sprite = SpriteCache.acquire("/effect/50-1-2.sprite", "/effect/50-1-2.png");
			}
			flashIndex += 1;
			if (flashIndex >= flashPattern.length)
			{
				flashIndex = 0;
			}

			// Each explosion is centred on a point offset from the boss's top-left by
			// MathUtil.randomRange over the sprite's width and height.
			effect.startX = effect.posX = posX - (effect.sprite.getWidth() >> 1) + MathUtil.randomRange(0, sprite.getWidth());
			effect.startY = effect.posY = posY - (effect.sprite.getHeight() >> 1)
					+ MathUtil.randomRange(0, sprite.getHeight());
			effect.frameCount = effect.sprite.getFrameCount();
			effect.spawned = true;

			GameContext2.gameManager.effectList.addElement(effect);

			// Odd steps fill with one colour and even steps with another, so the screen alternates
			// every frame.
			if ((deathStep & 1) != 0)
			{
				g.setColor(16711680);
				g.fillRect(0, 0, 240, 320);
			}
			else
			{
				g.setColor(0);
				g.fillRect(0, 0, 240, 320);
			}
		}
		else if (deathStep == 80)
		{
			alive = false;
			GameContext2.gameManager.stageCleared = true;
			return;
		}
		deathStep += 1;
		GameContext2.gameManager.deathFlash = true;
	}

	/**
	 * Advances the position according to pattern, using stateTimer for holds. It deactivates the
	 * boss once it is fully outside the 240 by 320 screen; for example, posX below -width means
	 * the right edge has left on the left side.
	 */
	public void update()
	{
		if (isInactive())
		{
			return;
		}

		switch (pattern)
		{

			default:
			{
				// Patterns without their own case move at the constant velocity from the spawn
				// record.
				posX += velX;
				posY += velY;
				break;
			}
			case 1:
			{
				// Pattern 1 moves diagonally at 2, 4 until posY passes 40, holds for 100 ticks
				// while stateTimer counts, then leaves at 4, 7 toward the opposite side. Types 9
				// and 10 switch to pose 1 or 3 on the first hold tick and back at tick 100; the
				// extra increment there makes that switch happen once.
				if (posY <= 40 || stateTimer >= 100)
				{
					if (stateTimer == 100 && (type == 9 || type == 10))
					{
						sprite.setAnimation(variant == 1 ? 0 : 2);
						stateTimer += 1;
					}
					if (posY <= 40)
					{
						if (facing == 1)
						{
							velX = 2;
							velY = 4;
						}
						else
						{
							velX = -2;
							velY = 4;
						}
					}
					else if (facing == 1)
					{
						velX = -4;
						velY = 7;
					}
					else
					{
						velX = 4;
						velY = 7;
					}

					posX += velX;
					posY += velY;
				}
				else
				{
					if (stateTimer == 0)
					{
						if (type == 9 || type == 10)
						{
							sprite.setAnimation(variant == 1 ? 1 : 3);
						}
					}

					stateTimer += 1;
				}

				break;
			}
			case 2:
			{
				moveTowardPlayer();
				break;
			}

			case 3:
			{
				moveTowardPlayer();
				break;
			}

			case 4:
			{
				// Pattern 4 descends 3 pixels a tick to y 160, pauses 10 ticks, then falls 7 a
				// tick.
				if (posY < 160)
				{
					posY += 3;
				}
				else
				{
					if (stateTimer < 10)
					{
						stateTimer += 1;
					}
					else
					{
						posY += 7;
					}
				}
				break;
			}
			case 5:
			{
				// Pattern 5 applies the previous tick's velocity before choosing the next one, so
				// the first tick uses the record's velocity. It then drifts down 2 a tick and,
				// once posY reaches 106, dives at 8, 8 toward the facing side.
				posX += velX;
				posY += velY;

				velX = 0;
				velY = 2;

				if (posY >= 106)
				{
					velY = 8;
					if (facing == 1)
					{
						velX = 8;
					}
					else
					{
						velX = -8;
					}
				}

				break;
			}
			case 6:
			{
				// Pattern 6 drops 8 a tick while above 233 and still at startX. It then pauses 10
				// ticks and creeps up 2 and sideways 1 per tick; once posX leaves startX the first
				// branch no longer matches.
				if (posY < 233 && posX == startX)
				{
					posY += 8;
				}
				else
				{
					if (stateTimer < 10)
					{
						stateTimer += 1;
					}
					else
					{
						posY -= 2;
						if (facing == 1)
						{
							posX += 1;
						}
						else
						{
							posX -= 1;
						}
					}
				}
				break;
			}
			case 7:
			{
				// Pattern 7 rises 8 a tick with a sideways drift of 3 until posY is below 80,
				// holds 200 ticks, then rises straight up because velX becomes 0.
				if (posY >= 80 || stateTimer >= 200)
				{
					if (stateTimer == 200)
					{
						if (variant == 2)
						{
							sprite.setAnimation(2);
						}
						else
						{
							sprite.setAnimation(0);
						}
						stateTimer += 1;
					}
					if (stateTimer < 200)
					{
						velX = 1 == facing ? 3 : -3;
					}
					else
					{
						velX = 0;
					}

					velY = -8;
					if (posY < 80)
					{
						velX = 0 - velX;
					}
					posX += velX;
					posY += velY;
				}
				else
				{
					if (stateTimer == 0)
					{
						if (variant == 2)
						{
							sprite.setAnimation(2);
						}
						else
						{
							sprite.setAnimation(0);
						}
					}
					stateTimer += 1;
				}
				break;
			}
			case 8:
			{
				// Pattern 8 moves down 5 a tick until posY passes 80, holds 200 ticks, then
				// continues down.
				velX = 0;
				velY = 5;
				if (posY <= 80 || stateTimer >= 200)
				{
					if (stateTimer == 200)
					{
						if (stateTimer == 0 && (type == 7 || type == 8 || type == 9 || type == 10))
						{
							if (variant == 2)
							{
								sprite.setAnimation(2);
							}
							else
							{
								sprite.setAnimation(0);
							}
						}
						stateTimer += 1;
					}
					posX += velX;
					posY += velY;

				}
				else
				{
					if (stateTimer == 0 && (type == 7 || type == 8 || type == 9 || type == 10))
					{
						if (variant == 2)
						{
							sprite.setAnimation(2);
						}
						else
						{
							sprite.setAnimation(0);
						}
					}
					stateTimer += 1;
				}
				break;
			}
			case 9:
			{
				slideAcross();
				break;
			}
		}

		// The bounds test uses the sprite size so that a boss partly on screen stays active.
		if (posX > 240 || posX < 0 - sprite.getWidth() || posY > 320 || posY < 0 - sprite.getHeight())
		{
			deactivate();
			return;
		}

	}

	/**
	 * Runs once per tick for patterns 2 and 3 and adds velocity to the position on every call. In
	 * phase 0 the boss slides in at 3 pixels a tick; on reaching the screen edge it aims once at
	 * the player's position and keeps that velocity. Facings other than 1 and 2 keep the spawn
	 * velocity unchanged.
	 */
	private void moveTowardPlayer()
	{
		if (facing == 1)
		{
			if (phase == 0 && posX >= 240 - sprite.getWidth())
			{
				int x = GameContext2.gameManager.session.posX - posX;
				int y = GameContext2.gameManager.session.posY - posY;
				// Dividing the offset by 25 gives roughly 25 ticks to reach the player's old spot;
				// an offset of (-100, 200) gives (-4, 8). Integer truncation can give 0, which is
				// why velY is forced to 10.
				velX = x / 25;
				velY = y / 25;
				if (velY == 0)
				{
					velY = 10;
				}
				phase++;
			}
			else if (phase == 0)
			{
				velX = 3;
				velY = 0;
			}
		}
		else if (facing == 2)
		{
			// For facing 2, velY is also forced to 10 when the horizontal aim is zero or points
			// left.
			if (phase == 0 && posX <= 0)
			{
				int x = GameContext2.gameManager.session.posX - posX;
				int y = GameContext2.gameManager.session.posY - posY;
				velX = x / 25;
				velY = y / 25;
				if (velY == 0 || velX <= 0)
				{
					velY = 10;
				}
				phase++;
			}
			else if (phase == 0)
			{
				velX = -3;
				velY = 0;
			}
		}
		posX += velX;
		posY += velY;
	}

	/**
	 * Uses stateTimer as its own cycle counter and the spawn velocity as the drift, changing only
	 * velX's sign.
	 */
	protected void slideAcross()
	{
		// Cycle: ticks 0-19 wait, 20 and 22-30 move, 21 reverses velX, and 31 restarts at 0.
		// Heading out of the x range 0 to 240 minus the sprite width sends the count back to 21.
		if (stateTimer >= 20)
		{
			if (stateTimer == 21)
			{
				velX = 0 - velX;
			}
			else if (stateTimer < 31)
			{
				if (headingOffScreen())
				{
					stateTimer = 21;
					return;
				}
				posX += velX;
				posY += velY;
			}
			else
			{
				stateTimer = 0;
			}
		}
		stateTimer += 1;
	}

	// True while the drift takes the boss further out of the x range 0 to 240 minus its width.
	protected final boolean headingOffScreen()
	{
		return (posX < 0 && velX < 0) || (posX > 240 - sprite.getWidth() && velX > 0);
	}

	public String toString()
	{
		return new StringBuffer().append("Id : ").append(type).toString();
	}

	/**
	 * Dispatches on attackType to a spawner that reads a Bullet.bulletSpecs row: [1] bullet type,
	 * [3] damage, [4] count, [5] pattern, [6] interval in ticks, and [9] and [10] velocity.
	 * frameCounter advances after every call whatever the case, so a row fires when the tick is a
	 * multiple of its interval. An attackType with no case fires nothing.
	 */
	public void spawnAttacks(Vector v)
	{
		switch (attackType)
		{

			case 8:
			{
				int ay = getAnchorY();
				int ax = getAnchorX();

				spawnRing(8, frameCounter, ax, ay, v);
				break;
			}
			case 7:
			{
				int ay = getAnchorY();
				int ax = getAnchorX();

				spawnRing(7, frameCounter, ax, ay, v);
				break;
			}
			case 10:
			{

				int ay = getAnchorY();
				int ax = getAnchorX();

				// cycleCounter counts even while the gate below blocks firing, so the circular
				// sweep's rotation keeps moving through pauses.
				cycleCounter++;

				// && binds tighter than ||, so types other than 9 and 10 fire every time, while
				// types 9 and 10 fire only while stateTimer is 1 to 199.
				if ((type != 9 && type != 10) || stateTimer >= 1
						&& stateTimer < 200)
				{
					spawnCircular(10, ax, ay, v);
				}
				break;

			}
			case 9:
			{

				int ay = getAnchorY();
				int ax = getAnchorX();

				cycleCounter++;

				if ((type != 9 && type != 10) || stateTimer >= 1
						&& stateTimer < 200)
				{
					spawnCircular(9, ax, ay, v);
				}
				break;

			}
			case 6:
			{
				spawnVolley(6, frameCounter, v);
				break;
			}
			case 5:
			{
				spawnVolley(5, frameCounter, v);
				break;
			}
			case 4:
			{
				spawnRadial(4, frameCounter, getAnchorX(), getAnchorY(), v);
				break;
			}
			case 3:
			{
				spawnRadial(3, frameCounter, getAnchorX(), getAnchorY(), v);
				break;
			}

			case 12:
			{
				int ay = getAnchorY();
				int ax = getAnchorX();
				spawnAtPlayer(12, frameCounter, ax, ay, v);
				break;
			}
			case 11:
			{
				int ay = getAnchorY();
				int ax = getAnchorX();
				spawnAtPlayer(11, frameCounter, ax, ay, v);
				break;
			}
			case 14:
			{
				spawnAimed(14, frameCounter, getAnchorX(), getAnchorY(), v);
				break;
			}
			case 13:
			{
				spawnAimed(13, frameCounter, getAnchorX(), getAnchorY(), v);
				break;
			}
			case 2:
			{

				int tick = frameCounter;
				int anchorY = getAnchorY();

				// Skips tick 0. Pattern 5 bosses hold fire once their anchor is below 106 (the
				// dive), and pattern 6 bosses hold fire while still at startX (the drop).
				if (tick == 0 || (pattern == 5 ? anchorY > 106 : pattern == 6 && posX == startX))
				{
					break;
				}

				int[] spec = Bullet.bulletSpecs[attackType];
				int interval = spec[6];
				if (tick % interval != 0)
				{
					break;
				}

				// spec[4] bullets per volley all get the spec velocity; unlike the other spawners,
				// no position is set here before bullet.init.
				for (int n = 0; n < spec[4]; n++)
				{
					Bullet bullet = new Bullet(this);
					bullet.type = spec[1];
					bullet.variant = variant;
					bullet.damage = spec[3];
					bullet.pattern = spec[5];
					bullet.sprite = SpriteCache.acquire(Bullet.spritePaths[bullet.type][1],
							Bullet.spritePaths[bullet.type][0]);
					// Column 0 of spriteFrames serves variant 1 and column 1 any other variant.
					if (variant == 1)
					{
						bullet.sprite.setAnimation(Bullet.spriteFrames[bullet.type][0]);
					}
					else
					{
						bullet.sprite.setAnimation(Bullet.spriteFrames[bullet.type][1]);
					}
					bullet.spawned = true;
					bullet.velX = spec[9];
					bullet.velY = spec[10];
					bullet.init();
					v.addElement(bullet);
				}
				break;
			}
			// Type 1 runs the same steps as type 2, using its own spec row.
			case 1:
			{

				int tick = frameCounter;
				int anchorY = getAnchorY();

				if (tick == 0 || (pattern == 5 ? anchorY > 106 : pattern == 6 && posX == startX))
				{
					break;
				}

				int[] spec = Bullet.bulletSpecs[attackType];
				int interval = spec[6];

				if (tick % interval != 0)
				{
					break;
				}

				for (int n = 0; n < spec[4]; n++)
				{
					Bullet bullet = new Bullet(this);

					bullet.type = spec[1];
					bullet.variant = variant;
					bullet.damage = spec[3];
					bullet.pattern = spec[5];

					bullet.sprite = SpriteCache.acquire(Bullet.spritePaths[bullet.type][1], Bullet.spritePaths[bullet.type][0]);
					if (variant == 1)
					{
						bullet.sprite.setAnimation(Bullet.spriteFrames[bullet.type][0]);
					}
					else
					{
						bullet.sprite.setAnimation(Bullet.spriteFrames[bullet.type][1]);
					}

					bullet.spawned = true;
					bullet.velX = spec[9];
					bullet.velY = spec[10];

					bullet.init();

					v.addElement(bullet);
				}
				break;
			}
			// Types 23 and 24 both go to spawnMissile, which ignores frameCounter.
			case 24:
			{
				spawnMissile(v);
				break;
			}
			case 23:
			{
				spawnMissile(v);
				break;
			}
			case 22:
			{
				int ay = getAnchorY();
				int ax = getAnchorX();
				spawnDrop(22, frameCounter, ax, ay, v);
				break;
			}
			case 21:
			{
				int ay = getAnchorY();
				int ax = getAnchorX();
				spawnDrop(21, frameCounter, ax, ay, v);
				break;
			}
		}

		frameCounter++;
	}

	/**
	 * Fires spec[4] bullets every spec[6] ticks. Variant 1 bullets keep the sprite's default
	 * animation, and only variant 2 bullets switch to column 1.
	 */
	public void spawnVolley(int specIndex, int tick, Vector v)
	{
		int[] spec = Bullet.bulletSpecs[specIndex];
		if (tick % spec[6] != 0)
		{
			return;
		}
		for (int k = 0; k < spec[4]; k++)
		{
			Bullet bullet = new Bullet(this);
			bullet.type = spec[1];
			bullet.damage = spec[3];
			bullet.pattern = spec[5];
			bullet.sprite = SpriteCache.acquire(Bullet.spritePaths[bullet.type][1], Bullet.spritePaths[bullet.type][0]);
			bullet.spawned = true;
			bullet.variant = variant;
			if (bullet.variant == 2)
			{
				bullet.sprite.setAnimation(Bullet.spriteFrames[bullet.type][1]);
			}
			// Bullet pattern 5 travels down-left at -3, 3; any other pattern travels down-right at
			// 3, 3.
			if (bullet.pattern == 5)
			{
				bullet.velX = -3;
			}
			else
			{
				bullet.velX = 3;
			}

			bullet.velY = 3;
			bullet.init();
			v.addElement(bullet);
		}
	}

	// Fires one shot from (x, y) toward the player's center at speed 7
	private void spawnAtPlayer(int specIndex, int tick, int x, int y, Vector v)
	{
		int[] spec = Bullet.bulletSpecs[specIndex];
		// Parsed as (pattern 1 and outside its hold) or an off-interval tick, so pattern 1 bosses
		// shoot only while stateTimer is 1 to 99.
		if (pattern == 1 && (stateTimer <= 0 || stateTimer >= 100) || tick % spec[6] != 0)
		{
			return;
		}
		Bullet bullet = new Bullet(this);
		bullet.type = spec[1];
		bullet.damage = spec[3];
		bullet.pattern = spec[5];

		bullet.sprite = SpriteCache.acquire(Bullet.spritePaths[bullet.type][1], Bullet.spritePaths[bullet.type][0]);
		bullet.variant = variant;
		if (bullet.variant == 1)
		{
			bullet.sprite.setAnimation(0);
		}
		else
		{
			bullet.sprite.setAnimation(1);
		}

		bullet.posX = x;
		bullet.startX = x;
		bullet.posY = y;
		bullet.startY = y;

		// A zero distance skips the shot, which also keeps the division below from dividing by
		// zero.
		int distance = MathUtil.distance(GameContext2.gameManager.session.getCenterX(),
				GameContext2.gameManager.session.getCenterY(), x, y);
		if (distance > 0)
		{
			// Example: an offset of (30, 40) with a distance of 50 gives velocity (7 * 30 / 50, 7
			// * 40 / 50) = (4, 5).
			bullet.velX = 7 * (GameContext2.gameManager.session.getCenterX() - x) / distance;
			bullet.velY = 7 * (GameContext2.gameManager.session.getCenterY() - y) / distance;
			bullet.spawned = true;
			v.addElement(bullet);
		}
	}

	/**
	 * Pattern 2 bosses fire only before moveTowardPlayer has aimed, while phase is 0. The bullet
	 * goes out at the spec velocity from (x, y).
	 */
	public final void spawnAimed(int specIndex, int tick, int x, int y, Vector v)
	{
		if (pattern == 2 && phase != 0)
		{
			return;
		}
		int[] spec = Bullet.bulletSpecs[specIndex];
		if (tick % spec[6] != 0)
		{
			return;
		}
		Bullet bullet = new Bullet(this);
		bullet.type = spec[1];
		bullet.damage = spec[3];
		bullet.pattern = spec[5];

		bullet.sprite = SpriteCache.acquire(Bullet.spritePaths[bullet.type][1], Bullet.spritePaths[bullet.type][0]);
		// The bullet's colour comes from the spec index, not the boss: 13 gives variant 1 and 14
		// gives variant 2.
		bullet.variant = (specIndex == 13 ? 1 : 2);
		if (bullet.variant == 1)
		{
			bullet.sprite.setAnimation(0);
		}
		else
		{
			bullet.sprite.setAnimation(1);
		}

		bullet.startX = bullet.posX = x;
		bullet.startY = bullet.posY = y;
		bullet.velX = spec[9];
		bullet.velY = spec[10];

		bullet.spawned = true;
		v.addElement(bullet);
	}

	/**
	 * Fires up to five bullets from (x, y) in a fan, using slots 0 to count - 1 of the table, so
	 * spec[4] must be at most 5. Pattern 1 bosses fire only during their hold.
	 */
	public void spawnRadial(int specIndex, int tick, int x, int y, Vector v)
	{
		if (pattern == 1 && (stateTimer <= 0 || stateTimer >= 100))
		{
			return;
		}
		int interval = Bullet.bulletSpecs[specIndex][6];
		int count = Bullet.bulletSpecs[specIndex][4];

		if (tick % interval != 0)
		{
			return;
		}

		int[][] velocities = new int[5][2];
		// Slots 0 and 1 take the boss's offset to (0, 160) and (0, 320), scaled to length 3. Slot
		// 2 goes straight down, and slots 3 and 4 mirror 1 and 0. Example with anchor (120, 60):
		// dx is 120, dy is 100 and distance about 156, so slot 0 is (2, 1) and slot 4 is (-2, 1).
		int dx = Math.abs(0 - x);
		int dy = Math.abs(160 - y);

		int distance;

		distance = MathUtil.sqrt(dx * dx + dy * dy);

		velocities[0][0] = (dx * 3 / distance);
		velocities[0][1] = (dy * 3 / distance);

		dx = Math.abs(0 - x);
		dy = Math.abs(320 - y);
		distance = MathUtil.sqrt(dx * dx + dy * dy);
		velocities[1][0] = (dx * 3 / distance);
		velocities[1][1] = (dy * 3 / distance);
		velocities[2][0] = (0);
		velocities[2][1] = (3);
		velocities[3][0] = (0 - velocities[1][0]);
		velocities[3][1] = (velocities[1][1]);
		velocities[4][0] = (0 - velocities[0][0]);
		velocities[4][1] = (velocities[0][1]);

		for (int shot = 0; shot < count; shot++)
		{
			Bullet bullet = new Bullet(this);
			bullet.type = Bullet.bulletSpecs[specIndex][1];
			bullet.damage = Bullet.bulletSpecs[specIndex][3];
			bullet.pattern = Bullet.bulletSpecs[specIndex][5];

			bullet.sprite = SpriteCache.acquire(Bullet.spritePaths[bullet.type][1], Bullet.spritePaths[bullet.type][0]);
			bullet.variant = variant;
			if (bullet.variant == 1)
			{
				bullet.sprite.setAnimation(0);
			}
			else
			{
				bullet.sprite.setAnimation(1);
			}

			bullet.startX = bullet.posX = x;
			bullet.startY = bullet.posY = y;
			bullet.velX = velocities[shot][0];
			bullet.velY = velocities[shot][1];
			bullet.spawned = true;
			v.addElement(bullet);
		}
	}

	/**
	 * Places a missile at the boss anchor with zero velocity and a fixed damage of 30. Variant 1
	 * gives its three parts animations 0 to 2, and any other variant gives them 3 to 5.
	 */
	public static void spawnSpecial(Vector v, Boss3 boss)
	{
		Missile missile = new Missile(boss);
		missile.startX = missile.posX = boss.getAnchorX();
		missile.startY = missile.posY = boss.getAnchorY();
		missile.velX = 0;
		missile.velY = 0;
		missile.spawned = true;
		missile.variant = boss.variant;
		missile.damage = 30;

		if (missile.variant == 1)
		{
			missile.partA.setAnimation(0);
			missile.partB.setAnimation(1);
			missile.partC.setAnimation(2);
		}
		else
		{
			missile.partA.setAnimation(3);
			missile.partB.setAnimation(4);
			missile.partC.setAnimation(5);
		}
		v.addElement(missile);
	}

	/**
	 * Types 5 and 6 launch only on the call where stateTimer equals 1; every other type launches
	 * one missile on each call.
	 */
	public final void spawnMissile(Vector v)
	{

		if (type == 5 || type == 6)
		{
			if (stateTimer == 1)
			{
				spawnSpecial(v, this);
			}
		}
		else
		{
			spawnSpecial(v, this);
		}
	}

	/**
	 * Types 11 and 12 drop only while stateTimer is 1 to 199. Each interval, one bullet falls at 3
	 * pixels a tick, centred on (x, y).
	 */
	public final void spawnDrop(int specIndex, int tick, int x, int y, Vector v)
	{
		if ((type == 11 || type == 12) && (stateTimer < 1 || stateTimer >= 200))
		{
			return;
		}
		int interval = Bullet.bulletSpecs[specIndex][6];
		if (tick % interval != 0)
		{
			return;
		}
		Bullet bullet = new Bullet(this);
		bullet.type = Bullet.bulletSpecs[specIndex][1];
		bullet.damage = Bullet.bulletSpecs[specIndex][3];
		bullet.pattern = Bullet.bulletSpecs[specIndex][5];

		bullet.sprite = SpriteCache.acquire(Bullet.spritePaths[bullet.type][1], Bullet.spritePaths[bullet.type][0]);

		bullet.variant = variant;
		if (bullet.variant == 1)
		{
			bullet.sprite.setAnimation(0);
		}
		else
		{
			bullet.sprite.setAnimation(1);
		}

		// Centring example: an 8 by 8 bullet at anchor (120, 60) starts at (116, 56).
		bullet.startX = bullet.posX = x - (bullet.sprite.getWidth() >> 1);
		bullet.startY = bullet.posY = y - (bullet.sprite.getHeight() >> 1);
		bullet.velX = 0;
		bullet.velY = 3;
		bullet.spawned = true;
		v.addElement(bullet);
	}

	/**
	 * Fires one bullet per interval, sweeping five downward directions from right to left. Types 7
	 * to 10 fire only while stateTimer is 1 to 199. Returns true on the third shot of a direction,
	 * and this class ignores the result.
	 */
	public final boolean spawnRing(int specIndex, int tick, int x, int y, Vector v)
	{
		if ((type == 7 || type == 8 || type == 9 || type == 10) && (stateTimer < 1 || stateTimer >= 200))
		{
			return false;
		}
		int interval = Bullet.bulletSpecs[specIndex][6];
		if (tick % interval != 0)
		{
			return false;
		}
		int count = Bullet.bulletSpecs[specIndex][4];
		// Position within a cycle of five directions, each fired count times
		int cycleTick = tick % (count * interval * 5);
		// Example with interval 4 and count 3: the cycle is 60 ticks, and tick 28 gives direction
		// 28 / 4 / 3 = 2 (straight down) and shot 7 % 3 = 1.
		int direction = cycleTick / interval / count;
		int shot = cycleTick / interval % count;
		int[][] velocities = { { 4, 4 }, { 2, 4 }, { 0, 4 }, { -2, 4 }, { -4, 4 } };

		Bullet bullet = new Bullet(this);
		bullet.type = Bullet.bulletSpecs[specIndex][1];
		bullet.damage = Bullet.bulletSpecs[specIndex][3];
		bullet.pattern = Bullet.bulletSpecs[specIndex][5];

		bullet.sprite = SpriteCache.acquire(Bullet.spritePaths[bullet.type][1], Bullet.spritePaths[bullet.type][0]);

		bullet.variant = variant;
		if (bullet.variant == 1)
		{
			bullet.sprite.setAnimation(0);
		}
		else
		{
			bullet.sprite.setAnimation(1);
		}

		bullet.startX = bullet.posX = x;
		bullet.startY = bullet.posY = y;
		bullet.velX = velocities[direction][0];
		bullet.velY = velocities[direction][1];
		bullet.spawned = true;
		v.addElement(bullet);
		if (shot == 2)
		{
			return true;
		}
		return false;
	}

	/**
	 * Aims one bullet at the player's centre at speed 7 using FixedMath, working on the magnitude
	 * of each component and restoring the sign afterwards.
	 */
	public final void spawnHoming(int specIndex, int tick, int x, int y, Vector v)
	{
		int[] spec = Bullet.bulletSpecs[specIndex];
		if (tick % spec[6] != 0)
		{
			return;
		}
		Bullet bullet = new Bullet(this);
		bullet.type = spec[1];
		bullet.damage = spec[3];
		bullet.pattern = spec[5];

		bullet.sprite = SpriteCache.acquire(Bullet.spritePaths[bullet.type][1], Bullet.spritePaths[bullet.type][0]);
		bullet.variant = variant;
		if (bullet.variant == 1)
		{
			bullet.sprite.setAnimation(0);
		}
		else
		{
			bullet.sprite.setAnimation(1);
		}

		bullet.startX = bullet.posX = x;
		bullet.startY = bullet.posY = y;

		int speed = 7;
		int dx = GameContext2.gameManager.session.getCenterX() - x;
		int dy = GameContext2.gameManager.session.getCenterY() - y;
		int squaredLength = FixedMath.fixedAdd(FixedMath.fixedMul(FixedMath.intToFixed(dx),
				FixedMath.intToFixed(dx)), FixedMath.fixedMul(
				FixedMath.intToFixed(dy), FixedMath.intToFixed(dy)));
		int length;
		length = FixedMath.fixedSqrt(squaredLength);
		// fixedCeil rounds each component up; an offset of (30, 40) with length 50 gives 4.2 and
		// 5.6, which become 5 and 6.
		bullet.velX = FixedMath.fixedCeil(FixedMath.fixedDiv(FixedMath
				.fixedMul(FixedMath.intToFixed(Math.abs(dx)), FixedMath.intToFixed(speed)), length));
		if (dx < 0)
		{
			bullet.velX = (0 - bullet.velX);
		}
		bullet.velY = FixedMath.fixedCeil(FixedMath.fixedDiv(FixedMath
				.fixedMul(FixedMath.intToFixed(Math.abs(dy)), FixedMath.intToFixed(speed)), length));

		if (dy < 0)
		{
			bullet.velY = (0 - bullet.velY);
		}
		bullet.spawned = true;
		v.addElement(bullet);
	}

	public final void paintHealthBar(Graphics g)
	{
		drawHealthBar(g, maxHealth, health);
	}

	/**
	 * Draws a 3 pixel band across the top at y 38 with a 1 pixel line at y 39, and fills that line
	 * in proportion to health. A zero maximum draws nothing, which avoids dividing by zero.
	 */
	public static void drawHealthBar(Graphics g, int maxHealth, int health)
	{
		if (maxHealth == 0)
		{
			return;
		}
		g.setColor(4658944);
		g.fillRect(0, 38, 240, 3);
		g.setColor(14614563);
		g.fillRect(0, 39, 240, 1);
		g.setColor(16771907);
		// Example: 30 of 50 health fills 30 * 240 / 50 = 144 pixels.
		g.fillRect(0, 39, health * 240 / maxHealth, 1);
	}

	/**
	 * Fires spec[4] bullets each interval, measured on cycleCounter, with each bullet's angle 12
	 * degrees past the previous one.
	 */
	private void spawnCircular(int specIndex, int x, int y, Vector v)
	{

		int[] spec = Bullet.bulletSpecs[specIndex];

		int interval = spec[6];

		if (cycleCounter % interval != 0)
		{
			return;
		}

		// Successive volleys start at 50, 60, 70, 80 and 90 and then repeat; with three bullets, a
		// start of 60 gives 60, 72 and 84.
		int angleOffset = ( ((cycleCounter / interval) % 5 ) * 10 ) + 50;

		for (int n = 0; n < spec[4]; n++)
		{
			Bullet bullet = new Bullet(this);
			bullet.type = spec[1];
			bullet.damage = spec[3];
			bullet.pattern = spec[5];

			bullet.sprite = SpriteCache.acquire(Bullet.spritePaths[bullet.type][1], Bullet.spritePaths[bullet.type][0]);

			bullet.variant = variant;
			if (bullet.variant == 1)
			{
				bullet.sprite.setAnimation(0);
			}
			else
			{
				bullet.sprite.setAnimation(1);
			}

			bullet.startX = bullet.posX = x;
			bullet.startY = bullet.posY = y;

			bullet.velX = 0;
			bullet.velY = 0;

			bullet.spawned = true;

			bullet.velX = 5;
			
			// angle receives the value computed above. Facing 2 mirrors it about 90, so 62
			// becomes 118.
			bullet.angle = angleOffset + ((n)*12);
			
			// Facing 2 mirrors the fan, so 60, 72 and 84 become 120, 108 and 96.
			if(facing==2)
			{
				bullet.angle = 180 - bullet.angle;
			}

			v.addElement(bullet);
		}
	}
}
