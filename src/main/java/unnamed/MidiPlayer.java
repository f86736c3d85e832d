/*
 * Keeps one looping MIDI player in a static field: play replaces any running track, and stop
 * releases it.
 */
package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class MidiPlayer {
    public static Player player;

    public static void play(String resource, int volume) {
        try {
            if (player != null) {
                // Releases the old player first, so only one track plays at a time.
                stop();
            }
            // The game's own class finds the game's resources; String's loader may not see them.
            player = Manager.createPlayer(MidiPlayer.class.getResourceAsStream(resource), "audio/midi");
            player.realize();
            // A count of -1 loops the track until stop is called.
            player.setLoopCount(-1);
            player.prefetch();
            VolumeControl vc = (VolumeControl) player.getControl("VolumeControl");
            // Volume is set to level 30 on the 0 to 100 scale.
            vc.setLevel(30);
            player.start();
        } catch (Exception e) {
            // Any exception is only printed, and the track is not started.
            e.printStackTrace();
        }
    }

    public static void stop() {
        if (player == null) {
            return;
        }
        try {
            if (player.getState() == Player.STARTED) {
                player.stop();
            }
            player.deallocate();
            player.close();
            // Cleared only after a successful close; if stop throws, player stays set.
            player = null;
        } catch (MediaException e) {
            e.printStackTrace();
        }
    }
}
