package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The level map job in the running game: opened from the start menu, its cursor moved by the arrows
 * (a held key repeats each frame, so each move is a press and a release), a locked stage refuses OK
 * and an open one starts its battle.
 */
public class LevelMapTest {
    /** Taps the key until the item under the cursor has made the wanted stage the current one. */
    static void moveOnto(GameCanvas canvas, int key, int stage) {
        for (int i = 0; i < 30 && GameState.currentStage != stage; i++) {
            StageTest.tap(canvas, key);
        }
        assertEquals(stage, GameState.currentStage);
    }

    @Test
    public void theMapMovesItsCursorRefusesALockedStageAndStartsAnOpenOne() {
        GameCanvas canvas = StartTest.toMainList();
        Utils.sleep(2500);
        StageTest.tap(canvas, 53);
        StartTest.waitForMenuState(100);
        // stage 0 is opening, stage 2 open, the rest locked
        GameState.resetStages();
        GameState.setStageState((byte) 2, (byte) 2);
        // the start menu's third entry, the level map: its strips load one a frame, then it shows
        Utils.sleep(2500);
        StageTest.tap(canvas, -4);
        StageTest.tap(canvas, -4);
        StageTest.tap(canvas, -5);
        StartTest.waitForMenuState(12);
        assertEquals(0, GameState.currentStage);

        // right: the cursor walks and the map scrolls onto stage 1, which is locked
        moveOnto(canvas, -4, 1);
        StageTest.tap(canvas, -4);
        assertEquals(1, GameState.currentStage);
        StageTest.tap(canvas, -5);
        Utils.sleep(500);
        assertEquals(12, GameScreen.state);
        assertTrue(GameScreen.playing);
        assertEquals(0, GameState.stageStates[12]);

        // down onto stage 2, open: OK runs /3.pak and /3.s into its battle
        moveOnto(canvas, -2, 2);
        StageTest.tap(canvas, -5);
        StageTest.waitFor(new StageTest.Condition() {
            public boolean holds() {
                return MenuTest.canvasState() == 18;
            }
        }, 20000);
        assertEquals("/3.pak", GameCanvas.currentPack);
        assertEquals(2, GameState.currentStage);
        assertEquals(2, GameState.stageStates[12]);
        assertEquals(2, SaveStore.readRecord("stage_state", 1)[12]);
    }
}
