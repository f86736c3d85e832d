/*
 * Runs the game's front-end screens as a small state machine: a logo, a sound prompt, a timed
 * intro with a title loop, a main list, a start menu, option, ranking and paged text screens, and
 * a scrolling level map that starts a stage script. The static byte state selects the screen, and
 * keyPressed, update and render each switch on it. All three do nothing unless the static flag
 * playing is set. changeState stores the old state in prevState and resets the shared tick
 * counter, which each state then uses as its own clock. Level-map art comes from numbered big-map
 * images cut into regions by tables read from resource files, and drawFrameRegions builds those
 * regions into the numbered frames that menus, cursors and map items draw.
 */
package unnamed;

import com.dobetter.client.PhonixMidlet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen extends Screen {

    /**
     * Gates keyPressed, update and render. The stage-start paths clear it before handing control
     * to GameCanvas state 16, and handleSelect sets it again.
     */
    public static boolean playing = false;
    /**
     * keyPressed acts on keys only while this is true.
     */
    private static boolean firstRun = true;
    /**
     * Drawn twice by drawLoading, once as the bar background and once through a narrow clip as the
     * progress fill. A null value skips both draws.
     */
    public static Image loadingBar = null;
    /**
     * The state that was current before the last changeState call. States 4 and 6 return to it.
     */
    public static byte prevState = -4;
    /**
     * Current screen: -4 logo, -3 sound prompt, -2 intro and title, -1 main list, 3 ranking, 4
     * sound option, 5 paged screen, 6 text screen, 8 exit, 11 map loading, 12 level map, 14
     * clear-save prompt, 100 start menu and 104 message screen.
     */
    public static byte state = -4;
    /**
     * Main-list choice, 0 to 6. It indexes mainMenuPositions and selects frames 29 to 35.
     */
    private static byte listIndex;
    /**
     * Four-choice menu selection, 0 to 3. handleKey changes it, and drawMainMenu uses it for
     * frames 37 to 40 and for optionPositions.
     */
    private static byte menuIndex;
    /**
     * Sound-prompt choice, 0 or 1. Choice 0 turns sound on. render places the marker 40 pixels
     * lower for choice 1.
     */
    private static byte optionIndex;
    /**
     * startMenuIndex runs 0 to 3 and indexes listPositions.
     */
    public static byte startMenuIndex;
    /**
     * Checked before music starts in state 11 and on the sound prompt, and toggled by the sound
     * option screen.
     */
    public static boolean soundOff = false;
    /**
     * Map images indexed by map id 0 to 21. A slot holds either several frames, or one image whose
     * region table is in mapRegions.
     */
    private Image[][] bigMapImages;
    /**
     * Three drift rows of three pieces on the level map, holding each piece's x position. update
     * moves them in state 12.
     */
    private int[][] driftX;
    /**
     * For each drift piece, a kind of 0 or 1 that drawDriftRow turns into map 9 or 10.
     */
    private int[][] driftKind;
    /**
     * Set by the first update of state 12 after it seeds the drift rows. render draws only the
     * background until then.
     */
    private boolean initialized;
    private static Random random = null;
    /**
     * Four clip edges. Indexes 0 and 1 bound the level-map band. Indexes 2 and 3 bound the opening
     * panel that updatePanel widens.
     */
    private int[] layoutParams;
    private int[] initialLayoutParams;
    /**
     * Targets for layoutParams, index by index.
     */
    private int[] layoutValues;
    /**
     * Stays true once set. Only the first map key after construction is swallowed.
     */
    private boolean mapKeysEnabled;
    /**
     * Advanced by each drawCursor call. Its value modulo 4 selects one of the four cursor frames.
     */
    private int animFrame;
    /**
     * Step of the stage-unlock animation on the level map, shared by every stage drawn in state 1.
     */
    private int spriteFrame;
    private int cursorX;
    private int cursorY;
    private int scrollX;
    /**
     * Flip value passed to drawFrameRegions for the map cursor: 1 after a right move and 2 after a
     * left move.
     */
    private int cursorFlip;
    /**
     * True for exactly one updateBlink call in every 40.
     */
    private boolean blink;
    private Image[] uiImages;
    private Image[] frameImages;
    private Image[] menuImages;
    public Image[] buttonImages;
    private Image[] logoImages;
    public Image[] cursorImages;
    /**
     * Shared clock. changeState zeroes it, and each state reads it differently: logo timing,
     * marker reveal width, intro timeline, map id being loaded, and cursor blink.
     */
    private int tick;
    /**
     * False while the sound-prompt marker is still being revealed. Set after 18 updates, and
     * cleared by each option move.
     */
    private boolean markerRevealed;
    /**
     * In state -2 it is false while the timed intro runs, and true once the timeline ends or key
     * 48 jumps to the title loop. render state 0 draws its panel only while it is false.
     */
    private boolean skipped;
    /**
     * False while the opening panel animates after resetPanel. Navigation waits for it, and the
     * first confirm key only sets it.
     */
    private boolean canInput;
    /**
     * Five intro sprites. The array is dropped when the intro ends and by releaseImages.
     */
    private Sprite[] sprites;
    /**
     * Passed to AlphaRenderer.drawFaded for the intro fades.
     */
    private Image fadeBuffer;
    private static ImageLoader imageLoader = new ImageLoader();
    private int lastKey;
    private Ranking rewardPanel;
    /**
     * Cursor positions for the seven main-list choices, as x, y pairs.
     */
    private int[][] mainMenuPositions;
    /**
     * Cursor positions for the four start-menu choices.
     */
    private int[][] listPositions;
    /**
     * Cursor positions for the four choices drawn by drawMainMenu.
     */
    private int[][] optionPositions;
    /**
     * Cursor positions for the six icons of the paged screen in mode 0, indexed by
     * PageKeyHandler.pageIndex.
     */
    private int[][] rewardPositions;
    /**
     * Receives every key in state 5. Its dialog and text view are drawn by drawPlayScreen.
     */
    public PageKeyHandler shopMenu;
    /**
     * Region tables by map id. Each row holds four shorts, the source x, y, width and height that
     * drawRegion cuts from the map image.
     */
    private short[][][] mapRegions;
    /**
     * Entry 0 is shown as the tip text by drawLoading, so it must be loaded before any loading
     * screen.
     */
    public static String[] speakerNames = null;

    /**
     * Loads nearly every image the screens use. Order matters: the border pieces and map images 18
     * to 21 exist before the frame table is read. random is created last, and only the level-map
     * update uses it.
     */
    public GameScreen() {
        // Slots 0 to 17 are filled in state 11. Slots 18 to 21 are filled below and stay loaded
        // for the screen's lifetime.
        bigMapImages = new Image[22][];
        // Every drift entry starts at 0. The first update of state 12 seeds the real positions,
        // which is why render checks initialized first.
        driftX = new int[][]{
                { 0, 0, 0},
                { 0, 0, 0},
                { 0, 0, 0},
        };
        driftKind = new int[][]{
                { 0, 0, 0},
                { 0, 0, 0},
                { 0, 0, 0},
        };
        initialized = false;
        layoutParams = new int[]{108, 120, 102, 120};
        // initialLayoutParams keeps the panel's start values. resetPanel copies them into
        // layoutParams, and updatePanel then moves those toward layoutValues.
        initialLayoutParams = new int[]{108, 120, 102, 120};
        // With these targets, updatePanel moves index 2 from 102 down to 6 and index 3 from 120 up
        // to 222, both in steps of 6. That takes 16 and 17 calls. Indexes 0 and 1 are copied over
        // directly when the map opens.
        layoutValues = new int[]{0, 1035, 6, 222};

        mapKeysEnabled = false;
        animFrame = 0;
        spriteFrame = 0;
        // On the level map, cursorX is the screen x of the cursor, cursorY its screen y, and
        // scrollX the map's horizontal offset.
        cursorX = 25;
        cursorY = 160;
        scrollX = 25;
        cursorFlip = 1;
        blink = false;
        tick = 0;
        markerRevealed = false;
        skipped = false;
        canInput = true;
        lastKey = 0;
        rewardPanel = new Ranking();
        mainMenuPositions = new int[][]{
                {14, 80},
                {42, 80},
                {78, 83},
                {111, 104},
                {145, 104},
                {181, 103},
                {217, 95},
        };
        listPositions = new int[][]{
                {20, 75},
                {85, 90},
                {137, 75},
                {197, 103},
        };
        optionPositions = new int[][]{
                {23, 75},
                {85, 75},
                {143, 82},
                {203, 90},
        };
        rewardPositions = new int[][]{
                {19, 46},
                {54, 46},
                {95, 46},
                {136, 46},
                {175, 46},
                {211, 46},
        };
        shopMenu = new PageKeyHandler();
        mapRegions = new short[22][][];

        logoImages = new Image[1];
        // A failed logo load is printed and leaves its slot null. render state -4 draws
        // logoImages[0] without a null check, so the logo has to load.
        for (int i = 0; i < logoImages.length; i++) {
            try {
                logoImages[i] = Image.createImage(new StringBuffer().append("/logo/").append(i).append(".png").toString());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // The HUD pieces and the border pieces are cut before anything draws, because
        // drawBackground reads frameImages on every bordered screen.
        loadUiImages();
        loadFrameImages();
        // intro images
        menuImages = new Image[16];
        Image menuStrip = null;
        // Slots 0 to 3 and 9 are whole images. If one load in this block throws, the later loads
        // in the block are skipped. A null menuStrip then makes the cuts below throw
        // NullPointerException.
        try {
            menuImages[0] = Image.createImage("/menu/1.png");
            menuImages[1] = Image.createImage("/menu/2.png");
            menuImages[2] = Image.createImage("/menu/3.png");
            menuImages[3] = Image.createImage("/menu/4.png");
            menuImages[9] = Image.createImage("/boss/11-8.png");
            menuStrip = Image.createImage("/menu/5.png");
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        // Five vertical slices of one strip, each 320 tall, become slots 4 to 8. drawIntro shows
        // them one per tick as wipe frames: slot 4 at ticks 59 and 60, then slots 5 to 8 at ticks
        // 61 to 64.
        menuImages[4] = Image.createImage(menuStrip, 0, 0, 120, 320, 0);
        menuImages[5] = Image.createImage(menuStrip, 135, 0, 90, 320, 0);
        menuImages[6] = Image.createImage(menuStrip, 250, 0, 110, 320, 0);
        menuImages[7] = Image.createImage(menuStrip, 375, 0, 96, 320, 0);
        menuImages[8] = Image.createImage(menuStrip, 493, 0, 76, 320, 0);
        Image bossStrip = null;
        try {
            bossStrip = Image.createImage("/boss/26-1.png");
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        // Slots 10 and 11 are crops of one boss strip, slot 12 a crop of another, and slot 13 a
        // 240 by 107 crop of a third. From tick 105, drawIntro moves this scene down the screen in
        // two-tick steps.
        menuImages[10] = Image.createImage(bossStrip, 46, 80, 46, 76, 0);
        menuImages[11] = Image.createImage(bossStrip, 57, 0, 57, 80, 0);
        Image bossStrip2 = null;
        try {
            bossStrip2 = Image.createImage("/boss/26-2.png");
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        menuImages[12] = Image.createImage(bossStrip2, 0, 0, 51, 55, 0);
        Image bossStrip3 = null;
        try {
            bossStrip3 = Image.createImage("/boss/26-5.png");
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        menuImages[13] = Image.createImage(bossStrip3, 0, 0, 240, 107, 0);
        Image phoenixStrip = null;
        try {
            phoenixStrip = Image.createImage("/phoenix/1-3.png");
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        // Slots 14 and 15 are the two 69 by 73 cells stacked at x 39 of the phoenix strip. The
        // intro shows slot 14 at ticks 145 to 148 and slot 15 at ticks 149 to 154.
        menuImages[14] = Image.createImage(phoenixStrip, 39, 0, 69, 73, 0);
        menuImages[15] = Image.createImage(phoenixStrip, 39, 73, 69, 73, 0);
        // Sprites 0 and 1 bob at the start of the intro. Sprites 2 and 3 fall from above the
        // screen. Sprite 4 steps through frames 6 to 10 from tick 140.
        sprites = new Sprite[5];
        (ImageLoader.imageCache = new Image[3])[0] = ImageLoader.loadImage("boss/25");
        // These cache entries and blankImage are the sheets the intro sprites are built from.
        // releaseImages clears all of them.
        ImageLoader.imageCache[1] = ImageLoader.loadImage("boss/11-8");
        ImageLoader.imageCache[2] = ImageLoader.loadImage("boss/11-9");
        ImageLoader.blankImage = ImageLoader.loadImage("boss/24");
        sprites[0] = new Sprite("/boss/25.sprite", ImageLoader.imageCache[0]);
        // sprites[1] is built from sprites[0] and given animation 6. sprites[2] and sprites[3] are
        // paired the same way below.
        sprites[1] = new Sprite(sprites[0]);
        sprites[0].setAnimation(0);
        sprites[1].setAnimation(6);
        sprites[0].setPosition(80, 50);
        sprites[1].setPosition(-40, -55);
        sprites[2] = new Sprite("/boss/24.sprite", ImageLoader.blankImage);
        sprites[3] = new Sprite(sprites[2]);
        sprites[2].setAnimation(5);
        sprites[2].setFrame(7);
        sprites[3].setAnimation(6);
        // Both falling sprites start at y -200. drawIntro paints each one and then moves it 15
        // down on ticks 65 to 96, 32 moves in all, so both end at y 280.
        sprites[2].setPosition(5, -200);
        sprites[3].setPosition(45, -200);
        sprites[4] = new Sprite("/phoenix/51.sprite", "/phoenix/51.png");
        sprites[4].setAnimation(0);
        sprites[4].setPosition(36, 146);
        // A new mutable image, which MIDP fills with white, used as the layer that drawFaded
        // blends over the intro.
        fadeBuffer = Image.createImage(240, 320);
        // button sprites
        buttonImages = new Image[3];
        Image strip = null;
        try {
            // buttonImages[0] is the backdrop drawSoftKeys centers on the screen under every menu
            // frame.
            buttonImages[0] = Image.createImage("/menu/18.png");
        } catch (IOException ex4) {
            ex4.printStackTrace();
        }
        try {
            strip = Image.createImage("/ui/20.png");
        } catch (IOException ex5) {
            ex5.printStackTrace();
        }
        // Two 26 by 20 cells stacked at the top of one UI strip. If that strip fails to load,
        // strip stays null and these cuts throw.
        buttonImages[1] = Image.createImage(strip, 0, 0, 26, 20, 0);
        buttonImages[2] = Image.createImage(strip, 0, 20, 26, 20, 0);
        // cursor frames
        cursorImages = new Image[7];
        // Seven cursor pictures. A failed load ends the block and leaves the remaining slots null.
        try {
            cursorImages[0] = Image.createImage("/ui/17.png");
            cursorImages[1] = Image.createImage("/ui/17-1.png");
            cursorImages[2] = Image.createImage("/ui/17-2.png");
            cursorImages[3] = Image.createImage("/ui/17-3.png");
            cursorImages[4] = Image.createImage("/ui/17-4.png");
            cursorImages[5] = Image.createImage("/ui/17-5.png");
            cursorImages[6] = Image.createImage("/ui/17-6.png");
            Image.createImage("/ui/gdyx.png");
        } catch (IOException ex6) {
            ex6.printStackTrace();
        }
        // level map images
        loadBigMap(18);
        // Only slots 0 to 17 are cleared by the loops that free map images, so these four maps are
        // never reloaded.
        loadBigMap(19);
        loadBigMap(20);
        loadBigMap(21);
        // level map metadata
        loadBigMapFrames();
        // randomBit uses this field and runs only from update in state 12, after construction has
        // finished.
        random = new Random();
    }

    private void loadFrameImages() {
        // Cuts the border and corner pieces from one UI image. The loop takes x, y, width and
        // height rows from LayoutTables.spriteRects. Pieces 1 to 7 are then cut again from fixed
        // rectangles, so piece 0 is the only one whose rectangle comes from the table.
        frameImages = new Image[8];
        Image img = null;
        try {
            img = Image.createImage("/ui/10-12.png");
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        for (int i = 0; i < LayoutTables.spriteRects.length; i++) {
            frameImages[i] = Image.createImage(img, LayoutTables.spriteRects[i][0], LayoutTables.spriteRects[i][1], LayoutTables.spriteRects[i][2], LayoutTables.spriteRects[i][3], 0);
        }
        // Pieces 1 to 3 are 14 by 14 corners, 4 and 5 are 3 by 28 side strips, and 6 and 7 are 23
        // by 3 top and bottom strips. drawBackground places pieces 0 to 3 at the four screen
        // corners.
        frameImages[1] = Image.createImage(img, 14, 0, 14, 14, 0);
        frameImages[2] = Image.createImage(img, 0, 14, 14, 14, 0);
        frameImages[3] = Image.createImage(img, 14, 14, 14, 14, 0);
        frameImages[4] = Image.createImage(img, 29, 0, 3, 28, 0);
        frameImages[5] = Image.createImage(img, 33, 0, 3, 28, 0);
        frameImages[6] = Image.createImage(img, 37, 16, 23, 3, 0);
        frameImages[7] = Image.createImage(img, 37, 21, 23, 3, 0);
    }

    private void loadUiImages() {
        // Pieces 0 to 6 of the sound prompt are cut from one image using x, y, width and height
        // rows in LayoutTables.hudRects. Piece 7, the selection marker, is a separate image. If
        // the first load fails, img stays null and the cuts throw.
        uiImages = new Image[8];
        Image img = null;
        try {
            img = Image.createImage("/ui/5.png");
            uiImages[7] = Image.createImage("/ui/5-2.png");
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        for (int i = 0; i < LayoutTables.hudRects.length; i++) {
            uiImages[i] = Image.createImage(img, LayoutTables.hudRects[i][0], LayoutTables.hudRects[i][1], LayoutTables.hudRects[i][2], LayoutTables.hudRects[i][3], 0);
        }
    }

    private void releaseImages() {
        // Drops the references only the intro needs: the sprites, all menu images except slot 3,
        // the fade buffer, and the ImageLoader cache entries and blank image. Slot 3 is kept
        // because the title loop still draws it, and keyPressed in state -2 clears it when the
        // title is left. A repeated call only writes nulls again.
        if (sprites != null) {
            for (int i = 0; i < sprites.length; i++) {
                sprites[i] = null;
            }
            sprites = null;
        }
        if (menuImages != null) {
            for (int i = 0; i < menuImages.length; i++) {
                if (i != 3 && menuImages[i] != null) {
                    menuImages[i] = null;
                }
            }
        }
        fadeBuffer = null;
        // ImageLoader.imageCache must be non-null here; the constructor assigns it a three-slot
        // array.
        for (int i = 0; i < ImageLoader.imageCache.length; i++) {
            ImageLoader.imageCache[i] = null;
        }
        ImageLoader.blankImage = null;
    }

    /**
     * Moves the level-map cursor or scrolls the map for the key stored in lastKey by setState. The
     * first key after construction only sets mapKeysEnabled and is otherwise ignored.
     */
    private void handleMapKey() {
        // 52, 53 and 54 are the MIDP codes KEY_NUM4, KEY_NUM5 and KEY_NUM6, paired in each case
        // with the small codes 3, 5 and 4. Every movement key first consumes the one-time
        // mapKeysEnabled check.
        switch (lastKey) {
            case 3:
            case 52:
                if (!mapKeysEnabled) {
                    mapKeysEnabled = true;
                    return;
                }
                // A left move mirrors the cursor and brings cursorX down toward 120. It then
                // scrolls the map right by 10 while scrollX is below 20, and only after that moves
                // the cursor on, until it drops below 20. One press can do two steps: cursorX 130
                // with scrollX 0 ends at cursorX 120 and scrollX 10.
                cursorFlip = 2;
                if (cursorX > 120) {
                    cursorX -= 10;
                }
                if (cursorX <= 120) {
                    if (scrollX < 20) {
                        scrollX += 10;
                        return;
                    }
                    if (cursorX >= 20) {
                        cursorX -= 10;
                        return;
                    }
                }
                break;
            case 4:
            case 54:
                if (!mapKeysEnabled) {
                    mapKeysEnabled = true;
                    return;
                }
                // A right move mirrors the left case. cursorX rises toward 120, the map scrolls
                // left by 10 until scrollX is -780 or less, then the cursor moves on until it
                // reaches 180 or more. From the starting scrollX of 25 the scroll stops at -785
                // after 81 presses.
                cursorFlip = 1;
                if (cursorX < 120) {
                    cursorX += 10;
                }
                if (cursorX >= 120) {
                    if (scrollX > -780) {
                        scrollX -= 10;
                        return;
                    }
                    if (cursorX < 180) {
                        cursorX += 10;
                        return;
                    }
                }
                break;
            case 6:
                if (!mapKeysEnabled) {
                    mapKeysEnabled = true;
                    return;
                }
                // Confirm enters the stage under the cursor. Only objectTable rows whose column 3
                // update set for overlapping the cursor qualify, and only when the current stage's
                // state is 1 or more. Script files are named from currentStage + 1, so stage 0
                // loads /1.pak and /1.s. GameState's active flag and pendingKey are cleared even
                // when nothing qualifies, and the map stays shown.
                GameState.getInstance().active = false;
                for (int i = 0; i < LayoutTables.objectTable.length; i++) {
                    if (LayoutTables.objectTable[i][3] == 1 && GameState.stageStates[GameState.currentStage] >= 1) {
                        GameState.setStageState((byte) 12, GameState.currentStage);
                        GameScreen.playing = false;
                        GameCanvas.setState(16);
                        ScriptRunner.loadPackage(new StringBuffer().append("/").append(GameState.currentStage + 1).append(".pak").toString());
                        ScriptRunner.lineIndex = 0;
                        ScriptRunner.state = 0;
                        String scriptName = new StringBuffer().append("/").append(GameState.currentStage + 1).append(".s").toString();
                        ScriptRunner.loadScript(GameCanvas.sprites, scriptName);
                        // Map images 0 to 17 are freed on the way out; state 11 reloads them the
                        // next time the map opens.
                        for (int k = 0; k < 18; k++) {
                            bigMapImages[k] = null;
                        }
                    }
                }
                GameCanvas.pendingKey = 0;
                return;
            case 5:
            case 53:
                if (!mapKeysEnabled) {
                    mapKeysEnabled = true;
                    return;
                }
                // Keys 5 and 53 run the same confirm path as key 6.
                GameState.getInstance().active = false;
                for (int i = 0; i < LayoutTables.objectTable.length; i++) {
                    if (LayoutTables.objectTable[i][3] == 1 && GameState.stageStates[GameState.currentStage] >= 1) {
                        GameState.setStageState((byte) 12, GameState.currentStage);
                        GameScreen.playing = false;
                        GameCanvas.setState(16);
                        ScriptRunner.loadPackage(new StringBuffer().append("/").append(GameState.currentStage + 1).append(".pak").toString());
                        ScriptRunner.lineIndex = 0;
                        ScriptRunner.state = 0;
                        String scriptName = new StringBuffer().append("/").append(GameState.currentStage + 1).append(".s").toString();
                        ScriptRunner.loadScript(GameCanvas.sprites, scriptName);
                        for (int k = 0; k < 18; k++) {
                            bigMapImages[k] = null;
                        }
                    }
                }
                GameCanvas.pendingKey = 0;
                return;
            // Keys 2 and 56 (KEY_NUM8) move the cursor down by 10 until cursorY reaches 250. Keys
            // 1 and 50 (KEY_NUM2) move it up until it is 50 or less. Starting from 160, the range
            // is 50 to 250.
            case 2:
            case 56:
                if (!mapKeysEnabled) {
                    mapKeysEnabled = true;
                    return;
                }
                if (cursorY < 250) {
                    cursorY += 10;
                    return;
                }
                break;
            case 1:
            case 50:
                if (!mapKeysEnabled) {
                    mapKeysEnabled = true;
                    return;
                }
                if (cursorY > 50) {
                    cursorY -= 10;
                    return;
                }
                break;
            case 7:
                // Key 7 skips the first-key check. It frees map images 0 to 17 and returns to the
                // start menu, state 100.
                for (int k = 0; k < 18; k++) {
                    bigMapImages[k] = null;
                }
                changeState(100);
                GameCanvas.pendingKey = 0;
                break;
        }
    }

    public final void handleKey(int key) {
        // Drives the four-choice menu drawn by drawMainMenu. 3/52 and 4/54 wrap menuIndex over 0
        // to 3, but only once canInput is set. A confirm key first only sets canInput if it was
        // clear; after that, choices 0 to 3 open GameCanvas states 18, 101, 103 and 113. Choice 3
        // does not clear pendingKey.
        switch (key) {
            case 3:
            case 52:
                if (!canInput) {
                    return;
                }
                if (--menuIndex < 0) {
                    menuIndex = 3;
                    return;
                }
                break;
            case 4:
            case 54:
                if (!canInput) {
                    return;
                }
                if (++menuIndex > 3) {
                    menuIndex = 0;
                    return;
                }
                break;
            case 5:
            case 6:
            case 53:
                if (!canInput) {
                    canInput = true;
                    return;
                }
                switch (menuIndex) {
                    case 0:
                        GameCanvas.setState(18);
                        GameCanvas.pendingKey = 0;
                        return;
                    case 1:
                        GameCanvas.setState(101);
                        GameCanvas.pendingKey = 0;
                        return;
                    case 2:
                        GameCanvas.setState(103);
                        GameCanvas.pendingKey = 0;
                        return;
                    case 3:
                        GameCanvas.setState(113);
                        return;
                }
                break;
        }
    }

    public static void clearPending() {
        GameCanvas.pendingKey = 0;
    }

    public final void updateBlink() {
        // blink is true for exactly one call in every 40: it turns on at tick 40 and off again at
        // tick 41. Each call also advances the shared tick used as the current state's clock.
        tick++;
        if (tick % 40 == 0) {
            blink = true;
            return;
        }
        if (blink) {
            blink = false;
        }
    }

    /**
     * Ends the current run and returns to the main list. The order matters: the score goes to
     * Ranking before it is zeroed, and the charge shot's sprite is released before its reference is
     * cleared. Progress is then saved with score and experience at 0.
     */
    public final void handleSelect(int key) {
        switch (key) {

            case 5:
            case 6:

                // resetPanel clears canInput. The main list therefore opens with its panel
                // animation and ignores navigation until updatePanel finishes or a confirm key is
                // pressed.
                resetPanel();
                playing = true;
                PhonixMidlet.canvas.resetScene(0);
                changeState(-1);
                GameCanvas.pendingKey = 0;
                Ranking.addScore(GameContext2.gameManager.session.score);
                GameContext2.gameManager.session.chargeShotVisible = true;
                GameContext2.gameManager.session.chargeShotVisible = false;
                SpriteCache.release(GameContext2.gameManager.session.chargeShot.sprite);
                GameContext2.gameManager.session.chargeShot.sprite = null;
                GameContext2.gameManager.session.experience = 0;
                GameContext2.gameManager.session.score = 0;
                GameContext2.gameManager.session.saveProgress();
                return;

            case 7:
                // Key 7 hands over to GameCanvas state 108 and leaves the session untouched.
                GameCanvas.setState(108);
                break;
        }
    }

    public static void dispatchKey(int key) {
        GameContext2.gameManager.session.handleMenuKey(key);
    }

    /**
     * Handles the key stored in lastKey while state 14 is shown. Key 6 rewrites every stage state,
     * resets session progress and starts the game state. Key 7 returns to state 100.
     */
    private void handleClearSaveKey() {
        switch (lastKey) {
            case 6:
                // Every stage state is rewritten through setStageState with the stage index first:
                // stage 0 gets 1 and every other stage gets 0.
                GameState.currentStage = 0;
                for (int i = 0; i < GameState.stageStates.length; i++) {
                    if (i == 0) {

                        GameState.setStageState((byte) i, (byte) 1);
                    } else {
                        GameState.setStageState((byte) i, (byte) 0);
                    }
                }
                // The session's progress is reset and GameState is activated and started. Clearing
                // playing stops this screen from handling keys and drawing while loadScene takes
                // over.
                GameContext2.gameManager.session.resetProgress();
                GameState.getInstance().active = true;

                playing = false;

                GameState.getInstance().start();
                PhonixMidlet.canvas.loadScene(false, 0);
                GameCanvas.pendingKey = 0;
                return;
            case 7:
                changeState(100);
                GameCanvas.pendingKey = 0;
                break;
        }
    }

    public final void updatePanel() {
        // While canInput is clear, each call moves layoutParams[2] down by 6 and layoutParams[3]
        // up by 6 toward layoutValues. canInput is set as soon as either edge has arrived. From
        // 102 and 120 toward 6 and 222, on call 17 index 2 is already at 6, which sets canInput,
        // and index 3 takes its last step to 222.
        if (!canInput) {
            if (layoutParams[2] > layoutValues[2]) {
                layoutParams[2] -= 6;
            } else {
                canInput = true;
            }
            if (layoutParams[3] < layoutValues[3]) {
                layoutParams[3] += 6;
                return;
            } else {
                canInput = true;
            }
        } else {
            // Once canInput is set, both edges snap to their targets on every call. A confirm key
            // that sets canInput early therefore opens the panel fully at the next update.
            layoutParams[2] = layoutValues[2];
            layoutParams[3] = layoutValues[3];
        }
    }

    /**
     * Restarts the opening animation from initialLayoutParams, which is the only unchanged copy of
     * the start values. Input stays blocked until updatePanel finishes.
     */
    public final void resetPanel() {
        for (int i = 0; i < layoutParams.length; i++) {
            layoutParams[i] = initialLayoutParams[i];
        }
        canInput = false;
    }

    private void drawLevelItem(Graphics graphics, int x, int y, int anchor, int stage) {
        // Column 3 of objectTable is the flag update sets while the cursor overlaps the item.
        // Flagged items show the frame in column 5 plus the counter in column 4, which update
        // steps from 0 up to column 6 minus column 5; with columns 5 and 6 at 56 and 60, the
        // frames run 56 to 60. Unflagged items show frame column 2 + 22.
        if (LayoutTables.objectTable[stage][3] != 0) {
            drawFrameRegions(graphics, LayoutTables.objectTable[stage][5] + LayoutTables.objectTable[stage][4], 0, x, y, 0);
            return;
        } else {
            drawFrameRegions(graphics, LayoutTables.objectTable[stage][2] + 22, 0, x, y, 0);
            return;
        }
    }

    private void drawDriftRow(Graphics graphics, int[] kinds, int[] xs, int y) {
        // Each value in kinds picks map 9, 10 or 11 and draws its region 0; values outside 0 to 2
        // throw. xs gives the x of each entry. The rows render passes come from randomBit, so
        // only maps 9 and 10 occur.
        int[] mapIds = new int[]{9, 10, 11};
        for (int k = 0; k < kinds.length; k++) {
            drawRegion(graphics, mapIds[kinds[k]], 0, xs[k], y, 20);
        }
    }

    private static int randomBit(int n1, int n2) {
        // Returns 0 or 1 from the parity of random.nextInt(). A negative value is negated.
        // Integer.MIN_VALUE stays negative after negation, but its remainder by 2 is 0, so the
        // result is still 0 or 1.
        int value;
        if ((value = random.nextInt()) < 0) {
            value = -value;
        }
        return 0 + value % 2;
    }

    private void drawBackground(Graphics graphics, boolean clear) {
        // Always clears the screen to black. With clear set it adds the border: 11 side strips 28
        // tall from y 6, the last spanning 286 to 314; 10 top and bottom strips 23 wide from x 5;
        // and four corner pieces. Anchors 24, 36 and 40 are TOP|RIGHT, BOTTOM|LEFT and
        // BOTTOM|RIGHT, which hold the right and bottom pieces against the 240 by 320 screen
        // edges.
        fillScreen(graphics, 0, 0, 240, 320, 0);
        if (clear) {
            for (int i = 0; i < 11; i++) {
                graphics.drawImage(frameImages[4], 0, 6 + i * 28, 0);
                graphics.drawImage(frameImages[5], 240, 6 + i * 28, 24);
            }
            for (int i = 0; i < 10; i++) {
                graphics.drawImage(frameImages[6], 5 + i * 23, 0, 0);
                graphics.drawImage(frameImages[7], 5 + i * 23, 320, 36);
            }
            graphics.drawImage(frameImages[0], 240, 320, 40);
            graphics.drawImage(frameImages[1], 0, 320, 36);
            graphics.drawImage(frameImages[2], 240, 0, 24);
            graphics.drawImage(frameImages[3], 0, 0, 0);
            return;
        }
    }

    private static void fillScreen(Graphics graphics, int x, int y, int w, int h, int color) {
        // Paints the whole 240 by 320 screen in color, and graphics keeps that color afterward.
        graphics.setColor(color);
        graphics.fillRect(0, 0, 240, 320);
    }

    private void drawIntro(Graphics graphics) {
        // Until skipped is set, each call advances tick one step along a fixed timeline of 262
        // frames and draws that step's scene over a black clear. Ticks 1 to 20 show only black.
        if (!skipped) {
            tick++;
            fillScreen(graphics, 0, 0, 240, 320, 0);
            if (tick > 20) {
                if (tick <= 58) {
                    // Ticks 21 to 36 open a 54-pixel band whose top is 160 - (tick - 20) * 8: y
                    // 152 at tick 21 and y 32 at tick 36. The band holds at 32 until tick 42, and
                    // the clip opens fully at tick 43.
                    if (tick <= 36) {
                        graphics.setClip(0, 160 - (tick - 20 << 3), 240, 54);
                    } else if (tick <= 42) {
                        graphics.setClip(0, 32, 240, 54);
                    } else if (tick <= 52) {
                        graphics.setClip(0, 0, 240, 320);
                    } else if (tick <= 53) {
                        fillScreen(graphics, 0, 0, 240, 320, 16777215);
                    } else if (tick <= 54) {
                        fillScreen(graphics, 0, 0, 240, 320, 0);
                    } else if (tick <= 55) {
                        fillScreen(graphics, 0, 0, 240, 320, 16777215);
                    } else if (tick <= 56) {
                        fillScreen(graphics, 0, 0, 240, 320, 0);
                    } else if (tick <= 57) {
                        fillScreen(graphics, 0, 0, 240, 320, 16777215);
                    } else if (tick <= 58) {
                        fillScreen(graphics, 0, 0, 240, 320, 0);
                    }
                    // The two boss sprites bob. On odd ticks they move 1 pixel down while tick % 8
                    // is below 4, and 1 pixel up otherwise; on even ticks tick % 2 is 0, so they
                    // stay put.
                    if (tick % 8 < 4) {
                        sprites[0].moveBy(0, tick % 2);
                        sprites[1].moveBy(0, tick % 2);
                    } else {
                        sprites[0].moveBy(0, -(tick % 2));
                        sprites[1].moveBy(0, -(tick % 2));
                    }
                    if (sprites != null && sprites[1] != null) {
                        sprites[1].paint(graphics);
                    }
                    if (menuImages != null && menuImages[9] != null && sprites != null && sprites[0] != null) {
                        // menuImages[9] is drawn between the two sprites, 50 below sprites[0]'s
                        // current y, with anchor 17, which is TOP|HCENTER.
                        graphics.drawImage(menuImages[9], 120, 50 + sprites[0].posY, 17);
                    }
                    if (sprites != null && sprites[0] != null) {
                        sprites[0].paint(graphics);
                    }
                    // The clip is reset to the full screen so the band does not cut later draws.
                    graphics.setClip(0, 0, 240, 320);
                } else if (tick <= 60) {
                    if (sprites != null && sprites[1] != null) {
                        sprites[1].paint(graphics);
                    }
                    if (menuImages != null && menuImages[9] != null && sprites != null && sprites[0] != null) {
                        graphics.drawImage(menuImages[9], 120, -5 + sprites[0].posY, 17);
                    }
                    if (sprites != null && sprites[0] != null) {
                        sprites[0].paint(graphics);
                    }
                    if (menuImages != null && menuImages[4] != null) {
                        graphics.drawImage(menuImages[4], 120, 0, 17);
                    }
                } else if (tick <= 61) {
                    if (menuImages != null && menuImages[5] != null) {
                        graphics.drawImage(menuImages[5], 120, 0, 17);
                    }
                } else if (tick <= 62) {
                    if (menuImages != null && menuImages[6] != null) {
                        graphics.drawImage(menuImages[6], 120, 0, 17);
                    }
                } else if (tick <= 63) {
                    if (menuImages != null && menuImages[7] != null) {
                        graphics.drawImage(menuImages[7], 120, 0, 17);
                    }
                } else if (tick <= 64) {
                    if (menuImages != null && menuImages[8] != null) {
                        graphics.drawImage(menuImages[8], 120, 0, 17);
                    }
                } else if (tick <= 96) {
                    // Ticks 65 to 96 drop sprites 3 and 2 by 15 pixels per tick, with sprites[2]
                    // held on frame 8.
                    if (sprites != null && sprites[3] != null) {
                        sprites[3].paint(graphics);
                        sprites[3].moveBy(0, 15);
                    }
                    if (sprites != null && sprites[2] != null) {
                        sprites[2].setFrame(8);
                        sprites[2].paint(graphics);
                        sprites[2].moveBy(0, 15);
                    }
                } else if (tick <= 98) {
                    // Ticks 97 to 104 replay the wipe: slice 4 for two ticks, slice 5 for three,
                    // and slices 6 to 8 for one tick each.
                    if (menuImages != null && menuImages[4] != null) {
                        graphics.drawImage(menuImages[4], 120, 0, 17);
                    }
                } else if (tick <= 101) {
                    if (menuImages != null && menuImages[5] != null) {
                        graphics.drawImage(menuImages[5], 120, 0, 17);
                    }
                } else if (tick <= 102) {
                    if (menuImages != null && menuImages[6] != null) {
                        graphics.drawImage(menuImages[6], 120, 0, 17);
                    }
                } else if (tick <= 103) {
                    if (menuImages != null && menuImages[7] != null) {
                        graphics.drawImage(menuImages[7], 120, 0, 17);
                    }
                } else if (tick <= 104) {
                    if (menuImages != null && menuImages[8] != null) {
                        graphics.drawImage(menuImages[8], 120, 0, 17);
                    }
                } else if (tick <= 108) {
                    // From tick 105 the scene of menuImages 10 to 13 slides down in two-tick
                    // steps, every other step over a white fill. From tick 121 it holds at its
                    // last positions while the white flashes go on until tick 138.
                    if (menuImages != null && menuImages[10] != null) {
                        graphics.drawImage(menuImages[10], 43, 24, 36);
                    }
                    if (menuImages != null && menuImages[11] != null) {
                        graphics.drawImage(menuImages[11], 231, 20, 40);
                    }
                } else if (tick <= 110) {
                    graphics.setColor(255, 255, 255);
                    graphics.fillRect(0, 0, 240, 320);
                    if (menuImages != null && menuImages[10] != null) {
                        graphics.drawImage(menuImages[10], 43, 33, 36);
                    }
                    if (menuImages != null && menuImages[11] != null) {
                        graphics.drawImage(menuImages[11], 231, 29, 40);
                    }
                } else if (tick <= 112) {
                    if (menuImages != null && menuImages[13] != null) {
                        graphics.drawImage(menuImages[13], 0, 15, 36);
                    }
                    if (menuImages != null && menuImages[10] != null) {
                        graphics.drawImage(menuImages[10], 43, 33, 36);
                    }
                    if (menuImages != null && menuImages[11] != null) {
                        graphics.drawImage(menuImages[11], 231, 29, 40);
                    }
                    if (menuImages != null && menuImages[12] != null) {
                        graphics.drawImage(menuImages[12], 110, -3, 3);
                    }
                } else if (tick <= 114) {
                    graphics.setColor(255, 255, 255);
                    graphics.fillRect(0, 0, 240, 320);
                    if (menuImages != null && menuImages[13] != null) {
                        graphics.drawImage(menuImages[13], 0, 31, 36);
                    }
                    if (menuImages != null && menuImages[10] != null) {
                        graphics.drawImage(menuImages[10], 43, 67, 36);
                    }
                    if (menuImages != null && menuImages[11] != null) {
                        graphics.drawImage(menuImages[11], 231, 63, 40);
                    }
                    if (menuImages != null && menuImages[12] != null) {
                        graphics.drawImage(menuImages[12], 110, 13, 3);
                    }
                    if (menuImages != null && menuImages[12] != null) {
                        graphics.drawImage(menuImages[12], 135, -4, 3);
                    }
                } else if (tick <= 116) {
                    if (menuImages != null && menuImages[13] != null) {
                        graphics.drawImage(menuImages[13], 0, 48, 36);
                    }
                    if (menuImages != null && menuImages[10] != null) {
                        graphics.drawImage(menuImages[10], 43, 84, 36);
                    }
                    if (menuImages != null && menuImages[11] != null) {
                        graphics.drawImage(menuImages[11], 231, 80, 40);
                    }
                    if (menuImages != null && menuImages[12] != null) {
                        graphics.drawImage(menuImages[12], 92, -6, 3);
                    }
                    if (menuImages != null && menuImages[12] != null) {
                        graphics.drawImage(menuImages[12], 160, -4, 3);
                    }
                    if (menuImages != null && menuImages[12] != null) {
                        graphics.drawImage(menuImages[12], 110, 30, 3);
                    }
                    if (menuImages != null && menuImages[12] != null) {
                        graphics.drawImage(menuImages[12], 135, 13, 3);
                    }
                } else if (tick <= 118) {
                    graphics.setColor(255, 255, 255);
                    graphics.fillRect(0, 0, 240, 320);
                    if (menuImages != null && menuImages[13] != null) {
                        graphics.drawImage(menuImages[13], 0, 60, 36);
                    }
                    if (menuImages != null && menuImages[10] != null) {
                        graphics.drawImage(menuImages[10], 43, 96, 36);
                    }
                    if (menuImages != null && menuImages[11] != null) {
                        graphics.drawImage(menuImages[11], 231, 92, 40);
                    }
                    if (menuImages != null && menuImages[12] != null) {
                        graphics.drawImage(menuImages[12], 92, 6, 3);
                    }
                    if (menuImages != null && menuImages[12] != null) {
                        graphics.drawImage(menuImages[12], 123, -6, 3);
                    }
                    if (menuImages != null && menuImages[12] != null) {
                        graphics.drawImage(menuImages[12], 160, 8, 3);
                    }
                    if (menuImages != null && menuImages[12] != null) {
                        graphics.drawImage(menuImages[12], 110, 42, 3);
                    }
                    if (menuImages != null && menuImages[12] != null) {
                        graphics.drawImage(menuImages[12], 135, 25, 3);
                    }
                } else if (tick <= 120) {
                    if (menuImages != null && menuImages[13] != null) {
                        graphics.drawImage(menuImages[13], 0, 67, 36);
                    }
                    if (menuImages != null && menuImages[10] != null) {
                        graphics.drawImage(menuImages[10], 43, 103, 36);
                    }
                    if (menuImages != null && menuImages[11] != null) {
                        graphics.drawImage(menuImages[11], 231, 99, 40);
                    }
                    if (menuImages != null && menuImages[12] != null) {
                        graphics.drawImage(menuImages[12], 92, 13, 3);
                    }
                    if (menuImages != null && menuImages[12] != null) {
                        graphics.drawImage(menuImages[12], 123, 1, 3);
                    }
                    if (menuImages != null && menuImages[12] != null) {
                        graphics.drawImage(menuImages[12], 160, 15, 3);
                    }
                    if (menuImages != null && menuImages[12] != null) {
                        graphics.drawImage(menuImages[12], 110, 49, 3);
                    }
                    if (menuImages != null && menuImages[12] != null) {
                        graphics.drawImage(menuImages[12], 135, 32, 3);
                    }
                } else if (tick <= 122) {
                    graphics.setColor(255, 255, 255);
                    graphics.fillRect(0, 0, 240, 320);
                    if (menuImages != null && menuImages[13] != null) {
                        graphics.drawImage(menuImages[13], 0, 77, 36);
                    }
                    if (menuImages != null && menuImages[10] != null) {
                        graphics.drawImage(menuImages[10], 43, 113, 36);
                    }
                    if (menuImages != null && menuImages[11] != null) {
                        graphics.drawImage(menuImages[11], 231, 99, 40);
                    }
                    if (menuImages != null && menuImages[12] != null) {
                        graphics.drawImage(menuImages[12], 92, 23, 3);
                    }
                    if (menuImages != null && menuImages[12] != null) {
                        graphics.drawImage(menuImages[12], 123, 11, 3);
                    }
                    if (menuImages != null && menuImages[12] != null) {
                        graphics.drawImage(menuImages[12], 160, 25, 3);
                    }
                    if (menuImages != null && menuImages[12] != null) {
                        graphics.drawImage(menuImages[12], 110, 59, 3);
                    }
                    if (menuImages != null && menuImages[12] != null) {
                        graphics.drawImage(menuImages[12], 135, 42, 3);
                    }
                } else if (tick <= 124) {
                    if (menuImages != null && menuImages[13] != null) {
                        graphics.drawImage(menuImages[13], 0, 77, 36);
                    }
                    if (menuImages != null && menuImages[10] != null) {
                        graphics.drawImage(menuImages[10], 43, 113, 36);
                    }
                    if (menuImages != null && menuImages[11] != null) {
                        graphics.drawImage(menuImages[11], 231, 99, 40);
                    }
                    if (menuImages != null && menuImages[12] != null) {
                        graphics.drawImage(menuImages[12], 92, 23, 3);
                    }
                    if (menuImages != null && menuImages[12] != null) {
                        graphics.drawImage(menuImages[12], 123, 11, 3);
                    }
                    if (menuImages != null && menuImages[12] != null) {
                        graphics.drawImage(menuImages[12], 160, 25, 3);
                    }
                    if (menuImages != null && menuImages[12] != null) {
                        graphics.drawImage(menuImages[12], 110, 59, 3);
                    }
                    if (menuImages != null && menuImages[12] != null) {
                        graphics.drawImage(menuImages[12], 135, 42, 3);
                    }
                } else if (tick <= 126) {
                    graphics.setColor(255, 255, 255);
                    graphics.fillRect(0, 0, 240, 320);
                    if (menuImages != null && menuImages[13] != null) {
                        graphics.drawImage(menuImages[13], 0, 77, 36);
                    }
                    if (menuImages != null && menuImages[10] != null) {
                        graphics.drawImage(menuImages[10], 43, 113, 36);
                    }
                    if (menuImages != null && menuImages[11] != null) {
                        graphics.drawImage(menuImages[11], 231, 99, 40);
                    }
                    if (menuImages != null && menuImages[12] != null) {
                        graphics.drawImage(menuImages[12], 92, 23, 3);
                    }
                    if (menuImages != null && menuImages[12] != null) {
                        graphics.drawImage(menuImages[12], 123, 11, 3);
                    }
                    if (menuImages != null && menuImages[12] != null) {
                        graphics.drawImage(menuImages[12], 160, 25, 3);
                    }
                    if (menuImages != null && menuImages[12] != null) {
                        graphics.drawImage(menuImages[12], 110, 59, 3);
                    }
                    if (menuImages != null && menuImages[12] != null) {
                        graphics.drawImage(menuImages[12], 135, 42, 3);
                    }
                } else if (tick <= 128) {
                    if (menuImages != null && menuImages[13] != null) {
                        graphics.drawImage(menuImages[13], 0, 77, 36);
                    }
                    if (menuImages != null && menuImages[10] != null) {
                        graphics.drawImage(menuImages[10], 43, 113, 36);
                    }
                    if (menuImages != null && menuImages[11] != null) {
                        graphics.drawImage(menuImages[11], 231, 99, 40);
                    }
                    if (menuImages != null && menuImages[12] != null) {
                        graphics.drawImage(menuImages[12], 92, 23, 3);
                    }
                    if (menuImages != null && menuImages[12] != null) {
                        graphics.drawImage(menuImages[12], 123, 11, 3);
                    }
                    if (menuImages != null && menuImages[12] != null) {
                        graphics.drawImage(menuImages[12], 160, 25, 3);
                    }
                    if (menuImages != null && menuImages[12] != null) {
                        graphics.drawImage(menuImages[12], 110, 59, 3);
                    }
                    if (menuImages != null && menuImages[12] != null) {
                        graphics.drawImage(menuImages[12], 135, 42, 3);
                    }
                } else if (tick <= 130) {
                    graphics.setColor(255, 255, 255);
                    graphics.fillRect(0, 0, 240, 320);
                    if (menuImages != null && menuImages[13] != null) {
                        graphics.drawImage(menuImages[13], 0, 77, 36);
                    }
                    if (menuImages != null && menuImages[10] != null) {
                        graphics.drawImage(menuImages[10], 43, 113, 36);
                    }
                    if (menuImages != null && menuImages[11] != null) {
                        graphics.drawImage(menuImages[11], 231, 99, 40);
                    }
                    if (menuImages != null && menuImages[12] != null) {
                        graphics.drawImage(menuImages[12], 92, 23, 3);
                    }
                    if (menuImages != null && menuImages[12] != null) {
                        graphics.drawImage(menuImages[12], 123, 11, 3);
                    }
                    if (menuImages != null && menuImages[12] != null) {
                        graphics.drawImage(menuImages[12], 160, 25, 3);
                    }
                    if (menuImages != null && menuImages[12] != null) {
                        graphics.drawImage(menuImages[12], 110, 59, 3);
                    }
                    if (menuImages != null && menuImages[12] != null) {
                        graphics.drawImage(menuImages[12], 135, 42, 3);
                    }
                } else if (tick <= 132) {
                    if (menuImages != null && menuImages[13] != null) {
                        graphics.drawImage(menuImages[13], 0, 77, 36);
                    }
                    if (menuImages != null && menuImages[10] != null) {
                        graphics.drawImage(menuImages[10], 43, 113, 36);
                    }
                    if (menuImages != null && menuImages[11] != null) {
                        graphics.drawImage(menuImages[11], 231, 99, 40);
                    }
                    if (menuImages != null && menuImages[12] != null) {
                        graphics.drawImage(menuImages[12], 92, 23, 3);
                    }
                    if (menuImages != null && menuImages[12] != null) {
                        graphics.drawImage(menuImages[12], 123, 11, 3);
                    }
                    if (menuImages != null && menuImages[12] != null) {
                        graphics.drawImage(menuImages[12], 160, 25, 3);
                    }
                    if (menuImages != null && menuImages[12] != null) {
                        graphics.drawImage(menuImages[12], 110, 59, 3);
                    }
                    if (menuImages != null && menuImages[12] != null) {
                        graphics.drawImage(menuImages[12], 135, 42, 3);
                    }
                } else if (tick <= 134) {
                    graphics.setColor(255, 255, 255);
                    graphics.fillRect(0, 0, 240, 320);
                    if (menuImages != null && menuImages[13] != null) {
                        graphics.drawImage(menuImages[13], 0, 77, 36);
                    }
                    if (menuImages != null && menuImages[10] != null) {
                        graphics.drawImage(menuImages[10], 43, 113, 36);
                    }
                    if (menuImages != null && menuImages[11] != null) {
                        graphics.drawImage(menuImages[11], 231, 99, 40);
                    }
                    if (menuImages != null && menuImages[12] != null) {
                        graphics.drawImage(menuImages[12], 92, 23, 3);
                    }
                    if (menuImages != null && menuImages[12] != null) {
                        graphics.drawImage(menuImages[12], 123, 11, 3);
                    }
                    if (menuImages != null && menuImages[12] != null) {
                        graphics.drawImage(menuImages[12], 160, 25, 3);
                    }
                    if (menuImages != null && menuImages[12] != null) {
                        graphics.drawImage(menuImages[12], 110, 59, 3);
                    }
                    if (menuImages != null && menuImages[12] != null) {
                        graphics.drawImage(menuImages[12], 135, 42, 3);
                    }
                } else if (tick <= 136) {
                    if (menuImages != null && menuImages[13] != null) {
                        graphics.drawImage(menuImages[13], 0, 77, 36);
                    }
                    if (menuImages != null && menuImages[10] != null) {
                        graphics.drawImage(menuImages[10], 43, 113, 36);
                    }
                    if (menuImages != null && menuImages[11] != null) {
                        graphics.drawImage(menuImages[11], 231, 99, 40);
                    }
                    if (menuImages != null && menuImages[12] != null) {
                        graphics.drawImage(menuImages[12], 92, 23, 3);
                    }
                    if (menuImages != null && menuImages[12] != null) {
                        graphics.drawImage(menuImages[12], 123, 11, 3);
                    }
                    if (menuImages != null && menuImages[12] != null) {
                        graphics.drawImage(menuImages[12], 160, 25, 3);
                    }
                    if (menuImages != null && menuImages[12] != null) {
                        graphics.drawImage(menuImages[12], 110, 59, 3);
                    }
                    if (menuImages != null && menuImages[12] != null) {
                        graphics.drawImage(menuImages[12], 135, 42, 3);
                    }
                } else if (tick <= 138) {
                    graphics.setColor(255, 255, 255);
                    graphics.fillRect(0, 0, 240, 320);
                    if (menuImages != null && menuImages[13] != null) {
                        graphics.drawImage(menuImages[13], 0, 77, 36);
                    }
                    if (menuImages != null && menuImages[10] != null) {
                        graphics.drawImage(menuImages[10], 43, 113, 36);
                    }
                    if (menuImages != null && menuImages[11] != null) {
                        graphics.drawImage(menuImages[11], 231, 99, 40);
                    }
                    if (menuImages != null && menuImages[12] != null) {
                        graphics.drawImage(menuImages[12], 92, 23, 3);
                    }
                    if (menuImages != null && menuImages[12] != null) {
                        graphics.drawImage(menuImages[12], 123, 11, 3);
                    }
                    if (menuImages != null && menuImages[12] != null) {
                        graphics.drawImage(menuImages[12], 160, 25, 3);
                    }
                    if (menuImages != null && menuImages[12] != null) {
                        graphics.drawImage(menuImages[12], 110, 59, 3);
                    }
                    if (menuImages != null && menuImages[12] != null) {
                        graphics.drawImage(menuImages[12], 135, 42, 3);
                    }
                } else if (tick <= 140) {
                    if (menuImages != null && menuImages[13] != null) {
                        graphics.drawImage(menuImages[13], 0, 77, 36);
                    }
                    if (menuImages != null && menuImages[10] != null) {
                        graphics.drawImage(menuImages[10], 43, 113, 36);
                    }
                    if (menuImages != null && menuImages[11] != null) {
                        graphics.drawImage(menuImages[11], 231, 99, 40);
                    }
                    if (menuImages != null && menuImages[12] != null) {
                        graphics.drawImage(menuImages[12], 92, 23, 3);
                    }
                    if (menuImages != null && menuImages[12] != null) {
                        graphics.drawImage(menuImages[12], 123, 11, 3);
                    }
                    if (menuImages != null && menuImages[12] != null) {
                        graphics.drawImage(menuImages[12], 160, 25, 3);
                    }
                    if (menuImages != null && menuImages[12] != null) {
                        graphics.drawImage(menuImages[12], 110, 59, 3);
                    }
                    if (menuImages != null && menuImages[12] != null) {
                        graphics.drawImage(menuImages[12], 135, 42, 3);
                    }
                    // sprites[4] is set to frame 6 on tick 140 and painted from tick 141. Each of
                    // ticks 141 to 144 then picks the next frame, reaching frame 10, which ticks
                    // 145 and 146 keep showing.
                    if (tick == 140 && sprites != null && sprites[4] != null) {
                        sprites[4].setFrame(6);
                    }
                } else if (tick <= 141) {
                    if (menuImages != null && menuImages[13] != null) {
                        graphics.drawImage(menuImages[13], 0, 77, 36);
                    }
                    if (menuImages != null && menuImages[10] != null) {
                        graphics.drawImage(menuImages[10], 43, 113, 36);
                    }
                    if (menuImages != null && menuImages[11] != null) {
                        graphics.drawImage(menuImages[11], 231, 99, 40);
                    }
                    if (menuImages != null && menuImages[12] != null) {
                        graphics.drawImage(menuImages[12], 92, 23, 3);
                    }
                    if (menuImages != null && menuImages[12] != null) {
                        graphics.drawImage(menuImages[12], 123, 11, 3);
                    }
                    if (menuImages != null && menuImages[12] != null) {
                        graphics.drawImage(menuImages[12], 160, 25, 3);
                    }
                    if (menuImages != null && menuImages[12] != null) {
                        graphics.drawImage(menuImages[12], 110, 59, 3);
                    }
                    if (menuImages != null && menuImages[12] != null) {
                        graphics.drawImage(menuImages[12], 135, 42, 3);
                    }
                    if (sprites != null && sprites[4] != null) {
                        sprites[4].paint(graphics);
                    }
                    if (tick == 141 && sprites != null && sprites[4] != null) {
                        sprites[4].setFrame(7);
                    }
                } else if (tick <= 142) {
                    if (menuImages != null && menuImages[13] != null) {
                        graphics.drawImage(menuImages[13], 0, 77, 36);
                    }
                    if (menuImages != null && menuImages[10] != null) {
                        graphics.drawImage(menuImages[10], 43, 113, 36);
                    }
                    if (menuImages != null && menuImages[11] != null) {
                        graphics.drawImage(menuImages[11], 231, 99, 40);
                    }
                    if (menuImages != null && menuImages[12] != null) {
                        graphics.drawImage(menuImages[12], 92, 23, 3);
                    }
                    if (menuImages != null && menuImages[12] != null) {
                        graphics.drawImage(menuImages[12], 123, 11, 3);
                    }
                    if (menuImages != null && menuImages[12] != null) {
                        graphics.drawImage(menuImages[12], 160, 25, 3);
                    }
                    if (menuImages != null && menuImages[12] != null) {
                        graphics.drawImage(menuImages[12], 110, 59, 3);
                    }
                    if (menuImages != null && menuImages[12] != null) {
                        graphics.drawImage(menuImages[12], 135, 42, 3);
                    }
                    if (sprites != null && sprites[4] != null) {
                        sprites[4].paint(graphics);
                    }
                    if (tick == 142 && sprites != null && sprites[4] != null) {
                        sprites[4].setFrame(8);
                    }
                } else if (tick <= 143) {
                    if (menuImages != null && menuImages[13] != null) {
                        graphics.drawImage(menuImages[13], 0, 77, 36);
                    }
                    if (menuImages != null && menuImages[10] != null) {
                        graphics.drawImage(menuImages[10], 43, 113, 36);
                    }
                    if (menuImages != null && menuImages[11] != null) {
                        graphics.drawImage(menuImages[11], 231, 99, 40);
                    }
                    if (menuImages != null && menuImages[12] != null) {
                        graphics.drawImage(menuImages[12], 92, 23, 3);
                    }
                    if (menuImages != null && menuImages[12] != null) {
                        graphics.drawImage(menuImages[12], 123, 11, 3);
                    }
                    if (menuImages != null && menuImages[12] != null) {
                        graphics.drawImage(menuImages[12], 160, 25, 3);
                    }
                    if (menuImages != null && menuImages[12] != null) {
                        graphics.drawImage(menuImages[12], 110, 59, 3);
                    }
                    if (menuImages != null && menuImages[12] != null) {
                        graphics.drawImage(menuImages[12], 135, 42, 3);
                    }
                    if (sprites != null && sprites[4] != null) {
                        sprites[4].paint(graphics);
                    }
                    if (tick == 143 && sprites != null && sprites[4] != null) {
                        sprites[4].setFrame(9);
                    }
                } else if (tick <= 144) {
                    if (menuImages != null && menuImages[13] != null) {
                        graphics.drawImage(menuImages[13], 0, 77, 36);
                    }
                    if (menuImages != null && menuImages[10] != null) {
                        graphics.drawImage(menuImages[10], 43, 113, 36);
                    }
                    if (menuImages != null && menuImages[11] != null) {
                        graphics.drawImage(menuImages[11], 231, 99, 40);
                    }
                    if (menuImages != null && menuImages[12] != null) {
                        graphics.drawImage(menuImages[12], 92, 23, 3);
                    }
                    if (menuImages != null && menuImages[12] != null) {
                        graphics.drawImage(menuImages[12], 123, 11, 3);
                    }
                    if (menuImages != null && menuImages[12] != null) {
                        graphics.drawImage(menuImages[12], 160, 25, 3);
                    }
                    if (menuImages != null && menuImages[12] != null) {
                        graphics.drawImage(menuImages[12], 110, 59, 3);
                    }
                    if (menuImages != null && menuImages[12] != null) {
                        graphics.drawImage(menuImages[12], 135, 42, 3);
                    }
                    if (sprites != null && sprites[4] != null) {
                        sprites[4].paint(graphics);
                    }
                    if (tick == 144 && sprites != null && sprites[4] != null) {
                        sprites[4].setFrame(10);
                    }
                } else if (tick <= 146) {
                    if (menuImages != null && menuImages[13] != null) {
                        graphics.drawImage(menuImages[13], 0, 77, 36);
                    }
                    if (menuImages != null && menuImages[10] != null) {
                        graphics.drawImage(menuImages[10], 43, 113, 36);
                    }
                    if (menuImages != null && menuImages[11] != null) {
                        graphics.drawImage(menuImages[11], 231, 99, 40);
                    }
                    if (menuImages != null && menuImages[12] != null) {
                        graphics.drawImage(menuImages[12], 92, 23, 3);
                    }
                    if (menuImages != null && menuImages[12] != null) {
                        graphics.drawImage(menuImages[12], 123, 11, 3);
                    }
                    if (menuImages != null && menuImages[12] != null) {
                        graphics.drawImage(menuImages[12], 160, 25, 3);
                    }
                    if (menuImages != null && menuImages[12] != null) {
                        graphics.drawImage(menuImages[12], 110, 59, 3);
                    }
                    if (menuImages != null && menuImages[12] != null) {
                        graphics.drawImage(menuImages[12], 135, 42, 3);
                    }
                    // Ticks 145 to 148 add menuImages[14] centered at 120, 220. Ticks 149 to 154
                    // show menuImages[15] in its place.
                    if (menuImages != null && menuImages[14] != null) {
                        graphics.drawImage(menuImages[14], 120, 220, 3);
                    }
                    if (sprites != null && sprites[4] != null) {
                        sprites[4].paint(graphics);
                    }
                } else if (tick <= 148) {
                    if (menuImages != null && menuImages[13] != null) {
                        graphics.drawImage(menuImages[13], 0, 77, 36);
                    }
                    if (menuImages != null && menuImages[10] != null) {
                        graphics.drawImage(menuImages[10], 43, 113, 36);
                    }
                    if (menuImages != null && menuImages[11] != null) {
                        graphics.drawImage(menuImages[11], 231, 99, 40);
                    }
                    if (menuImages != null && menuImages[12] != null) {
                        graphics.drawImage(menuImages[12], 92, 23, 3);
                    }
                    if (menuImages != null && menuImages[12] != null) {
                        graphics.drawImage(menuImages[12], 123, 11, 3);
                    }
                    if (menuImages != null && menuImages[12] != null) {
                        graphics.drawImage(menuImages[12], 160, 25, 3);
                    }
                    if (menuImages != null && menuImages[12] != null) {
                        graphics.drawImage(menuImages[12], 110, 59, 3);
                    }
                    if (menuImages != null && menuImages[12] != null) {
                        graphics.drawImage(menuImages[12], 135, 42, 3);
                    }
                    if (menuImages != null && menuImages[14] != null) {
                        graphics.drawImage(menuImages[14], 120, 220, 3);
                    }
                } else if (tick <= 150) {
                    if (menuImages != null && menuImages[13] != null) {
                        graphics.drawImage(menuImages[13], 0, 77, 36);
                    }
                    if (menuImages != null && menuImages[10] != null) {
                        graphics.drawImage(menuImages[10], 43, 113, 36);
                    }
                    if (menuImages != null && menuImages[11] != null) {
                        graphics.drawImage(menuImages[11], 231, 99, 40);
                    }
                    if (menuImages != null && menuImages[12] != null) {
                        graphics.drawImage(menuImages[12], 92, 23, 3);
                    }
                    if (menuImages != null && menuImages[12] != null) {
                        graphics.drawImage(menuImages[12], 123, 11, 3);
                    }
                    if (menuImages != null && menuImages[12] != null) {
                        graphics.drawImage(menuImages[12], 160, 25, 3);
                    }
                    if (menuImages != null && menuImages[12] != null) {
                        graphics.drawImage(menuImages[12], 110, 59, 3);
                    }
                    if (menuImages != null && menuImages[12] != null) {
                        graphics.drawImage(menuImages[12], 135, 42, 3);
                    }
                    if (menuImages != null && menuImages[15] != null) {
                        graphics.drawImage(menuImages[15], 120, 220, 3);
                    }
                } else if (tick <= 152) {
                    if (menuImages != null && menuImages[13] != null) {
                        graphics.drawImage(menuImages[13], 0, 77, 36);
                    }
                    if (menuImages != null && menuImages[10] != null) {
                        graphics.drawImage(menuImages[10], 43, 113, 36);
                    }
                    if (menuImages != null && menuImages[11] != null) {
                        graphics.drawImage(menuImages[11], 231, 99, 40);
                    }
                    if (menuImages != null && menuImages[12] != null) {
                        graphics.drawImage(menuImages[12], 92, 23, 3);
                    }
                    if (menuImages != null && menuImages[12] != null) {
                        graphics.drawImage(menuImages[12], 123, 11, 3);
                    }
                    if (menuImages != null && menuImages[12] != null) {
                        graphics.drawImage(menuImages[12], 160, 25, 3);
                    }
                    if (menuImages != null && menuImages[12] != null) {
                        graphics.drawImage(menuImages[12], 110, 59, 3);
                    }
                    if (menuImages != null && menuImages[12] != null) {
                        graphics.drawImage(menuImages[12], 135, 42, 3);
                    }
                    if (menuImages != null && menuImages[15] != null) {
                        graphics.drawImage(menuImages[15], 120, 220, 3);
                    }
                    // Ticks 151 to 156 run the wipe slices centered on the screen, anchor 3 at
                    // 120, 160. From tick 154 the scene behind them is no longer drawn.
                    if (menuImages != null && menuImages[4] != null) {
                        graphics.drawImage(menuImages[4], 120, 160, 3);
                    }
                } else if (tick <= 153) {
                    if (menuImages != null && menuImages[13] != null) {
                        graphics.drawImage(menuImages[13], 0, 77, 36);
                    }
                    if (menuImages != null && menuImages[10] != null) {
                        graphics.drawImage(menuImages[10], 43, 113, 36);
                    }
                    if (menuImages != null && menuImages[11] != null) {
                        graphics.drawImage(menuImages[11], 231, 99, 40);
                    }
                    if (menuImages != null && menuImages[12] != null) {
                        graphics.drawImage(menuImages[12], 92, 23, 3);
                    }
                    if (menuImages != null && menuImages[12] != null) {
                        graphics.drawImage(menuImages[12], 123, 11, 3);
                    }
                    if (menuImages != null && menuImages[12] != null) {
                        graphics.drawImage(menuImages[12], 160, 25, 3);
                    }
                    if (menuImages != null && menuImages[12] != null) {
                        graphics.drawImage(menuImages[12], 110, 59, 3);
                    }
                    if (menuImages != null && menuImages[12] != null) {
                        graphics.drawImage(menuImages[12], 135, 42, 3);
                    }
                    if (menuImages != null && menuImages[15] != null) {
                        graphics.drawImage(menuImages[15], 120, 220, 3);
                    }
                    if (menuImages != null && menuImages[5] != null) {
                        graphics.drawImage(menuImages[5], 120, 160, 3);
                    }
                } else if (tick <= 154) {
                    if (menuImages != null && menuImages[15] != null) {
                        graphics.drawImage(menuImages[15], 120, 220, 3);
                    }
                    if (menuImages != null && menuImages[6] != null) {
                        graphics.drawImage(menuImages[6], 120, 160, 3);
                    }
                } else if (tick <= 155) {
                    if (menuImages != null && menuImages[7] != null) {
                        graphics.drawImage(menuImages[7], 120, 160, 3);
                    }
                } else if (tick <= 156) {
                    if (menuImages != null && menuImages[8] != null) {
                        graphics.drawImage(menuImages[8], 120, 160, 3);
                    }
                } else if (tick <= 193) {
                    if (tick > 161 && menuImages != null && menuImages[3] != null) {
                        graphics.drawImage(menuImages[1], 120, 160, 3);
                    }
                    if (fadeBuffer != null) {
                        // The fade level is (193 - tick) * 8, because subtraction binds tighter
                        // than the shift: 288 at tick 157, 8 at tick 192 and 0 at tick 193.
                        AlphaRenderer.instance.drawFaded(graphics, fadeBuffer, 0, 0, 193 - tick << 3);
                    }
                } else if (tick <= 226) {
                    if (tick > 194 && menuImages != null && menuImages[2] != null) {
                        graphics.drawImage(menuImages[2], 120, 160, 3);
                    }
                    if (fadeBuffer != null) {
                        // The second fade level is (226 - tick) * 8, falling from 256 at tick 194
                        // to 0 at tick 226.
                        AlphaRenderer.instance.drawFaded(graphics, fadeBuffer, 0, 0, 226 - tick << 3);
                    }
                    if (menuImages != null && menuImages[1] != null) {
                        graphics.drawImage(menuImages[1], 120, 160, 3);
                    }
                } else if (tick <= 228) {
                    // Ticks 227 and 228 show the full title: both backdrop images, menuImages[0]
                    // centered at 120, 75, the first wipe slice along the top, and menuImages[3]
                    // at 125, 85.
                    if (menuImages != null && menuImages[2] != null) {
                        graphics.drawImage(menuImages[2], 120, 160, 3);
                    }
                    if (menuImages != null && menuImages[1] != null) {
                        graphics.drawImage(menuImages[1], 120, 160, 3);
                    }
                    if (menuImages != null && menuImages[0] != null) {
                        graphics.drawImage(menuImages[0], 120, 75, 3);
                    }
                    if (menuImages != null && menuImages[4] != null) {
                        graphics.drawImage(menuImages[4], 120, 0, 17);
                    }
                    if (menuImages != null && menuImages[3] != null) {
                        graphics.drawImage(menuImages[3], 125, 85, 3);
                    }
                } else if (tick <= 261) {
                    // Ticks 229 to 261 keep the title while wipe slices 5 to 8 play on ticks 229
                    // to 232. The backdrop images are left out at tick 261.
                    if (tick < 261) {
                        if (menuImages != null && menuImages[2] != null) {
                            graphics.drawImage(menuImages[2], 120, 160, 3);
                        }
                        if (menuImages != null && menuImages[1] != null) {
                            graphics.drawImage(menuImages[1], 120, 160, 3);
                        }
                    }
                    if (tick > 229 && fadeBuffer != null) {
                        // (tick - 229) * 8 gives 8 at tick 230, rising to 256 at 261, the reverse
                        // of the earlier fades.
                        AlphaRenderer.instance.drawFaded(graphics, fadeBuffer, 0, 0, tick - 229 << 3);
                    }
                    if (tick == 229) {
                        graphics.drawImage(menuImages[5], 120, 0, 17);
                    }
                    if (tick == 230) {
                        graphics.drawImage(menuImages[6], 120, 0, 17);
                    }
                    if (tick == 231) {
                        graphics.drawImage(menuImages[7], 120, 0, 17);
                    }
                    if (tick == 232) {
                        graphics.drawImage(menuImages[8], 120, 0, 17);
                    }
                    if (menuImages != null && menuImages[0] != null) {
                        graphics.drawImage(menuImages[0], 120, 75, 3);
                    }
                    if (menuImages != null && menuImages[3] != null) {
                        graphics.drawImage(menuImages[3], 125, 85, 3);
                    }
                } else if (tick == 262) {
                    // Tick 262 ends the timeline. skipped is set, tick restarts at 0 for the title
                    // loop, and the sprites are dropped, so the title branch below runs from the
                    // next call on.
                    skipped = true;
                    tick = 0;
                    sprites = null;
                    if (menuImages != null && menuImages[0] != null) {
                        graphics.drawImage(menuImages[0], 120, 75, 3);
                    }
                    if (menuImages != null && menuImages[3] != null) {
                        graphics.drawImage(menuImages[3], 125, 85, 3);
                    }
                    graphics.setColor(255, 255, 255);
                }
            }
            // The skip hint sits in the bottom-right corner, anchor 40, on every timeline frame.
            // keyPressed handles key 48, KEY_NUM0, in state -2 by jumping to the title loop.
            graphics.setColor(255, 255, 255);
            graphics.drawString("0键跳过", 240, 320, 40);
            return;
        }
        // Title loop. releaseImages runs on every call, which leaves menuImages[3] as the only
        // title image still drawn on the black screen.
        tick++;
        releaseImages();
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 320);
        graphics.setColor(255, 255, 255);
        if (menuImages != null && menuImages[0] != null) {
            graphics.drawImage(menuImages[0], 120, 75, 3);
        }
        if (menuImages != null && menuImages[3] != null) {
            graphics.drawImage(menuImages[3], 125, 85, 3);
        }
        // The bottom prompt, anchor 33 at y 290, is drawn on 2 of every 5 frames, when tick % 5 is
        // 0 or 1, so it blinks.
        if (tick % 5 < 2) {
            graphics.drawString("按5键进入", 120, 290, 33);
            return;
        }
        if (tick == 20) {
            tick = 0;
        }
    }

    private void drawSoftKeys(Graphics graphics, String left, String right) {
        // Draws the shared menu backdrop centered on the screen, then has the canvas draw the
        // soft-key labels with the given strings, null included.
        graphics.drawImage(buttonImages[0], 120, 160, 3);
        PhonixMidlet.canvas.drawSoftKeys(graphics, left, right, 0);
    }

    public final void drawMainMenu(Graphics graphics) {
        // Frames 37 to 40 show the four-choice menu with menuIndex highlighted. Only the left soft
        // key is shown, and the cursor sits at optionPositions[menuIndex].
        drawMenuFrame(graphics, 37, menuIndex, 1);
        drawCursor(graphics, optionPositions[menuIndex][0], optionPositions[menuIndex][1]);
    }

    /**
     * softKeyMode 1 shows only the left soft key; any other value shows both. The frame is frameId
     * + selection. The main list uses 29 to 35, the four-option menu 37 to 40, state 100 uses 42
     * to 45 and the paged screen 46 to 51. Cursor frames sit at 52 to 55, so none of these ranges
     * overlap.
     */
    private void drawMenuFrame(Graphics graphics, int frameId, int selection, int softKeyMode) {
        if (softKeyMode == 1) {
            drawSoftKeys(graphics, "ok", null);
        } else {
            drawSoftKeys(graphics, "ok", "cancel");
        }
        drawFrameRegions(graphics, frameId + selection, 0, 0, 0, 0);
    }

    private void drawCursor(Graphics graphics, int x, int y) {
        // animFrame rises by one per call, so the cursor cycles frames 52 to 55, one per draw; at
        // animFrame 6 it shows frame 54. The session then draws its effects at x - 10 and a fixed
        // y of 200.
        animFrame++;
        drawFrameRegions(graphics, animFrame % 4 + 52, 0, x, y, 0);
        GameContext2.gameManager.session.updateEffects(graphics, x - 10, 200, 1);
    }

    public final void drawExitConfirm(Graphics graphics) {
        // Black screen without the border, with one question line at y 160 (anchor TOP|HCENTER)
        // and both soft keys.
        drawBackground(graphics, false);
        graphics.setColor(16777215);
        graphics.drawString("是否返回主菜单", 120, 160, 17);
        PhonixMidlet.canvas.drawSoftKeys(graphics, "ok", "cancel", 0);
    }

    public final void drawPlayScreen(Graphics graphics) {
        // Shows one of three views. An open shopMenu dialog is painted at 50, 50. Mode 0 shows the
        // icon page, frames 46 to 51, with a cursor at rewardPositions[pageIndex]. Otherwise a
        // text page is titled from TextResources.featureNames[pageIndex]. In mode 0, pageIndex
        // must be 0 to 5, the rows of rewardPositions.
        drawBackground(graphics, true);
        PageKeyHandler handler = shopMenu;
        if (handler.dialog != null) {
            handler.dialog.paint(graphics, 50, 50, false);
            PhonixMidlet.canvas.drawSoftKeys(graphics, "ok", "cancel", 0);
            return;
        }
        if (PageKeyHandler.mode == 0) {
            // The icon page is drawn through the canvas's menu screen, so the cursor animation
            // counter and rewardPositions used are that object's.
            GameScreen menu = PhonixMidlet.canvas.menu;
            int pageIndex = PageKeyHandler.pageIndex;
            menu.drawSoftKeys(graphics, "ok", "cancel");
            menu.drawFrameRegions(graphics, pageIndex + 46, 0, 0, 0, 0);
            menu.drawCursor(graphics, menu.rewardPositions[pageIndex][0], menu.rewardPositions[pageIndex][1]);
            PhonixMidlet.canvas.drawSoftKeys(graphics, "ok", "cancel", 0);
            return;
        }
        graphics.setColor(16233809);
        graphics.drawString(TextResources.featureNames[PageKeyHandler.pageIndex], 120, 15, 17);
        // The arrows are drawn only while arrowsVisible is set, and it flips every 5 draws, so they
        // blink. With 12 items, page size 5 and offset 5, 7 items remain, more than 5, so ">>"
        // shows, and since 5 >= 5, "<<" shows too.
        if (handler.arrowsVisible) {
            TextPage view = handler.view;
            if (view.lines.length - view.offset > view.pageSize) {
                graphics.drawString(">>", 200, 15, 0);
            }
            if (view.offset >= view.pageSize) {
                graphics.drawString("<<", 10, 15, 0);
            }
        }
        // The text view is drawn with its origin at 20, 50, and only the cancel soft key is
        // offered.
        handler.view.draw(graphics, 20, 50);
        handler.blinkCounter++;
        if (handler.blinkCounter % 5 == 0) {
            handler.arrowsVisible = !handler.arrowsVisible;
        }
        PhonixMidlet.canvas.drawSoftKeys(graphics, null, "cancel", 0);
    }

    public final void drawSoundOption(Graphics graphics) {
        // Builds a label from a fixed prefix and one of two words chosen by soundOff, and centers
        // it at y 160. keyPressed toggles the flag in state 4.
        drawBackground(graphics, true);
        graphics.setColor(16777215);
        StringBuffer buffer;
        (buffer = new StringBuffer()).append("声音设置：");
        if (soundOff) {
            buffer.append("关闭");
        } else {
            buffer.append("开启");
        }
        graphics.drawString(buffer.toString(), 120, 160, 17);
        PhonixMidlet.canvas.drawSoftKeys(graphics, null, "cancel", 0);
    }

    /**
     * Menu key handler. The key code is stored in lastKey and dispatched on the current state. It
     * does nothing unless playing, and key code 0 is ignored. handleMapKey and
     * handleClearSaveKey read the key from lastKey, so it must be stored before they run.
     */
    public final void keyPressed(int keyCode) {
        if (playing) {
            lastKey = keyCode;
            // A key is acted on only when its code is non-zero and firstRun is set. States without
            // a case here ignore keys.
            if (lastKey != 0 && firstRun) {
                switch (GameScreen.state) {
                    case -4:
                        return;
                    case -3:
                        // Startup sound prompt (state -3): optionIndex wraps over 0 and 1. Each
                        // move resets tick and markerRevealed, so the marker reveal in render
                        // plays again.
                        switch (lastKey) {
                            case 1:
                                tick = 0;
                                markerRevealed = false;
                                if (--optionIndex < 0) {
                                    optionIndex = 1;
                                    return;
                                }
                                break;
                            case 2:
                                tick = 0;
                                markerRevealed = false;
                                if (++optionIndex > 1) {
                                    optionIndex = 0;
                                    return;
                                }
                                break;
                            // Confirm with option 0 clears soundOff, records /music/2.mid in
                            // GameCanvas.currentMusic and plays it with a loop argument of -1.
                            // Option 1 only sets soundOff. Either way the intro, state -2, starts
                            // with tick 0.
                            case 5:
                            case 53:
                                if (optionIndex == 0) {
                                    soundOff = false;
                                    GameCanvas.currentMusic = "/music/2.mid";
                                    MidiPlayer.play("/music/2.mid", -1);
                                } else {
                                    soundOff = true;
                                }
                                changeState(-2);
                                break;
                        }
                        return;
                    case -2:
                        if (skipped) {
                            // On the title, a confirm key releases the intro art and menuImages[3]
                            // and clears skipped. It then reloads the ranking from record 1 of the
                            // "rewardlv" store as consecutive ints, one per Ranking.scores slot. A
                            // missing record leaves the scores unchanged. A short record fills
                            // slots in order until a read fails.
                            switch (lastKey) {
                                case 6:
                                case 5:
                                case 53:
                                    tick = 0;
                                    releaseImages();
                                    menuImages[3] = null;
                                    skipped = false;
                                    byte[] dataBytes;
                                    if ((dataBytes = SaveStore.readRecord("rewardlv", 1)) != null) {
                                        DataInputStream dis = null;
                                        dis = new DataInputStream(new ByteArrayInputStream(dataBytes));
                                        try {
                                            for (int i = 0; i < Ranking.scores.length; i++) {
                                                Ranking.scores[i] = dis.readInt();
                                            }
                                        } catch (IOException ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                    changeState(-1);
                                    break;
                            }
                        } else if (lastKey == 48) {
                            skipped = true;
                            tick = 0;
                        }
                        return;
                    case -1:
                        // Main list: 3/52 and 4/54 wrap listIndex over 0 to 6, the seven rows of
                        // mainMenuPositions, and only while canInput is set. A confirm key while
                        // the panel still animates just sets canInput, which makes the next
                        // updatePanel snap the panel open.
                        switch (lastKey) {
                            case 3:
                            case 52:
                                if (canInput && --listIndex < 0) {
                                    listIndex = 6;
                                    return;
                                }
                                break;
                            case 4:
                            case 54:
                                if (canInput && ++listIndex > 6) {
                                    listIndex = 0;
                                    return;
                                }
                                break;
                            case 5:
                            case 6:
                            case 53:
                                if (!canInput) {
                                    canInput = true;
                                    return;
                                }
                                // Choices 0 and 1 restart the panel and open state 100, and choice
                                // 1 also sets GameContext.companionEnabled. Choices 2 to 5 open
                                // states 3 to 6. Choice 6 opens state 8, whose next update calls
                                // PhonixMidlet.exit().
                                switch (listIndex) {
                                    case 0:
                                        tick = 0;
                                        resetPanel();
                                        changeState(100);
                                        break;
                                    case 1:
                                        tick = 0;
                                        // companionEnabled lasts only until state -1 is entered
                                        // again, because changeState(-1) clears it.
                                        GameContext.companionEnabled = true;
                                        GameContext2.gameManager.session.refreshCompanionMode();
                                        resetPanel();
                                        changeState(100);
                                        break;
                                    case 2:
                                        changeState(3);
                                        break;
                                    case 3:
                                        changeState(4);
                                        break;
                                    case 4:
                                        changeState(5);
                                        break;
                                    case 5:
                                        changeState(6);
                                        break;
                                    case 6:
                                        changeState(8);
                                        return;
                                    default:
                                        return;
                                }
                        }
                        return;
                    case 0:
                        return;
                    case 1:
                        return;
                    case 2:
                        return;
                    case 3:
                        Ranking.handleCommand(lastKey);
                        return;
                    case 4:
                        // Sound option: 5/53 flips soundOff and stops or restarts /music/2.mid to
                        // match, while 6 and 7 return to prevState. Handled keys clear
                        // GameCanvas.pendingKey; other keys return before that and leave it set.
                        switch (lastKey) {
                            case 5:
                            case 53:
                                soundOff = !soundOff;
                                if (soundOff) {
                                    MidiPlayer.stop();
                                } else {
                                    GameCanvas.currentMusic = "/music/2.mid";
                                    MidiPlayer.play("/music/2.mid", -1);
                                }
                                break;
                            case 6:
                                // changeState(prevState) stores the current state as the new
                                // prevState, so leaving this way swaps the two values.
                                changeState(prevState);
                                break;
                            case 7:
                                changeState(prevState);
                                break;
                            default:
                                return;
                        }
                        GameCanvas.pendingKey = 0;
                        return;
                    case 5:
                        shopMenu.handleKey(lastKey);
                        return;
                    case 6:
                        // Text screen of state 6: keys 5, 6 and 7 all return to prevState.
                        switch (lastKey) {
                            case 5:
                            case 6:
                                changeState(prevState);
                                return;
                            case 7:
                                changeState(prevState);
                                return;
                        }
                        return;
                    case 7:
                        return;
                    case 8:
                        return;
                    case 9:
                        return;
                    case 13:
                        return;
                    case 100:
                        // Start menu: every handled key clears GameCanvas.pendingKey, and key 7
                        // returns to the main list.
                        switch (lastKey) {
                            case 3:
                            case 52:
                                // startMenuIndex wraps over 0 to 3, one value per listPositions row.
                                if (--startMenuIndex < 0) {
                                    startMenuIndex = 3;
                                }
                                GameCanvas.pendingKey = 0;
                                return;
                            case 4:
                            case 54:
                                if (++startMenuIndex > 3) {
                                    startMenuIndex = 0;
                                }
                                GameCanvas.pendingKey = 0;
                                return;
                            case 5:
                            case 6:
                            case 53:
                                switch (startMenuIndex) {
                                    case 0:
                                        // Choice 0 resets the stages, then takes the stage number
                                        // from stageStates[12], the entry handleMapKey passes 12
                                        // for when a stage is entered. It then loads that stage's
                                        // package and script, so stage 2 loads /3.pak and /3.s.
                                        // Clearing playing hands control to GameCanvas state 16.
                                        GameState.resetStages();
                                        GameState.currentStage = GameState.stageStates[12];

                                        tick = 0;
                                        playing = false;
                                        GameCanvas.setState(16);
                                        ScriptRunner.loadPackage(new StringBuffer().append("/").append(GameState.currentStage + 1).append(".pak").toString());
                                        ScriptRunner.lineIndex = 0;
                                        ScriptRunner.state = 0;
                                        String scriptName = new StringBuffer().append("/").append(GameState.currentStage + 1).append(".s").toString();
                                        ScriptRunner.loadScript(GameCanvas.sprites, scriptName);
                                        break;
                                    case 1:
                                        // Choice 1 opens state 14, whose keys go to
                                        // handleClearSaveKey.
                                        changeState(14);
                                        break;
                                    case 2:
                                        // Choice 2 finishes the panel animation at once and opens
                                        // the map-loading state 11, which loads maps 0 to 17
                                        // before showing the map.
                                        tick = 0;
                                        canInput = true;
                                        layoutParams[2] = layoutValues[2];
                                        layoutParams[3] = layoutValues[3];
                                        changeState(11);
                                        break;
                                    case 3:
                                        changeState(-1);
                                        break;
                                }
                                GameCanvas.pendingKey = 0;
                                return;
                            case 7:
                                changeState(-1);
                                GameCanvas.pendingKey = 0;
                                return;
                        }
                        return;
                    case 104:
                        // State 104: any of keys 5, 6, 7 and 53 returns to the main list.
                        switch (lastKey) {
                            case 5:
                            case 6:
                            case 7:
                            case 53:
                                changeState(-1);
                                GameCanvas.pendingKey = 0;
                                return;
                        }
                        return;
                    case 12:
                        handleMapKey();
                        return;
                    case 14:
                        handleClearSaveKey();
                }
            }
        }
    }

    public final void update() {
        if (playing) {
            try {
                switch (state) {
                    case -4:
                        // In the logo state, render advances tick, not update. At tick 35 a game
                        // session is created if none exists yet. Once tick passes 35 the sound
                        // prompt opens and the logo image is dropped for collection.
                        if (tick == 35) {
                            if (GameContext2.gameManager.session == null) {
                                GameContext2.gameManager.session = new GameScene();
                            } else {
                                // If a session already exists at tick 35, this update does nothing
                                // and the next render moves tick on.
                                return;
                            }
                        } else if (tick > 35) {
                            changeState(-3);
                            tick = 0;
                            logoImages = null;
                            System.gc();
                        }
                        return;
                    case -3:
                        // markerRevealed turns true after 18 updates. Until then render
                        // reveals the marker 4 pixels wider per update.
                        if (!markerRevealed && ++tick >= 18) {
                            tick = 0;
                            markerRevealed = true;
                        }
                        return;
                    case -2:
                        return;
                    case -1:
                        // The main list only animates its panel here; state 100 below does the
                        // same.
                        updatePanel();
                        return;
                    case 0:
                        return;
                    case 1:
                        return;
                    case 2:
                        return;
                    case 3:
                        return;
                    case 4:
                        return;
                    case 5:
                        return;
                    case 6:
                        return;
                    case 7:
                        return;
                    case 8:
                        // State 8 quits on its first update; main-list choice 6 leads here.
                        PhonixMidlet.exit();
                        return;
                    case 9:
                        return;
                    case 11:
                        // loads one big map per frame, then enters the map screen
                        if (++tick - 1 < 18) {
                            // tick - 1 is the map id, so updates 1 to 18 load maps 0 to 17 and
                            // update 19 runs the setup below. drawLoading mode 1 shows this
                            // progress as 240 * (tick - 1) / 18 pixels, 80 at tick 7.
                            loadBigMap(tick - 1);
                            return;
                        }
                        // With all maps loaded, the sprite manager and game state are cleared, the
                        // stages are reset, map music starts unless soundOff is set, and the map,
                        // state 12, begins with tick 0.
                        MapSpriteManager.getInstance().clear();
                        GameState.getInstance().clearAll();
                        GameState.resetStages();
                        if (soundOff) {
                            MidiPlayer.stop();
                        } else {
                            GameCanvas.currentMusic = "/music/1.mid";
                            MidiPlayer.play("/music/1.mid", -1);
                        }
                        changeState(12);
                        return;
                    case 12:
                        tick++;
                        // The map skips the panel animation: canInput is forced on and the band
                        // edges jump straight to 0 and 1035.
                        canInput = true;
                        layoutParams[0] = layoutValues[0];
                        layoutParams[1] = layoutValues[1];
                        if (!initialized) {
                            // First map update only: each row gets pieces at x -50, 100 and 250,
                            // each with a random kind of 0 or 1.
                            for (int i = 0; i < driftX.length; i++) {
                                for (int k = 0; k < driftX[i].length; k++) {
                                    driftX[i][k] = -50 + k * 150;
                                    driftKind[i][k] = randomBit(0, 2);
                                }
                            }
                            initialized = true;
                        }
                        for (int i = 0; i < driftX.length; i++) {
                            for (int k = 0; k < driftX[i].length; k++) {
                                // Every piece drifts left 1 pixel per update. At -240 it jumps to
                                // 240 with a new kind, a 480-pixel cycle.
                                driftX[i][k] = driftX[i][k] - 1;
                                if (driftX[i][k] <= -240) {
                                    driftX[i][k] = 240;
                                    driftKind[i][k] = randomBit(0, 2);
                                }
                            }
                        }
                        for (int i = 0; i < LayoutTables.objectTable.length; i++) {
                            // Column 4 is the item's animation counter. It rises by one per update
                            // while column 3 flags the item, and returns to 0 once it reaches
                            // column 6 minus column 5, whether or not the item is flagged.
                            if (LayoutTables.objectTable[i][4] < LayoutTables.objectTable[i][6] - LayoutTables.objectTable[i][5]) {
                                if (LayoutTables.objectTable[i][3] != 0) {
                                    LayoutTables.objectTable[i][4] = LayoutTables.objectTable[i][4] + 1;
                                }
                            } else {
                                LayoutTables.objectTable[i][4] = 0;
                            }
                            // cursor box against the level item box; the cursor box is 40 by 40
                            int cursorEndX = cursorX + 40;
                            int cursorEndY = cursorY + 40;
                            // Columns 0 and 1 are the item's map position, with x shifted by
                            // scrollX. Columns 7 and 8 are its width and height.
                            int itemX = LayoutTables.objectTable[i][0] + scrollX;
                            int itemY = LayoutTables.objectTable[i][1];
                            int itemEndX = LayoutTables.objectTable[i][0] + scrollX + LayoutTables.objectTable[i][7];
                            int itemEndY = LayoutTables.objectTable[i][1] + LayoutTables.objectTable[i][8];
                            // Overlap test with strict comparisons, so boxes that only touch at an
                            // edge do not count. With cursorX 100 and an item from x 130 to 170,
                            // 100 < 170 and 140 > 130, so they overlap.
                            if (cursorX < itemEndX && cursorEndX > itemX && cursorY < itemEndY && cursorEndY > itemY) {
                                // An overlapped item is flagged and its column 9 becomes
                                // currentStage. When several items overlap, the last row checked
                                // wins.
                                LayoutTables.objectTable[i][3] = 1;
                                GameState.getInstance();
                                GameState.currentStage = (byte) LayoutTables.objectTable[i][9];
                            } else {
                                LayoutTables.objectTable[i][3] = 0;
                            }
                        }
                        return;
                    case 13:
                        return;
                    case 100:
                        updatePanel();
                        return;
                    default:
                        return;
                }
            } catch (RuntimeException ex) {
                // Runtime errors are printed and then rethrown to the caller.
                ex.printStackTrace();
                throw ex;
            }
        }
    }

    public final void render(Graphics graphics) {
        if (playing) {
            switch (state) {
                case -4: {
                    // Each logo frame advances tick, which update reads. The logo is shown
                    // centered on white for ticks 1 to 34. From tick 35 only the first fill, in
                    // whatever color is current, remains.
                    tick++;
                    if (graphics != null) {
                        graphics.fillRect(0, 0, 240, 320);
                        if (tick < 35) {
                            graphics.setColor(16777215);
                            graphics.fillRect(0, 0, 240, 320);
                            graphics.drawImage(logoImages[0], 120, 160, 3);
                        }
                    }
                    return;
                }
                case -3: {
                    drawBackground(graphics, true);
                    // Five title pieces sit in a row at y 106, 25 pixels apart from x 70. The two
                    // option pictures sit at y 160 and 200, 40 apart to match optionIndex * 40.
                    graphics.drawImage(uiImages[0], 70, 106, 17);
                    graphics.drawImage(uiImages[1], 95, 106, 17);
                    graphics.drawImage(uiImages[2], 120, 106, 17);
                    graphics.drawImage(uiImages[3], 145, 106, 17);
                    graphics.drawImage(uiImages[6], 170, 106, 17);
                    graphics.drawImage(uiImages[4], 120, 160, 17);
                    graphics.drawImage(uiImages[5], 120, 200, 17);
                    if (markerRevealed) {
                        // Once revealed, the marker is drawn whole, 5 pixels above its option's
                        // row at x 128 with anchor TOP|HCENTER.
                        graphics.drawImage(uiImages[7], 128, 160 + optionIndex * 40 - 5, 17);
                        break;
                    }
                    // reveal the selection marker progressively
                    graphics.setClip(110, 160 + optionIndex * 40 - 5, tick << 2, 27);
                    // Until the marker is revealed, the visible strip starts at x 110 and is tick
                    // * 4 wide, for example 40 pixels at tick 10.
                    graphics.drawImage(uiImages[7], 128, 160 + optionIndex * 40 - 5, 17);
                    graphics.setClip(0, 0, 240, 320);
                    return;
                }
                case -2:
                    drawIntro(graphics);
                    return;
                case -1: {
                    // Main-list frames 29 to 35 with the cursor at mainMenuPositions[listIndex].
                    // Only the left soft key shows.
                    drawMenuFrame(graphics, 29, listIndex, 1);
                    drawCursor(graphics, mainMenuPositions[listIndex][0], mainMenuPositions[listIndex][1]);
                    return;
                }
                case 0: {
                    drawSoftKeys(graphics, "ok", "cancel");
                    // State 0 draws the opening panel only while both skipped and canInput are
                    // clear. Frames 26 and 28 are clipped to the band from layoutParams[2] to
                    // layoutParams[3] + 12, and frame 27 marks each edge, so the panel widens as
                    // updatePanel moves the edges apart.
                    if (!skipped) {
                        tick++;
                        if (!canInput) {
                            graphics.setClip(layoutParams[2], 40, layoutParams[3] - layoutParams[2] + 12, 240);
                            drawFrameRegions(graphics, 26, 0, 10, 91, 0);
                            drawFrameRegions(graphics, 28, 0, 10, 91, 0);
                            graphics.setClip(0, 0, 240, 320);
                            drawFrameRegions(graphics, 27, 0, layoutParams[2], 81, 0);
                            drawFrameRegions(graphics, 27, 0, layoutParams[3], 81, 0);
                        }
                    }
                    return;
                }
                case 1:
                    return;
                case 2:
                    return;
                case 3: {
                    drawBackground(graphics, true);
                    Ranking.drawRanking(graphics);
                    return;
                }
                case 4:
                    drawSoundOption(graphics);
                    return;
                case 5:
                    drawPlayScreen(graphics);
                    return;
                case 6: {
                    drawBackground(graphics, true);
                    graphics.setColor(16777215);
                    // Fixed text lines at x 20 from y 40, 30 pixels apart, anchor TOP|LEFT.
                    graphics.drawString("开发商：示例工作室", 20, 40, 0);
                    graphics.drawString("示例互动娱乐", 20, 70, 0);
                    graphics.drawString("客服电话：", 20, 100, 0);
                    graphics.drawString("5550100", 20, 130, 0);
                    graphics.drawString("客服邮箱：", 20, 160, 0);
                    graphics.drawString("support@studio.example", 20, 190, 0);
                    PhonixMidlet.canvas.drawSoftKeys(graphics, "ok", "cancel", 0);
                    return;
                }
                case 7:
                    return;
                case 8:
                    return;
                case 9:
                    return;
                case 11:
                    // The map-loading bar uses mode 1, which measures progress by tick.
                    drawLoading(graphics, 1);
                    return;
                case 12: {
                    drawBackground(graphics, false);
                    // Only the background is drawn until the first update of state 12 has set up
                    // the drift rows.
                    if (initialized) {
                        // The band spans layoutParams[0] to layoutParams[1] + 12. update state 12
                        // sets these to 0 and 1035, so the band covers the whole width. Frame 0 is
                        // drawn at x -240, 0 and 240 to fill it.
                        graphics.setClip(layoutParams[0], 40, layoutParams[1] - layoutParams[0] + 12, 240);
                        drawFrameRegions(graphics, 0, 0, -240, 36, 0);
                        drawFrameRegions(graphics, 0, 0, 0, 36, 0);
                        drawFrameRegions(graphics, 0, 0, 240, 36, 0);
                        graphics.setClip(0, 0, 240, 320);
                        graphics.setClip(layoutParams[0], 50, layoutParams[1] - layoutParams[0] + 12, 220);
                        for (int k = 0; k < LayoutTables.pointTable.length; k++) {
                            drawRegion(graphics, 1, 0, LayoutTables.pointTable[k][0], LayoutTables.pointTable[0][1], 20);
                        }
                        // Drift rows and level items are interleaved by height: drift at y 50,
                        // then items 0 to 2, drift at 120, items 3 to 6, drift at 190, items 7 to
                        // 11. Each later draw covers the earlier ones, and objectTable needs at
                        // least 12 rows.
                        drawDriftRow(graphics, driftKind[0], driftX[0], 50);
                        for (int k = 0; k < 3; k++) {
                            drawLevelItem(graphics, LayoutTables.objectTable[k][0] + scrollX, LayoutTables.objectTable[k][1], 0, k);
                        }
                        drawDriftRow(graphics, driftKind[1], driftX[1], 120);
                        for (int k = 3; k < 7; k++) {
                            drawLevelItem(graphics, LayoutTables.objectTable[k][0] + scrollX, LayoutTables.objectTable[k][1], 0, k);
                        }
                        drawDriftRow(graphics, driftKind[2], driftX[2], 190);
                        for (int k = 7; k < 12; k++) {
                            drawLevelItem(graphics, LayoutTables.objectTable[k][0] + scrollX, LayoutTables.objectTable[k][1], 0, k);
                        }
                        int scroll = scrollX;
                        for (int k = 0; k < LayoutTables.itemTable.length; k++) {
                            // For each entry k of itemTable, the region in column 2 of map 6 is
                            // drawn at the entry's position shifted by scrollX. Entry k reads
                            // stage state k. Stage state 0 adds a column of frame 17 pieces, as
                            // many as column 4 gives, 30 pixels apart.
                            drawRegion(graphics, 6, LayoutTables.itemTable[k][2], LayoutTables.itemTable[k][0] + scroll, LayoutTables.itemTable[k][1], 20);
                            if (GameState.stageStates[k] == 0) {
                                for (int m = 0; m < LayoutTables.itemTable[k][4]; m++) {
                                    drawFrameRegions(graphics, 17, 0, LayoutTables.itemTable[k][0] + scroll, LayoutTables.itemTable[k][1] + m * 30, 0);
                                }
                            }
                            if (GameState.stageStates[k] == 1) {
                                // Stage state 1 plays frames 18, 17, 18, 17, 18, 17, 18, 19, 20
                                // and 21, one per render, because spriteFrame is raised before
                                // use. When spriteFrame reaches the last index, 10, that render
                                // draws nothing for the stage and stores state 2 instead. Two
                                // stages in state 1 at once step the same counter.
                                int[] frames = new int[]{17, 18, 17, 18, 17, 18, 17, 18, 19, 20, 21};
                                if (spriteFrame != frames.length - 1) {
                                    spriteFrame++;
                                    for (int m = 0; m < LayoutTables.itemTable[k][4]; m++) {
                                        drawFrameRegions(graphics, frames[spriteFrame], 0, LayoutTables.itemTable[k][0] + scroll, LayoutTables.itemTable[k][1] + m * 30, 0);
                                    }
                                } else {
                                    GameState.stageStates[k] = 2;
                                    spriteFrame = 0;
                                    GameState.setStageState((byte) k, (byte) 2);
                                    GameState.resetStages();
                                }
                            }
                        }
                        // The cursor alternates frames 15 and 16 every three ticks, drawn with
                        // cursorFlip so a left move mirrors it.
                        if (tick % 6 < 3) {
                            drawFrameRegions(graphics, 15, 0, cursorX, cursorY, cursorFlip);
                        } else {
                            drawFrameRegions(graphics, 16, 0, cursorX, cursorY, cursorFlip);
                        }
                        graphics.setClip(0, 0, 240, 320);
                        // Frame 1 is drawn at both band edges, shifted by the scroll. With edges 0
                        // and 1035 and the starting scrollX of 25, the two copies land at x 0 and
                        // 1035.
                        drawFrameRegions(graphics, 1, 0, layoutParams[0] + scrollX - 25, 30, 0);
                        drawFrameRegions(graphics, 1, 0, layoutParams[1] + scrollX - 25, 30, 0);
                        PhonixMidlet.canvas.drawSoftKeys(graphics, "ok", "cancel", 0);
                        return;
                    }
                    return;
                }
                case 13:
                    return;
                case 14: {
                    drawBackground(graphics, false);
                    graphics.setColor(16777215);
                    graphics.drawString("此操作会清空存档", 120, 160, 17);
                    PhonixMidlet.canvas.drawSoftKeys(graphics, "ok", "cancel", 0);
                    return;
                }
                case 100: {
                    // Start-menu frames 42 to 45 with both soft keys, and the cursor at
                    // listPositions[startMenuIndex].
                    drawMenuFrame(graphics, 42, startMenuIndex, 0);
                    drawCursor(graphics, listPositions[startMenuIndex][0], listPositions[startMenuIndex][1]);
                    return;
                }
                case 104: {
                    drawBackground(graphics, false);
                    graphics.setColor(16777215);
                    graphics.drawString("试玩以结束,感谢您的支持.", 120, 160, 17);
                    PhonixMidlet.canvas.drawSoftKeys(graphics, "ok", "cancel", 0);
                    break;
                }
            }
        }
    }

    // draws text char by char, '|' starts a new line; wraps past x 194
    private void drawRegionText(Graphics graphics, String text, int startX, int startY, int width, int color) {
        // The pen starts at x 33, because (190 & 19) / 2 is 18 / 2 = 9 and 24 is added, and at y
        // 75. Each character advances 20 pixels, so a full line holds 9 characters at x 33 to 193.
        // A wrap or '|' moves down 25 pixels, and characters are anchored TOP|LEFT.
        int lineWidth = 190;
        int left = (lineWidth & 19) / 2;
        int penX = left + 24;
        int penY = 75;
        graphics.setColor(color);
        char[] chars = text.toCharArray();
        for (int k = 0; k < chars.length; k++) {
            char ch;
            if ((ch = chars[k]) == '|') {
                penX = left + 24;
                penY += 25;
            } else {
                graphics.drawChar(ch, penX, penY, 20);
                penX += 20;
                if (penX > lineWidth + 4) {
                    penX = left + 24;
                    penY += 25;
                }
            }
        }
    }

    public final void changeState(int i) {
        if (i == -1) {
            // Entering the main list always clears GameContext.companionEnabled.
            GameContext.companionEnabled = false;
        }
        // tick restarts at 0 so the new state's timeline starts from its beginning. The int is
        // stored as a byte; every value passed in this class lies between -4 and 100.
        tick = 0;
        prevState = state;
        state = (byte) i;
    }

    private void loadBigMap(int mapId) {
        // A strip with more than one image keeps all its frames and gets no region table. A single
        // image gets its table from the m<id>.data file of the same map. drawRegion and
        // drawFrameRegions can draw only from single-image maps.
        bigMapImages[mapId] = null;
        Image[] frames = null;
        if ((frames = loadImageStrip("/bigmap/" + mapId + ".png", 7)).length > 1) {
            bigMapImages[mapId] = frames;
            return;
        }
        // A failed region load stores null here.
        mapRegions[mapId] = loadMapRegions(mapId);
        bigMapImages[mapId] = new Image[1];
        bigMapImages[mapId][0] = frames[0];
    }

    // layout: image count, then each image length, then image bytes stored with +7 added
    private Image[] loadImageStrip(String resName, int shift) {
        // The count and each length are 4-byte big-endian ints read one byte at a time. Every
        // image byte is stored 7 higher than its value, so 7 is subtracted before the cast to
        // byte; a stored 10 becomes 3.
        byte[] countBytes = new byte[4];
        byte[] offsets = null;
        int[] lengths = null;
        byte[] all = null;
        Image[] frames = null;
        try {
            InputStream is = getClass().getResourceAsStream(resName);
            for (int i2 = 0; i2 < 4; i2++) {
                countBytes[i2] = (byte) is.read();
            }
            offsets = new byte[(lengths = new int[readInt2(countBytes)]).length << 2];
            int i2 = lengths.length << 2;
            for (int i3 = 0; i3 < i2; i3++) {
                offsets[i3] = (byte) is.read();
            }
            int total = 0;
            for (int i4 = 0; i4 < lengths.length; i4++) {
                lengths[i4] = bytesToInt(offsets[i4 << 2], offsets[(i4 << 2) + 1], offsets[(i4 << 2) + 2], offsets[(i4 << 2) + 3]);
                total += lengths[i4];
            }
            all = new byte[total];
            for (int i4 = 0; i4 < all.length; i4++) {
                all[i4] = (byte) (is.read() - 7);
            }
            // Any exception, including a missing resource whose stream is null, makes the method
            // return null.
            is.close();
        } catch (Exception ex) {
            Exception err = ex;
            ex.printStackTrace();
            return null;
        }
        frames = new Image[lengths.length];
        int offset = 0;
        try {
            for (int i2 = 0; i2 < lengths.length; i2++) {
                // Images are decoded from consecutive slices of the buffer: with lengths 100 and
                // 50, the second image starts at offset 100.
                frames[i2] = Image.createImage(all, offset, lengths[i2]);
                offset += lengths[i2];
            }
        } catch (Exception ex2) {
            Exception err = ex2;
            ex2.printStackTrace();
            return null;
        }
        return frames;
    }

    private static int bytesToInt(byte b0, byte b1, byte b2, byte b3) {
        // Big-endian, with b0 as the high byte. Masking with 255 keeps a negative byte from
        // filling the upper bits, so bytes 0, 0, 1 and 0xFF give 511.
        return (b0 & 255) << 24 | (b1 & 255) << 16 | ((b2 & 255) << 8 | b3 & 255);
    }

    private int readInt2(byte[] data) {
        // The first four bytes of data read as one big-endian int.
        return bytesToInt(data[0], data[1], data[2], data[3]);
    }

    private short[][] loadMapRegions(int mapId) {
        // The file starts with a 4-byte big-endian total length that counts the header itself, so
        // total - 4 body bytes follow. The body then gives 4 shorts per region: the source x, y,
        // width and height that drawRegion cuts.
        byte[] countBytes = new byte[4];
        byte[] data = null;
        DataInputStream dis = null;
        short[][] regions = null;
        try {
            InputStream is = getClass().getResourceAsStream(new StringBuffer().append("/bigmap/m").append(mapId).append(".data").toString());
            is.read(countBytes);
            // A total below 4 makes the array size negative. That throws, and the catch turns it
            // into a null result.
            data = new byte[readInt2(countBytes) - 4];
            new DataInputStream(is).readFully(data);
            is.close();
            dis = new DataInputStream(new ByteArrayInputStream(data));
        } catch (Exception ex2) {
            ex2.printStackTrace();
            return null;
        }
        try {
            // region count is stored negated
            regions = new short[-dis.readShort()][4];
            // A stored count of -3 gives three regions. If the body ends early, the IOException is
            // swallowed and the table comes back with its remaining entries 0. A positive stored
            // count makes the size negative and throws past this catch, which takes only
            // IOException.
            for (int i2 = 0; i2 < regions.length; i2++) {
                for (int i3 = 0; i3 < regions[i2].length; i3++) {
                    regions[i2][i3] = dis.readShort();
                }
            }
        } catch (IOException ex) {
        }
        return regions;
    }

    /**
     * Mode 0 shows script progress as lineIndex / markerIndex of 240 pixels, so markerIndex must
     * not be 0. Other modes show map loading as 240 * (tick - 1) / 18, for example 80 pixels at
     * tick 7. speakerNames must be loaded first, because entry 0 is the tip text.
     */
    public final void drawLoading(Graphics graphics, int mode) {
        drawBackground(graphics, false);
        // The bar band covers y 270 to 308. loadingBar is drawn once at y 270, then again at y 256
        // through a 3-pixel clip at y 295, so the image row 39 pixels down shows as a fill as wide
        // as the progress.
        graphics.setClip(0, 270, 240, 38);
        if (loadingBar != null) {
            graphics.drawImage(loadingBar, 0, 270, 20);
        }
        if (mode == 0) {
            graphics.setClip(0, 295, 240 * ScriptRunner.lineIndex / ScriptRunner.markerIndex, 3);
        } else {
            graphics.setClip(0, 295, 240 * (tick - 1) / 18, 3);
        }
        if (loadingBar != null) {
            graphics.drawImage(loadingBar, 0, 256, 20);
        }
        graphics.setClip(0, 0, 240, 320);
        drawRegionText(graphics, new StringBuffer().append("小贴士:").append(speakerNames[0]).toString(), 24, 75, 190, 16777215);
    }

    public final String[] readTextLines(String path) {
        DataOutputStream dos = null;
        // Reads the whole resource in 10 KB chunks and decodes it as UTF-8. A missing resource
        // leaves text empty, and the result is then a single empty line.
        String text = "";
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        dos = new DataOutputStream(baos);
        byte[] buffer = new byte[10240];
        try {
            int count;
            InputStream is;
            if ((is = getClass().getResourceAsStream(path)) != null) {
                while ((count = is.read(buffer)) > 0) {
                    dos.write(buffer, 0, count);
                }
                text = new String(baos.toByteArray(), "UTF-8");
                is.close();
            }
            dos.close();
            baos.close();
        } catch (Exception ex2) {
            System.out.println(new StringBuffer().append("getTextByUTF Error:").append(ex2.toString()).toString());
        }
        Vector vct = new Vector();
        int begin = 0;
        // Each piece runs from one newline to one character before the next, and the search starts
        // one past begin so the newline a piece starts on is not found again. For the characters
        // a, CR, LF, b the pieces are "a" and an LF followed by "b", and the loop below strips
        // that leading LF.
        int end = text.indexOf("\n", 1);
        for (
                ; end != -1; end = text.indexOf("\n", begin + 1)) {
            vct.addElement(text.substring(begin, end - 1));
            begin = end;
        }
        vct.addElement(text.substring(begin, text.length()));
        String[] lines = new String[vct.size()];
        for (int i = 0; i < lines.length; i++) {
            lines[i] = (String) vct.elementAt(i);
            if (lines[i].length() != 0 && lines[i].charAt(0) == '\n') {
                lines[i] = lines[i].substring(1);
            }
        }
        return lines;
    }

    /**
     * BMframe.data uses the same 4-byte total-length header. It holds an int count and that many
     * shorts for frameOffsets, then an int count and that many shorts for frameEntries. If the open
     * or read fails, frameOffsets stays null and no frame can be drawn.
     */
    private void loadBigMapFrames() {
        byte[] countBytes = new byte[4];
        // frameOffsets is cleared first, so a failed open or header read leaves it null rather
        // than holding an older table.
        LayoutTables.frameOffsets = null;
        DataInputStream dis = null;
        byte[] data = null;
        try {
            InputStream is = null;
            is = getClass().getResourceAsStream("/bigmap/BMframe.data");
            is.read(countBytes);
            // The total length is read as a big-endian int and again counts its own 4 bytes.
            dis = new DataInputStream(new ByteArrayInputStream(countBytes));
            data = new byte[dis.readInt() - 4];
            new DataInputStream(is).readFully(data);
            is.close();
            dis = new DataInputStream(new ByteArrayInputStream(data));
        } catch (Exception ex2) {
            ex2.printStackTrace();
            return;
        }
        try {
            // frameOffsets holds start offsets into frameEntries, one per frame plus a closing one,
            // because each frame ends where the next one starts.
            LayoutTables.frameOffsets = new short[dis.readInt()];
            for (int i2 = 0; i2 < LayoutTables.frameOffsets.length; i2++) {
                LayoutTables.frameOffsets[i2] = dis.readShort();
            }
            // frameEntries holds the 5-short draw entries that those offsets point into.
            LayoutTables.frameEntries = new short[dis.readInt()];
            for (int i2 = 0; i2 < LayoutTables.frameEntries.length; i2++) {
                LayoutTables.frameEntries[i2] = dis.readShort();
            }
        } catch (IOException ex) {
        }
    }

    // each frame is a run of 5-short entries: map, region, x step, y offset, unused
    private void drawFrameRegions(Graphics graphics, int frameId, int subFrame, int x, int y, int flip) {
        // Frame frameId covers the entries from frameOffsets[frameId] up to frameOffsets[frameId + 1],
        // stepping by 5. Offsets 10 and 25 give three entries, at 10, 15 and 20.
        short start = LayoutTables.frameOffsets[frameId];
        short end = LayoutTables.frameOffsets[frameId + 1];
        // Here flip picks a transform. 0 draws untransformed, and every part is placed by its
        // top-left corner (20 is TOP | LEFT).
        if (flip == 0) {
            // Each part's x is x minus its x step times TextResources.attributeTable[0][2], and
            // its y is y plus its y offset. With a factor of 1, a step of 10 and an offset of 4, a
            // frame drawn at 50, 60 places that part at 40, 64.
            for (int k = start; k < end; k += 5) {
                drawRegion(graphics, LayoutTables.frameEntries[k], LayoutTables.frameEntries[k + 1], x - LayoutTables.frameEntries[k + 2] * TextResources.attributeTable[0][2], y + LayoutTables.frameEntries[k + 3], 20);
            }
            return;
        }
        // Flip 1 maps to transform 0 and flip 2 to transform 2, the horizontal mirror in the
        // MIDP Sprite constants. The level cursor passes cursorFlip here, so 2 mirrors it. Values
        // above 2 are out of range.
        short[] transMap = new short[]{0, 0, 2};
        for (int k = start; k < end; k += 5) {
            short mapId = LayoutTables.frameEntries[k];
            short regionId = LayoutTables.frameEntries[k + 1];
            int dx = x - LayoutTables.frameEntries[k + 2] * TextResources.attributeTable[0][2];
            int dy = y + LayoutTables.frameEntries[k + 3];
            short transform = transMap[flip];
            // Unlike drawRegion, this path applies the transform. The map still needs a single
            // image and a region table.
            graphics.drawRegion(bigMapImages[mapId][0], mapRegions[mapId][regionId][0], mapRegions[mapId][regionId][1], mapRegions[mapId][regionId][2], mapRegions[mapId][regionId][3], transform, dx, dy, 20);
        }
    }

    /**
     * Draws region regionId of map mapId untransformed, with its top-left corner at x, y. The
     * map needs a single image and a loaded region table.
     */
    private void drawRegion(Graphics graphics, int mapId, int regionId, int x, int y, int anchor) {
        graphics.drawRegion(bigMapImages[mapId][0], mapRegions[mapId][regionId][0], mapRegions[mapId][regionId][1], mapRegions[mapId][regionId][2], mapRegions[mapId][regionId][3], 0, x, y, 20);
    }

    public final void drawReturnHint(Graphics graphics) {
        // Black screen without the border, with one line centered on the bottom edge; anchor 33 is
        // BOTTOM|HCENTER.
        drawBackground(graphics, false);
        graphics.setColor(16777215);
        graphics.drawString("按5键返回", 120, 320, 33);
    }

    public final void drawAbout(Graphics graphics) {
        // Draws the shared menu backdrop and soft keys, then has the session draw its attribute
        // screen over them.
        drawSoftKeys(graphics, "ok", "cancel");
        GameContext2.gameManager.session.drawAttributes(graphics);
    }
}
