/*
 * Keeps a top-ten score table in descending order and draws it as a ranked list. After every
 * insert it stores the table as ten ints in the "rewardlv" record store.
 */
package unnamed;

import com.dobetter.client.PhonixMidlet;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public final class Ranking {
    public static int[] scores = new int[] {0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    public static void addScore(int score) {
        for (int i = 0; i < 10; ++i) {
            // Example: with {50, 30, 0, …}, adding 40 fails at 50 and matches at 30. It shifts 30
            // and the later entries down one, giving {50, 40, 30, 0, …}. The old tenth entry falls
            // off, and a score not above any entry is not stored.
            if (score > scores[i]) {
                for (int j = 9; j > i; --j) {
                    scores[j] = scores[j - 1];
                }

                scores[i] = score;
                break;
            }
        }

        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(byteStream);

        try {
            for (int i = 0; i < 10; ++i) {
                out.writeInt(scores[i]);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        byte[] data = byteStream.toByteArray();
        // The first save creates the record, and later saves overwrite record id 1.
        if (SaveStore.getRecordCount("rewardlv") == 0) {
            SaveStore.saveRecord("rewardlv", data);
        } else {
            SaveStore.writeRecord("rewardlv", 1, data);
        }
    }

    public static void drawRanking(Graphics g) {
        for (int i = 0; i < 10; ++i) {
            g.setColor(16233809);
            g.drawString("第" + String.valueOf(i + 1) + "名", 30, 50 + i * 25, 0);
            // Empty slots hold 0 and show as "--".
            if (scores[i] > 0) {
                g.drawString(String.valueOf(scores[i]), 110, 50 + i * 25, 0);
            } else {
                g.drawString("--", 110, 50 + i * 25, 0);
            }
        }

        PhonixMidlet.canvas.drawSoftKeys(g, null, "cancel", 0);
    }

    public static void handleCommand(int command) {
        if (command == 7) {
            PhonixMidlet.canvas.menu.changeState(GameScreen.prevState);
            GameScreen.clearPending();
        }

    }
}
