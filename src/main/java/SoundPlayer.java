import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

/**
 * SoundPlayer -- plays the menu tune while sound is on.
 */
public class SoundPlayer {
    /** the tune's player, null where the machine cannot play it */
    static Player player;

    private static boolean soundOn = true;

    public static void init(MIDlet aMidlet) {
        try {
            player = Manager.createPlayer(aMidlet.getClass().getResourceAsStream("/title.mid"), "audio/midi");
            player.setLoopCount(-1);
        } catch (Exception ex) {
            // no sound device: the game goes on without sound
            player = null;
        }
    }

    public static void start() {
        if (player == null || !soundOn)
            return;
        try {
            player.start();
        } catch (Exception ex) {
        }
    }

    public static void stop() {
        if (player == null)
            return;
        try {
            player.stop();
        } catch (Exception ex) {
        }
    }

    /** Off stops the tune and keeps it off until sound is on again. */
    public static void setSoundOn(boolean aOn) {
        soundOn = aOn;
        if (!aOn)
            stop();
    }
}
