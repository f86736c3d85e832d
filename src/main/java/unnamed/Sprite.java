package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * SKELETON: every member that the files use; bodies to be written.
 */
public class Sprite {
    public String key;
    public int posX, posY;
    public byte animIndex, timeLeft;
    public byte currentFrame;
    public int sequenceIndex;

    public Sprite(String spritePath, String imagePath) { throw new RuntimeException("TODO"); }
    public Sprite(String spritePath, Image image) { throw new RuntimeException("TODO"); }
    public Sprite(Sprite other) { throw new RuntimeException("TODO"); }

    public static boolean intersects(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) { throw new RuntimeException("TODO"); }

    public void setAnimation(int a) { throw new RuntimeException("TODO"); }
    public void setFrame(int f) { throw new RuntimeException("TODO"); }
    public void setTimeLeft(byte t) { throw new RuntimeException("TODO"); }
    public void advance() { throw new RuntimeException("TODO"); }
    public int getFrame() { throw new RuntimeException("TODO"); }
    public int getFrameCount() { throw new RuntimeException("TODO"); }
    public int getWidth() { throw new RuntimeException("TODO"); }
    public int getHeight() { throw new RuntimeException("TODO"); }
    public int[] getRect() { throw new RuntimeException("TODO"); }
    public void setPosition(int x, int y) { throw new RuntimeException("TODO"); }
    public void moveBy(int dx, int dy) { throw new RuntimeException("TODO"); }
    public void draw(Graphics g) { throw new RuntimeException("TODO"); }
    public void draw(Graphics g, int x, int y) { throw new RuntimeException("TODO"); }
    public void paint(Graphics g) { throw new RuntimeException("TODO"); }
    public void dispose() { throw new RuntimeException("TODO"); }
}
