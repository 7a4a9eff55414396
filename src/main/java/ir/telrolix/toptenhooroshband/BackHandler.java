package ir.telrolix.toptenhooroshband;

/**
 * The player screen's back button: leaves the player screen.
 */
public final class BackHandler {

    public static void onBack() {
        if (musicPlayer_Activity.instance != null) {
            musicPlayer_Activity.instance.finish();
        }
    }
}
