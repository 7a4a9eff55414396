package ir.telrolix.toptenhooroshband;

/**
 * The exit prompt's "yes": closes every screen of the app that is still open.
 */
public final class ExitHandler {

    public static void onExit() {
        if (musicPlayer_Activity.instance != null) {
            musicPlayer_Activity.instance.finish();
        }
        if (songList_Activity.activeInstance != null) {
            songList_Activity.activeInstance.finish();
        }
        if (MainActivity.currentActivity != null) {
            MainActivity.currentActivity.finish();
        }
    }
}
