package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DialogFrame
{
    private Image image;
    private static DialogFrame instance;
    private static final int[] cornerRegion;
    private static final int[] edgeRegion;
    
    static {
        DialogFrame.instance = null;
        cornerRegion = new int[] { 2, 47, 13, 3 };
        edgeRegion = new int[] { 29, 47, 13, 3 };
    }
    
    private DialogFrame() {
        try {
            // A failed load is ignored and leaves image null.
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
    
    public final void draw( final Graphics graphics, final int n, final int n2, final int n3, final int n4 ) {
        this.drawPanel( graphics, n, n2, n3, n4 );
    }
    
    public final void drawPanel( final Graphics graphics, final int n, final int n2, final int n3, final int n4 ) {
        // semi-transparent black background
        final int[] array = new int[n3 * ( n4 - 12 )];
        for ( int length = array.length, i = 0; i < length; ++i ) {
            array[i] = -2013265920;
        }
        graphics.drawRGB( array, 0, n3, n, n2 + 6, n3, n4 - 12, true );
        // Tiles span the gap between the 22-pixel corners. The last tile is pinned to the right
        // corner, so it overlaps instead of leaving a gap. Width 100 gives 5 tiles, the last at x
        // + 65.
        for ( int n5 = ( n3 - 44 ) / DialogFrame.cornerRegion[2] + 1, j = 0; j < n5; ++j ) {
            int n6 = n + 22 + DialogFrame.cornerRegion[2] * j;
            if ( j == n5 - 1 ) {
                n6 = n + n3 - 22 - DialogFrame.cornerRegion[2];
            }
            drawTile( graphics, this.image, n6, n2 + 3, DialogFrame.cornerRegion[2], DialogFrame.cornerRegion[3], DialogFrame.cornerRegion[0], DialogFrame.cornerRegion[1] );
            drawTile( graphics, this.image, n6, n2 + n4 - DialogFrame.edgeRegion[3] - 3, DialogFrame.edgeRegion[2], DialogFrame.edgeRegion[3], DialogFrame.edgeRegion[0], DialogFrame.edgeRegion[1] );
        }
        // Corners are drawn after the strips so they cover any overlap.
        drawTile( graphics, this.image, n, n2 + n4 - 22, 22, 22, 0, 22 );
        drawTile( graphics, this.image, n, n2, 22, 22, 0, 0 );
        drawTile( graphics, this.image, n + n3 - 22, n2, 22, 22, 22, 0 );
        drawTile( graphics, this.image, n + n3 - 22, n2 + n4 - 22, 22, 22, 22, 22 );
        // drawTile leaves the clip set, so it is reset to the full 240 by 320 screen.
        graphics.setClip( 0, 0, 240, 320 );
    }
    
    private static void drawTile( final Graphics graphics, final Image image, final int n, final int n2, final int n3, final int n4, final int n5, final int n6 ) {
        // Clipping to the target rectangle and offsetting the whole image shows only the source
        // region at (n5, n6).
        graphics.setClip( n, n2, n3, n4 );
        graphics.drawImage( image, n - n5, n2 - n6, 0 );
    }
}
