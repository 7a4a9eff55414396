/*
 * Robolectric tests of the main screen driven as a user would: the six song tiles built from
 * stored preferences, the first-tap hint, picking a tile's song from the list screen, menu
 * navigation blocked while a prompt shows, exit stopping playback, theme backgrounds, and receiver
 * pairing and rebuilding on rotation. Most tests start the screen through start(), which keeps its
 * controller for later pause, resume and rotation steps.
 */
package ir.telrolix.toptenhooroshband;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.res.Configuration;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * JUnit makes a new test-class instance per test, so Host resets the app's static state before
     * each one.
     */
    Host host = new Host();

    static String title(LinearLayout tile, int line) {
        return ((TextView) ((LinearLayout) tile.getChildAt(1)).getChildAt(line)).getText().toString();
    }

    @Test
    public void startShowsSixTilesFromTheStoredSongsAndCountsTheRun() {
        App app = App.getInstance();
        // Slot 4 is set to song 17 and the run count to 4, so the screen should show songs 1, 2,
        // 3, 17, 5, 6 and store a run count of 5.
        app.prefsEditor.putInt("itemtoload4", 17).putInt("runcount", 4).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        int[] songs = {1, 2, 3, 17, 5, 6};
        for (int slot = 1; slot <= 6; slot++) {
            // Tiles get ids 1000 plus their slot; slots 1–3 sit in the row with id 100 and slots
            // 4–6 in the row with id 200.
            LinearLayout tile = main.findViewById(1000 + slot);
            String[] parts = app.getStringByName("song" + songs[slot - 1]).split("%");
            assertEquals(songs[slot - 1], tile.getTag());
            assertEquals(parts[1], title(tile, 0));
            assertEquals(parts[0], title(tile, 1));
            assertEquals(slot <= 3 ? 100 : 200, ((View) tile.getParent()).getId());
        }
        assertEquals(View.GONE, main.smallPlayerLayout.getVisibility());
        assertEquals(View.GONE, main.exitLayout.getVisibility());
        assertEquals(5, app.prefs.getInt("runcount", 0));
    }

    ActivityController<MainActivity> screen;

    MainActivity start() {
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        return screen.get();
    }

    /** Lets the screens' one-second tap debounce pass: it reads the wall clock. */
    static void later() throws InterruptedException {
        Thread.sleep(1001);
    }

    static String opened(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Null when nothing was started, which is how the tests assert that a tap was ignored.
        return intent == null ? null : intent.getComponent().getShortClassName();
    }

    @Test
    public void aTileTapShowsTheHintOnceThenOpensThePlayerOnItsSong() throws InterruptedException {
        MainActivity main = start();
        // The first tap only shows the hint; dismissing it stores ST_GOTIT, after which a tap
        // opens the player with the song number as a string extra.
        main.findViewById(1002).performClick();
        assertEquals(View.VISIBLE, main.changeSongLayout.getVisibility());
        assertNull(opened(main));
        main.findViewById(R.id.tv_change2).performClick();
        assertEquals(View.GONE, main.changeSongLayout.getVisibility());
        assertTrue(App.getInstance().prefs.getBoolean("ST_GOTIT", false));

        later();
        main.findViewById(1002).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(musicPlayer_Activity.class.getName(), intent.getComponent().getClassName());
        assertEquals("2", intent.getStringExtra("tag"));
    }

    @Test
    public void aLongPressPicksTheTileSongFromTheListAndTheGridFollows() {
        MainActivity main = start();
        main.findViewById(1003).performLongClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(3, pick.getIntExtra("ltc", 0));
        // The main screen is paused before the list opens and resumed afterwards, and only then is
        // its tile expected to show the new song.
        screen.pause();
        songList_Activity list = Robolectric.buildActivity(songList_Activity.class, pick).setup().get();
        assertTrue(list.pickMode);
        // In pick mode the search field is disabled and all 23 songs are listed.
        assertFalse(list.searchField.isEnabled());
        assertEquals(23, SongListTest.shown(list).size());

        // Tapping the row with id 1020 stores 20 for slot 3, shows the toast and closes the list.
        list.findViewById(1020).performClick();
        assertEquals(20, App.getInstance().prefs.getInt("itemtoload3", 0));
        assertEquals(App.getInstance().getString(R.string.songchanged), ShadowToast.getTextOfLatestToast());
        assertTrue(list.isFinishing());
        screen.resume();
        LinearLayout tile = main.findViewById(1003);
        assertEquals(20, tile.getTag());
        assertEquals(App.getInstance().getStringByName("song20").split("%")[1], title(tile, 0));
    }

    @Test
    public void theMenuOpensItsScreensUnlessAPromptShows() throws InterruptedException {
        App app = App.getInstance();
        MainActivity main = start();
        main.findViewById(R.id.ln11).performClick();
        assertEquals(".songList_Activity", opened(main));
        assertFalse(app.prefs.getBoolean(App.fromFavKey, true));
        // Tapped right after ln11, ln33 opens nothing because the one-second debounce still blocks
        // it.
        main.findViewById(R.id.ln33).performClick();
        assertNull(opened(main));
        later();
        main.findViewById(R.id.ln22).performClick();
        assertEquals(".songList_Activity", opened(main));
        assertTrue(app.prefs.getBoolean(App.fromFavKey, false));
        later();
        main.findViewById(R.id.ln33).performClick();
        assertEquals(".Bio_Activity", opened(main));
        later();
        main.findViewById(R.id.ln44).performClick();
        assertEquals(".other_Activity", opened(main));
        later();
        main.findViewById(R.id.iv_setting).performClick();
        assertEquals(".Setting_Activity", opened(main));

        later();
        main.findViewById(1001).performClick();
        // With the hint shown the menu opens nothing; the first back hides the hint, the second
        // shows the exit prompt, which also blocks the menu until "no" hides it.
        assertEquals(View.VISIBLE, main.changeSongLayout.getVisibility());
        main.findViewById(R.id.ln33).performClick();
        assertNull(opened(main));
        main.onBackPressed();
        assertEquals(View.GONE, main.changeSongLayout.getVisibility());
        main.onBackPressed();
        assertEquals(View.VISIBLE, main.exitLayout.getVisibility());
        main.findViewById(R.id.ln33).performClick();
        assertNull(opened(main));
        main.findViewById(R.id.tv_no).performClick();
        assertEquals(View.GONE, main.exitLayout.getVisibility());

        main.findViewById(R.id.tv_support).performClick();
        Intent rate = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The rate link is built from the package name, and sharing sends that same link as text.
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(), rate.getDataString());
        main.findViewById(R.id.tvsupport2).performClick();
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(rate.getDataString(), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void yesOnTheExitPromptClosesTheScreensAndStopsPlayback() {
        MainActivity main = start();
        // Starting playback starts the service; the screen is then paused and resumed before its
        // small player is expected to show.
        main.play_pause(main.playPauseButton);
        assertNotNull(host.deliver());
        screen.pause().resume();
        Host.idle();
        assertEquals(View.VISIBLE, main.smallPlayerLayout.getVisibility());
        main.onBackPressed();
        main.findViewById(R.id.tv_yes).performClick();
        assertTrue(main.isFinishing());
        // Host destroys a service that stopped itself, so null here means "yes" stopped it; App's
        // player is expected to be null as well.
        assertNull(host.deliver());
        assertNull(App.getInstance().player);
    }

    @Test
    public void theThemeSettingPicksTheBackgrounds() {
        MainActivity main = start();
        assertEquals(R.drawable.back1gradient, PlayerTest.resId(main.gradientLayout1));
        App.getInstance().prefsEditor.putBoolean(App.grayLayoutKey, true).commit();
        // The theme flag is read again on resume, so the gray backgrounds appear without
        // rebuilding the screen.
        screen.pause().resume();
        assertEquals(R.drawable.back1gradientg, PlayerTest.resId(main.gradientLayout1));
        assertEquals(R.drawable.back4gradientg, PlayerTest.resId(main.gradientLayout4));
    }

    /**
     * Counts registrations of this exact receiver object, so registering it twice would show as 2.
     */
    static int registered(BroadcastReceiver receiver) {
        int count = 0;
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            count += wrapper.broadcastReceiver == receiver ? 1 : 0;
        }
        return count;
    }

    @Test
    public void bothScreensPairTheirReceiversAndRebuildOnRotation() {
        MainActivity main = start();
        // Each screen's receiver must be registered on resume and removed on pause, exactly once
        // each time.
        assertEquals(1, registered(main.actionReceiver));
        screen.pause();
        assertEquals(0, registered(main.actionReceiver));
        screen.resume();
        assertEquals(1, registered(main.actionReceiver));
        ActivityController<songList_Activity> listScreen = Robolectric.buildActivity(songList_Activity.class).setup();
        songList_Activity list = listScreen.get();
        assertEquals(1, registered(list.controlReceiver));
        listScreen.pause();
        assertEquals(0, registered(list.controlReceiver));

        // setQualifiers changes the configuration, and configurationChange then delivers it as a
        // rotation would.
        RuntimeEnvironment.setQualifiers("+land");
        Configuration land = main.getResources().getConfiguration();
        screen.configurationChange(land);
        assertEquals(Configuration.ORIENTATION_LANDSCAPE, main.orientation);
        // In landscape the main layout keeps one child and the tile row gets a weight sum of 100;
        // the list switches to layoutMode 2 and still shows all 23 songs.
        assertEquals(1, ((LinearLayout) main.findViewById(R.id.ln_all_but_player)).getChildCount());
        assertEquals(100, ((LinearLayout) main.findViewById(100)).getWeightSum(), 0);
        listScreen.configurationChange(land);
        assertEquals(2, list.layoutMode);
        assertEquals(100, ((LinearLayout) list.findViewById(100)).getWeightSum(), 0);
        assertEquals(23, SongListTest.shown(list).size());
    }
}
