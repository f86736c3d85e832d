package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An animated image. The .sprite file (DataInputStream, big-endian) holds a byte count of
 * animations; each animation is a byte count of frames followed, per frame, by four shorts x, y,
 * width, height: the frame's rectangle in the image. Frames are numbered within their animation
 * and play one per step in that order, the first following the last. A frame is drawn with its
 * top-left corner at the sprite's position.
 */
public class Sprite {
    /** The sprite path; SpriteCache keys the sprite by it. */
    public String key;
    public int posX, posY;
    public byte animIndex;
    /** Number, within the current animation, of the frame that the next paint shows. */
    public byte currentFrame;
    /**
     * Steps left until the current animation has played through from the frame it was set to. It
     * stays 0 from then on while the animation goes on looping.
     */
    public byte timeLeft;
    private Image image;
    // [animation][frame] = {x, y, width, height}; copies share it and the image.
    private short[][][] frames;

    public Sprite(String spritePath, String imagePath) {
        this(spritePath, Utils.loadImage(imagePath));
    }

    public Sprite(String spritePath, Image image) {
        this.key = spritePath;
        this.image = image;
        try {
            DataInputStream in = new DataInputStream(getClass().getResourceAsStream(spritePath));
            this.frames = new short[in.readByte()][][];
            for (int a = 0; a < this.frames.length; a++) {
                this.frames[a] = new short[in.readByte()][4];
                for (int f = 0; f < this.frames[a].length; f++) {
                    for (int i = 0; i < 4; i++) {
                        this.frames[a][f][i] = in.readShort();
                    }
                }
            }
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        setAnimation(0);
    }

    /**
     * Shares the other sprite's image and frames but starts afresh: animation 0, frame 0, at 0,0.
     */
    public Sprite(Sprite other) {
        this.key = other.key;
        this.image = other.image;
        this.frames = other.frames;
        setAnimation(0);
    }

    /** Rectangles as x, y, width, height; rectangles that only touch do not intersect. */
    public static boolean intersects(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
        return x1 < x2 + w2 && x2 < x1 + w1 && y1 < y2 + h2 && y2 < y1 + h1;
    }

    /** Starts animation a from its first frame. */
    public final void setAnimation(int a) {
        this.animIndex = (byte) a;
        setFrame(0);
    }

    /** Goes to frame f of the current animation; the play-out count restarts from there. */
    public final void setFrame(int f) {
        this.currentFrame = (byte) f;
        this.timeLeft = (byte) (this.frames[this.animIndex].length - f);
    }

    /** Sets the play-out count, so that it can be carried over a change of animation. */
    public final void setTimeLeft(byte t) {
        this.timeLeft = t;
    }

    public final void advance() {
        if (++this.currentFrame >= this.frames[this.animIndex].length) {
            this.currentFrame = 0;
        }
        if (this.timeLeft > 0) {
            this.timeLeft--;
        }
    }

    /** Frames in the current animation. */
    public final int getFrameCount() {
        return this.frames[this.animIndex].length;
    }

    public final int getWidth() {
        return this.frames[this.animIndex][this.currentFrame][2];
    }

    public final int getHeight() {
        return this.frames[this.animIndex][this.currentFrame][3];
    }

    /** The current frame's rectangle at the sprite's position: x, y, width, height. */
    public final int[] getRect() {
        return new int[] { this.posX, this.posY, getWidth(), getHeight() };
    }

    public final void setPosition(int x, int y) {
        this.posX = x;
        this.posY = y;
    }

    public final void moveBy(int dx, int dy) {
        this.posX += dx;
        this.posY += dy;
    }

    /** Moves the sprite to x, y, then paints it there. */
    public final void draw(Graphics g, int x, int y) {
        this.posX = x;
        this.posY = y;
        paint(g);
    }

    /** Draws the current frame at the sprite's position and steps to the next. */
    public final void paint(Graphics g) {
        short[] r = this.frames[this.animIndex][this.currentFrame];
        g.drawRegion(this.image, r[0], r[1], r[2], r[3], 0, this.posX, this.posY, Graphics.TOP | Graphics.LEFT);
        advance();
    }

    /** Drops the image; copies made earlier keep their own reference to it. */
    public final void dispose() {
        this.image = null;
    }
}
