/*
 * Runs a two-bank boss fight: applyConfig loads two images and two instances of one sprite and
 * sets the stats, spawnAttacks steps through a 250-tick attack schedule, and paint draws the
 * scene, drifts the boss, plays the hurt flash, drops finished effects and swaps the frame bank.
 * Every per-frame table is read with sprite.animIndex, so the hitboxes, the body sprite and the
 * front image follow the current frame, and moveToFrame shifts the position so the anchors line
 * up. tick, armed and attackStep tie the attack schedule to the drift and the bank swap. While
 * nameVisible is set, paint only plays the name banner and checkHit returns false.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Boss whose frames (the animations of its sprite) come in banks: 0 to 2 when variant is 1, 3 to 5
 * when variant is 2, and 7 to 12 as the hurt versions of 0 to 5 (frame plus 7). Every per-frame
 * table here is indexed by sprite.animIndex. Entry 6 is empty, so frame 6 must never be current on
 * sprite while the tables are read.
 */
public final class Boss2
  extends Boss3
{
  /**
   * Counts eligible paint calls toward the next bank swap and goes back to 0 at each swap.
   */
  private int variantTimer;
  /**
   * Drift phase count read and advanced by slideAcross, so it moves on once per call from update
   * and once per call from paint.
   */
  private int phaseTimer;
  /**
   * Second instance of the boss sprite, kept at animation 6 and drawn at spriteOffsets for the
   * current frame of the main sprite.
   */
  private Sprite bodySprite;
  /**
   * Drawn twice on each paint, once at the left edge and once right-aligned to the 240-pixel
   * width.
   */
  private Image backImage2;
  /**
   * Drawn over the body sprite at the frontOffsets entry of the current frame.
   */
  private Image frontImage;
  /**
   * Starts true and flips at tick 100 of every cycle, so the first cycle runs the ring branch, the
   * next the missile branch, and so on. It also picks the offsets in getCenterX and getCenterY.
   */
  private boolean armed;
  /**
   * Step within the 8-call cycle used below tick 100; values 0 to 7 run the cycle and -1 gives one
   * idle call.
   */
  private int attackStep;
  /**
   * Holds (80, 40) once the static block runs, and applyConfig copies it into both the start and
   * the current position.
   */
  private static int[] startPosition;
  /**
   * Per-frame {dx, dy} from posX/posY to the top-left of frontImage.
   */
  private static int[][] frontOffsets;
  /**
   * Per-frame {dx, dy} from posX/posY to where bodySprite is drawn; for frame 0 that is posX -
   * 115, posY - 120.
   */
  private static int[][] spriteOffsets;
  /**
   * Per-frame {x offset, y offset, width, height} relative to posX/posY, tested first in checkHit;
   * the three rows of each bank repeat in the other bank and in the hurt frames.
   */
  private static int[][] hitboxes = new int[][] {
    new int[] { 54, 0, 29, 43 }, new int[] { 70, 17, 29, 33 }, 
    new int[] { 50, 17, 29, 25 }, 

    new int[] { 54, 0, 29, 43 }, new int[] { 70, 17, 29, 33 }, 
    new int[] { 50, 17, 29, 25 }, new int[0], new int[] { 54, 0, 29, 43 }, 
    new int[] { 70, 17, 29, 33 }, new int[] { 50, 17, 29, 25 }, 

    new int[] { 54, 0, 29, 43 }, new int[] { 70, 17, 29, 33 }, 
    new int[] { 50, 17, 29, 25 } };
  
  /**
   * Second per-frame box in the same layout, tested after hitboxes in checkHit and used for the
   * body centre.
   */
  private static int[][] bodyBoxes = new int[][] {
    new int[] { 30, 40, 15, 22 }, new int[] { 44, 57, 15, 22 }, 
    new int[] { 25, 52, 15, 22 }, 

    new int[] { 30, 40, 15, 22 }, new int[] { 44, 57, 15, 22 }, 
    new int[] { 25, 52, 15, 22 }, new int[0], new int[] { 30, 40, 15, 22 }, 
    new int[] { 44, 57, 15, 22 }, new int[] { 25, 52, 15, 22 }, 

    new int[] { 30, 40, 15, 22 }, new int[] { 44, 57, 15, 22 }, 
    new int[] { 25, 52, 15, 22 } };
  
  /**
   * Per-frame anchor {x, y}; only the difference between two frames is used, in moveToFrame.
   */
  private static int[][] anchorOffsets = new int[][] {
    new int[] { 10, 20 }, new int[] { 0, 0 }, new int[] { 18, 0 }, 
    new int[] { 10, 20 }, new int[] { 0, 0 }, new int[] { 18, 0 }, 
    new int[] { 0, 0 }, new int[] { 10, 20 }, new int[] { 0, 0 }, 
    new int[] { 18, 0 }, new int[] { 10, 20 }, new int[] { 0, 0 }, 
    new int[] { 18, 0 } };
  
  public Boss2()
  {
    this.armed = true;
  }
  
  /**
   * config and index are not read. The type 106 is also used to build the banner image paths, and
   * setting nameVisible makes the name banner play before the fight. On an IOException the stack
   * trace is printed and the two images stay null.
   */
  public final void applyConfig(int[] config, int index)
  {
    super.type = 106;
    super.nameVisible = true;
    try
    {
      frontImage = Image.createImage("/boss/11-8.png");
      backImage2 = Image.createImage("/boss/11-9.png");
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    // Both acquire calls use the same key, so the cache count for that path goes up twice; dispose
    // releases bodySprite here.
    bodySprite = SpriteCache.acquire("/boss/25.sprite", "/boss/25.png");
    bodySprite.setAnimation(6);
    super.sprite = SpriteCache.acquire("/boss/25.sprite", "/boss/25.png");
    sprite.setAnimation(0);
    super.variant = 1;
    super.maxHealth = 90000;
    super.health = 90000;
    // Start and current position get the same value, posX = startX = 80 and posY = startY = 40.
    super.startX = (super.posX = startPosition[0]);
    super.startY = (super.posY = startPosition[1]);
    super.spawnCount = 20;
    super.spawnMax = 20;
    super.velX = 2;
    super.velY = 0;
    super.damage = 40;
  }
  
  public final void dispose()
  {
    super.dispose();
    SpriteCache.release(bodySprite);
    backImage2 = null;
    frontImage = null;
  }
  
  /**
   * Does nothing; a boss with health at or below 0 is handled by the death branch in paint.
   */
  public final void checkDeath() {}
  
  // Switches frame and shifts the position so the frame's anchor stays in place
  private void moveToFrame(byte frame)
  {
    // Example: going from frame 0 (10, 20) to frame 2 (18, 0) gives dx = 8 and dy = -20. Calling
    // it with the frame that is already current moves nothing.
    int dx = anchorOffsets[frame][0] - anchorOffsets[super.sprite.animIndex][0];
    int dy = anchorOffsets[frame][1] - anchorOffsets[super.sprite.animIndex][1];
    super.posX += dx;
    super.posY += dy;
    // The frame changes last because the two deltas above read the old animIndex.
    super.sprite.setAnimation(frame);
  }
  
  public final boolean checkHit(GameObject other)
  {
    // The boss cannot be hit while its name banner is showing.
    if (super.nameVisible) {
      return false;
    }
    boolean hit = false;
    int[] bounds = other.getBounds();
    // Each box is offset from posX/posY and compared with the other object's {x, y, width,
    // height}; the body box is only tested when the first box misses.
    if (Sprite.intersects(super.posX + hitboxes[super.sprite.animIndex][0], super.posY + hitboxes[super.sprite.animIndex][1], hitboxes[super.sprite.animIndex][2], hitboxes[super.sprite.animIndex][3], 
      bounds[0], bounds[1], bounds[2], bounds[3])) {
      hit = true;
    } else if (Sprite.intersects(super.posX + bodyBoxes[super.sprite.animIndex][0], super.posY + bodyBoxes[super.sprite.animIndex][1], bodyBoxes[super.sprite.animIndex][2], bodyBoxes[super.sprite.animIndex][3], 
      bounds[0], bounds[1], bounds[2], bounds[3])) {
      hit = true;
    }
    if (hit) {
      onCollide(other);
    }
    return hit;
  }
  
  /**
   * Sideways drift driven by phaseTimer. Counts 0 to 19 only wait, counts 20 to 30 move by velX,
   * and 31 resets the count. velX flips whenever the count is 21. Heading further out of the x
   * range 0 to 240 minus the sprite width sets the count back to 21 without moving. The drift
   * pauses in the armed missile window, ticks 151 to 199. paint() also calls this.
   */
  protected final void slideAcross()
  {
    // Returning before the increment freezes phaseTimer for the whole window.
    if ((armed) && (super.tick > 150) && (super.tick < 200)) {
      return;
    }
    if (phaseTimer >= 20)
    {
      if (phaseTimer < 31)
      {
        if (phaseTimer == 21) {
          super.velX = (0 - super.velX);
        }
        if (headingOffScreen())
        {
          // Returning before the increment keeps the count at 21, so the next call flips velX
          // again and turns the boss back before it moves.
          phaseTimer = 21;
          return;
        }
        // Trace with velX 2: count 20 moves +2, count 21 flips to -2, and counts 21 to 30 move -2
        // each. The next phase moves -2 once and then +2 ten times, so over two full phases the
        // moves cancel out.
        super.posX += super.velX;
        super.posY += super.velY;
      }
      else
      {
        // Together with the increment below, the wait starts again at 1.
        phaseTimer = 0;
      }
    }
    phaseTimer += 1;
  }
  
  public final void update()
  {
    slideAcross();
  }
  
  public final void spawnRadial(int specIndex, int tick, int x, int y, Vector bullets)
  {
    // spec[1], spec[4] and spec[5] are read as the bullet type, the bullet count and the pattern.
    int[] spec = Bullet.bulletSpecs[specIndex];
    int[][] velocities = new int[5][2];
    // Aims at a point to the lower left, made up of 0 and 160 - 40. Because of Math.abs both parts
    // are at least 0, so the bullet heads right and down.
    int dx = Math.abs(0 - x);
    int dy = Math.abs(160 - y - 40);
    // Scaling by 10 over the distance makes the speed about 10. Example: x = 80, y = 102 gives dx
    // = 80, dy = 18 and a root of 82, so the velocity is (9, 2).
    int distance = MathUtil.sqrt(dx * dx + dy * dy);
    velocities[0][0] = (dx * 10 / distance);
    velocities[0][1] = (dy * 10 / distance);
    dx = Math.abs(-40 - x);
    dy = Math.abs(320 - y - 40);
    distance = MathUtil.sqrt(dx * dx + dy * dy);
    velocities[1][0] = (dx * 10 / distance);
    velocities[1][1] = (dy * 10 / distance);
    // Bullet 2 falls straight down, and bullets 3 and 4 mirror bullets 1 and 0 across the vertical
    // axis.
    velocities[2][0] = 0;
    velocities[2][1] = 10;
    velocities[3][0] = (0 - velocities[1][0]);
    velocities[3][1] = velocities[1][1];
    velocities[4][0] = (0 - velocities[0][0]);
    velocities[4][1] = velocities[0][1];
    // Only five velocities exist, so spec[4] must be at most 5.
    for (int m = 0; m < spec[4]; m++)
    {
      Bullet bullet = new Bullet(this);
      bullet.type = spec[1];
      bullet.damage = super.damage;
      bullet.pattern = spec[5];
      bullet.sprite = SpriteCache.acquire("/bullet/37.sprite", "/bullet/37.png");
      bullet.variant = 3;
      bullet.sprite.setFrame(0);
      bullet.posX = x;
      bullet.startX = x;
      bullet.posY = y;
      bullet.startY = y;
      bullet.velX = velocities[m][0];
      bullet.velY = velocities[m][1];
      bullet.spawned = true;
      bullet.setBounds(10, 3, 30, 15);
      bullets.addElement(bullet);
    }
  }
  
  /**
   * Attack schedule by tick, restarting after 250. Below 100 it runs an 8-step cycle: frame 1/4 at
   * step 0, spawnRadial at step 4. armed flips at 100, so the cycles take turns. When armed: missile
   * at 150, then frame 0/3 from 200. When not armed: frame 2/5 at 130, then rings from 132 to 234
   * with tick minus 132 as the index. After that come sequences 2, 1 and 0, then back to frame 0/3.
   */
  public final void spawnAttacks(Vector bullets)
  {
    // No attacks while the banner shows or after death, and tick does not advance then.
    if ((super.nameVisible) || (super.health <= 0)) {
      return;
    }
    if (super.tick < 100)
    {
      if (attackStep < 4)
      {
        if (attackStep == 0) {
          // Step 0 puts the boss in its attack frame. Step 4 fires the radial burst 62 pixels
          // below posY, and steps 5 and 6 hold frame step 0 of the animation.
          moveToFrame(super.variant == 1 ? (byte)1 : (byte)4);
        }
      }
      else if (attackStep == 4) {
        spawnRadial(3, 0, super.posX, super.posY + 62, bullets);
      } else if (attackStep < 7) {
        super.sprite.setFrame(0);
      } else {
        // Step 7 sets -1, so the increment below starts the next cycle at step 0.
        attackStep = -1;
      }
      attackStep += 1;
    }
    else if (super.tick < 250)
    {
      if (super.tick == 100)
      {
        armed = !armed;
        // The bank is chosen from variant, so the same schedule works in either bank.
        moveToFrame(super.variant == 1 ? (byte)0 : (byte)3);
      }
      if (!armed)
      {
        if (super.tick >= 130)
        {
          if (super.tick == 130) {
            moveToFrame(super.variant == 1 ? (byte)2 : (byte)5);
          } else if (super.tick < 235)
          {
            if (super.tick > 131)
            {
              // From tick 134 the ring animation is held at its step 3 on every call.
              if (super.tick >= 134) {
                super.sprite.setFrame(3);
              }
              // The ring index goes from 0 at tick 132 to 102 at tick 234, and the rings are
              // centred on getCenterX and getCenterY of the unarmed state, (posX + 57, posY + 30).
              spawnRing(super.variant == 1 ? 7 : 8, super.tick - 132, 
                getCenterX(), getCenterY(), bullets);
            }
          }
          else if (super.tick == 235) {
            // Ticks 235 to 237 play the frame steps back from 2 to 0.
            super.sprite.setFrame(2);
          } else if (super.tick == 236) {
            super.sprite.setFrame(1);
          } else if (super.tick == 237) {
            super.sprite.setFrame(0);
          } else {
            // From tick 238 to 249 this runs on every call; since the frame is already current,
            // moveToFrame moves nothing.
            moveToFrame(super.variant == 1 ? (byte)0 : (byte)3);
          }
        }
      }
      else if (super.tick < 200)
      {
        if (super.tick == 150)
        {
          moveToFrame(super.variant == 1 ? (byte)1 : (byte)4);
          spawnMissile(bullets);
        }
        // Holds step 0 of the frame on every call in the missile window, including tick 150.
        super.sprite.setFrame(0);
      }
      else
      {
        moveToFrame(super.variant == 1 ? (byte)0 : (byte)3);
      }
    }
    else
    {
      // -1 plus the increment below gives tick 0 on the next call. attackStep -1 makes that first
      // call idle.
      super.tick = -1;
      attackStep = -1;
    }
    super.tick += 1;
  }
  
  public final int getCenterX()
  {
    // Ring origin offsets: (55, 60) when armed, (57, 30) otherwise.
    return armed ? super.posX + 55 : super.posX + 57;
  }
  
  public final int getCenterY()
  {
    return armed ? super.posY + 60 : super.posY + 30;
  }
  
  public final int getBodyCenterX()
  {
    // Middle of the body box; for frame 0 that is (posX + 37, posY + 51).
    return super.posX + bodyBoxes[super.sprite.animIndex][0] + (bodyBoxes[super.sprite.animIndex][2] >> 1);
  }
  
  public final int getBodyCenterY()
  {
    return super.posY + bodyBoxes[super.sprite.animIndex][1] + (bodyBoxes[super.sprite.animIndex][3] >> 1);
  }
  
  /**
   * At death step 80, if GameState.currentStage is 11 after refresh, this boss hands over to a new Boss
   * added to the object list. It then disposes itself and skips the base death painting.
   */
  public final void paintDeath(Graphics graphics)
  {
    if (super.deathStep == 80)
    {
      // The stage is refreshed before the check, so the check sees the current stage.
      GameState.refresh();
      if (GameState.currentStage == 11)
      {
        // Marked dead before the next boss joins the list, and the return skips the base death
        // painting for this call.
        alive = false;
        Boss next = new Boss();
        next.applyConfig(null, 0);
        next.init();
        next.addToList(GameContext2.gameManager.objectList);
        dispose();
        return;
      }
    }
    super.paintDeath(graphics);
  }
  
  public final void paint(Graphics graphics)
  {
    if (super.nameVisible)
    {
      paintNameBanner(graphics);
      return;
    }
    // Scrolling is turned off on every fight paint.
    GameContext2.screen.scrollEnabled = false;
    // Draw order: the back image at both edges, the body sprite, the front image, the main sprite,
    // effects, then the health bar.
    graphics.drawImage(backImage2, 0, 0, 0);
    graphics.drawImage(backImage2, 240 - backImage2.getWidth(), 0, 0);
    bodySprite.draw(graphics, super.posX + spriteOffsets[super.sprite.animIndex][0], super.posY + spriteOffsets[super.sprite.animIndex][1]);
    graphics.drawImage(frontImage, super.posX + frontOffsets[super.sprite.animIndex][0], super.posY + frontOffsets[super.sprite.animIndex][1], 0);
    if (super.health <= 0)
    {
      // On death the main sprite is forced to animation 0, frame 0 of the variant 1 bank, before
      // the death step paints.
      sprite.setAnimation(0);
      paintDeath(graphics);
      paintSprite(graphics, super.posX, super.posY);
      paintHealthBar(graphics);
      return;
    }
    paintSprite(graphics, super.posX, super.posY);
    slideAcross();
    // Each paint call while hurt moves the hurt flash on by one step.
    if (super.hurt) {
      updateAnimation();
    }
    if (super.reflected) {
      paintOverlays(graphics);
    }
    // Draw effects and drop those whose animation has finished
    for (int i = 0; i < super.effects.size(); i++)
    {
      Sprite effect = (Sprite)super.effects.elementAt(i);
      boolean finished = false;
      // The last frame is checked before painting, so a finished effect is still drawn once before
      // it is released.
      if (effect.currentFrame == effect.getFrameCount() - 1) {
        finished = true;
      }
      effect.paint(graphics);
      if (finished)
      {
        SpriteCache.release(effect);
        super.effects.removeElementAt(i);
        // Removing shifts the next effect into slot i, so i is moved back to avoid skipping it.
        i--;
      }
    }
    paintHealthBar(graphics);
    
    // Every 101 eligible frames the boss switches variant, moving the frame by 3 between the two
    // banks. This is skipped while hurt, because hurt frames 7 to 12 plus or minus 3 fall outside
    // their bank. It is also skipped in the armed missile window.
    if ((!hurt) && ((!armed) || (tick <= 150) || (tick >= 200))) {
      if (variantTimer < 100)
      {
        variantTimer += 1;
      }
      else
      {
        variantTimer = 0;
        if (variant == 1) {
          // Example: frame 1 goes to frame 4 in variant 2, and frame 4 goes back to frame 1.
          moveToFrame((byte)(sprite.animIndex + 3));
        } else {
          moveToFrame((byte)(sprite.animIndex - 3));
        }
        variant = (variant == 1 ? 2 : 1);
      }
    }
  }
  
  protected final void paintBannerFrame(Graphics graphics, int step)
  {
    // For steps 0 to 49 this only raises the banner flag and draws nothing.
    GameCanvas.bannerActive = true;
  }
  
  /**
   * Banner timeline by nameAnimStep: 0 to 49 the banner frame hook, 50 to 54 slide in from the
   * right, 55 to 67 centred with the light name image at 62–63 and 66–67, 68 to 72 slide out left,
   * then cleanup. Input stays locked from the first drawn step until cleanup.
   */
  public final void paintNameBanner(Graphics graphics)
  {
    if (!super.nameVisible) {
      return;
    }
    try
    {
      if (super.nameImage == null) {
        // The path is built from type, so type 106 gives /ui/bossname/106.png.
        super.nameImage = Image.createImage(new StringBuffer().append("/ui/bossname/").append(super.type).append(".png").toString());
      }
      if (super.nameLightImage == null) {
        super.nameLightImage = Image.createImage(new StringBuffer().append("/ui/bossname/").append(super.type).append("_light.png").toString());
      }
      if (Boss3.backImage == null) {
        Boss3.backImage = Image.createImage("/ui/bossname/back.png");
      }
    }
    catch (IOException e)
    {
      e.printStackTrace();
      
      // A load failure ends the banner at once, before input is locked.
      super.nameVisible = false;
      return;
    }
    if ((Boss3.backImage == null) || (super.nameLightImage == null) || (super.nameImage == null)) {
      return;
    }
    GameContext2.gameManager.session.inputLocked = true;
    // Centres the name on the back image, as (back width - name width) >> 1.
    int nameOffsetX = Boss3.backImage.getWidth() - super.nameImage.getWidth() >> 1;
    if (super.nameAnimStep < 50)
    {
      paintBannerFrame(graphics, super.nameAnimStep);
    }
    else if (super.nameAnimStep < 55)
    {
      super.nameVisible = true;
      int bannerX = 0;
      if (super.nameAnimStep == 50) {
        bannerX = 230;
      } else if (super.nameAnimStep == 51) {
        bannerX = 170;
      } else if (super.nameAnimStep == 52) {
        bannerX = 120;
      } else if (super.nameAnimStep == 53) {
        bannerX = 60;
      } else if (super.nameAnimStep == 54) {
        bannerX = -5;
      }
      graphics.drawImage(Boss3.backImage, bannerX, 82, 0);
      graphics.drawImage(super.nameImage, bannerX + nameOffsetX, 72, 0);
    }
    else if (super.nameAnimStep < 68)
    {
      // Centres the back image on the 240-pixel width.
      int bannerX = 240 - Boss3.backImage.getWidth() >> 1;
      graphics.drawImage(Boss3.backImage, bannerX, 82, 0);
      if (super.nameAnimStep < 62) {
        graphics.drawImage(super.nameImage, bannerX + nameOffsetX, 72, 0);
      } else if (super.nameAnimStep < 64) {
        graphics.drawImage(super.nameLightImage, bannerX + nameOffsetX, 72, 0);
      } else if (super.nameAnimStep < 66) {
        graphics.drawImage(super.nameImage, bannerX + nameOffsetX, 72, 0);
      } else {
        graphics.drawImage(super.nameLightImage, bannerX + nameOffsetX, 72, 0);
      }
    }
    else if (super.nameAnimStep < 73)
    {
      int bannerX = 0;
      if (super.nameAnimStep == 68) {
        bannerX = 10;
      } else if (super.nameAnimStep == 69) {
        bannerX = -70;
      } else if (super.nameAnimStep == 70) {
        bannerX = -140;
      } else if (super.nameAnimStep == 71) {
        bannerX = -200;
      } else if (super.nameAnimStep == 72) {
        bannerX = -250;
      }
      graphics.drawImage(Boss3.backImage, bannerX, 82, 0);
      graphics.drawImage(super.nameImage, bannerX + nameOffsetX, 72, 0);
    }
    else
    {
      // backImage is static on Boss3, so clearing it makes the next banner of any Boss3 load it
      // again.
      Boss3.backImage = null;
      super.nameImage = null;
      super.nameLightImage = null;
      super.nameVisible = false;
      GameCanvas.bannerActive = false;
      GameContext2.gameManager.session.inputLocked = false;
      return;
    }
    Boss3.drawHealthBar(graphics, 73, super.nameAnimStep);
    super.nameAnimStep += 1;
  }
  
  /**
   * Hurt flash over two calls. The first call moves a base frame to its hurt frame (plus 7), and
   * the second moves it back and clears hurt. Only frames above 5 are moved back. The step
   * within the frame, read first, is restored after each change. Example: frame 4 goes to 11, then back to 4.
   */
  protected final void updateAnimation()
  {
    int frame = super.sprite.currentFrame;
    if (super.animStep == 0)
    {
      byte anim = super.sprite.animIndex;
      // A frame already above 5 is kept, so a repeated first step does not go past 12.
      super.sprite.setAnimation(anim > 5 ? anim : (byte)(anim + 7));
      super.sprite.setFrame(frame);
      
      super.animStep += 1;
    }
    else
    {
      byte anim = super.sprite.animIndex;
      // Example: frame 11 goes back to 4, while a base frame such as 4 stays as it is.
      super.sprite.setAnimation(anim > 5 ? (byte)(anim - 7) : anim);
      super.sprite.setFrame(frame);
      super.animStep = 0;
      super.hurt = false;
    }
  }
  
  static
  {
    startPosition = new int[] { 80, 40 };
    
    frontOffsets = new int[][] {
      new int[] { -10, 60 }, new int[] { 0, 80 }, new int[] { -18, 80 }, 
      new int[] { -10, 60 }, new int[] { 0, 80 }, new int[] { -18, 80 }, 
      new int[0], new int[] { -10, 60 }, new int[] { 0, 80 }, 
      new int[] { -18, 80 }, new int[] { -10, 60 }, new int[] { 0, 80 }, 
      new int[] { -18, 80 } };
    
    spriteOffsets = new int[][] {
      new int[] { -115, -120 }, new int[] { -105, -90 }, new int[] { -123, -90 }, 
      new int[] { -115, -120 }, new int[] { -105, -90 }, new int[] { -123, -90 }, 
      new int[0], new int[] { -115, -120 }, new int[] { -105, -90 }, 
      new int[] { -123, -90 }, new int[] { -115, -120 }, new int[] { -105, -90 }, 
      new int[] { -123, -90 } };
  }
}
