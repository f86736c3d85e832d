package unnamed;

/**
 * The base of GameScreen, the menus' screen; GameScreen takes nothing from it.
 */
public abstract class Screen {
}
