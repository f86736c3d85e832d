package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The story scripts: lines from the real packs run one per advance (GameCanvas calls it once a
 * frame), pages and dialogs wait for their keys, conditions and labels pick the lines, scenes
 * load from the packs and draw.
 */
public class ScriptTest {
    static GameCanvas canvas;

    @BeforeClass
    public static void device() {
        canvas = Emulator.start();
    }

    @After
    public void stopScript() {
        // While the menus play, the game loop runs no script, so a test can step one itself.
        GameScreen.playing = true;
        Utils.sleep(250);
        ScriptRunner.state = 0;
    }

    static void runLines(String[] lines) {
        ScriptRunner.state = 0;
        ScriptRunner.lines.removeAllElements();
        for (int i = 0; i < lines.length; i++) {
            ScriptRunner.lines.addElement(lines[i]);
        }
        ScriptRunner.lineIndex = 0;
        ScriptRunner.state = 1;
    }

    /** Lets the game loop run the script until it waits at line index next - 1. */
    static void waitUntilWaiting(int next) {
        long end = System.currentTimeMillis() + 10000;
        while (!(ScriptRunner.state == 2 && ScriptRunner.lineIndex == next) && System.currentTimeMillis() < end) {
            Utils.sleep(10);
        }
        assertEquals(2, ScriptRunner.state);
        assertEquals(next, ScriptRunner.lineIndex);
    }

    static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xffffff;
    }

    @Test
    public void theOpeningRunsALineAFrameWaitsForItsKeysAndChainsIntoStageOne() {
        assertTrue(ScriptRunner.loadScript(GameCanvas.coPack, "/start.s"));
        ScriptRunner runner = new ScriptRunner();
        // 29: co.pak becomes the current pack; 3: its story map; 1: a speaker page
        runner.advance();
        assertEquals(1, ScriptRunner.lineIndex);
        assertEquals("/co.pak", GameCanvas.currentPack);
        runner.advance();
        assertNotNull(GameContext2.screen.map);
        runner.advance();
        assertNotNull(GameCanvas.board);
        assertEquals(0, canvas.selectedSlot);
        assertEquals(2, ScriptRunner.state);
        runner.advance();
        assertEquals(3, ScriptRunner.lineIndex);

        // The game loop takes over: OK closes the page, the map pans 160 px, a dialog waits.
        GameScreen.playing = false;
        Utils.sleep(300);
        assertEquals(3, ScriptRunner.lineIndex);
        canvas.keyPressed(-5);
        waitUntilWaiting(5);
        assertNull(GameCanvas.board);
        assertEquals(-160, GameContext2.mapY);
        canvas.keyPressed(-5);
        long end = System.currentTimeMillis() + 5000;
        while (!"/1.pak".equals(GameCanvas.currentPack) && System.currentTimeMillis() < end) {
            Utils.sleep(2);
        }
        GameScreen.playing = true;
        Utils.sleep(250);

        // 29 loaded stage 1's pack; 6 chains its script, whose scene is the stage's backdrop.
        assertEquals(6, ScriptRunner.lineIndex);
        assertTrue(GameCanvas.sprites.entries.containsKey("/1.s"));
        runner.advance();
        assertEquals(0, ScriptRunner.lineIndex);
        runner.advance();
        assertNull(GameContext2.screen.map);
        assertEquals(1, GameContext2.screen.layers.length);
    }

    @Test
    public void aTwoChoiceDialogSetsChoose() {
        GameContext2.screen = new TileMap(GameCanvas.coPack, "/start.map", 240, 320, true);
        String[] lines = {"\u0004左还是右？,0,false,true", "\tchoose=1,1", "\u0004右,0", "11", "\u0004左,0"};
        GameScreen.playing = false;
        for (int key = 7; key >= 6; key--) {
            runLines(lines);
            waitUntilWaiting(1);
            canvas.keyPressed(-key);
            // 7 stores choose 1 and the condition holds; 6 stores 0 and the script jumps to "11"
            waitUntilWaiting(key == 7 ? 3 : 5);
        }
    }

    @Test
    public void conditionsAndLabelsTakeTheRightLines() {
        String[] lines = {
            "\bn=2", "\bn=n*3", "\tn=6,1", "\tn<6,2", "\bn=0", "12",
            "Oa", "Ob", "Pc", "\bn=0", "Q",
            "`b", "\bn=0", "Q",
            "Ya", "\bn=n+1", "Q",
            "Za", "\bn=0", "Q",
            "\tn=7,3", "Pc,b", "Q", "Yb", "\bn=0", "Q", "13"};
        // the line each advance goes on to: jumps resume after "12", blocks after their "Q"
        int[] next = {1, 2, 3, 6, 7, 8, 11, 14, 15, 16, 17, 20, 21, 22, 23, 26};
        runLines(lines);
        ScriptRunner runner = new ScriptRunner();
        for (int i = 0; i < next.length; i++) {
            runner.advance();
            assertEquals("step " + i, next[i], ScriptRunner.lineIndex);
        }
    }

    @Test
    public void aRemainderByZeroAndARecallBeforeAnyLabelLeaveTheScriptRunning() {
        ScriptRunner.visitedLabels.removeAllElements();
        // n=7%0 stores 0, so the condition holds; "Ya" recalls a label not yet visited and skips
        // its block.
        String[] lines = {"\bn=7%0", "\tn=0,3", "Ya", "\bn=1", "Q", "13"};
        int[] next = {1, 2, 5, 6};
        runLines(lines);
        ScriptRunner runner = new ScriptRunner();
        for (int i = 0; i < next.length; i++) {
            runner.advance();
            assertEquals("step " + i, next[i], ScriptRunner.lineIndex);
        }
    }

    @Test
    public void scenesLoadFromTheirPacksAndDraw() {
        Image image = Image.createImage(240, 320);
        // The story map: 16 px tiles in bands of five, panned by mapY; a blocked cell shows
        // the block tile.
        TileMap map = new TileMap(GameCanvas.coPack, "/start.map", 240, 320, true);
        GameContext2.mapX = 0;
        GameContext2.mapY = 0;
        map.drawBack(image.getGraphics());
        assertEquals(0x28283c, pixel(image, 0, 0));
        assertEquals(0x3c3c28, pixel(image, 100, 0));
        map.setBlocked(0, 0, true);
        map.drawBack(image.getGraphics());
        assertEquals(0x000000, pixel(image, 0, 0));
        GameContext2.mapY = -80;
        map.drawBack(image.getGraphics());
        assertEquals(0x3c3c28, pixel(image, 0, 0));

        // A stage's backdrop scrolls down and loops at its height, unless a boss holds it.
        TileMap stage = new TileMap(new ResourcePack("/1.pak"), "/stage.map", 240, 320, true);
        assertNull(stage.map);
        stage.drawBack(image.getGraphics());
        assertEquals(0x283c50, pixel(image, 120, 319));
        assertEquals(320, stage.getHeight());
        stage.update(1);
        assertEquals(318, stage.getScrollY());
        stage.scrollEnabled = false;
        stage.update(1);
        assertEquals(318, stage.getScrollY());
    }
}
