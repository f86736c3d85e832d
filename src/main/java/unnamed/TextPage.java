package unnamed;
import javax.microedition.lcdui.Font;
/** SKELETON */
public class TextPage extends PagedList {
    public TextPage(String text, int w, int h, Font f, int color) { super(text, w, h, f, color); }
}
