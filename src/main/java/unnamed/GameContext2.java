/*
 * Static holders for the map offsets, a tile map, a script runner and the shared GameContext; the
 * last two are set when the class loads.
 */
package unnamed;

public final class GameContext2 {

    public static int mapX;
    public static int mapY;
    public static TileMap screen;

    public static ScriptRunner scriptRunner;

    // core engine instance
    public static GameContext gameManager;

    static {
        scriptRunner = new ScriptRunner();
        gameManager = GameContext.getInstance();
    }

}
