package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The scene behind a script or a stage. Built from a pack it holds image layers that scroll down
 * and loop (a stage), or a tile map larger than the screen that scripts pan (a story map: map is
 * then not null, and GameCanvas draws it as a still backdrop). Built empty it shows the image that
 * a script puts in overlay, scrolling like a layer.
 */
public final class TileMap {
    /** The tile map as the screen last showed it, so a still map is not drawn tile by tile. */
    public static Image buffer;
    /** Set when the tiles under the buffer changed, or the buffer belongs to another map. */
    public static boolean bufferPending;
    /** Pixels the scene and its map sprites are shaken by; update eases it back to 0. */
    public static int jitter;
    public Image[] layers;
    /** Tile numbers of the tile map, row by row; null for a scene without one. */
    public byte[] map;
    public Image overlay;
    /** The script's switch (code 206): the layers move on only while it is set. */
    public boolean running;
    /** Cleared by a boss that holds the scene still under its arena. */
    public boolean scrollEnabled = true;

    private boolean[] front;
    /** Pixels the layers move down per update step. */
    private int speed = 2;
    private int scrollY;
    private int viewWidth = 240;
    private int viewHeight = 320;
    private int loopHeight = 320;

    private Image[] tiles;
    private byte[] turns;
    private boolean[] blocked;
    private int tileSize, cols, rows, blockTile;
    private int bufferX, bufferY;

    private Image[] bannerImages = new Image[5];
    private String[] bannerTexts = new String[5];
    private int bannerTime;

    /** An empty scene: a script sets overlay to the image it shows. */
    public TileMap() {
        this.running = true;
    }

    /**
     * Reads the scene entry name of the pack: a byte count of layers, each a UTF image key and a
     * boolean (drawn in front of the map sprites); a byte speed; then the tile map: a UTF key of
     * the tile set image, bytes tile size, columns, rows and the tile drawn on blocked cells, and
     * per cell, row by row, a byte tile number and a byte transform (a MIDP Sprite transform, as
     * Utils.drawRotatedRegion takes it). A scene with 0 rows has no tile map. Tiles are numbered
     * across the tile set, then down.
     */
    public TileMap(ResourcePack pack, String name, int w, int h, boolean running) {
        this.viewWidth = w;
        this.viewHeight = this.loopHeight = h;
        this.running = running;
        // the buffer still holds the map seen before
        bufferPending = true;
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(pack.getData(name)));
            int count = in.readUnsignedByte();
            this.layers = new Image[count];
            this.front = new boolean[count];
            for (int i = 0; i < count; i++) {
                this.layers[i] = pack.getImage(in.readUTF());
                this.front[i] = in.readBoolean();
            }
            this.speed = in.readUnsignedByte();
            String tileSet = in.readUTF();
            this.tileSize = in.readUnsignedByte();
            this.cols = in.readUnsignedByte();
            this.rows = in.readUnsignedByte();
            this.blockTile = in.readUnsignedByte();
            if (this.cols * this.rows > 0) {
                Image set = pack.getImage(tileSet);
                int across = set.getWidth() / this.tileSize;
                this.tiles = new Image[across * (set.getHeight() / this.tileSize)];
                for (int i = 0; i < this.tiles.length; i++) {
                    this.tiles[i] = Image.createImage(set, i % across * this.tileSize, i / across * this.tileSize,
                            this.tileSize, this.tileSize, 0);
                }
                this.map = new byte[this.cols * this.rows];
                this.turns = new byte[this.map.length];
                this.blocked = new boolean[this.map.length];
                for (int i = 0; i < this.map.length; i++) {
                    this.map[i] = in.readByte();
                    this.turns[i] = in.readByte();
                }
                this.loopHeight = this.rows * this.tileSize;
            }
            // the first layer is the ground the map sprites stand on
            if (count > 0) {
                this.loopHeight = this.layers[0].getHeight();
            }
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** The tile map at the pan position, or the overlay and the back layers. */
    public final void drawBack(Graphics g) {
        if (this.map != null) {
            // GameCanvas' pans move the map by mapX and mapY
            int x = GameContext2.mapX;
            int y = GameContext2.mapY;
            if (buffer == null || bufferPending || x != this.bufferX || y != this.bufferY) {
                drawTiles(x, y);
            }
            g.drawImage(buffer, 0, jitter, Graphics.TOP | Graphics.LEFT);
            return;
        }
        g.setColor(0);
        g.fillRect(0, 0, this.viewWidth, this.viewHeight);
        if (this.overlay != null) {
            drawLayer(g, this.overlay);
        }
        for (int i = 0; this.layers != null && i < this.layers.length; i++) {
            if (!this.front[i]) {
                drawLayer(g, this.layers[i]);
            }
        }
    }

    /** The layers in front of the map sprites of layers 0 and 1. */
    public final void drawFront(Graphics g) {
        for (int i = 0; this.layers != null && i < this.layers.length; i++) {
            if (this.front[i]) {
                drawLayer(g, this.layers[i]);
            }
        }
    }

    private void drawLayer(Graphics g, Image image) {
        int h = image.getHeight();
        int y = jitter - this.scrollY % h;
        if (y > 0) {
            y -= h;
        }
        for (; y < this.viewHeight; y += h) {
            g.drawImage(image, 0, y, Graphics.TOP | Graphics.LEFT);
        }
    }

    /** Draws the cells in view into the buffer, the map's top left corner at x, y. */
    private void drawTiles(int x, int y) {
        if (buffer == null) {
            buffer = Image.createImage(this.viewWidth, this.viewHeight);
        }
        Graphics g = buffer.getGraphics();
        g.setColor(0);
        g.fillRect(0, 0, this.viewWidth, this.viewHeight);
        for (int row = Math.max(0, -y / this.tileSize); row < this.rows && y + row * this.tileSize < this.viewHeight; row++) {
            for (int col = Math.max(0, -x / this.tileSize); col < this.cols && x + col * this.tileSize < this.viewWidth; col++) {
                int i = row * this.cols + col;
                int tile = this.blocked[i] ? this.blockTile : this.map[i] & 0xff;
                Utils.drawRotatedRegion(g, this.tiles[tile], x + col * this.tileSize, y + row * this.tileSize, this.turns[i]);
            }
        }
        this.bufferX = x;
        this.bufferY = y;
        bufferPending = false;
    }

    /** One frame on: the layers scroll down by n steps and loop, a shake eases, a banner runs out. */
    public final void update(int n) {
        if (this.running && this.scrollEnabled) {
            this.scrollY -= n * this.speed;
            while (this.scrollY < 0) {
                this.scrollY += getHeight();
            }
        }
        jitter = -jitter / 2;
        if (this.bannerTime > 0) {
            this.bannerTime--;
        }
    }

    /** How far the scene has scrolled within its loop: the camera of the map sprites. */
    public final int getScrollY() {
        return this.scrollY;
    }

    /** The height after which the scene repeats: the overlay's, the first layer's, or the map's. */
    public final int getHeight() {
        return this.overlay != null ? this.overlay.getHeight() : this.loopHeight;
    }

    /** A blocked cell of the tile map shows the scene's block tile instead of its own. */
    public final void setBlocked(int col, int row, boolean isBlocked) {
        this.blocked[row * this.cols + col] = isBlocked;
        bufferPending = true;
    }

    /** Images of the banner's five rows: n is the entry "/n.png" of the current pack, 0 for none. */
    public final void setBannerImages(int a, int b, int c, int d, int e) {
        int[] ids = {a, b, c, d, e};
        for (int i = 0; i < ids.length; i++) {
            this.bannerImages[i] = ids[i] > 0 ? GameCanvas.sprites.getImage("/" + ids[i] + ".png") : null;
        }
    }

    /** Texts of the banner's five rows (null for none), and the frames it shows for. */
    public final void setBannerTexts(int frames, String a, String b, String c, String d, String e) {
        this.bannerTexts = new String[] {a, b, c, d, e};
        this.bannerTime = frames;
    }

    /** The banner: its rows down the left of the screen, each an image and its text beside it. */
    public final void drawBanner(Graphics g) {
        if (this.bannerTime <= 0) {
            return;
        }
        g.setFont(TextResources.bodyFont);
        int y = 50;
        g.setColor(0xffffff);
        for (int i = 0; i < 5; i++) {
            // a row with neither image nor text takes no room
            if (this.bannerImages[i] == null && this.bannerTexts[i] == null) {
                continue;
            }
            int x = 10;
            int h = TextResources.bodyFontHeight;
            if (this.bannerImages[i] != null) {
                g.drawImage(this.bannerImages[i], x, y, Graphics.TOP | Graphics.LEFT);
                x += this.bannerImages[i].getWidth() + 4;
                h = Math.max(h, this.bannerImages[i].getHeight());
            }
            if (this.bannerTexts[i] != null) {
                g.drawString(this.bannerTexts[i], x, y, Graphics.TOP | Graphics.LEFT);
            }
            y += h + 4;
        }
    }
}
