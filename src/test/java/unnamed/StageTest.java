package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * A stage (GameContext) in the running game: started by continue from the start menu, its script
 * starts the battle, which the canvas then runs at its own pace (about ten frames a second). The
 * tests run in name order: the first leaves the game at the start menu, where the second goes on.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StageTest {
    interface Condition {
        boolean holds();
    }

    static void waitFor(Condition c, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!c.holds() && System.currentTimeMillis() < end) {
            Utils.sleep(20);
        }
        assertTrue(c.holds());
    }

    static void tap(GameCanvas canvas, int key) {
        canvas.keyPressed(key);
        Utils.sleep(250);
        canvas.keyReleased(key);
        Utils.sleep(100);
    }

    /** From the start menu (its panel open), continue starts the stage in slot 12 by its script. */
    static void continueStage(GameCanvas canvas) {
        Utils.sleep(2500);
        tap(canvas, 53);
        final GameContext manager = GameContext2.gameManager;
        waitFor(new Condition() {
            public boolean holds() {
                return manager.clock > 0;
            }
        }, 20000);
    }

    static Boss3 firstEnemy(GameContext manager) {
        for (int i = 0; i < manager.objectList.size(); i++) {
            Object o = manager.objectList.elementAt(i);
            if (o instanceof Boss3 && !((Boss3) o).isInactive()) {
                return (Boss3) o;
            }
        }
        return null;
    }

    @Test
    public void aContinuedStageBringsItsEnemiesOnScheduleAndZeroHealthEndsTheGame() {
        GameCanvas canvas = StartTest.toMainList();
        Utils.sleep(2500);
        // main list entry 0: the start menu
        tap(canvas, 53);
        StartTest.waitForMenuState(100);
        // nothing saved yet: stage 0 is the one to continue
        continueStage(canvas);
        final GameContext manager = GameContext2.gameManager;
        assertEquals(0, GameState.currentStage);

        // stage 0's first row enters at frame 50, one member of each of its two stats rows
        waitFor(new Condition() {
            public boolean holds() {
                return manager.clock >= 40;
            }
        }, 10000);
        assertEquals(0, manager.session.totalTargets);
        waitFor(new Condition() {
            public boolean holds() {
                return manager.clock >= 55;
            }
        }, 10000);
        assertTrue(manager.session.totalTargets >= 2);
        Boss3 enemy = firstEnemy(manager);
        assertTrue(enemy != null);

        // an enemy bullet of the other form, lethal, on the phoenix
        GameScene phoenix = manager.session;
        phoenix.score = 4321;
        Bullet bullet = new Bullet(enemy);
        bullet.type = 1;
        bullet.sprite = SpriteCache.acquire(Bullet.spritePaths[1][1], Bullet.spritePaths[1][0]);
        bullet.variant = phoenix.variant == 1 ? 2 : 1;
        bullet.damage = 100000;
        bullet.startX = bullet.posX = phoenix.getCenterX() - (bullet.sprite.getWidth() >> 1);
        bullet.startY = bullet.posY = phoenix.getCenterY() - (bullet.sprite.getHeight() >> 1);
        bullet.spawned = true;
        manager.bullets.addElement(bullet);
        waitFor(new Condition() {
            public boolean holds() {
                return Ranking.scores[0] == 4321;
            }
        }, 5000);
        // the game over shows for 50 frames before OK takes the game back to the start menu
        Utils.sleep(6000);
        tap(canvas, 53);
        StartTest.waitForMenuState(100);
        assertTrue(GameScreen.playing);
        assertEquals(0, manager.objectList.size());
    }

    @Test
    public void bAKillScoresAndDropsSoulsTheBossComesAndTheClearOpensTheNextStage() throws Exception {
        GameCanvas canvas = Emulator.start();
        // a stage played from the level map goes back there when it is cleared
        GameState.getInstance().active = false;
        GameState.setStageState((byte) 5, (byte) 2);
        GameState.setStageState((byte) 12, (byte) 5);
        continueStage(canvas);
        final GameContext manager = GameContext2.gameManager;
        assertEquals(5, GameState.currentStage);
        waitFor(new Condition() {
            public boolean holds() {
                return firstEnemy(manager) != null;
            }
        }, 10000);

        // a shot of the other form on the enemy, strong enough to kill it
        final Boss3 enemy = firstEnemy(manager);
        enemy.spawnCount = enemy.spawnMax = 2;
        final int score = manager.session.score;
        SpriteBox shot = new SpriteBox(manager.session);
        shot.alive = true;
        shot.sprite = SpriteCache.acquire("/bullet/34-35.sprite", "/bullet/34-35.png");
        shot.variant = enemy.variant == 1 ? 2 : 1;
        shot.damage = 1000;
        shot.posX = shot.sprite.posX = enemy.posX;
        shot.posY = shot.sprite.posY = enemy.posY;
        manager.shots.addElement(shot);
        waitFor(new Condition() {
            public boolean holds() {
                return manager.bouncers.size() >= 2;
            }
        }, 3000);
        assertFalse(manager.objectList.contains(enemy));
        assertTrue(manager.session.score >= score + 10);

        // Once every row has entered and no enemy is left, stage 5's boss comes. All the rows enter
        // at once here, so the phoenix is made to outlast their fire.
        manager.session.maxHealth = manager.session.health = 1000000;
        final int entered = manager.session.totalTargets;
        manager.clock = 100000;
        waitFor(new Condition() {
            public boolean holds() {
                return manager.clock > 100001;
            }
        }, 3000);
        assertTrue(manager.session.totalTargets > entered);
        manager.clearEnemies();
        waitFor(new Condition() {
            public boolean holds() {
                return firstEnemy(manager) instanceof DivingBoss;
            }
        }, 3000);

        // the boss falls: the result table, then OK, and the phoenix flies off to the level map
        firstEnemy(manager).health = 0;
        waitFor(new Condition() {
            public boolean holds() {
                return manager.stageCleared;
            }
        }, 40000);
        // the result table ranks a clear rate under 40 % D, the last rank
        Utils.sleep(500);
        Field rank = GameScene.class.getDeclaredField("rankIndex");
        rank.setAccessible(true);
        assertEquals(4, rank.getInt(manager.session));
        tap(canvas, 53);
        waitFor(new Condition() {
            public boolean holds() {
                return GameScreen.playing && GameScreen.state >= 11 && GameScreen.state <= 12;
            }
        }, 10000);
        assertEquals(6, GameState.stageStates[12]);
        assertTrue(GameState.stageStates[6] >= 1);
        // and it was saved
        GameState.stageStates[12] = 0;
        GameState.stageStates[6] = 0;
        GameState.resetStages();
        assertEquals(6, GameState.stageStates[12]);
        assertTrue(GameState.stageStates[6] >= 1);
    }
}
