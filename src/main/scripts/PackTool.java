import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Vector;

import javax.imageio.ImageIO;

/**
 * Builds the game's packs (src/main/resources/*.pak) from the texts beside it, as packs.txt lists
 * them. Run from the repository root: java src/main/scripts/PackTool.java
 *
 * A pack, as unnamed.ResourcePack reads it: an int count, then per entry a UTF key, an int length
 * and the bytes; the whole run-length packed as unnamed.Compression unpacks it ('R' 'L' 'E', the
 * unpacked length, then runs). Entries are stored as they are.
 */
public class PackTool {
    static final String DIR = "src/main/scripts/";
    static final String OUT = "src/main/resources/";

    public static void main(String[] args) throws IOException {
        Vector packNames = new Vector();
        Hashtable packs = new Hashtable();
        Vector lines = readLines(DIR + "packs.txt");
        for (int i = 0; i < lines.size(); i++) {
            String[] f = ((String) lines.elementAt(i)).split(" ");
            Vector entries = (Vector) packs.get(f[0]);
            if (entries == null) {
                packs.put(f[0], entries = new Vector());
                packNames.addElement(f[0]);
            }
            byte[] data;
            if (f[2].equals("script")) {
                data = script(DIR + f[3]);
            } else if (f[2].equals("scene")) {
                data = scene(DIR + f[3]);
            } else if (f[2].equals("image")) {
                data = png(Integer.parseInt(f[3]), Integer.parseInt(f[4]), new String[] {f[5]}, Integer.parseInt(f[3]));
            } else if (f[2].equals("tiles")) {
                int size = Integer.parseInt(f[3]);
                String[] colours = new String[f.length - 4];
                System.arraycopy(f, 4, colours, 0, colours.length);
                data = png(size * colours.length, size, colours, size);
            } else {
                throw new IOException("unknown kind: " + lines.elementAt(i));
            }
            entries.addElement(new Object[] {f[1], data});
        }
        for (int i = 0; i < packNames.size(); i++) {
            String name = (String) packNames.elementAt(i);
            Vector entries = (Vector) packs.get(name);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(entries.size());
            for (int k = 0; k < entries.size(); k++) {
                Object[] entry = (Object[]) entries.elementAt(k);
                byte[] data = (byte[]) entry[1];
                out.writeUTF((String) entry[0]);
                out.writeInt(data.length);
                out.write(data);
            }
            FileOutputStream file = new FileOutputStream(OUT + name);
            file.write(pack(bytes.toByteArray()));
            file.close();
            System.out.println(OUT + name + ": " + entries.size() + " entries");
        }
    }

    /** The lines of a text file that are neither blank nor comments (#). */
    static Vector readLines(String path) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
        Vector lines = new Vector();
        for (String line; (line = in.readLine()) != null;) {
            if (line.trim().length() > 0 && !line.startsWith("#")) {
                lines.addElement(line);
            }
        }
        in.close();
        return lines;
    }

    /** "CODE ARGS" lines become writeUTF strings: the code as a character, then ARGS as written. */
    static byte[] script(String path) throws IOException {
        Vector lines = readLines(path);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (int i = 0; i < lines.size(); i++) {
            String line = (String) lines.elementAt(i);
            int space = line.indexOf(' ');
            String code = space < 0 ? line : line.substring(0, space);
            out.writeUTF((char) Integer.parseInt(code) + (space < 0 ? "" : line.substring(space + 1)));
        }
        return bytes.toByteArray();
    }

    /** A scene text (see start.map.txt) in the form unnamed.TileMap reads. */
    static byte[] scene(String path) throws IOException {
        Vector lines = readLines(path);
        Vector layers = new Vector();
        Vector rows = new Vector();
        int speed = 0;
        String[] tiles = {"tiles", "", "0", "0"};
        for (int i = 0; i < lines.size(); i++) {
            String[] f = ((String) lines.elementAt(i)).split(" ");
            if (f[0].equals("layer")) {
                layers.addElement(f);
            } else if (f[0].equals("speed")) {
                speed = Integer.parseInt(f[1]);
            } else if (f[0].equals("tiles")) {
                tiles = f;
            } else if (f[0].equals("row")) {
                rows.addElement(f);
            } else {
                throw new IOException(path + ": " + lines.elementAt(i));
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(layers.size());
        for (int i = 0; i < layers.size(); i++) {
            String[] f = (String[]) layers.elementAt(i);
            out.writeUTF(f[1]);
            out.writeBoolean(f[2].equals("front"));
        }
        out.writeByte(speed);
        out.writeUTF(tiles[1]);
        out.writeByte(Integer.parseInt(tiles[2]));
        int cols = rows.size() == 0 ? 0 : ((String[]) rows.elementAt(0)).length - 1;
        out.writeByte(cols);
        out.writeByte(rows.size());
        out.writeByte(Integer.parseInt(tiles[3]));
        for (int r = 0; r < rows.size(); r++) {
            String[] f = (String[]) rows.elementAt(r);
            if (f.length - 1 != cols) {
                throw new IOException(path + ": row " + r + " is not " + cols + " cells");
            }
            for (int c = 1; c < f.length; c++) {
                int slash = f[c].indexOf('/');
                out.writeByte(Integer.parseInt(slash < 0 ? f[c] : f[c].substring(0, slash)));
                out.writeByte(slash < 0 ? 0 : Integer.parseInt(f[c].substring(slash + 1)));
            }
        }
        return bytes.toByteArray();
    }

    /** A w x h PNG filled with the colours in turn, each band cell pixels wide. */
    static byte[] png(int w, int h, String[] colours, int cell) throws IOException {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < w; x++) {
            int rgb = Integer.parseInt(colours[x / cell], 16);
            for (int y = 0; y < h; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "png", bytes);
        return bytes.toByteArray();
    }

    /**
     * Run-length packing: a run of 3 to 128 equal bytes is written as 1 - n and the byte; other
     * bytes go in literal runs of up to 128, written as n - 1 and the bytes.
     */
    static byte[] pack(byte[] d) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write('R');
        out.write('L');
        out.write('E');
        out.write(d.length >>> 24);
        out.write(d.length >>> 16);
        out.write(d.length >>> 8);
        out.write(d.length);
        int i = 0;
        while (i < d.length) {
            int run = repeat(d, i);
            if (run >= 3) {
                out.write(1 - run);
                out.write(d[i]);
                i += run;
                continue;
            }
            int start = i;
            while (i < d.length && i - start < 128 && repeat(d, i) < 3) {
                i++;
            }
            out.write(i - start - 1);
            out.write(d, start, i - start);
        }
        return out.toByteArray();
    }

    /** How many bytes from i equal d[i], at most 128. */
    static int repeat(byte[] d, int i) {
        int n = 1;
        while (i + n < d.length && n < 128 && d[i + n] == d[i]) {
            n++;
        }
        return n;
    }
}
