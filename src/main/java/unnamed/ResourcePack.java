/*
 * Loads a packed resource file into memory and serves its entries by key. The whole file is
 * decompressed once. It is then read as an int count followed by that many entries, each a UTF
 * key, an int length and the bytes.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class ResourcePack {
    public Hashtable entries = new Hashtable();

    public ResourcePack(String path) {
        try {
            InputStream in = this.getClass().getResourceAsStream(path);
            byte[] data = Utils.readAll(in);
            in.close();
            data = Compression.decompress(data);
            ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
            DataInputStream dataIn = new DataInputStream(byteStream);
            int count = dataIn.readInt();

            for (int i = 0; i < count; ++i) {
                String key = dataIn.readUTF();
                byte[] entry = new byte[dataIn.readInt()];
                dataIn.read(entry, 0, entry.length);
                // A repeated key keeps the later entry.
                this.entries.put(key, entry);
            }

            dataIn.close();
            byteStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public final byte[] getData(String key) {
        if (this.entries.containsKey(key)) {
            byte[] data = (byte[])this.entries.get(key);

            try {
                // The entry is decompressed again on each call, and the result is not stored back.
                data = Compression.decompress(data);
            } catch (IOException e) {
                // Not compressed: the stored bytes are returned as they are.
            }

            return data;
        } else {
            return null;
        }
    }

    public final Image getImage(String key) {
        if (this.entries.containsKey(key)) {
            byte[] data = (byte[])this.entries.get(key);
            // Images use the stored bytes as they are, without the decompression that getData
            // applies.
            return Image.createImage(data, 0, data.length);
        } else {
            try {
                // A key not in the pack is tried as a resource path. If that fails, a new 2×2
                // mutable image is returned.
                return Image.createImage(key);
            } catch (Exception e) {
                e.printStackTrace();
                return Image.createImage(2, 2);
            }
        }
    }
}
