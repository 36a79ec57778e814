/**
 * Preloader -- loads ahead what the first screens need, before the menu shows.
 */
public class Preloader {
    public static void load() {
        // the menu tune, so that it starts without a delay
        if (SoundPlayer.player != null) {
            try {
                SoundPlayer.player.realize();
                SoundPlayer.player.prefetch();
            } catch (Exception ex) {
            }
        }
    }
}
