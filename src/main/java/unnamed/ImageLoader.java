/*
 * Loads a PNG resource by bare name, adding a leading slash and the .png suffix; if loading throws
 * IOException, the trace is printed and null is returned.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class ImageLoader {
    public static Image blankImage;
    public static Image[] imageCache;

    public static Image loadImage(String fileName) {
        Image image = null;

        try {
            image = Image.createImage(new StringBuffer().append("/").append(fileName).append(".png").toString());
        } catch (IOException e) {
            e.printStackTrace();
        }

        return image;
    }
}
