/*
 * Runs the game's screen: a full-screen canvas whose own thread loops forever, each pass feeding
 * the last pressed key to handleKey, advancing either the menu screen or the script and scene,
 * then painting and padding the pass to 100 ms. Key events mostly just store a code in the static
 * pendingKey, which the loop consumes, so input handling and game logic run on the loop thread. A
 * static byte state picks both the key handler and the paint path: values from -1 to 99 are
 * script-driven scene states, higher values are menu screens, and 105 is the pause screen entered
 * from hideNotify. While GameScreen.playing is set, menu takes over both update and paint.
 */
package unnamed;

import com.dobetter.client.PhonixMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable {
    /**
     * Music path that restoreState replays when leaving pause; state 101 sets it when turning
     * sound back on.
     */
    public static String currentMusic;

    /**
     * Replaced by a fresh GameScreen at the end of the constructor, so the readTextLines call
     * there runs on this first instance.
     */
    public GameScreen menu = new GameScreen();

    public boolean paused = false;

    /**
     * When false, state 18 drops keys instead of passing them to gameManager; set through
     * setGameRunning.
     */
    private boolean running = true;

    private Sprite sprite;

    /**
     * Holds x, y, targetX, targetY, speedX and speedY in that order, as written by setSprite and
     * read on each scene paint.
     */
    private int[] spriteState = new int[6];

    private String spriteName;

    /**
     * Drawn 45 px left of and 15 px below the sprite position, loaded from the same sprite files
     * and set to frame 2.
     */
    private Sprite overlaySprite;

    public boolean busy = false;

    public boolean flag = false;

    /**
     * Counts board paints from 0 to 7 to make the hint image bounce.
     */
    private int animFrame = 0;
    private static int bottomBarHeight;
    /**
     * Filled in by the static block from the default font height.
     */
    private static final int bottomBarY;
    public static int[] scores;

    /**
     * Scrolling text shown over the scene; set by startBattleText and dropped by drawBattle once
     * finished.
     */
    private WrappedText battle;

    private Thread loopThread;

    public static ResourcePack sprites;

    public static ResourcePack coPack;
    /**
     * Written by keyPressed and keyReleased on the event thread and read once per loop pass by
     * run; it holds only the latest key, so a second press before the loop reads it replaces the
     * first.
     */
    public static int pendingKey;
    public static int screenWidth = 240;
    public static int screenHeight = 320;

    /**
     * In states 8 and 9 it steps 0, 1, 2, 3, 4 and back to 0, because the old value is compared
     * before the increment.
     */
    private int frameCounter;

    public static boolean transitioning;
    public static boolean bannerActive;
    public static boolean gameOverShowing;
    public static String currentTag;
    private int frameDelay = 20;
    /**
     * When false, run only sleeps 100 ms per pass and neither updates nor repaints.
     */
    private boolean looping = true;
    /**
     * Narrowed to byte by setState; the pause code 105 and every other code used here fit in a
     * byte.
     */
    private static byte state;
    public static TextPage board;
    public static String mainMusic;
    /**
     * Written by every setState call; state 101 returns to it on keys 6 and 7.
     */
    public static byte previousState;
    /**
     * State that was active when hideNotify switched to pause; restoreState goes back to it.
     */
    private static byte savedState;
    public static Vector pendingList = new Vector(3);
    /**
     * While true, keyPressed drops keys unless paused, and handleKey skips its per-state switch.
     */
    public static boolean inTransition;
    public static int tick;
    public static String requestedPack = null;
    public static String currentPack = new String(" ");
    public static boolean flagF;
    /**
     * Remaining scroll distances for state 11; run moves each toward 0 by scrollStep per pass.
     */
    public static int offsetX;
    public static int offsetY;
    public static int scrollStep;
    public static MessageBox dialog;
    /**
     * Loaded by loadScene and drawn bouncing by drawBoard.
     */
    private Image hintImage;
    /**
     * When non-empty, keyPressed accepts only the key at its head and then removes that entry.
     */
    private Vector keyQueue = new Vector();

    /**
     * -1 and 7 draw no cursor in drawBoard; 0 draws at the bottom-left, higher values at the
     * bottom-right.
     */
    public int selectedSlot = -1;

    protected final void hideNotify() {
        if (!GameScreen.soundOff)
            MidiPlayer.stop();

        // switch to the pause state (105), remembering where to return
        if (state != 105) {
            // The check keeps a second hide from overwriting savedState with 105, which would
            // leave restoreState returning to pause.
            savedState = state;
            state = 105;
        }
    }

    /**
     * Restarts currentMusic only if a player exists and sound is on, then sets state straight to
     * savedState without touching previousState.
     */
    private static void restoreState() {
        if (MidiPlayer.player != null && !GameScreen.soundOff)
            MidiPlayer.play(currentMusic, -1);

        state = savedState;
    }

    /**
     * Left empty: returning to the display stays in pause until a confirm key calls restoreState.
     */
    protected final void showNotify() {}

    public GameCanvas() {
        setFullScreenMode(true);

        // The loop thread starts before the resources below are loaded, so its first passes can
        // run while the constructor is still loading.
        this.loopThread = new Thread(this);
        this.loopThread.start();

        SpriteCache.acquire("/effect/50-1.sprite", "/effect/50-1.png");

        SpriteCache.acquire("/effect/50-1-2.sprite", "/effect/50-1-2.png");

        SpriteCache.acquire("/data/20.sprite", "/data/20.png");

        SpriteCache.acquire("/effect/45-46-47_1.sprite", "/effect/45-46-47_1.png");

        SpriteCache.acquire("/effect/45-46-47_1.sprite", "/effect/45-46-47_1.png");

        GameScreen.loadingBar = Utils.loadImage("/ui/loading.png");
        GameScreen.speakerNames = menu.readTextLines("/word/tieshi.UFO");
        // loadScene reads its start script from this pack.
        coPack = new ResourcePack("/co.pak");

        tick = 0;
        // With menu replaced and playing set, the loop hands update and paint to the new screen
        // from its next pass.
        menu = new GameScreen();
        GameScreen.playing = true;
    }

    /**
     * Puts the canvas in state 0 and restarts the script from /start.s in coPack. inTransition
     * stays true for the whole load, so keyPressed drops input until the hint image has loaded.
     */
    public final void loadScene(boolean isBattle, int sceneId) {
        inTransition = true;
        System.gc();
        tick = 0;

        boolean isNewGame = true;

        // advance runs with state 0 and ScriptRunner.state 1 before the new script is loaded.
        setState(0);
        ScriptRunner.state = 1;
        GameContext2.scriptRunner.advance();

        if (isNewGame) {
            ScriptRunner.loadScript(coPack, "/start.s");
            ScriptRunner.visitedLabels = new Vector();
            ScriptRunner.visitedLabels.removeAllElements();
        } else {
            ScriptRunner.loadScript(coPack, "/1.s");
            ScriptRunner.visitedLabels = new Vector();
            ScriptRunner.visitedLabels.removeAllElements();
        }

        this.hintImage = Utils.loadImage("/ui/24.png");
        inTransition = false;
    }

    /**
     * Never returns normally: it loops until an exception, which prints the trace and exits the
     * midlet. Each pass handles the pending key, updates, paints synchronously and then sleeps off
     * the rest of its 100 ms.
     */
    public final void run() {
        try {
            while (true) {
                if (!looping) {
                    // Polls every 100 ms until looping is set again.
                    Utils.sleep(100L);
                } else {
                    long startTime = System.currentTimeMillis();

                    handleKey(pendingKey);

                    // In state 18, or while GameScreen.state is 12, the key stays pending, so
                    // handleKey gets it again each pass until keyReleased clears it; otherwise a
                    // press acts once.
                    if (state != 18 && GameScreen.state != 12)
                        pendingKey = 0;

                    if (GameScreen.playing)
                        menu.update();
                    else {
                        // The text rises 2 px per pass until scrollY passes the total text height
                        // plus the view height. E.g. 10 lines at 16 px with a 180 px view give a
                        // limit of 340; scrollY reaches 342, drops back to 341 and the box is
                        // marked finished.
                        if (this.battle != null) {
                            TextPage label = this.battle.label;
                            label.scrollY += 2;
                            boolean stillScrolling = true;

                            if (label.scrollY > label.lines.length * TextPage.font.getHeight() + label.viewHeight) {
                                label.scrollY--;
                                stillScrolling = false;
                            }

                            if (stillScrolling == false)
                                this.battle.finished = true;
                        }

                        // In scene states the script advances and tick counts once per pass.
                        if (state >= -1 && state < 100) {
                            GameContext2.scriptRunner.advance();
                            tick++;

                            switch (state) {
                                case 8:
                                case 9:
                                    if (this.frameCounter++ > 3)
                                        this.frameCounter = 0;

                                    break;
                                case 11:
                                    // Both offsets step toward 0 by scrollStep, and the same step
                                    // is applied to mapX and mapY. An offset reaches 0
                                    // only if it is a multiple of scrollStep.
                                    if (offsetX > 0) {
                                        // E.g. offsetX 30 with scrollStep 10 takes three passes
                                        // and moves mapX down by 30 in total.
                                        offsetX -= scrollStep;
                                        GameContext2.mapX -= scrollStep;
                                    }

                                    if (offsetX < 0) {
                                        offsetX += scrollStep;
                                        GameContext2.mapX += scrollStep;
                                    }

                                    if (offsetY > 0) {
                                        offsetY -= scrollStep;
                                        GameContext2.mapY -= scrollStep;
                                    }

                                    if (offsetY < 0) {
                                        offsetY += scrollStep;
                                        GameContext2.mapY += scrollStep;
                                    }

                                    // Once both offsets reach 0 the scroll is over: input is
                                    // unblocked, the script resumes and state 18 takes keys.
                                    if (offsetX == 0 && offsetY == 0) {
                                        inTransition = false;
                                        ScriptRunner.state = 1;
                                        setState(18);
                                    }

                                    break;
                            }

                        } else {
                            // Outside -1..99, only states 107, 108 and 110 have per-pass work.
                            switch (state) {
                                case 107:
                                    menu.updateBlink();
                                    break;
                                case 108:
                                    menu.updatePanel();
                                    break;
                                case 110:
                                    tick++;
                                    break;
                            }
                        }

                    }

                    repaint();
                    // serviceRepaints blocks until paint has run, so paint time counts toward the
                    // 100 ms measured below.
                    serviceRepaints();

                    // hold each frame to at least 100 ms
                    long elapsed = System.currentTimeMillis() - startTime;

                    // E.g. a pass taking 30 ms sleeps 70 ms; one taking 120 ms does not sleep at
                    // all.
                    if (elapsed < 100L)
                        Utils.sleep(100L - elapsed);
                }

            }
        } catch (Exception e) {
            // An exception from key handling or update ends the loop and exits the midlet.
            e.printStackTrace();
            PhonixMidlet.exit();

            return;
        }
    }

    protected final void pointerReleased(int x, int y) {
        // Touch input only clears GameScreen's pending state; pointerPressed does nothing.
        GameScreen.clearPending();
    }

    protected final void pointerPressed(int x, int y) {}

    public final void keyReleased(int keyCode) {
        // Clearing pendingKey ends the repeat that run keeps for state 18.
        pendingKey = 0;
    }

    public final void keyPressed(int keyCode) {
        // Negative key codes are folded to positive, so every handler compares against positive
        // values.
        int code = Math.abs(keyCode);

        // During a transition, except in pause, presses are dropped; key 7 still marks the battle
        // text finished so drawBattle clears it on the next paint.
        if (inTransition && state != 105) {
            if (this.battle != null && code == 7)
                this.battle.finished = true;

            return;
        } else if (this.keyQueue.size() > 0 && state != 105) {
            int expected = ((Integer) this.keyQueue.elementAt(0)).intValue();

            // A key different from the queue head is dropped; a match consumes the head and goes
            // on to pendingKey.
            if (expected != code && (code != 6 || code != 7 || code != 35))
                return;

            this.keyQueue.removeElementAt(0);
        }

        pendingKey = code;
    }

    /**
     * Synchronized and called from run with the pending key; a code of 0 does nothing. Pause is
     * handled first, then the menu while playing, then the per-state switch only outside
     * transitions.
     */
    private synchronized void handleKey(int keyCode) {
        if (keyCode != 0)
            if (state == 105) {
                if (keyCode == 6 || keyCode == 5 || keyCode == 53)
                    restoreState();

                GameScreen.clearPending();
            } else if (GameScreen.playing)
                menu.keyPressed(keyCode);
            else if (!inTransition) {
                switch (state) {
                    // These states ignore keys.
                    case 7:
                    case 9:
                    case 13:
                    case 21:
                    case 106:
                    case 109:
                    case 111:
                    case 112:
                    case 120:
                    case 121:
                        return;
                    case 8:
                        boolean confirm = keyCode == 6 || keyCode == 53 || keyCode == 5;

                        // Closes the board only on a confirm key while board.isFull(2) is false;
                        // state 18 then takes keys and the script resumes.
                        if (confirm && board != null && !board.isFull(2)) {
                            previousState = 8;
                            ScriptRunner.state = 1;
                            setState(18);
                            board = null;
                            System.gc();
                        }

                        return;
                    case 10:
                        if (dialog != null && !dialog.finished) {
                            MessageBox box = dialog;

                            // With transitioning set the box is a choice: key 6 stores choose=0
                            // and key 7 choose=1 in the script, both resuming it. Otherwise the
                            // box closes on 5, 6 or 53 only once its timeout is 0 or below, so a
                            // timed box cannot be dismissed early.
                            if (transitioning) {
                                switch (keyCode) {
                                    case 6:
                                        box.finished = true;
                                        ScriptRunner.setVariable("choose", 0);
                                        ScriptRunner.state = 1;
                                        return;
                                    case 7:
                                        box.finished = true;
                                        ScriptRunner.setVariable("choose", 1);
                                        ScriptRunner.state = 1;
                                        return;
                                }

                            } else if (box.timeout <= 0 && (keyCode == 5 || keyCode == 6 || keyCode == 53)) {
                                box.finished = true;
                                ScriptRunner.state = 1;
                            }
                        }

                        return;
                    case 18:
                        if (this.running)
                            GameContext2.gameManager.handleKey(keyCode);

                        return;
                    case 101:
                        switch (keyCode) {
                            case 5:
                            case 53:
                                // The assignment flips soundOff and tests the new value: now off
                                // stops music, now on starts /music/2.mid and records it in
                                // currentMusic.
                                if (GameScreen.soundOff = !GameScreen.soundOff) {
                                    MidiPlayer.stop();
                                    break;
                                }
                                currentMusic = "/music/2.mid";
                                MidiPlayer.play("/music/2.mid", -1);
                                break;
                            default:
                                // Key 6 has its own case below, so this branch acts on 7; both
                                // return to previousState, and setState stores 101 there in
                                // exchange. Any other key returns without clearing GameScreen's
                                // pending state.
                                if (keyCode == 6 || keyCode == 7) {
                                    setState(previousState);
                                    break;
                                }

                                return;
                            case 6:
                                setState(previousState);
                        }

                        GameScreen.clearPending();

                        break;
                    case 103:
                        menu.shopMenu.handleKey(keyCode);

                        break;
                    case 105:
                        if (keyCode == 6 || keyCode == 5 || keyCode == 53)
                            restoreState();

                        GameScreen.clearPending();

                        break;
                    case 107:
                        GameScreen.dispatchKey(keyCode);

                        break;
                    case 108:
                        menu.handleKey(keyCode);

                        // pendingKey is cleared here even when run would keep it for
                        // GameScreen.state 12.
                        pendingKey = 0;

                        break;
                    case 113:
                        menu.handleSelect(keyCode);

                        break;
                }
            }
    }

    public final void setGameRunning(boolean running) {
        this.running = running;
    }

    /**
     * Saves the old state to previousState, then narrows the new one to a byte; e.g. 130 would
     * become -126.
     */
    public static void setState(int newState) {
        previousState = state;
        state = (byte) newState;
    }

    /**
     * The sprite is reloaded only when none is held or the name differs; position, target and
     * speed are reset on every call.
     */
    public final void setSprite(String name, int x, int y, int targetX, int targetY, int speedX, int speedY, boolean loadOverlay) {
        if (this.sprite == null || this.spriteName == null || !this.spriteName.equals(name)) {
            this.sprite = SpriteCache.acquire(name + ".sprite", name + ".png");
            if (loadOverlay) {
                this.overlaySprite = SpriteCache.acquire(name + ".sprite", name + ".png");
                this.overlaySprite.setFrame(2);
            }

            this.spriteName = name;
        }

        this.spriteState[0] = x;
        this.spriteState[1] = y;
        this.spriteState[2] = targetX;
        this.spriteState[3] = targetY;
        this.spriteState[4] = speedX;
        this.spriteState[5] = speedY;
    }

    public final void setSpriteFrame(int frame) {
        if (this.sprite != null)
            this.sprite.setFrame((byte) frame);
    }

    /**
     * Draws the scrolling text centered in a panel while unfinished; on the first paint after it
     * is finished, it drops the text, unblocks input and resumes the script.
     */
    private void drawBattle(Graphics g) {
        g.setClip(0, 0, 240, 320);
        if (this.battle != null) {
            WrappedText box = this.battle;
            boolean done = true;

            if (!box.finished) {
                // Shift binds looser than minus, so this is (240 - width) / 2; e.g. width 160
                // gives left 40, and height 180 gives top 70.
                int left = 240 - box.width >> 1;
                int top = 320 - box.height >> 1;

                DialogFrame.getInstance().drawPanel(g, 0, 40, 240, 260);
                g.setClip(left, top, box.label.viewWidth, box.label.viewHeight);
                int drawX = left;
                // Text starts one view height below the top and rises as scrollY grows, so it
                // scrolls in from the bottom of the clip.
                int drawY = top - box.label.scrollY + box.label.viewHeight;
                int row = 0;

                while (row < box.label.lines.length) {
                    int col = 0;

                    while (col < box.label.lines[row].length) {
                        // Glyphs at or above the screen top are not drawn but still advance drawX
                        // and drawY.
                        if (drawY > 0)
                            box.label.lines[row][col].draw(g, drawX, drawY);

                        drawX += box.label.lines[row][col].getWidth();
                        ++col;
                    }

                    drawY += TextPage.font.getHeight();
                    // Stops once the next row would start past the bottom of the view.
                    if (drawY > top + box.label.viewHeight)
                        break;

                    drawX = left;
                    ++row;
                }

                g.setClip(0, 0, 240, 320);
                done = false;
            }

            if (done) {
                this.battle = null;
                inTransition = false;
                ScriptRunner.state = 1;
            }
        }

        if (this.battle != null && !this.battle.finished) {
            // Shown while the battle text runs; key 7 in keyPressed finishes that text.
            String skipText = "\u7565\u8fc7";
            // The label sits 2 px from the right and 40 px above the font-height line at the
            // bottom.
            int textX = screenWidth - TextResources.bodyFont.stringWidth(skipText) - 2;
            int textY = screenHeight - TextResources.bodyFontHeight - 40;
            int textColor = 16777215;
            int shadowColor = 0;

            if (!skipText.equals("")) {
                // Black is drawn at the four 1 px offsets, then white on top, giving an outline;
                // anchor 20 is TOP|LEFT.
                g.setColor(shadowColor);
                g.drawString(skipText, textX - 1, textY, 20);
                g.drawString(skipText, textX + 1, textY, 20);
                g.drawString(skipText, textX, textY - 1, 20);
                g.drawString(skipText, textX, textY + 1, 20);
                g.setColor(textColor);
                g.drawString(skipText, textX, textY, Utils.anchor);
            }
        }
    }

    /**
     * Draws the bottom text board: a panel at bottomBarY, an optional cursor at y 207, the board
     * text and a bouncing hint image.
     */
    private void drawBoard(Graphics g) {
        if (board != null) {
            g.setClip(0, 0, 240, 320);

            DialogFrame.getInstance().drawPanel(g, 0, bottomBarY, 240, 65);
            if (this.selectedSlot != -1 && this.selectedSlot != 7) {
                if (this.selectedSlot == 0)
                    g.drawImage(this.menu.cursorImages[this.selectedSlot], 0, 207, 36);

                if (this.selectedSlot > 0)
                    g.drawImage(this.menu.cursorImages[this.selectedSlot], 240, 207, 40);
            }

            board.draw(g, 15, bottomBarY + 10);
            g.setClip(0, 0, 240, 320);
            if (this.hintImage != null) {
                ++this.animFrame;
                this.animFrame %= 8;

                // animFrame 0-3 draws the hint at y 250 and 4-7 at y 255, one step per paint.
                int bounce = this.animFrame < 4 ? 0 : 5;

                g.drawImage(this.hintImage, 222, 250 + bounce, 0);
            }

        }
    }

    /**
     * Picks one drawing path by priority: pause screen, menu while playing, loading in state 16, a
     * screen with a map, scene states, then menu states; an unfinished dialog is drawn last, on
     * top.
     */
    public final void paint(Graphics g) {
        if (state == 105) {
            menu.drawReturnHint(g);
            return;
        }
        if (GameScreen.playing) {
            menu.render(g);
            return;
        }
        g.setFont(TextResources.bodyFont);
        if (state == 16) {
            menu.drawLoading(g, 0);
            return;
        }
        // With a map loaded, only the back layer, battle text, board and dialog are drawn, and the
        // method returns before the scene path below.
        if (GameContext2.screen != null && GameContext2.screen.map != null) {
            GameContext2.screen.drawBack(g);
            drawBattle(g);
            drawBoard(g);

            if (dialog != null && !dialog.finished)
                dialog.paint(g, 50, 50, transitioning);

            return;
        }
        if (state >= -1 && state < 100) {
            g.setClip(0, 0, 240, 320);
            // Layer order sets what covers what: back, sprite layers 0 and 1, front, sprite layers
            // 2 and 3, then overlay, sprite, banner and gameManager on top; busy skips the whole
            // scene.
            if (GameContext2.screen != null && state != 16 && !this.busy) {
                GameContext2.screen.drawBack(g);
                MapSpriteManager.getInstance().paintLayer(g, 0);
                MapSpriteManager.getInstance().paintLayer(g, 1);
                GameContext2.screen.drawFront(g);
                MapSpriteManager.getInstance().paintLayer(g, 2);
                MapSpriteManager.getInstance().paintLayer(g, 3);
                GameContext2.screen.update(1);

                if (this.overlaySprite != null)
                    this.overlaySprite.draw(g, this.spriteState[0] - 45, this.spriteState[1] + 15);

                // move the sprite toward its target by its speed each frame
                if (this.sprite != null) {
                    this.sprite.draw(g, this.spriteState[0], this.spriteState[1]);
                    // The sprite is drawn before it moves, so each step shows on the next paint.
                    // E.g. x 10, target 50, speed 15 gives 25, 40, 55, then 50 once snapped; a
                    // target below the start is jumped to at once.
                    if (this.spriteState[0] < this.spriteState[2])
                        this.spriteState[0] += this.spriteState[4];
                    else
                        this.spriteState[0] = this.spriteState[2];

                    if (this.spriteState[1] < this.spriteState[3])
                        this.spriteState[1] += this.spriteState[5];
                    else
                        this.spriteState[1] = this.spriteState[3];
                }

                GameContext2.screen.drawBanner(g);
                GameContext2.gameManager.draw(g);
            }

            drawBattle(g);
            drawBoard(g);

        } else
            switch (state) {
                case 101:
                    menu.drawSoundOption(g);

                    break;
                case 103:
                    menu.drawPlayScreen(g);

                    break;
                case 105:
                    menu.drawReturnHint(g);

                    break;
                case 107:
                    menu.drawAbout(g);

                    break;
                case 108:
                    menu.drawMainMenu(g);

                    break;
                case 113:
                    menu.drawExitConfirm(g);

                    break;
            }

        // Reached after the scene and menu paths; the map path draws the dialog itself.
        if (dialog != null && !dialog.finished)
            dialog.paint(g, 50, 50, transitioning);
    }

    public final void startBattleText(String text, int difficulty) {
        // The box is 160 by 180 px with line height from bodyFont; run then scrolls it and
        // drawBattle shows it.
        this.battle = new WrappedText(text, 160, 180, TextResources.bodyFont.getHeight(), 3, TextResources.bodyFont, true);
    }

    /**
     * The label strings are only tested for null or empty; buttonImages[1] and [2] are drawn at
     * the bottom-left and bottom-right corners.
     */
    public final void drawSoftKeys(Graphics g, String left, String right, int centerSlot) {
        if (!"".equals(left) && left != null) {
            g.drawImage(this.menu.buttonImages[1], 0, 320, 36);
        }

        if (!"".equals(right) && right != null) {
            g.drawImage(this.menu.buttonImages[2], 240, 320, 40);
        }

    }

    /**
     * Only stages 0 to 3 do anything. Each drops the tile buffer and, except stage 2, the screen
     * and its layers, clears script and map-sprite state, and hands control to menu in a
     * stage-specific menu state.
     */
    public final void resetScene(int stage) {
        if (stage == 0 || stage == 1 || stage == 2 || stage == 3) {
            TileMap.buffer = null;
            if (stage != 2 && GameContext2.screen != null && GameContext2.screen.layers != null) {
                for (int i = 0; i < GameContext2.screen.layers.length; ++i) {
                    GameContext2.screen.layers[i] = null;
                }

                GameContext2.screen = null;
            }

            System.gc();
            if (stage == 0) {
                // Stage 0 also marks the tile buffer pending and enters state 110, where run
                // counts tick.
                TileMap.bufferPending = true;
                setState(110);
                mainMusic = "/main.mid";
            }

            ScriptRunner.clearCache();
            ScriptRunner.lines.removeAllElements();
            ScriptRunner.lineIndex = 0;
            currentPack = " ";
            this.menu.resetPanel();
            // playing makes run and paint go to menu from the next pass.
            GameScreen.playing = true;
            if (stage == 0) {
                this.menu.changeState(-1);
            }

            if (stage == 1) {
                this.menu.changeState(11);
            }

            if (stage == 2) {
                this.menu.changeState(100);
            }

            if (stage == 3) {
                this.menu.changeState(5);
            }

            MapSpriteManager.getInstance().clear();
            pendingKey = 0;
        }
    }

    static {
        // E.g. a 16 px default font gives bottomBarHeight 52 and bottomBarY 320 - 52 - 40 = 228.
        bottomBarHeight = 20 + (Font.getDefaultFont().getHeight() << 1);
        bottomBarY = 320 - bottomBarHeight - 40;
    }
}
