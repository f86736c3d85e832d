package unnamed;
/** SKELETON */
public class Skills {
    public static void activate() { throw new RuntimeException("TODO"); }
    public static void refresh() { throw new RuntimeException("TODO"); }
    public static void update() { throw new RuntimeException("TODO"); }
}
