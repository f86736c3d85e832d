package unnamed;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
/** SKELETON */
public class TileMap {
    public static Image buffer;
    public static boolean bufferPending;
    public Object[] layers;
    public Object map;
    public Image overlay;
    public boolean running, state;
    public static int jitter;
    public TileMap() { }
    public TileMap(ResourcePack pack, String name, int w, int h, boolean b) { throw new RuntimeException("TODO"); }
    public void drawBack(Graphics g) { throw new RuntimeException("TODO"); }
    public void drawFront(Graphics g) { throw new RuntimeException("TODO"); }
    public void drawBanner(Graphics g) { throw new RuntimeException("TODO"); }
    public void update(int n) { throw new RuntimeException("TODO"); }
    public int getWidth() { throw new RuntimeException("TODO"); }
    public int getHeight() { throw new RuntimeException("TODO"); }
    public void setBannerImages(int a, int b, int c, int d, int e) { throw new RuntimeException("TODO"); }
    public void setBannerTexts(int a, String b, String c, String d, String e, String f) { throw new RuntimeException("TODO"); }
    public void setBlocked(int a, int b, boolean c) { throw new RuntimeException("TODO"); }
}
