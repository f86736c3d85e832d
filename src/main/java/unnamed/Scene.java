package unnamed;
/** SKELETON */
public class Scene extends Boss3 {
    public static void fireFrom(java.util.Vector v, BossPart p) { throw new RuntimeException("TODO"); }
    public void spawnVolley(int s, int t, int x, int y, java.util.Vector v) { throw new RuntimeException("TODO"); }
    public void spawnRadialAt(int s, int t, int x, int y, java.util.Vector v) { throw new RuntimeException("TODO"); }
    public void spawnHomingAt(int s, int t, int x, int y, java.util.Vector v) { throw new RuntimeException("TODO"); }
}
