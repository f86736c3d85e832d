package unnamed;
/** SKELETON */
public abstract class Screen { }
