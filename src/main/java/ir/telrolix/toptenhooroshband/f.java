package ir.telrolix.toptenhooroshband;

/**
 * The player screen's back button: leaves the player screen.
 */
public final class f {

    public static void a() {
        if (musicPlayer_Activity.instance != null) {
            musicPlayer_Activity.instance.finish();
        }
    }
}
