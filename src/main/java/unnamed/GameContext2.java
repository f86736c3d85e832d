package unnamed;

import java.util.Random;

public final class GameContext2 {

    public static int tickCount;
    public static int stageIndex;
    public static TileMap screen;

    public static ScriptRunner scriptRunner;

    // core engine instance
    public static GameContext gameManager;

    static {
        // Runs once when the class loads. gameManager caches the GameContext singleton for static
        // access.
        new Random();
        new Random();
        scriptRunner = new ScriptRunner();
        gameManager = GameContext.getInstance();
    }

}
