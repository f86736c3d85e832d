package unnamed;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
/** SKELETON */
public class Fonts {
    public static Font font;
    public String text;
    public ColoredChar[][] lines;
    public int scrollY, viewWidth, viewHeight, pageHeight, pageNumber;
    public Fonts(String text, int w, Font f, int color) { throw new RuntimeException("TODO"); }
    public Fonts(String text, int w, int h, Font f, int color) { throw new RuntimeException("TODO"); }
    public void draw(Graphics g, int x, int y) { throw new RuntimeException("TODO"); }
    public boolean scrollDown(int h) { throw new RuntimeException("TODO"); }
    public boolean isFull(int n) { throw new RuntimeException("TODO"); }
}
