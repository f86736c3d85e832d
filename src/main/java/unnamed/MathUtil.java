package unnamed;

/**
 * Integer helpers. sin and cos take degrees and return the value times 16384, so callers shift
 * the product right by 14.
 */
public final class MathUtil {
    public static int sqrt(int v) {
        if (v <= 0) {
            return 0;
        }
        // Newton's steps from above; ceil(v / 2) avoids overflow at the top of the range.
        int x = v;
        int y = (x >> 1) + (x & 1);
        while (y < x) {
            x = y;
            y = (x + v / x) >> 1;
        }
        return x;
    }

    public static int distance(int x1, int y1, int x2, int y2) {
        int dx = x2 - x1;
        int dy = y2 - y1;
        return sqrt(dx * dx + dy * dy);
    }

    /**
     * A value from a to b - 1; b must be greater than a.
     */
    public static int randomRange(int a, int b) {
        return a + Utils.randomIndex(a, b - a);
    }

    public static int sin(int degrees) {
        int d = degrees % 360;
        if (d < 0) {
            d += 360;
        }
        if (d >= 180) {
            return -halfWave(d - 180);
        }
        return halfWave(d);
    }

    public static int cos(int degrees) {
        return sin(degrees + 90);
    }

    // Bhaskara's approximation of sin on 0..180 degrees, within 0.002 of the true value.
    private static int halfWave(int d) {
        int p = d * (180 - d);
        return (p << 2) * 16384 / (40500 - p);
    }
}
