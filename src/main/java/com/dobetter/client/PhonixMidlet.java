package com.dobetter.client;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;
import unnamed.GameContext2;
import unnamed.GameScreen;
import unnamed.MidiPlayer;
import unnamed.PageKeyHandler;

/**
 * The MIDlet: creates the game canvas, which runs the game from its own thread, and makes it
 * current.
 */
public class PhonixMidlet extends MIDlet {
    public static PhonixMidlet instance;
    public static GameCanvas canvas;
    public boolean tutorialMode, showStatsPanel, extraEnabled;

    public PhonixMidlet() {
        instance = this;
    }

    protected void startApp() {
        if (canvas == null) {
            canvas = new GameCanvas();
        }
        Display.getDisplay(this).setCurrent(canvas);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    /**
     * Opens the help topic at its pages, as choosing it in the topic list does (script codes 2 and
     * 103; 103 shows the help screen first).
     */
    public void openHelp(int topic) {
        PageKeyHandler.mode = 0;
        PageKeyHandler.pageIndex = topic;
        canvas.menu.shopMenu.handleKey(5);
    }

    /** Plays /music/track.mid as the current music, as script code 216 does; 0 plays nothing. */
    public void playMusic(int track) {
        if (track > 0 && !GameScreen.soundOff) {
            MidiPlayer.play(GameCanvas.currentMusic = "/music/" + track + ".mid", -1);
        }
    }

    /** A script ends the stage as cleared: the result table shows and OK leaves the stage. */
    public void setClearMode(boolean cleared) {
        GameContext2.gameManager.stageCleared = cleared;
    }

    /**
     * Ends the MIDlet in its host.
     */
    public static void exit() {
        instance.destroyApp(true);
        instance.notifyDestroyed();
    }
}
