package unnamed;
/** SKELETON */
public class EffectState { public static boolean active; }
