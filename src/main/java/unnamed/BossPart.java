package unnamed;
import javax.microedition.lcdui.Graphics;
/** SKELETON */
public class BossPart extends GameObject { public int anchorX, anchorY; }
