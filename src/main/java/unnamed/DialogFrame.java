/*
 * Draws a framed, translucent dialog box from one shared image: a filled background, tiled top and
 * bottom edge strips, and four 22 by 22 corners cut from the image's quadrants. The image loads
 * once, when getInstance first creates the instance. A load failure is caught and leaves the image
 * null.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DialogFrame
{
    private Image image;
    private static DialogFrame instance;
    /**
     * Source rectangles ordered as srcX, srcY, width and height for the 13 by 3 edge tiles.
     */
    private static final int[] topEdgeRegion;
    private static final int[] bottomEdgeRegion;
    
    static {
        DialogFrame.instance = null;
        topEdgeRegion = new int[] { 2, 47, 13, 3 };
        bottomEdgeRegion = new int[] { 29, 47, 13, 3 };
    }
    
    private DialogFrame() {
        try {
            this.image = Image.createImage( "/ui/10-121.png" );
        }
        catch ( Exception ex ) {}
    }
    
    public static DialogFrame getInstance() {
        if ( DialogFrame.instance == null ) {
            DialogFrame.instance = new DialogFrame();
        }
        return DialogFrame.instance;
    }
    
    public final void draw( final Graphics graphics, final int x, final int y, final int width, final int height ) {
        this.drawPanel( graphics, x, y, width, height );
    }
    
    public final void drawPanel( final Graphics graphics, final int x, final int y, final int width, final int height ) {
        // semi-transparent black background
        final int[] background = new int[width * ( height - 12 )];
        // The fill leaves 6 pixels at top and bottom; a height under 12 makes the array size
        // negative and throws.
        for ( int length = background.length, i = 0; i < length; ++i ) {
            background[i] = -2013265920;
        }
        graphics.drawRGB( background, 0, width, x, y + 6, width, height - 12, true );
        // Tiles span the gap between the corners, and the last one is pinned against the right
        // corner, so it may overlap the one before. For width 100 the tiles start at x+22, 35, 48
        // and 61, and the last at x+65.
        for ( int tileCount = ( width - 44 ) / DialogFrame.topEdgeRegion[2] + 1, j = 0; j < tileCount; ++j ) {
            int tileX = x + 22 + DialogFrame.topEdgeRegion[2] * j;
            if ( j == tileCount - 1 ) {
                tileX = x + width - 22 - DialogFrame.topEdgeRegion[2];
            }
            drawTile( graphics, this.image, tileX, y + 3, DialogFrame.topEdgeRegion[2], DialogFrame.topEdgeRegion[3], DialogFrame.topEdgeRegion[0], DialogFrame.topEdgeRegion[1] );
            drawTile( graphics, this.image, tileX, y + height - DialogFrame.bottomEdgeRegion[3] - 3, DialogFrame.bottomEdgeRegion[2], DialogFrame.bottomEdgeRegion[3], DialogFrame.bottomEdgeRegion[0], DialogFrame.bottomEdgeRegion[1] );
        }
        // The corners come from the image's four 22-pixel quadrants and are drawn after the edges,
        // so they sit on top.
        drawTile( graphics, this.image, x, y + height - 22, 22, 22, 0, 22 );
        drawTile( graphics, this.image, x, y, 22, 22, 0, 0 );
        drawTile( graphics, this.image, x + width - 22, y, 22, 22, 22, 0 );
        drawTile( graphics, this.image, x + width - 22, y + height - 22, 22, 22, 22, 22 );
        // drawTile leaves its clip set, so the full 240 by 320 clip is restored for the drawing
        // that follows.
        graphics.setClip( 0, 0, 240, 320 );
    }
    
    private static void drawTile( final Graphics graphics, final Image image, final int x, final int y, final int width, final int height, final int srcX, final int srcY ) {
        // Clipping to the target rectangle and offsetting the whole image shows only the source
        // region at (srcX, srcY).
        graphics.setClip( x, y, width, height );
        graphics.drawImage( image, x - srcX, y - srcY, 0 );
    }
}
