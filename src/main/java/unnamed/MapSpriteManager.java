/*
 * A lazily created singleton holding map decoration sprites, each tagged with one of four layers.
 * addSprite loads a sprite and enables its layer. paintLayer places every sprite of a layer
 * against the vertical scroll of a looping map and paints it. clear disposes all sprites and
 * disables every layer.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class MapSpriteManager {
    private Vector sprites = new Vector();
    private static MapSpriteManager instance = null;
    /**
     * There is one flag per layer, so layer values must be 0–3. A layer's flag is set by
     * addSprite.
     */
    private boolean[] layerEnabled = new boolean[4];

    private MapSpriteManager() {
    }

    public static MapSpriteManager getInstance() {
        if (instance == null) {
            instance = new MapSpriteManager();
        }

        return instance;
    }

    public final void paintLayer(Graphics g, int layer) {
        // A layer with nothing added is skipped without reading the screen.
        if (this.layerEnabled[layer]) {
            int cameraY = GameContext2.screen.getScrollY();
            int loopHeight = GameContext2.screen.getHeight();
            int count = this.sprites.size();

            for (int i = 0; i < count; ++i) {
                ExtraSprite extra = (ExtraSprite)this.sprites.elementAt(i);
                if (extra.layer == layer) {
                    int height = extra.getBounds()[3];
                    // Positions wrap around the looping map height.
                    if (extra.startY + height > cameraY) {
                        extra.posY = extra.startY - cameraY;
                    } else {
                        // With loopHeight 320, cameraY 240 and startY 100: (100 + 320 - 240) % 320
                        // = 180.
                        extra.posY = (extra.startY + loopHeight - cameraY) % loopHeight;
                    }

                    // Jitter is added after wrapping, so it shifts every sprite on the layer by
                    // the same amount.
                    extra.posY += TileMap.jitter;
                    if (extra.posY + height > 0 || extra.posY < 320) {
                        // x is reset from startX on each paint, so sprites never move sideways
                        // with the camera.
                        extra.posX = extra.startX;
                        extra.paint(g);
                    }
                }
            }

        }
    }

    public final void addSprite(int x, int y, String name, int layer, boolean randomFrame, int anim, int reserved) {
        ExtraSprite extra = new ExtraSprite();
        extra.startX = x;
        extra.startY = y;
        extra.layer = layer;
        extra.animation = anim;
        // The name resolves to a pair of resources under /map/. For example, "tree" loads
        // /map/tree.sprite and /map/tree.png.
        extra.sprite = SpriteCache.acquire("/map/" + name + ".sprite", "/map/" + name + ".png");
        extra.sprite.setAnimation((byte)extra.animation);
        if (randomFrame) {
            int frame = MathUtil.randomRange(0, extra.sprite.getFrameCount());
            extra.sprite.setFrame(frame);
        }

        this.sprites.addElement(extra);
        this.layerEnabled[layer] = true;
    }

    public final void clear() {
        int count = this.sprites.size();

        for (int i = 0; i < count; ++i) {
            ((ExtraSprite)this.sprites.elementAt(i)).dispose();
        }

        int layerCount = this.layerEnabled.length;

        for (int i = 0; i < layerCount; ++i) {
            this.layerEnabled[i] = false;
        }

        this.sprites.removeAllElements();
    }
}
