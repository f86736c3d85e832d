package unnamed;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;
/** SKELETON */
public class GameContext {
    public static GameContext gameManager;
    public static boolean companionEnabled;
    public static int state;
    public int stageNumber, stage, width;
    public GameScene session, hero, player;
    public Vector actors, bouncers, effectList, effects, objectList, objects, enemies, bullets;
    public boolean stageCleared, deathFlash;
    public Object sceneRoot;
    public static GameContext getInstance() { throw new RuntimeException("TODO"); }
    public static void refresh() { throw new RuntimeException("TODO"); }
    public void nextStage() { throw new RuntimeException("TODO"); }
    public void clearEnemies() { throw new RuntimeException("TODO"); }
    public void draw(Graphics g) { throw new RuntimeException("TODO"); }
    public void handleKey(int k) { throw new RuntimeException("TODO"); }
    public void exit() { throw new RuntimeException("TODO"); }
    public void reset() { throw new RuntimeException("TODO"); }
}
