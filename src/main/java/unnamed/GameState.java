package unnamed;

/**
 * Stage progress. stageStates holds one state per stage (0 locked, 1 opening: the level map plays its
 * unlock animation and then stores 2, 2 open) and in slot 12 the index of the stage to continue. The
 * thirteen bytes are record 1 of the record store "stage_state", so progress survives a restart.
 */
public final class GameState {
    private static final String STORE = "stage_state";

    public static byte[] stageStates = new byte[13];
    public static byte currentStage;

    private static GameState instance;

    /**
     * True for a run started by a new game (and at a fresh start); a stage started from the level map
     * clears it. GameContext.exit reads it: true goes on to the next stage's script, false back to the
     * level map.
     */
    public boolean active = true;
    /**
     * Set by a stage script (code 204) once its backdrop is loaded, to start its battle: the next
     * GameContext.draw takes it back and starts the current stage on that backdrop.
     */
    public boolean enabled;

    public static GameState getInstance() {
        if (instance == null) {
            instance = new GameState();
        }
        return instance;
    }

    /**
     * Re-reads the current stage: slot 12 holds the stage that was last started, which is the one being
     * played.
     */
    public static void refresh() {
        currentStage = stageStates[12];
    }

    /**
     * Reloads the stage states from the store. Without a save, stage 0 is opening, the others are
     * locked and stage 0 is the one to continue.
     */
    public static void resetStages() {
        byte[] data = null;
        if (SaveStore.getRecordCount(STORE) > 0) {
            data = SaveStore.readRecord(STORE, 1);
        }
        for (int i = 0; i < stageStates.length; i++) {
            stageStates[i] = 0;
        }
        if (data == null) {
            stageStates[0] = 1;
            return;
        }
        for (int i = 0; i < stageStates.length && i < data.length; i++) {
            stageStates[i] = data[i];
        }
    }

    public static void setStageState(byte index, byte value) {
        stageStates[index] = value;
        // The whole array is one record: the first save creates it, later saves overwrite it.
        if (SaveStore.getRecordCount(STORE) == 0) {
            SaveStore.saveRecord(STORE, stageStates);
        } else {
            SaveStore.writeRecord(STORE, 1, stageStates);
        }
    }

    /**
     * A new game: nothing of an earlier run is left, and the phoenix starts over from its reset
     * progress.
     */
    public void start() {
        clearAll();
        GameContext2.gameManager.session.restart();
    }

    /**
     * Ends whatever stage was left running and drops a battle start that no stage took (the level map
     * calls it before it shows the stages).
     */
    public void clearAll() {
        enabled = false;
        GameContext2.gameManager.reset();
    }
}
