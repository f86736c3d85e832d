package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Sprites from their real files: animation and play-out as the game's objects use them, and the
 * reference counting of SpriteCache.
 */
public class SpriteTest {
    private static Graphics g;

    @BeforeClass
    public static void startDevice() {
        // Image needs MicroEmulator's device, which starting the MIDlet sets up.
        Emulator.start();
        g = Image.createImage(240, 320).getGraphics();
    }

    /**
     * Every sprite path in the code comes up from its file and draws every frame of every
     * animation, including the animation and frame that its callers pick.
     */
    @Test
    public void everySpriteTheGameLoadsDrawsAllItsFrames() throws IOException {
        String[] paths = { "/boss/21", "/boss/22", "/boss/23", "/boss/24", "/boss/25", "/boss/26-1",
                "/boss/26-2", "/boss/26-3", "/boss/26-4", "/boss/26-5", "/bullet/33", "/bullet/34-35",
                "/bullet/37", "/bullet/38-a", "/bullet/53", "/data/20", "/effect/38-1", "/effect/38-2",
                "/effect/40", "/effect/43", "/effect/45-46-47_1", "/effect/50-1", "/effect/50-1-2",
                "/phoenix/1-3", "/phoenix/4-6", "/phoenix/49", "/phoenix/51", "/phoenix/55", "/ui/16-1",
                "/ui/15-16-1" };
        for (int i = 0; i < paths.length; i++) {
            drawAll(paths[i] + ".sprite", paths[i] + ".png");
        }
        for (int i = 1; i < Bullet.spritePaths.length; i++) {
            drawAll(Bullet.spritePaths[i][1], Bullet.spritePaths[i][0]);
        }
        for (int i = 1; i < EnemyData.enemySpritePaths.length; i++) {
            drawAll(EnemyData.enemySpritePaths[i][1], EnemyData.enemySpritePaths[i][0]);
        }
        // Animation and frame that callers pick: the intro's falling boss and title, DivingBoss's
        // lunge and hurt head, Boss2's body, ShootingBoss's hurt head, PingYiBoss's hurt segment,
        // the last skill shot, Boss4's hurt pose, the charge level, the phoenix trail.
        String[] pickPaths = { "/boss/24", "/boss/24", "/phoenix/51", "/boss/25", "/boss/23", "/boss/22",
                "/bullet/33", "/boss/21", "/ui/16-1", "/phoenix/49" };
        int[][] picks = { { 5, 8 }, { 13, 3 }, { 0, 10 }, { 6, 0 }, { 8, 3 }, { 9, 3 }, { 9, 4 }, { 5, 5 },
                { 2, 0 }, { 2, 4 } };
        for (int i = 0; i < picks.length; i++) {
            Sprite s = new Sprite(pickPaths[i] + ".sprite", pickPaths[i] + ".png");
            s.setAnimation(picks[i][0]);
            s.setFrame(picks[i][1]);
            s.paint(g);
        }
    }

    private static void drawAll(String spritePath, String imagePath) throws IOException {
        Sprite s = new Sprite(spritePath, imagePath);
        assertEquals(spritePath, s.key);
        // The file starts with its animation count.
        int animations = SpriteTest.class.getResourceAsStream(spritePath).read();
        for (int a = 0; a < animations; a++) {
            s.setAnimation(a);
            for (int f = s.getFrameCount(); f > 0; f--) {
                s.draw(g, 0, 0);
            }
        }
    }

    /**
     * An effect shows each frame once before timeLeft reaches 0 (when callers release it), then
     * keeps looping with timeLeft staying 0; setFrame starts the count again from that frame.
     */
    @Test
    public void animationPlaysThroughOnceThenLoops() {
        Sprite s = new Sprite("/effect/43.sprite", "/effect/43.png");
        int n = s.getFrameCount();
        for (int i = 0; i < n; i++) {
            assertEquals(i, s.currentFrame);
            assertTrue(s.timeLeft > 0);
            s.draw(g, 10, 20);
        }
        assertEquals(0, s.timeLeft);
        assertEquals(0, s.currentFrame);
        s.paint(g);
        assertEquals(0, s.timeLeft);
        assertEquals(1, s.currentFrame);
        assertArrayEquals(new int[] { 10, 20, s.getWidth(), s.getHeight() }, s.getRect());
        // Sparks start on staggered frames and are released at 0; the intro effect resets to 0.
        s.setFrame(n - 1);
        assertEquals(1, s.timeLeft);
        s.advance();
        assertEquals(0, s.timeLeft);
        s.setFrame(0);
        assertEquals(n, s.timeLeft);
    }

    /**
     * The hurt flash of the bosses: the frame number is kept by setFrame(currentFrame) and the
     * play-out count by setTimeLeft across a change of animation, whose frames have their own size.
     */
    @Test
    public void frameAndCountCarryAcrossAnAnimationChange() {
        Sprite s = new Sprite("/boss/24.sprite", "/boss/24.png");
        s.setAnimation(2);
        s.setFrame(8);
        int lungeWidth = s.getWidth();
        byte frame = s.currentFrame;
        byte left = s.timeLeft;
        s.setAnimation(9);
        assertEquals(0, s.currentFrame);
        s.setFrame(frame);
        s.setTimeLeft(left);
        assertEquals(8, s.currentFrame);
        assertEquals(left, s.timeLeft);
        s.setAnimation(6);
        assertFalse(lungeWidth == s.getWidth());
    }

    /**
     * The first acquire loads and caches; later ones get copies that share the image (their image
     * path is ignored) but start afresh; the last release disposes, and the next acquire loads
     * again.
     */
    @Test
    public void cacheCountsReferencesPerPath() {
        Sprite first = SpriteCache.acquire("/phoenix/55.sprite", "/phoenix/55.png");
        first.paint(g);
        Sprite second = SpriteCache.acquire("/phoenix/55.sprite", "/no/such.png");
        assertNotSame(first, second);
        assertEquals(0, second.currentFrame);
        second.paint(g);
        SpriteCache.release(second);
        first.paint(g);
        SpriteCache.release(first);
        try {
            first.paint(g);
            fail("the last release disposes the cached sprite");
        } catch (NullPointerException e) {
        }
        Sprite again = SpriteCache.acquire("/phoenix/55.sprite", "/phoenix/55.png");
        again.paint(g);
        SpriteCache.releaseByKey("/phoenix/55.sprite");
    }

    @Test
    public void rectanglesIntersectOnlyWhenTheyOverlap() {
        assertTrue(Sprite.intersects(0, 0, 10, 10, 9, 9, 10, 10));
        assertTrue(Sprite.intersects(0, 0, 30, 30, 10, 10, 5, 5));
        assertFalse(Sprite.intersects(0, 0, 10, 10, 10, 0, 10, 10));
        assertFalse(Sprite.intersects(0, 0, 10, 10, 0, 10, 10, 10));
    }
}
