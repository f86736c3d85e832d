package unnamed;
/** SKELETON */
public class MathUtil {
    public static int sqrt(int v) { throw new RuntimeException("TODO"); }
    public static int distance(int x1, int y1, int x2, int y2) { throw new RuntimeException("TODO"); }
    public static int randomRange(int a, int b) { throw new RuntimeException("TODO"); }
    public static int sin(int a) { throw new RuntimeException("TODO"); }
    public static int cos(int a) { throw new RuntimeException("TODO"); }
}
