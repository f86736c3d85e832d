package unnamed;
/** SKELETON */
public class GameState {
    public static byte[] stageStates = new byte[13];
    public static byte currentStage;
    public static int stage;
    public static boolean pendingReset;
    public boolean active, enabled;
    public GameScene session;
    public static GameState getInstance() { throw new RuntimeException("TODO"); }
    public static void refresh() { throw new RuntimeException("TODO"); }
    public static void resetStages() { throw new RuntimeException("TODO"); }
    public static void setStageState(byte i, byte v) { throw new RuntimeException("TODO"); }
    public void start() { throw new RuntimeException("TODO"); }
    public void clearAll() { throw new RuntimeException("TODO"); }
}
