package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dobetter.client.PhonixMidlet;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.lang.reflect.Field;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/**
 * The menus of the running game on the keys a player presses: the main list and the screens it
 * opens, then in a stage the pause, the attributes and the system menu, and last the exit. The
 * tests run in name order in one game, each going on where the one before left it.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {
    /** The screen GameCanvas shows in a stage (its own state, which it keeps private). */
    static int canvasState() {
        try {
            Field state = GameCanvas.class.getDeclaredField("state");
            state.setAccessible(true);
            return state.getByte(null);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static void waitForCanvasState(final int wanted) {
        StageTest.waitFor(new StageTest.Condition() {
            public boolean holds() {
                return canvasState() == wanted;
            }
        }, 5000);
    }

    /** From the main list, moves right to the next entry once its panel is open and picks it. */
    static void nextEntry(GameCanvas canvas, int wanted) {
        Utils.sleep(2500);
        StartTest.press(canvas, -4);
        StartTest.press(canvas, -5);
        StartTest.waitForMenuState(wanted);
    }

    static int[] readInts(String store, int count) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(SaveStore.readRecord(store, 1)));
        int[] values = new int[count];
        for (int i = 0; i < count; i++) {
            values[i] = in.readInt();
        }
        return values;
    }

    @Test
    public void aTheMainListOpensTheStartMenuWithAndWithoutTheCompanionRankingSoundHelpAndAbout() {
        GameCanvas canvas = StartTest.toMainList();
        // the list's panel opens (17 frames) before it takes a move
        Utils.sleep(2500);
        StartTest.press(canvas, -5);
        StartTest.waitForMenuState(100);
        assertFalse(GameContext.companionEnabled);
        StartTest.press(canvas, -7);
        StartTest.waitForMenuState(-1);

        nextEntry(canvas, 100);
        assertTrue(GameContext.companionEnabled);
        // back on the main list the companion is off again
        StartTest.press(canvas, -7);
        StartTest.waitForMenuState(-1);
        assertFalse(GameContext.companionEnabled);

        nextEntry(canvas, 3);
        StartTest.press(canvas, -7);
        StartTest.waitForMenuState(-1);

        // sound was chosen on at the start: OK turns it off and on again
        nextEntry(canvas, 4);
        StartTest.press(canvas, -5);
        assertTrue(GameScreen.soundOff);
        StartTest.press(canvas, -5);
        assertFalse(GameScreen.soundOff);
        StartTest.press(canvas, -7);
        StartTest.waitForMenuState(-1);

        nextEntry(canvas, 5);
        StartTest.press(canvas, -7);
        StartTest.waitForMenuState(-1);

        nextEntry(canvas, 6);
        StartTest.press(canvas, -5);
        StartTest.waitForMenuState(-1);
    }

    @Test
    public void bInAStageHidingPausesAndASoulsBonusPointsAreSpentAndSaved() throws IOException {
        GameCanvas canvas = Emulator.start();
        // the list stands on about: two moves on wrap round to the start menu, which continues
        Utils.sleep(2500);
        StartTest.press(canvas, -4);
        StartTest.press(canvas, -4);
        StartTest.press(canvas, -5);
        StartTest.waitForMenuState(100);
        StageTest.continueStage(canvas);
        final GameContext manager = GameContext2.gameManager;
        assertEquals(18, canvasState());

        // hidden, the stage stops; 5 brings it back
        canvas.hideNotify();
        assertEquals(105, canvasState());
        Utils.sleep(300);
        final int clock = manager.clock;
        Utils.sleep(500);
        assertEquals(clock, manager.clock);
        StageTest.tap(canvas, 53);
        assertEquals(18, canvasState());
        StageTest.waitFor(new StageTest.Condition() {
            public boolean holds() {
                return manager.clock > clock;
            }
        }, 2000);

        // a soul one short of the first level up gives five bonus points
        final GameScene phoenix = manager.session;
        phoenix.experience = 9;
        Bouncer soul = new Bouncer(phoenix);
        soul.sprite = SpriteCache.acquire("/data/20.sprite", "/data/20.png");
        soul.posX = phoenix.getCenterX() - (soul.sprite.getWidth() >> 1);
        soul.posY = phoenix.getCenterY() - (soul.sprite.getHeight() >> 1);
        soul.spawned = true;
        manager.bouncers.addElement(soul);
        StageTest.waitFor(new StageTest.Condition() {
            public boolean holds() {
                return phoenix.level == 1;
            }
        }, 3000);

        // 0 opens the attributes: two points on health, one on movement, then OK and OK to confirm
        StageTest.tap(canvas, 48);
        waitForCanvasState(107);
        StageTest.tap(canvas, -4);
        StageTest.tap(canvas, -4);
        StageTest.tap(canvas, -2);
        StageTest.tap(canvas, -4);
        StageTest.tap(canvas, -5);
        assertEquals(107, canvasState());
        StageTest.tap(canvas, -5);
        waitForCanvasState(18);
        assertArrayEquals(new byte[] {2, 1, 0, 0, 0}, SaveStore.readRecord("attribute_game_role", 1));
        // level 1 and two points left, kept in the progress record
        assertEquals(1, readInts("reward", 4)[0]);
        assertEquals(2, readInts("reward", 4)[3]);
        assertEquals(5 * (100 + 2 * 10), phoenix.maxHealth);
    }

    @Test
    public void cTheSystemMenuResumesSetsSoundShowsHelpAndEndsTheRunToTheMainList() throws IOException {
        GameCanvas canvas = Emulator.start();
        final GameContext manager = GameContext2.gameManager;
        // the left soft key opens the system menu on its first entry, resume
        StageTest.tap(canvas, -6);
        waitForCanvasState(108);
        StageTest.tap(canvas, -5);
        waitForCanvasState(18);
        final int clock = manager.clock;
        StageTest.waitFor(new StageTest.Condition() {
            public boolean holds() {
                return manager.clock > clock;
            }
        }, 2000);

        StageTest.tap(canvas, -6);
        waitForCanvasState(108);
        StageTest.tap(canvas, -4);
        StageTest.tap(canvas, -5);
        waitForCanvasState(101);
        StageTest.tap(canvas, -5);
        assertTrue(GameScreen.soundOff);
        StageTest.tap(canvas, -5);
        assertFalse(GameScreen.soundOff);
        StageTest.tap(canvas, -7);
        waitForCanvasState(108);

        // help: OK opens the topic's pages, the right soft key goes back to the topics, then the menu
        StageTest.tap(canvas, -4);
        StageTest.tap(canvas, -5);
        waitForCanvasState(103);
        StageTest.tap(canvas, -5);
        assertEquals(1, PageKeyHandler.mode);
        StageTest.tap(canvas, -7);
        assertEquals(0, PageKeyHandler.mode);
        StageTest.tap(canvas, -7);
        waitForCanvasState(108);

        // back to the main list: cancel first stays, OK ends the run
        StageTest.tap(canvas, -4);
        StageTest.tap(canvas, -5);
        waitForCanvasState(113);
        StageTest.tap(canvas, -7);
        waitForCanvasState(108);
        manager.session.score = 777;
        StageTest.tap(canvas, -5);
        waitForCanvasState(113);
        StageTest.tap(canvas, -5);
        StartTest.waitForMenuState(-1);
        assertTrue(GameScreen.playing);
        assertEquals(777, Ranking.scores[0]);
        assertEquals(777, readInts("rewardlv", 1)[0]);
        // progress saved: the level stays, the score is spent
        assertEquals(1, readInts("reward", 4)[0]);
        assertEquals(0, readInts("reward", 4)[2]);
    }

    @Test
    public void zTheLastEntryOfTheMainListEndsTheMidlet() {
        GameCanvas canvas = Emulator.start();
        assertNotNull(MIDletBridge.getMIDletContext(PhonixMidlet.instance));
        // the list stands on its first entry: one move back wraps round to exit
        Utils.sleep(2500);
        StartTest.press(canvas, -3);
        StartTest.press(canvas, -5);
        StartTest.waitForMenuState(8);
        // the host lets the MIDlet go
        StageTest.waitFor(new StageTest.Condition() {
            public boolean holds() {
                return MIDletBridge.getMIDletContext(PhonixMidlet.instance) == null;
            }
        }, 5000);
    }
}
