/*
 * Runs a script of UTF strings, one command per line, in which the first character is the opcode
 * and the rest holds comma-separated arguments. loadScript reads the strings from a ResourcePack
 * into lines. Each call to advance then runs the line at lineIndex through executeLine, which
 * drives the game through static GameCanvas, GameContext2 and PhonixMidlet fields. The static
 * state gates this: advance runs lines only while state is 1, and commands that show a dialog,
 * page, pan or title set it to 2 so the script waits. Running past the last line sets state to 0.
 * A shared table of integer variables, labels recorded as they are met, and forward skips to
 * marker lines give scripts assignments, conditions and branches.
 */
package unnamed;

import com.dobetter.client.PhonixMidlet;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Font;

public final class ScriptRunner {

    /**
     * Lines of the current script in order. They are replaced on each loadScript and emptied when
     * advance runs past the end.
     */
    public static Vector lines;
    private static Vector pending;
    /**
     * 0 means idle or finished, 1 means advance runs lines, and 2 means the script waits.
     * loadScript, loadScene and loadPackage set it to 1, and blocking commands set it to 2.
     */
    public static int state;
    private static String scriptName;
    /**
     * Index of the next line advance runs. Jump commands move it, and advance adds 1 after every
     * line.
     */
    public static int lineIndex;
    /**
     * Number of lines up to and including the first one whose opcode is 4 or 25, or the whole line
     * count if there is none. With such a line in third place, it is 3.
     */
    public static int markerIndex;
    public static byte mode;
    /**
     * Script variables by name, each value kept as a decimal string and parsed back to int on
     * reading.
     */
    private static Hashtable variables;
    /**
     * Label most recently met through opcode 79. It starts as the text "null", so equals tests
     * against it never meet a null.
     */
    private static String lastLabel;
    /**
     * Labels from opcode 79 in the order they were first met, without duplicates. The newest new
     * label is the last element.
     */
    public static Vector visitedLabels;

    static {
        lines = new Vector();
        pending = new Vector(30);
        mode = 0;
        variables = new Hashtable();
        lastLabel = "null";
        visitedLabels = new Vector();
    }

    public ScriptRunner() {
    }

    /**
     * Runs one line per call. Because lineIndex is incremented after executeLine, a handler that
     * wants the next run to start at line n leaves lineIndex at n - 1, as opcode 6 does with -1.
     * Past the end, the script is cleared, markerIndex is reset and state drops to 0.
     */
    public final void advance() {
        if(state != 1) {
            return;
        }
        if(lineIndex < lines.size()) {
            String line = (String)lines.elementAt(lineIndex);
            if(lineIndex != 0) {
                lines.elementAt(lineIndex - 1);
            }
            executeLine(line);
            lineIndex++;
            return;
        }
        state = 0;
        lines.removeAllElements();
        markerIndex = 0;
    }

    /**
     * Falls back to GameCanvas.coPack when the given pack has no entry for id. state is 2 while
     * loading, and an empty id returns false with state still 2.
     */
    public static boolean loadScript(ResourcePack pack, String id) {
        markerIndex = 0;
        if(!pack.entries.containsKey(id)) {
            pack = GameCanvas.coPack;
        }
        state = 2;
        if(id == null || id.trim().length() <= 0) {
            return false;
        }
        scriptName = id;
        byte[] data = pack.getData(id);
        ByteArrayInputStream io = new ByteArrayInputStream(data);
        DataInputStream din = new DataInputStream(io);
        lines.removeAllElements();
        lineIndex = 0;
        try {
            while(true) {
                // readUTF reads one string per loop, and the EOFException it throws at the end of
                // the data is the normal way out of the loop.
                String line = din.readUTF();
                lines.addElement(line);
                // Only the first line that starts with opcode 4 or 25 sets markerIndex; later ones
                // are only stored.
                if(line.charAt(0) == 4 && markerIndex == 0) {
                    markerIndex = lines.size();
                    continue;
                }
                if(line.charAt(0) == 25 && markerIndex == 0) {
                    markerIndex = lines.size();
                    continue;
                }
            }
        }
        catch(EOFException eException) {
        }
        catch(IOException ioException) {
            ioException.printStackTrace();
        }
        if(markerIndex == 0) {
            markerIndex = lines.size();
        }
        state = 1;
        return true;
    }

    private void executeLine(String text) {
        // Lines ending in ':' are skipped entirely; for all other lines the first character
        // selects the command.
        if(text.charAt(text.length() - 1) == ':') {
            return;
        }
        switch(text.charAt(0)) {
            case 0:
                setOffset(getIntArg(text, 1), getIntArg(text, 2));
                return;

            case 1:
                // Argument 1 selects the speaker portrait and argument 2 is the text shown on the
                // board.
                String name = getToken(text, 1);
                String page = getToken(text, 2);
                int posY = getIntArg(text, 3);
                setSpeaker(name, page);
                return;

            case 2:
                PhonixMidlet.instance.openHelp(getIntArg(text, 1));
                return;

            case 3:
                // Argument 1 names the map to build, and argument 2 is an optional overlay image
                // path that replaces it.
                String sceneName = getToken(text, 1);
                String imagePath = getToken(text, 2);
                loadScene(sceneName, imagePath);
                return;

            case 4:
                // Shows argument 1 in a MessageBox with argument 2 as its timeout, then waits.
                // Argument 4 sets GameCanvas.transitioning.
                String content = getToken(text, 1);
                int timeout = getIntArg(text, 2);
                boolean holdPrevious = getBooleanArg(text, 3);
                showDialog(content, timeout, holdPrevious, getBooleanArg(text, 4));
                return;

            case 6:
                // Chains to another script. state is set to 0 first, and a successful loadScript
                // sets it back to 1. The name "olds" reads the variable olds instead, so olds = 12
                // loads "/12.s".
                String scriptName = getToken(text, 1);
                state = 0;
                if(scriptName.equals("olds")) {
                    loadScript(GameCanvas.sprites, "/" + getVariable("olds") + ".s");
                } else {
                    loadScript(GameCanvas.sprites, scriptName);
                }
                lineIndex = -1;
                return;

            case 8: {
                // Assignment of the form "name=expr". The symbols are tried in list order and the
                // first one found anywhere in args is used, not the leftmost one. For "x=-5" the
                // minus splits the operands into "" and "5", so x becomes 0 - 5 = -5.
                String symbols[] = {"+", "-", "*", "/", "%"};
                String args = text.substring(1, text.length());
                String varName = splitField(args, 1, "=").trim();
                int i = args.indexOf('=');
                int j = 0;
                int op = -1;
                for(int l = 0; l < symbols.length; l++) {
                    if((j = args.indexOf(symbols[l])) < 0) {
                        continue;
                    }
                    op = l;
                    break;
                }

                if(op >= 0) {
                    // With hp = 7, "hp=hp+3" stores 10. Division or remainder by 0 leaves 0
                    // stored.
                    String operands[] = {args.substring(i + 1, j).trim(), args.substring(j + 1, args.length()).trim()};
                    int values[] = new int[2];
                    // an operand that is no known variable (or is zero) is read as a literal
                    if((values[0] = getVariable(operands[0])) == 0) {
                        values[0] = parseInt(operands[0]);
                    }
                    if((values[1] = getVariable(operands[1])) == 0) {
                        values[1] = parseInt(operands[1]);
                    }
                    int result = 0;
                    switch(op) {
                    case 0:
                        result = values[0] + values[1];
                        break;

                    case 1:
                        result = values[0] - values[1];
                        break;

                    case 2:
                        result = values[0] * values[1];
                        break;

                    case 3:
                        if(values[1] != 0) {
                            result = values[0] / values[1];
                        }
                        break;

                    case 4:
                        if(values[1] != 0) {
                            result = values[0] % values[1];
                        }
                        break;
                    }
                    setVariable(varName, result);
                } else {
                    // With no operator, a defined variable is copied; otherwise the text is stored
                    // as a number. "a=b" with b undefined stores 0.
                    String singleArg = args.substring(i + 1, args.length()).trim();
                    if(hasVariable(singleArg) >= 0) {
                        setVariable(varName, getVariable(singleArg));
                    } else {
                        setVariable(varName, parseInt(singleArg));
                    }
                }
                return;
            }

            case 9: {
                // Argument 1 is the condition and argument 2 picks the target marker. Id 0 seeks
                // the line "1", and any other id seeks "1" followed by the number, so id 3 seeks
                // "13".
                int jumpId = getIntArg(text, 2);
                String conditionString = getToken(text, 1);
                // on a false condition skip ahead to the matching jump label
                if(!evaluateCondition(conditionString)) {
                    // The scan starts at the current line and leaves lineIndex on the marker,
                    // which advance then steps past. With no marker the scan stops at the line
                    // count, so the next advance ends the script.
                    for(; lineIndex < lines.size(); lineIndex++) {
                        String line = (String)lines.elementAt(lineIndex);
                        if(jumpId == 0 && line.compareTo(String.valueOf('1')) == 0 ||
                            jumpId > 0 && line.compareTo(String.valueOf('1') + jumpId) == 0) {
                            return;
                        }
                    }
                }
                return;
            }

            case 11:
                // Stops the script: state 0 makes advance return at once, and lineIndex is moved
                // past the last line.
                state = 0;
                lineIndex = lines.size();
                return;

            case 12:
                return;

            case 13:
                // Pans the view to the offset given by arguments 1 and 2, with argument 3 as the
                // step; startPan also pauses the script.
                startPan(getIntArg(text, 1), getIntArg(text, 2), getIntArg(text, 3));
                return;

            case 14:
                return;

            case 15:
                GameContext2.screen.setBannerImages(
                    getIntArg(text, 1),
                    getIntArg(text, 2),
                    getIntArg(text, 3),
                    getIntArg(text, 4),
                    getIntArg(text, 5)
                );
                return;

            case 24:
                String mapFile = getToken(text, 1);
                resetStage();
                return;

            case 25:
                finishScene();
                return;

            case 27:
                return;

            case 28:
                GameContext2.screen.setBlocked(getIntArg(text, 1), getIntArg(text, 2), getBooleanArg(text, 3));
                return;

            case 29:
                // Switches resource pack after setting canvas state 16. The name "oldpak" reads
                // the variable of that name instead, so oldpak = 2 loads "/2.pak".
                GameCanvas.setState(16);
                String packageName = getToken(text, 1);
                if(packageName.equals("oldpak")) {
                    loadPackage("/" + getVariable("oldpak") + ".pak");
                } else {
                    loadPackage(packageName);
                }
                return;

            case 34:
                // Argument 1 is the count and the values follow it, so arguments "3,10,20,30" fill
                // scores with 10, 20 and 30.
                GameCanvas.scores = new int[getIntArg(text, 1)];
                for(int i = 0; i < GameCanvas.scores.length; i++) {
                    GameCanvas.scores[i] = getIntArg(text, i + 2);
                }

                return;

            case 36: {
                String tag = getToken(text, 1);
                // Only a tag that is not empty and differs from the current one replaces it.
                if(tag != null && !tag.equals("") && !tag.equals(GameCanvas.currentTag)) {
                    GameCanvas.currentTag = tag;
                    return;
                }
                break;
            }

            case 37:
            case 38:
                return;

            case 39: {
                int milliseconds = getIntArg(text, 1);
                // Waits behind an empty dialog. A value of 0 or less becomes 1000.
                if(milliseconds <= 0) {
                    milliseconds = 1000;
                }
                showDialog("", milliseconds, false, false);
                return;
            }

            case 44:
            case 47:
                return;

            case 62:
            	GameCanvas.flagF = getBooleanArg(text, 1);
            	int shadowBottomY = getIntArg(text, 2);
            	return;

            case 64:
                int black = getIntArg(text,1);
                int sourceX = getIntArg(text,2);
                int sourceY = getIntArg(text,3);
                int sourceW = getIntArg(text,4);
                boolean flag5 = getBooleanArg(text,5);
                return;

            case 79:
                // Takes the rest of the line as the current label and appends it to visitedLabels
                // the first time it is seen.
                lastLabel = text.substring(1);
                if(!visitedLabels.contains(lastLabel)) {
                    visitedLabels.addElement(lastLabel);
                    return;
                }
                break;

            case 80:
                // Lines up to the next "Q" line run only when lastLabel equals one of the
                // arguments. Otherwise lineIndex moves onto that "Q" line, which advance then
                // steps past. With lastLabel "b", the arguments "a,b" let the block run. A line
                // with no arguments skips nothing.
                String p = getToken(text, 1);
                int field;
                if(p != null) {
                    boolean matched = false;
                    int fieldCount = countFields(text.substring(1));
                    for(field = 0; field < fieldCount; field++) {
                        if(lastLabel.equals(getToken(text, field + 1))) {
                            matched = true;
                            break;
                        }
                    }

                    if(!matched) {
                        for(; lineIndex < lines.size(); lineIndex++) {
                            String line = (String)lines.elementAt(lineIndex);
                            if(line.compareTo(String.valueOf('Q')) == 0) {
                                return;
                            }
                        }

                    }
                }
                break;

            case 82:
                return;

            case 83:
                return;

            case 85:
                return;

            case 87: {
                String title = getToken(text, 1);
                showTitle(title);
                return;
            }


            case 89:
                // The block up to "Q" runs only when toLabel was visited before and is not the
                // newest entry of visitedLabels. A label never seen, or the one just added, is
                // skipped over.
                String toLabel = getToken(text, 1);
                System.out.println("strPlot = " + toLabel);
                if(toLabel != null) {
                    boolean visitedBefore = visitedLabels.contains(toLabel);
                    if(visitedBefore && ((String)visitedLabels.lastElement()).equals(getToken(text, 1))) {
                        visitedBefore = false;
                    }
                    System.out.println("is after strPlot [" + toLabel + "]" + visitedBefore);
                    if(!visitedBefore) {
                        for(; lineIndex < lines.size(); lineIndex++) {
                            String line = (String)lines.elementAt(lineIndex);
                            if(line.compareTo(String.valueOf('Q')) == 0) {
                                return;
                            }
                        }

                    }
                }
                break;

            case 90:
                if(getToken(text, 1) != null) {
                    // The block up to "Q" runs only while the label is still unvisited; once
                    // visited, it is skipped.
                    boolean unvisited = !visitedLabels.contains(getToken(text, 1));
                    if(!unvisited) {
                        for(; lineIndex < lines.size(); lineIndex++) {
                            String line = (String)lines.elementAt(lineIndex);
                            if(line.compareTo(String.valueOf('Q')) == 0) {
                                return;
                            }
                        }

                    }
                }
                break;

            case 96:
                // Skips to the "Q" line when lastLabel equals one of the arguments, the opposite
                // test to opcode 80.
                boolean matched = false;
                int fieldCount = countFields(text);
                int i = 0;
                do {
                    if(i >= fieldCount) {
                        break;
                    }
                    if(lastLabel.equals(getToken(text, i + 1))) {
                        matched = true;
                        break;
                    }
                    i++;
                } while(true);
                if(matched) {
                    for(; lineIndex < lines.size(); lineIndex++) {
                        String line = (String)lines.elementAt(lineIndex);
                        if(line.compareTo(String.valueOf('Q')) == 0) {
                            return;
                        }
                    }

                }
                break;

            case 97:
                PhonixMidlet.instance.showStatsPanel = getBooleanArg(text, 1);
                if(PhonixMidlet.instance.showStatsPanel) {
                    getIntArg(text, 2);
                    getIntArg(text, 3);
                    getIntArg(text, 4);
                    return;
                }
                break;

            case 99:
                getIntArg(text, 1);
                getIntArg(text, 2);
                getIntArg(text, 3);
                getIntArg(text, 4);
                return;

            case 103:
                GameCanvas.setState(103);
                // Enters canvas state 103, takes the tutorial flag from argument 2 and opens the
                // help page numbered by argument 1.
                PhonixMidlet.instance.tutorialMode = getBooleanArg(text, 2);
                PhonixMidlet.instance.openHelp(getIntArg(text, 1));
                return;

            case 104:
                String type = getToken(text, 1);
                int id = getIntArg(text, 2);
                // Argument 3 is the text put on the board by showPage.
                String page1 = getToken(text, 3);
                showPage(type, page1);
                return;

            case 105:
                return;

            case 200:
                MapSpriteManager spriteManager = MapSpriteManager.getInstance();
                // Places a map sprite at the position in arguments 1 and 2, named by argument 3,
                // on the layer in argument 4.
                int x = getIntArg(text, 1);
                int y = getIntArg(text, 2);
                String spriteName = getToken(text, 3);
                int layer = getIntArg(text, 4);
                boolean randomFrame = getBooleanArg(text, 5);
                int anim = getIntArg(text, 6);
                int reserved = getIntArg(text, 7);
                int asId = getIntArg(text, 8);
                spriteManager.addSprite(x, y, spriteName, layer, randomFrame, anim, reserved);
                return;

            case 201:
                GameContext2.screen.setBannerTexts(
                    getIntArg(text, 1),
                    getToken(text, 2),
                    getToken(text, 3),
                    getToken(text, 4),
                    getToken(text, 5),
                    getToken(text, 6)
                );
                return;

            case 202:
                String file = getToken(text, 1);
                int startX = getIntArg(text, 2);
                int startY = getIntArg(text, 3);
                int targetX = getIntArg(text, 4);
                int targetY = getIntArg(text, 5);
                int speedX = getIntArg(text, 6);
                int speedY = getIntArg(text, 7);
                // Arguments 8 and 9 are out of order: 8 is the sound id, played after the
                // animation starts, and 9 is the overlay flag.
                boolean loadOverlay = getBooleanArg(text, 9);
                PhonixMidlet.canvas.setSprite(file, startX, startY, targetX, targetY, speedX, speedY, loadOverlay);
                int soundId = getIntArg(text, 8);
                PhonixMidlet.instance.playMusic(soundId);
                return;

            case 203:
                return;

            case 204:
                boolean enable = getBooleanArg(text, 1);
                GameState.getInstance().enabled = enable;
                return;

            case 205:
                boolean clear = getBooleanArg(text, 1);
                PhonixMidlet.instance.setClearMode(clear);
                return;

            case 206:
                boolean running = getBooleanArg(text, 1);
                GameContext2.screen.running = running;
                PhonixMidlet.instance.extraEnabled = getBooleanArg(text, 2);
                return;

            case 207:
                getIntArg(text,1);
                getIntArg(text,2);
                getIntArg(text,3);
                getIntArg(text,4);
                getIntArg(text,5);
                return;

            case 208:
                // Only the value 1 pauses the script; any other value does nothing.
                int value = getIntArg(text,1);
                switch(value) {
                    case 1:
                        state = 2;
                        break;
                }
                return;

            case 209:
                // A non-zero argument 3 pauses the script before the other arguments are read.
                int value1 = getIntArg(text,3);
                if (value1 != 0){
                    state = 2;
                    return;
                }
                getIntArg(text,1);
                getBooleanArg(text,2);
                return;
            case 210:
                return;

            case 211:
                // The same sprite call as opcode 202, with the same argument positions, but no
                // sound is played.
                PhonixMidlet.canvas.setSprite(getToken(text, 1), getIntArg(text, 2), getIntArg(text, 3),
                    getIntArg(text, 4), getIntArg(text, 5), getIntArg(text, 6), getIntArg(text, 7),
                    getBooleanArg(text, 9));
                return;

            case 212:
                PhonixMidlet.canvas.setSpriteFrame(getIntArg(text, 1));
                return;

            case 213:
                // Pauses the script without showing anything.
                state = 2;
                return;

            case 214:
                EffectState.active = true;
                return;

            case 215:
                return;

            case 216:
                if(!GameScreen.soundOff) {
                    // Path example: token "boss" gives "/music/boss.mid", which is also kept in
                    // GameCanvas.currentMusic.
                    MidiPlayer.play(GameCanvas.currentMusic = "/music/" + getToken(text, 1) + ".mid", -1);
                    return;
                }
                // muted: fall through and stop the music
            case 217:
                MidiPlayer.stop();
                break;

            default:
                break;
        }
    }

    private static void showPage(String s1, String text) {
        // The board is 200 wide and two default-font lines tall (font height shifted left by one).
        // It is shown in canvas state 8 while the script waits.
        GameCanvas.board = new TextPage(text, 200, (Font.getDefaultFont().getHeight() << 1), Font.getDefaultFont(), 0);
        GameCanvas.setState(8);
        state = 2;
    }

    private static void setOffset(int offsetX, int offsetY) {
        GameCanvas.offsetX = offsetX;
        GameCanvas.offsetY = offsetY;
    }

    private void setSpeaker(String name, String page) {
        // The portrait slot is the name's position in this list (7 shows none). An unknown name
        // leaves it unchanged.
        String[] NAMES = {"凤凰", "后卿", "屏翳", "夸父", "刑天", "五头魔鹫", "？？？", "..."};
        for(int i = 0; i < NAMES.length; i++) {
            if(name.equals(NAMES[i])) {
                PhonixMidlet.canvas.selectedSlot = i;
            }
        }

        showPage(name, page);
    }

    /**
     * Replaces GameCanvas.dialog with a new MessageBox, switches the canvas to state 10 and pauses
     * the script.
     */
    private static void showDialog(String text, int timeout, boolean holdPrevious, boolean transition) {
        GameCanvas.transitioning = transition;
        MessageBox d = GameCanvas.dialog = new MessageBox(text, 158);
        d.timeout = timeout;
        GameCanvas.setState(10);
        state = 2;
    }

    /**
     * Stores the target offset and step, marks a transition, enters canvas state 11 and pauses the
     * script.
     */
    private static void startPan(int offsetX, int offsetY, int scrollStep) {
        GameCanvas.inTransition = true;
        GameCanvas.offsetX = offsetX;
        GameCanvas.offsetY = offsetY;
        GameCanvas.scrollStep = scrollStep;
        GameCanvas.setState(11);
        state = 2;
    }

    /**
     * Enters canvas state 16 and clears the transition flag and tick. Unlike the display commands
     * it leaves state alone, so the script keeps running.
     */
    private static void resetStage() {
        GameCanvas.setState(16);
        GameCanvas.inTransition = false;
        GameCanvas.tick = 0;
    }

    private static void finishScene() {
        GameCanvas.setState(18);
    }

    public static boolean loadPackage(String packName) {
        GameCanvas.requestedPack = packName;
        // Loading the current pack again does nothing. requestedPack is still updated.
        if(GameCanvas.currentPack.compareTo(packName) == 0) {
            return true;
        }
        // sprites is set to null and System.gc is called before the new pack is created, so the
        // old pack is no longer referenced while the new one loads.
        clearCache();
        GameCanvas.sprites = null;
        System.gc();
        GameCanvas.currentPack = packName;
        GameCanvas.sprites = new ResourcePack(packName);
        // Resumes the script once the new pack is in place.
        state = 1;
        return true;
    }

    /**
     * Starts the battle text with the title, marks a transition and pauses the script.
     */
    private static void showTitle(String title) {
        GameCanvas.inTransition = true;
        PhonixMidlet.canvas.startBattleText(title, 3);
        state = 2;
    }

    /**
     * Handles at most one "&&" or "||", evaluating each side with compareExpression. An operator
     * at position 0 does not count as a split, and with no operator the whole text is compared.
     * "a<3&&b=1" is true only when both sides hold.
     */
    private boolean evaluateCondition(String condition) {
        int i = condition.indexOf("&&");
        int j = condition.indexOf("||");
        String left = "";
        String right = "";
        if(i > 0) {
            left = condition.substring(0, i).trim();
            right = condition.substring(i + 2, condition.length()).trim();
        }
        if(j > 0) {
            left = condition.substring(0, j).trim();
            right = condition.substring(j + 2, condition.length()).trim();
        }
        if(i > 0) {
            if(compareExpression(left) && compareExpression(right)) {
                return true;
            }
        } else if(j > 0) {
            if(compareExpression(left) || compareExpression(right)) {
                return true;
            }
        } else {
            return compareExpression(condition);
        }
        return false;
    }

    /**
     * Operators are single characters: < and > as usual, = for equal, ! for not equal, ] for
     * greater or equal and [ for less or equal. The left side is always read as a variable, 0 when
     * undefined. The right side is a variable, or a literal when that lookup gives 0. With gold =
     * 60, "gold]50" compares 60 >= 50 and is true.
     */
    private static boolean compareExpression(String expression) {
        int op = 0;
        int left = 0;
        String symbols[] = {"<", "=", ">", "!", "]", "["};
        int i = 0;
        for(int l = 0; l < symbols.length; l++) {
            if((i = expression.indexOf(symbols[l])) < 0) {
                continue;
            }
            op = l;
            break;
        }

        // With no operator, i keeps the -1 from the last search, so the result is false.
        if(i < 0) {
            return false;
        }

        left = getVariable(expression.substring(0, i));
        int right = getVariable(expression.substring(i + 1, expression.length()));
        if(getVariable(expression.substring(i + 1, expression.length())) == 0) {
        	right = parseInt(expression.substring(i + 1, expression.length()));
        }

        switch(op) {
        case 0:
            if(left < right) {
                return true;
            }
            break;

        case 2:
            if(left > right) {
                return true;
            }
            break;

        case 4:
            if(left >= right) {
                return true;
            }
            break;

        case 5:
            if(left <= right) {
                return true;
            }
            break;

        case 1:
            if(left == right) {
                return true;
            }
            break;

        case 3:
            if(left != right) {
                return true;
            }
            break;

        default:
            return true;
        }
        return false;
    }

    /**
     * Pauses the script while the map is rebuilt. The map origin is reset, caches are cleared and
     * the old screen is dropped. Then a 240 by 320 TileMap is built from the current sprites for
     * sceneName, or, when an image path is given, an empty TileMap gets that image as overlay. The
     * script resumes with state 1.
     */
    private static boolean loadScene(String sceneName, String imagePath) {
        state = 2;
        GameContext2.mapY = 0;
        GameContext2.mapX = 0;
        clearCache();
        GameContext2.mapY = 0;
        GameContext2.mapX = 0;
        System.gc();
        GameContext2.screen = null;
        if(imagePath == null || imagePath.equals("")) {
            GameContext2.screen = new TileMap(GameCanvas.sprites, sceneName, 240, 320, true);
            GameContext2.screen.overlay = null;
        } else {
            GameContext2.screen = new TileMap();
            GameContext2.screen.overlay = Utils.loadImage(imagePath);
        }
        state = 1;
        return true;
    }

    /**
     * Empties the local pending list and replaces it with a new Vector, then clears
     * GameCanvas.pendingList before asking for garbage collection.
     */
    public static void clearCache() {
        pending.removeAllElements();
        pending = new Vector();
        GameCanvas.pendingList.removeAllElements();
        System.gc();
    }

    /**
     * Drops the opcode character, trims, and appends a comma so the last field is terminated. It
     * returns the 1-based field untrimmed: for arguments " a, b", index 2 gives " b" with its
     * space. Empty arguments or any exception give null.
     */
    private String getToken(String text, int index) {
        try {
            String args;
            if((args = text.substring(1, text.length()).trim()).length() <= 0) {
                return null;
            }
            args += ",";
            return splitField(args, index, ",");
        }
        catch(Exception exception) {
            return null;
        }
    }

    /**
     * True only for the text "true" in any letter case with no surrounding spaces. A missing
     * argument throws inside and gives false.
     */
    private boolean getBooleanArg(String s, int i) {
        try {
            if(getToken(s, i).toLowerCase().compareTo("true") == 0) {
                return true;
            }
        }
        catch(Exception exception) {
            return false;
        }
        return false;
    }

    /**
     * Trims the field and returns the value of a variable defined under that name, otherwise the
     * field parsed as a number. A missing or non-numeric field gives 0.
     */
    private int getIntArg(String s, int i) {
        try {
            String field;
            if(hasVariable(field = getToken(s, i).trim()) >= 0) {
                return getVariable(field);
            }
            return parseInt(field);
        }
        catch(Exception exception) {
            return 0;
        }
    }

    /**
     * Stores the value as a decimal string, overwriting any earlier value under the same name.
     */
    public static void setVariable(String varName, int varValue) {
        variables.put(varName, varValue + "");
    }

    /**
     * index is 1-based. For example, ("a,b,c,", 2, ",") gives "b". An index of 0 or less, or
     * past the end, gives null.
     */
    private static String splitField(String textArgs, int index, String separator) {
        if(index <= 0) {
            return null;
        }
        int startPos = 0;
        int endPos = 0;
        for(int i = 0; i < index; i++) {
            if(i == 0) {
                startPos = endPos;
            } else {
                startPos = endPos + separator.length();
            }
            if(startPos >= textArgs.length()) {
                return null;
            }
            endPos = textArgs.indexOf(separator, startPos);
        }

        if(endPos == -1) {
            return textArgs.substring(startPos);
        } else {
            return textArgs.substring(startPos, endPos);
        }
    }

    /**
     * Returns the comma count plus one, so "a,b,c" gives 3 and text with no comma gives 1.
     */
    private static int countFields(String textArgs) {
        int count = 1;
        int startPos = 0;
        for(startPos = textArgs.indexOf(",", 0); startPos >= 0; startPos = textArgs.indexOf(",", startPos + 1)) {
            count++;
        }

        return count;
    }

    /**
     * Returns 0 for any text that Integer.valueOf rejects, such as "abc".
     */
    private static int parseInt(String s) {
        try {
            return Integer.valueOf(s);
        }
        catch(Exception exception) {
            return 0;
        }
    }

    /**
     * Returns 1 when the name is defined and -1 otherwise; callers test the result for >= 0.
     */
    private static int hasVariable(String varName) {
        if(variables.containsKey(varName)) {
            return 1;
        } else {
            return -1;
        }
    }

    /**
     * An undefined name reads as 0, which callers also treat as the cue to try the text as a
     * literal.
     */
    private static int getVariable(String varName) {
        String s;
        if((s = (String)variables.get(varName)) == null || s.equals("")) {
            return 0;
        }
        return Integer.parseInt(s);
    }

}
