package unnamed;

import java.io.IOException;

/**
 * Run-length packing of the pack files. Packed bytes start with 'R' 'L' 'E', then the unpacked
 * length as a big-endian int, then runs: a control byte c of 0..127 is followed by c + 1 bytes
 * copied as they are; a control byte of -1..-127 is followed by one byte repeated 1 - c times.
 */
public final class Compression {

    /**
     * Throws IOException for bytes that are not in this form (no header, or runs that do not fill
     * exactly the length the header gives), which ResourcePack takes to mean "stored as it is".
     */
    public static byte[] decompress(byte[] d) throws IOException {
        if (d == null || d.length < 7 || d[0] != 'R' || d[1] != 'L' || d[2] != 'E') {
            throw new IOException("not run-length packed");
        }
        int length = (d[3] & 0xff) << 24 | (d[4] & 0xff) << 16 | (d[5] & 0xff) << 8 | (d[6] & 0xff);
        if (length < 0) {
            throw new IOException("bad length");
        }
        byte[] out = new byte[length];
        int in = 7;
        int pos = 0;
        while (in < d.length) {
            int c = d[in++];
            if (c >= 0) {
                // a literal run
                if (in + c + 1 > d.length || pos + c + 1 > length) {
                    throw new IOException("bad literal run");
                }
                System.arraycopy(d, in, out, pos, c + 1);
                in += c + 1;
                pos += c + 1;
            } else {
                // -128 is never written
                if (c == -128 || in >= d.length || pos + 1 - c > length) {
                    throw new IOException("bad repeat run");
                }
                byte b = d[in++];
                for (int i = 1 - c; i > 0; i--) {
                    out[pos++] = b;
                }
            }
        }
        if (pos != length) {
            throw new IOException("short data");
        }
        return out;
    }
}
