package unnamed;
/** SKELETON */
public class AudioManager { }
