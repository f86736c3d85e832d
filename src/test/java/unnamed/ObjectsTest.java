package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The rules of the stage's objects: hits between the phoenix, its shots, enemies of the two forms
 * and their bullets; deaths that leave an explosion and souls; souls that fly to the phoenix.
 */
public class ObjectsTest {
    private GameScene player;
    private GameScene running;
    private Graphics g;

    @Before
    public void setUp() {
        Emulator.start();
        running = GameContext2.gameManager.session;
        player = new GameScene();
        GameContext2.gameManager.session = player;
        g = Image.createImage(240, 320).getGraphics();
    }

    @After
    public void tearDown() {
        GameContext2.gameManager.session = running;
    }

    // A plain enemy of the first stage: form 2, 20 health, firing routine 1.
    private static Boss3 enemy() {
        Boss3 enemy = new Boss3();
        enemy.applyConfig(EnemyData.enemyStatsPrimary[0], 0);
        enemy.init();
        return enemy;
    }

    // A boss as its stage brings it in, past its name banner.
    private static Boss3 shown(Boss3 boss) {
        boss.applyConfig(null, 0);
        boss.init();
        boss.nameVisible = false;
        return boss;
    }

    private GameObject shotAt(GameObject target) {
        Vector shots = new Vector();
        player.fire(shots);
        GameObject shot = (GameObject) shots.elementAt(0);
        shot.posX = target.posX;
        shot.posY = target.posY;
        // Where painting would leave the shot's sprite (a form-1 shot is hit-tested by it).
        shot.sprite.setPosition(shot.posX, shot.posY);
        return shot;
    }

    private static void centreOn(GameObject object, GameScene player) {
        object.posX = player.getCenterX() - (object.sprite.getWidth() >> 1);
        object.posY = player.getCenterY() - (object.sprite.getHeight() >> 1);
    }

    @Test
    public void shotsOfTheOtherFormDamageAndShotsOfTheSameFormAreReflected() {
        Boss3 enemy = enemy();
        player.variant = enemy.variant;
        GameObject shot = shotAt(enemy);
        assertTrue(enemy.checkHit(shot));
        assertEquals(20, enemy.health);
        assertTrue(enemy.reflected);
        assertTrue(((Bullet) shot).isInactive());

        player.variant = 3 - enemy.variant;
        shot = shotAt(enemy);
        assertEquals(player.variant, shot.variant);
        assertTrue(enemy.checkHit(shot));
        assertEquals(20 - player.attackPower, enemy.health);
        assertTrue(((Bullet) shot).isInactive());
        // The damaging hit counts for the phoenix's combo.
        assertEquals(10, player.score);

        // Far from the enemy nothing is hit.
        shot = shotAt(enemy);
        shot.posY += 200;
        shot.sprite.posY += 200;
        assertFalse(enemy.checkHit(shot));
    }

    @Test
    public void enemyBulletsHurtThePhoenixOnlyInTheOtherForm() {
        Boss3 enemy = enemy();
        Vector bullets = new Vector();
        // Routine 1 skips its first tick, then fires on every multiple of its interval.
        while (bullets.size() == 0) {
            enemy.spawnAttacks(bullets);
        }
        Bullet bullet = (Bullet) bullets.elementAt(0);
        assertEquals(enemy.variant, bullet.variant);
        centreOn(bullet, player);

        player.variant = enemy.variant;
        assertTrue(player.collides(bullet));
        assertEquals(player.maxHealth, player.health);

        player.variant = 3 - enemy.variant;
        assertTrue(player.collides(bullet));
        assertEquals(player.maxHealth - bullet.damage, player.health);

        bullet.posX = player.posX + 100;
        assertFalse(player.collides(bullet));
    }

    @Test
    public void aKilledEnemyLeavesAnExplosionAndSoulsThatFlyToThePhoenix() {
        GameContext manager = GameContext2.gameManager;
        Boss3 enemy = enemy();
        enemy.health = 1;
        enemy.spawnCount = enemy.spawnMax = 2;
        player.variant = 3 - enemy.variant;
        int effects = manager.effectList.size();
        int souls = manager.bouncers.size();
        enemy.checkHit(shotAt(enemy));
        enemy.paint(g);
        assertTrue(enemy.isInactive());

        assertEquals(effects + 1, manager.effectList.size());
        GameObject explosion = (GameObject) manager.effectList.lastElement();
        for (int i = explosion.sprite.getFrameCount(); i > 0; i--) {
            assertTrue(explosion.spawned);
            explosion.paint(g);
        }
        assertFalse(explosion.spawned);

        assertEquals(souls + 2, manager.bouncers.size());
        player.posY = 100;
        int experience = player.experience;
        for (int k = souls; k < souls + 2; k++) {
            Bouncer soul = (Bouncer) manager.bouncers.elementAt(k);
            int start = MathUtil.distance(soul.posX, soul.posY, player.getCenterX(), player.getCenterY());
            for (int frame = 0; frame < 60 && !player.collides(soul); frame++) {
                soul.move();
                soul.paint(g);
            }
            assertTrue(start > 20);
            assertTrue(soul.isInactive());
        }
        assertEquals(experience + 2, player.experience);
    }

    @Test
    public void circularVolleysFanOutByAngleAndMissilesHomeOnThePhoenix() {
        Boss3 enemy = enemy();
        enemy.attackType = 9;
        Vector bullets = new Vector();
        enemy.spawnAttacks(bullets);
        assertEquals(3, bullets.size());
        for (int i = 0; i < 3; i++) {
            Bullet bullet = (Bullet) bullets.elementAt(i);
            bullet.move();
            bullet.move();
            // Facing 1 fans down and to the right at 50, 62 and 74 degrees.
            assertTrue(bullet.posX > bullet.startX);
            assertTrue(bullet.posY - bullet.startY > bullet.posX - bullet.startX);
        }

        Vector missiles = new Vector();
        Boss3.spawnSpecial(missiles, enemy);
        Missile missile = (Missile) missiles.elementAt(0);
        player.variant = 3 - missile.variant;
        int frames = 0;
        while (!player.collides(missile) && frames++ < 100) {
            missile.move();
            missile.paint(g);
        }
        assertEquals(player.maxHealth - 30, player.health);

        // A homing shot flies at the phoenix, here up and to the left of where it starts.
        Vector homing = new Vector();
        enemy.spawnHoming(17, 0, player.getCenterX() + 100, player.getCenterY() + 50, homing);
        Bullet shot = (Bullet) homing.elementAt(0);
        assertTrue(shot.velX < 0);
        assertTrue(shot.velY < 0);
    }

    @Test
    public void bossesDriftBothWaysAndTurnBackAtTheScreenEdges() {
        // A boss heading out past the left edge turns and comes back in.
        Boss3[] bosses = {shown(new DivingBoss()), shown(new Boss2())};
        for (int b = 0; b < bosses.length; b++) {
            bosses[b].posX = -10;
            bosses[b].velX = -2;
            for (int i = 0; i < 40; i++) {
                bosses[b].update();
            }
            assertTrue(bosses[b].posX >= 0);
        }

        // Pattern 9 drifts one way, then the other way back.
        int[] row = (int[]) EnemyData.enemyStatsPrimary[0].clone();
        row[2] = 9;
        Boss3 drifter = new Boss3();
        drifter.applyConfig(row, 0);
        drifter.init();
        drifter.posX = 100;
        drifter.velX = -2;
        int right = 0;
        for (int i = 0; i < 70; i++) {
            drifter.update();
            right = Math.max(right, drifter.posX);
        }
        assertTrue(right > 100);
        assertTrue(drifter.posX <= 100);
    }

    @Test
    public void bossAttackCyclesTakeTurnsAndFormChangesHoldWhileHurt() {
        // Boss2's cycles take turns: a missile at 150 in one, rings from 132 to 234 in the next.
        Boss3 boss2 = shown(new Boss2());
        Vector bullets = new Vector();
        boolean rings = false;
        for (int i = 0; i < 502; i++) {
            int tick = boss2.tick;
            int before = bullets.size();
            boss2.spawnAttacks(bullets);
            rings |= tick > 150 && tick < 235 && bullets.size() > before;
        }
        assertTrue(rings);

        // The last boss's limb 1 strikes in stages 0, 1 and 3 of its cycle.
        Boss boss = (Boss) shown(new Boss());
        int strikes = 0;
        boolean atRest = true;
        for (int i = 0; i < 1250; i++) {
            boss.spawnAttacks(bullets);
            boss.tick++;
            boolean rest = boss.limbs[1].posX == 50 && boss.limbs[1].posY == 50;
            if (atRest && !rest) {
                strikes++;
            }
            atRest = rest;
        }
        assertEquals(3, strikes);

        // ShootingBoss changes form once at each 150 frames, and a hit on that frame holds it.
        Boss3 shooter = shown(new ShootingBoss());
        shooter.stateTimer = 149;
        int form = shooter.variant;
        shooter.paint(g);
        assertEquals(3 - form, shooter.variant);
        shooter.hurt = true;
        shooter.paint(g);
        assertEquals(3 - form, shooter.variant);
    }

    @Test
    public void pingYiBossCanFallOrLeaveBeforeItsSegmentsComeOut() {
        Boss3 falling = shown(new PingYiBoss());
        falling.health = 0;
        falling.paint(g);
        assertTrue(falling.deathStep > 0);

        Boss3 leaving = shown(new PingYiBoss());
        leaving.dispose();
    }

    @Test
    public void aCompanionPartReturnsToThePhoenixWhileTheOtherStaysOnItsTarget() throws Exception {
        GameContext manager = GameContext2.gameManager;
        Vector running = manager.objectList;
        manager.objectList = new Vector();
        try {
            Boss3 left = enemy();
            Boss3 right = enemy();
            left.posX = 20;
            right.posX = 180;
            left.posY = right.posY = 20;
            left.health = right.health = 100000;
            player.variant = 3 - left.variant;
            manager.objectList.addElement(left);
            manager.objectList.addElement(right);
            PhoenixSprite companion = new PhoenixSprite(player);
            Field field = PhoenixSprite.class.getDeclaredField("sprites");
            field.setAccessible(true);
            Sprite part = ((Sprite[]) field.get(companion))[1];
            Vector shots = new Vector();
            // Both parts wait 15 frames, then fly to one enemy each and hold on to it.
            for (int frame = 0; frame < 40; frame++) {
                companion.spawnBullets(shots, frame);
                companion.renderAt(g, 100, 250);
            }
            assertEquals(left.getAnchorY(), part.posY);
            // The left enemy takes the phoenix's form: part 1 lets go and flies back to it.
            left.variant = player.variant;
            for (int frame = 0; frame < 5; frame++) {
                companion.spawnBullets(shots, frame);
                companion.renderAt(g, 100, 250);
            }
            assertTrue(part.posY > 100);
        } finally {
            manager.objectList = running;
        }
    }
}
