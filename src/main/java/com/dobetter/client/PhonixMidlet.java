package com.dobetter.client;

import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;
import unnamed.GameScreen;

/** SKELETON */
public class PhonixMidlet extends MIDlet {
    public static PhonixMidlet instance;
    public static GameCanvas canvas;
    public boolean tutorialMode, showStatsPanel, extraEnabled;
    public int speakerIndex;
    public void runEvent(int e) { throw new RuntimeException("TODO"); }
    public void playSound(int e) { throw new RuntimeException("TODO"); }
    public void setClearMode(boolean c) { throw new RuntimeException("TODO"); }
    public static void exit() { throw new RuntimeException("TODO"); }
    protected void startApp() { }
    protected void pauseApp() { }
    protected void destroyApp(boolean u) { }
}
