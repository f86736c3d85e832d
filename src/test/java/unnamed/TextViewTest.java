/*
 * Tests how TextPage lays out, draws and pages text on the MicroEmulator device. Colour markup is
 * broken into rows at a pixel width and drawn onto an image. A help topic opened through
 * PageKeyHandler is paged forward and back, stopping at both ends. A speaker page reports when all
 * of its text has been shown. Each test measures with the default font, so the expected widths and
 * heights follow the device font.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class TextViewTest {
    @BeforeClass
    public static void device() {
        // Font and Image need the MicroEmulator device that the headless start sets up.
        Emulator.start();
    }

    @Test
    public void markupBreaksIntoColouredRowsAtTheWidth() {
        Font f = Font.getDefaultFont();
        // The width fits three of these characters plus one pixel. The five characters before the
        // newline therefore become a row of three and a row of two, and the newline starts a third
        // row.
        int w = 3 * f.charWidth('\u6c49') + 1;
        TextPage page = new TextPage("\u6c49\u6c49[#{c:ff0000}\u6c49\u6c49#]\u6c49\n\u6c49", w, f, 0xffffff);
        assertEquals(3, page.lines.length);
        assertEquals(3, page.lines[0].length);
        assertEquals(2, page.lines[1].length);
        assertEquals(1, page.lines[2].length);
        assertEquals(3 * f.getHeight(), page.viewHeight);
        assertTrue(page.lines[0][1].toString().endsWith("Attribute: 0 Value: ffffff"));
        assertTrue(page.lines[0][2].toString().endsWith("Attribute: 1 Value: ff0000"));
        assertTrue(page.lines[1][1].toString().endsWith("Attribute: 0 Value: ffffff"));

        // Drawn on the white of a new image, the marked characters are red (smoothed at their
        // edges) and the clip of the caller comes back.
        Image image = Image.createImage(240, page.viewHeight);
        Graphics g = image.getGraphics();
        page.draw(g, 0, 0);
        int[] row = new int[w * f.getHeight()];
        image.getRGB(row, 0, w, 0, 0, w, f.getHeight());
        boolean red = false;
        for (int i = 0; i < row.length; i++)
            red |= (row[i] & 0xff0000) == 0xff0000 && (row[i] & 0xff) < 0x80 && (row[i] >> 8 & 0xff) == (row[i] & 0xff);
        assertTrue(red);
        // The image is 240 wide, so a clip width of 240 shows the full clip is back after drawing.
        assertEquals(240, g.getClipWidth());
    }

    @Test
    public void helpTopicPagesForwardAndBackAndStopsAtItsEnds() {
        PageKeyHandler handler = new PageKeyHandler();
        // These fields are static, so they are reset here to keep earlier tests from changing
        // where key 5 opens.
        PageKeyHandler.mode = 0;
        PageKeyHandler.pageIndex = 0;
        handler.handleKey(5);
        TextPage view = handler.view;
        assertEquals(1, PageKeyHandler.mode);
        assertTrue(view.lines.length > view.pageSize);
        Image image = Image.createImage(240, 320);
        view.draw(image.getGraphics(), 20, 50);
        assertTrue(view.lines.length - view.offset > view.pageSize); // ">>"
        assertFalse(view.offset >= view.pageSize); // no "<<"

        // This is ceiling division: for example, 25 lines with a page size of 10 give 3 pages. The
        // two extra presses check that the last page holds.
        int pages = (view.lines.length + view.pageSize - 1) / view.pageSize;
        for (int i = 0; i < pages + 2; i++)
            handler.handleKey(4);
        view.draw(image.getGraphics(), 20, 50);
        assertEquals(pages - 1, view.pageNumber);
        assertEquals((pages - 1) * view.pageHeight, view.scrollY);
        assertFalse(view.lines.length - view.offset > view.pageSize);
        assertTrue(view.offset >= view.pageSize);

        // Key 3 pages back, and the extra presses check it stops at page zero.
        for (int i = 0; i < pages + 2; i++)
            handler.handleKey(3);
        view.draw(image.getGraphics(), 20, 50);
        assertEquals(0, view.pageNumber);
        assertEquals(0, view.scrollY);
        assertEquals(0, view.offset);
    }

    @Test
    public void speakerPageClosesOnOkOnlyOnceItsTextHasBeenShown() {
        // As ScriptRunner shows a speaker page and GameCanvas state 8 closes it on OK.
        Font f = Font.getDefaultFont();
        int perRow = 200 / f.charWidth('\u6c49');
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < 5 * perRow; i++)
            text.append('\u6c49');
        // A view two font rows high shows two of the five rows at a time.
        TextPage board = new TextPage(text.toString(), 200, f.getHeight() << 1, f, 0);
        assertEquals(5, board.lines.length);
        // Each true result moves scrollY on by one page. Once the last row is in view the call
        // returns false, and only then does OK close the page.
        assertTrue(board.isFull(2));
        assertEquals(2 * f.getHeight(), board.scrollY);
        assertTrue(board.isFull(2));
        assertFalse(board.isFull(2));
        assertEquals(4 * f.getHeight(), board.scrollY);

        // A single character fits on one page, so the page reports false at once.
        assertFalse(new TextPage("\u6c49", 200, f.getHeight() << 1, f, 0).isFull(2));
    }
}
