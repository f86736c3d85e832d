/*
 * Draws a black rectangle sized like an image at a chosen alpha, and the image's own pixels only
 * set that size. A single shared instance is exposed.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class AlphaRenderer {
    public static final AlphaRenderer instance = new AlphaRenderer();

    private AlphaRenderer() {
    }

    public final void drawFaded(Graphics g, Image image, int x, int y, int alpha) {
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        image.getRGB(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());

        // Every pixel is replaced by black with the given alpha.
        for (int i = 0; i < pixels.length; ++i) {
            // Only the low 8 bits of alpha survive the shift, so 0–255 is the usable range.
            pixels[i] = alpha << 24;
        }

        g.drawRGB(pixels, 0, image.getWidth(), x, y, image.getWidth(), image.getHeight(), true);
    }
}
