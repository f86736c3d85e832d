package unnamed;
import java.io.IOException;
/** SKELETON */
public class Compression {
    public static byte[] decompress(byte[] d) throws IOException { throw new IOException("TODO"); }
}
