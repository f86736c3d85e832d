/*
 * Wraps a string into lines for a 160 by 180 text box and builds a TextPage to show it.
 */
package unnamed;

import javax.microedition.lcdui.Font;

public final class WrappedText {
    public TextPage label;
    private String[] lines;
    public int width;
    public int height;
    private int lineSpacing;
    public boolean finished = false;

    public WrappedText(String text, int maxW, int maxH, int spacing, int color, Font font, boolean flag) {
        // With null text every field keeps its default: lines and label stay null and the size is
        // 0.
        if (text == null) {
            return;
        }
        this.width = 160;
        this.height = 180;
        this.lineSpacing = spacing;
        this.lines = Utils.wrapText(text, this.width);
        this.label = new TextPage(text, 160, 180, font, 16777215);
    }
}
