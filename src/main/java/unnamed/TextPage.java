package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A box of text broken into rows of ColoredChar at the box's width. Markup "[#{c:RRGGBB}text#]"
 * colours the enclosed text and "\n" starts a row. scrollY and pageHeight are pixels; offset and
 * pageSize count rows, as the help screen compares them with the number of rows.
 */
public class TextPage {
    /** The font of the page made last: ColoredChar measures with it. */
    public static Font font;
    public String text;
    public ColoredChar[][] lines;
    public int scrollY, viewWidth, viewHeight, pageHeight, pageNumber;
    /** The first row drawn and the rows in a page. */
    public int offset, pageSize;

    /** A box as tall as its text. */
    public TextPage(String text, int w, Font f, int color) {
        this(text, w, 0, f, color);
        this.viewHeight = this.lines.length * f.getHeight();
    }

    public TextPage(String text, int w, int h, Font f, int color) {
        font = f;
        this.text = text;
        this.viewWidth = w;
        this.viewHeight = h;
        // A page is the whole rows that fit in the box, so paging never cuts a row.
        this.pageSize = h / f.getHeight();
        this.pageHeight = this.pageSize * f.getHeight();
        String plain = Integer.toHexString(color);
        String value = plain;
        byte attribute = 0;
        Vector rows = new Vector();
        Vector row = new Vector();
        int rowWidth = 0;
        int n = text == null ? 0 : text.length();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            if (text.startsWith("[#{c:", i)) {
                int end = text.indexOf('}', i);
                value = text.substring(i + 5, end);
                attribute = 1;
                i = end;
            } else if (text.startsWith("#]", i)) {
                value = plain;
                attribute = 0;
                i++;
            } else if (c == '\n') {
                rows.addElement(row);
                row = new Vector();
                rowWidth = 0;
            } else {
                ColoredChar ch = new ColoredChar(c, attribute, value);
                // A character that would pass the width starts the next row.
                if (rowWidth + ch.getWidth() > w && !row.isEmpty()) {
                    rows.addElement(row);
                    row = new Vector();
                    rowWidth = 0;
                }
                row.addElement(ch);
                rowWidth += ch.getWidth();
            }
        }
        if (!row.isEmpty())
            rows.addElement(row);
        this.lines = new ColoredChar[rows.size()][];
        for (int i = 0; i < this.lines.length; i++) {
            Vector r = (Vector) rows.elementAt(i);
            this.lines[i] = new ColoredChar[r.size()];
            r.copyInto(this.lines[i]);
        }
    }

    /** Draws the rows in view at scrollY, clipped to the box; the caller's clip is kept. */
    public void draw(Graphics g, int x, int y) {
        int fh = font.getHeight();
        int clipX = g.getClipX(), clipY = g.getClipY(), clipW = g.getClipWidth(), clipH = g.getClipHeight();
        g.clipRect(x, y, this.viewWidth, this.viewHeight);
        g.setFont(font);
        this.offset = this.scrollY / fh;
        for (int row = this.offset; row < this.lines.length && row * fh - this.scrollY < this.viewHeight; row++) {
            int drawX = x;
            for (int col = 0; col < this.lines[row].length; col++) {
                this.lines[row][col].draw(g, drawX, y + row * fh - this.scrollY);
                drawX += this.lines[row][col].getWidth();
            }
        }
        g.setClip(clipX, clipY, clipW, clipH);
    }

    /** Scrolls down h pixels if text follows there; false at the end, where it stays. */
    public boolean scrollDown(int h) {
        if (this.scrollY + h >= this.lines.length * font.getHeight())
            return false;
        this.scrollY += h;
        return true;
    }

    /**
     * Whether the text runs on past the n rows from the top row; if so it turns on by n rows, so an
     * OK on a speaker page shows its next rows and only the OK on its last rows closes it.
     */
    public boolean isFull(int n) {
        return scrollDown(n * font.getHeight());
    }
}
