package unnamed;

import com.dobetter.client.PhonixMidlet;

import org.microemu.app.Headless;

/**
 * Starts the real MIDlet once per JVM in MicroEmulator's headless host, with saves kept in memory.
 */
final class Emulator {
    private static boolean started;

    static synchronized GameCanvas start() {
        if (!started) {
            System.setProperty("java.awt.headless", "true");
            Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "--resizableDevice", "240", "320",
                    "com.dobetter.client.PhonixMidlet"});
            started = true;
        }
        long end = System.currentTimeMillis() + 20000;
        while (PhonixMidlet.canvas == null && System.currentTimeMillis() < end) {
            Utils.sleep(50);
        }
        return PhonixMidlet.canvas;
    }
}
