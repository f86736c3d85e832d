package unnamed;
import javax.microedition.lcdui.Font;
/** SKELETON */
public class PagedList extends Fonts {
    public Object[] items;
    public int offset, pageSize;
    public PagedList(String text, int w, int h, Font f, int color) { super(text, w, h, f, color); }
}
