package unnamed;

/**
 * A switch that a script turns on with code 214; nothing in the game reads it yet.
 */
public final class EffectState {
    public static boolean active;
}
