package unnamed;

import com.dobetter.client.PhonixMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Runs a stage. A stage script loads its backdrop and sets GameState.enabled; the next draw starts
 * the current stage on that backdrop, and from then on each draw (once a frame from GameCanvas.paint)
 * runs and paints one frame: the enemies enter on the stage's schedule, the stage's boss comes after
 * them, everything moves, hits and is painted, and the player's phoenix (session) draws itself, its
 * HUD and the result table on top. exit (after the result table) or reset (after a game over) ends it.
 */
public final class GameContext {
    private static GameContext instance;

    /**
     * The talisman mode, in which the companion (PhoenixSprite) flies with the phoenix: main list
     * entry 1 turns it on and going back to the main list turns it off.
     */
    public static boolean companionEnabled;

    public GameScene session;
    /** Enemies, bosses and the parts that bosses add. */
    public Vector objectList = new Vector();
    /** The enemies' bullets. */
    public Vector bullets = new Vector();
    /** Souls dropped by the dead, drawn to the phoenix. */
    public Vector bouncers = new Vector();
    public Vector effectList = new Vector();
    /** The phoenix's shots and its companion's. */
    public Vector shots = new Vector();
    /** Set by the boss at the end of its death: the result table shows until OK. */
    public boolean stageCleared;
    /** Set by a boss on each step of its death, while the screen flashes. */
    public boolean deathFlash;

    /** Frames since the stage started; a schedule row enters when it reaches the row's frame. */
    int clock;

    /** The backdrop the running stage started on; null while no stage runs. */
    private TileMap stageScreen;
    private int[][] stats;
    private int[][] schedule;
    /** Members of each schedule row that have entered. */
    private int[] entered;
    /** The boss that comes after the schedule, 0 once it came or when the tables bring their own. */
    private int bossType;

    /**
     * A stats table and its schedule go together: row i of the schedule ({frame, members, frames
     * between members, ...}; the other values are not read here) brings every stats row whose first
     * value is i, member n with applyConfig(row, n). A stats row {i, type} is a boss.
     */
    private static final int[][][] STATS = {EnemyData.enemyStatsPrimary, EnemyData.enemyStatsSecondary,
            EnemyData.enemyStatsTertiary, EnemyData.enemyStatsQuaternary, EnemyData.enemyStatsQuinary,
            EnemyData.enemyStatsSenary};
    private static final int[][][] SCHEDULES = {EnemyData.spawnScheduleNormal, EnemyData.spawnScheduleHard,
            EnemyData.timedSpawnTable, EnemyData.spawnTable, EnemyData.spawnTableAlt,
            EnemyData.timedSpawnTableAlt};
    /**
     * Per stage: the tables it plays, and the boss after them in the order of the last stage's chain
     * (102 Boss4, 103 PingYiBoss, 104 ShootingBoss, 105 DivingBoss, 106 Boss2, 107 Boss). The first
     * and the last stage play the tables that bring Boss4 themselves; on the last stage the bosses then
     * hand over to each other.
     */
    private static final byte[] STAGE_TABLES = {2, 0, 1, 3, 4, 0, 1, 3, 4, 0, 1, 5};
    private static final int[] STAGE_BOSSES = {0, 103, 103, 104, 104, 105, 105, 106, 106, 107, 107, 0};

    public static GameContext getInstance() {
        if (instance == null) {
            instance = new GameContext();
        }
        return instance;
    }

    private boolean running() {
        return stageScreen != null && stageScreen == GameContext2.screen;
    }

    /**
     * Keys reach the phoenix only while a stage runs, and not while a boss holds them (Boss2's
     * entrance).
     */
    public final void handleKey(int key) {
        if (running() && !session.inputLocked) {
            session.handleKey(key);
        }
    }

    public final void draw(Graphics g) {
        GameState state = GameState.getInstance();
        if (state.enabled) {
            state.enabled = false;
            begin();
        }
        // A story scene, or a backdrop that a new script loaded after the stage ended.
        if (!running()) {
            return;
        }
        // The special attack's cut-in covers the screen, and the stage waits under it.
        if (session.fading) {
            session.drawFade(g);
            return;
        }
        // No one enters or gets hit while a boss's death flashes, after the clear, or once the
        // phoenix has fallen.
        boolean fighting = !deathFlash && !stageCleared && session.running;
        deathFlash = false;
        if (fighting) {
            enterWaves();
            clock++;
        }
        session.fire(shots);
        for (int i = 0; i < objectList.size(); i++) {
            Object o = objectList.elementAt(i);
            if (o instanceof Boss3 && !((Boss3) o).isInactive()) {
                ((Boss3) o).update();
                ((Boss3) o).spawnAttacks(bullets);
            }
        }
        move(bullets);
        move(bouncers);
        move(shots);
        hit(fighting);
        // Boss3.paint runs a death (effects, souls, or a boss's death sequence), and bosses may add
        // their successors or parts to objectList while it is painted.
        for (int i = 0; i < objectList.size(); i++) {
            GameObject o = (GameObject) objectList.elementAt(i);
            if (!(o instanceof Boss3) || !((Boss3) o).isInactive()) {
                o.paint(g);
            }
        }
        paint(effectList, g);
        paint(bouncers, g);
        paint(shots, g);
        paint(bullets, g);
        session.drawChargeShot(g);
        drop();
        // Last: it draws the HUD and the result table over all, and may end the stage (exit, reset).
        session.paint(g);
    }

    private void begin() {
        reset();
        stageScreen = GameContext2.screen;
        int table = STAGE_TABLES[GameState.currentStage];
        stats = STATS[table];
        schedule = SCHEDULES[table];
        entered = new int[schedule.length];
        bossType = STAGE_BOSSES[GameState.currentStage];
        session.restart();
    }

    private void enterWaves() {
        boolean waiting = false;
        for (int r = 0; r < schedule.length; r++) {
            int[] row = schedule[r];
            while (entered[r] < row[1] && clock >= row[0] + entered[r] * row[2]) {
                for (int k = 0; k < stats.length; k++) {
                    if (stats[k][0] == r) {
                        enter(stats[k], entered[r]);
                    }
                }
                entered[r]++;
            }
            if (entered[r] < row[1]) {
                waiting = true;
            }
        }
        if (!waiting && bossType != 0 && !hasEnemies()) {
            enter(boss(bossType));
            bossType = 0;
        }
    }

    private void enter(int[] row, int member) {
        if (row.length == 2) {
            enter(boss(row[1]));
        } else {
            Boss3 enemy = new Boss3();
            enemy.applyConfig(row, member);
            enter(enemy);
        }
    }

    private void enter(Boss3 enemy) {
        enemy.init();
        enemy.addToList(objectList);
        session.totalTargets++;
    }

    private static Boss3 boss(int type) {
        Boss3 boss;
        switch (type) {
            case 102:
                boss = new Boss4();
                break;
            case 103:
                boss = new PingYiBoss();
                break;
            case 104:
                boss = new ShootingBoss();
                break;
            case 105:
                boss = new DivingBoss();
                break;
            case 106:
                boss = new Boss2();
                break;
            default:
                boss = new Boss();
                break;
        }
        boss.applyConfig(null, 0);
        return boss;
    }

    private boolean hasEnemies() {
        for (int i = 0; i < objectList.size(); i++) {
            Object o = objectList.elementAt(i);
            if (o instanceof Boss3 && !((Boss3) o).isInactive()) {
                return true;
            }
        }
        return false;
    }

    private void hit(boolean fighting) {
        PlayerShot chargeShot = session.chargeShot;
        boolean chargeShotOn = session.chargeShotVisible && !chargeShot.isInactive();
        if (fighting) {
            for (int i = 0; i < objectList.size(); i++) {
                Object o = objectList.elementAt(i);
                if (!(o instanceof Boss3) || ((Boss3) o).isInactive()) {
                    continue;
                }
                Boss3 enemy = (Boss3) o;
                for (int j = 0; j < shots.size(); j++) {
                    Bullet shot = (Bullet) shots.elementAt(j);
                    if (!shot.isInactive()) {
                        enemy.checkHit(shot);
                    }
                }
                if (chargeShotOn) {
                    chargeShot.collidesWith(enemy);
                }
                session.collides(enemy);
            }
            for (int i = 0; i < bullets.size(); i++) {
                Bullet bullet = (Bullet) bullets.elementAt(i);
                if (chargeShotOn && !bullet.isInactive()) {
                    chargeShot.collidesWith(bullet);
                }
                // a bullet is spent on the phoenix, whether it hurts or its form takes it
                if (!bullet.isInactive() && session.collides(bullet)) {
                    bullet.deactivate();
                }
            }
        }
        // Souls are still collected while a boss dies and after the clear.
        if (session.running) {
            for (int i = 0; i < bouncers.size(); i++) {
                Bullet soul = (Bullet) bouncers.elementAt(i);
                if (!soul.isInactive()) {
                    session.collides(soul);
                }
            }
        }
    }

    private static void move(Vector v) {
        for (int i = 0; i < v.size(); i++) {
            ((GameObject) v.elementAt(i)).move();
        }
    }

    private static void paint(Vector v, Graphics g) {
        for (int i = 0; i < v.size(); i++) {
            ((GameObject) v.elementAt(i)).paint(g);
        }
    }

    /**
     * Drops what has left the stage. Only the table's enemies and plain objects are disposed here: a
     * boss disposes itself when it hands over, and its parts go with it.
     */
    private void drop() {
        for (int i = objectList.size() - 1; i >= 0; i--) {
            GameObject o = (GameObject) objectList.elementAt(i);
            if (o instanceof Boss3 ? ((Boss3) o).isInactive() : !o.spawned) {
                objectList.removeElementAt(i);
                dispose(o);
            }
        }
        for (int i = effectList.size() - 1; i >= 0; i--) {
            GameObject effect = (GameObject) effectList.elementAt(i);
            if (!effect.spawned) {
                effectList.removeElementAt(i);
                effect.dispose();
            }
        }
        drop(bullets);
        drop(bouncers);
        drop(shots);
    }

    private static void drop(Vector v) {
        for (int i = v.size() - 1; i >= 0; i--) {
            Bullet b = (Bullet) v.elementAt(i);
            if (b.isInactive()) {
                v.removeElementAt(i);
                b.dispose();
            }
        }
    }

    private static void dispose(GameObject o) {
        if (!(o instanceof Boss3) || o.getClass() == Boss3.class) {
            o.dispose();
        }
    }

    /**
     * Called by a boss at the start of its death: every other enemy leaves (it is dropped at the end
     * of the frame, as this can run while objectList is being painted).
     */
    public final void clearEnemies() {
        for (int i = 0; i < objectList.size(); i++) {
            Object o = objectList.elementAt(i);
            if (o instanceof Boss3 && ((Boss3) o).health > 0) {
                ((Boss3) o).deactivate();
            }
        }
    }

    /**
     * Ends the stage without a clear (after a game over; the level map and a new game too): every
     * list is emptied and nothing runs until a stage script starts the next one.
     */
    public final void reset() {
        for (int i = 0; i < objectList.size(); i++) {
            dispose((GameObject) objectList.elementAt(i));
        }
        objectList.removeAllElements();
        clear(bullets);
        clear(bouncers);
        clear(effectList);
        clear(shots);
        stageScreen = null;
        stageCleared = false;
        deathFlash = false;
        clock = 0;
    }

    private static void clear(Vector v) {
        for (int i = 0; i < v.size(); i++) {
            ((GameObject) v.elementAt(i)).dispose();
        }
        v.removeAllElements();
    }

    /**
     * Leaves a cleared stage (the phoenix has flown off after the result table): the progress is
     * saved and the next stage opened and made the one to continue. A run from a new game or continue
     * goes on to the next stage's script, a stage from the level map returns there, and the last stage
     * ends the run as the system menu's return to the main list does (score to the ranking).
     */
    public final void exit() {
        session.saveProgress();
        reset();
        byte next = (byte) (GameState.currentStage + 1);
        if (next >= GameState.stageStates.length - 1) {
            PhonixMidlet.canvas.menu.handleSelect(5);
            return;
        }
        if (GameState.stageStates[next] == 0) {
            GameState.setStageState(next, (byte) 1);
        }
        GameState.setStageState((byte) 12, next);
        if (!GameState.getInstance().active) {
            PhonixMidlet.canvas.resetScene(1);
            return;
        }
        // as GameScreen starts a stage: /N.pak and /N.s for stage index N - 1
        GameState.currentStage = next;
        GameCanvas.setState(16);
        ScriptRunner.loadPackage("/" + (next + 1) + ".pak");
        ScriptRunner.lineIndex = 0;
        ScriptRunner.state = 0;
        ScriptRunner.loadScript(GameCanvas.sprites, "/" + (next + 1) + ".s");
        GameCanvas.pendingKey = 0;
    }
}
