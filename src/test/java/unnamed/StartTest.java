package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The start job: the real MIDlet runs from the logo through the sound prompt and the intro to the
 * main list, on the keys a player presses.
 */
public class StartTest {
    static void waitForMenuState(int wanted) {
        long end = System.currentTimeMillis() + 15000;
        while (GameScreen.state != wanted && System.currentTimeMillis() < end) {
            Utils.sleep(20);
        }
        assertEquals(wanted, GameScreen.state);
    }

    static void press(GameCanvas canvas, int keyCode) {
        canvas.keyPressed(keyCode);
        // The game loop takes a pending key on its next frame, about every 100 ms.
        Utils.sleep(250);
    }

    /** Starts the game and plays it to the main list (state -1), with sound on. */
    static GameCanvas toMainList() {
        GameCanvas canvas = Emulator.start();
        waitForMenuState(-3);
        // Enter picks the highlighted option (sound on) and opens the intro.
        press(canvas, -5);
        waitForMenuState(-2);
        // 0 skips the intro to the title, where 5 opens the main list.
        press(canvas, 48);
        press(canvas, 53);
        waitForMenuState(-1);
        return canvas;
    }

    @Test
    public void logoSoundPromptAndIntroLeadToTheMainList() {
        toMainList();
    }
}
