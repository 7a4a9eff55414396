/*
 * Robolectric tests of the player screen, the playback service, its notification and the mini
 * players on the main and list screens. open() walks the real path: it stores a song in slot 1,
 * starts the main screen, dismisses the hint, taps the tile, starts the player from the resulting
 * intent, and lets Host deliver the service intents. After each action the tests call
 * host.deliver() or idle the main looper, so queued service work and UI updates land before
 * asserting. The shadow equalizer gives the device four presets, and made records every
 * MediaPlayer so tests can check that replaced ones were released.
 */
package ir.telrolix.toptenhooroshband;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.DeviceEqualizer.class)
public class PlayerTest {
    /**
     * The highlight color lyric lines are expected to take while their segment plays; unlit lines
     * stay white.
     */
    static final int YELLOW = Color.parseColor("#FFC300");
    Host host;
    ActivityController<MainActivity> mainScreen;
    App app;
    /**
     * Every MediaPlayer created during the test, filled by the create listener set in setUp.
     */
    final List<MediaPlayer> made = new ArrayList<>();

    @Before
    public void setUp() {
        host = new Host();
        app = App.getInstance();
        ShadowMediaPlayer.setCreateListener((created, shadow) -> made.add(created));
    }

    /**
     * Each replaced player must have reached END, the state release() leaves it in; only the one
     * App still holds may remain alive.
     */
    void assertEachPlayerReleasedButThePlayingOne() {
        for (MediaPlayer created : made) {
            if (created != app.player) {
                assertEquals(ShadowMediaPlayer.State.END, shadowOf(created).getState());
            }
        }
    }

    /** Opens the player on the song from the first main-screen tile, as a person does, and lets the service start. */
    musicPlayer_Activity open(int song) {
        app.prefsEditor.putInt("itemtoload1", song).commit();
        mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainScreen.get();
        // Calling gotit first lets the tile tap open the player instead of showing the first-tap
        // hint.
        main.gotit(null);
        main.clicked(main.findViewById(1001));
        musicPlayer_Activity player = Robolectric.buildActivity(musicPlayer_Activity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        host.deliver();
        return player;
    }

    /**
     * The resource a view's background was created from, so icons can be compared by id.
     */
    static int resId(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void playerShowsTheSongAndPlaysItThroughTheService() {
        musicPlayer_Activity player = open(5);
        String[] title = app.getStringByName("song5").split("%");
        // The song string splits on '%' into artist, then title; the lyrics split the same way,
        // with one child view per line.
        assertEquals(title[1], player.songTitleView.getText().toString());
        assertEquals(title[0], player.artistView.getText().toString());
        assertEquals(app.getDrawableId("song5"), resId(player.albumIcon));
        String[] lines = app.getStringByName("song5_text").split("%");
        assertEquals(lines.length, player.lyricsLayout.getChildCount());
        assertEquals(lines[2], ((TextView) player.lyricsLayout.getChildAt(2)).getText().toString());
        // The step buttons stay hidden because fwbwKey was not set.
        assertEquals(View.GONE, player.findViewById(R.id.iv_fw).getVisibility());

        assertTrue(player.isPlaying());
        assertEquals(5, player.soundService.selectedSong);
        // playState is 2 while playing and 1 when paused, with notificationState 20 and 10 to
        // match.
        assertEquals(2, player.soundService.playState);
        assertEquals(R.drawable.ic_pause, resId(player.playPauseIcon));
        assertEquals(20, SoundService.notificationState);

        player.play_pause(player.playPauseIcon);
        host.deliver();
        assertEquals(1, player.soundService.playState);
        assertFalse(app.player.isPlaying());
        assertEquals(R.drawable.ic_play, resId(player.playPauseIcon));
        assertEquals(10, SoundService.notificationState);

        player.play_pause(player.playPauseIcon);
        host.deliver();
        assertTrue(app.player.isPlaying());
        assertEquals(R.drawable.ic_pause, resId(player.playPauseIcon));
    }

    @Test
    public void nextAndPreviousWrapOverAllSongsOrFollowTheFavourites() {
        musicPlayer_Activity player = open(23);
        // From the last song, 23, next wraps to 1 and previous wraps back to 23.
        player.next(player.playPauseIcon);
        host.deliver();
        assertEquals(1, player.soundService.selectedSong);
        assertEquals(app.getStringByName("song1").split("%")[1], player.songTitleView.getText().toString());
        player.previous(player.playPauseIcon);
        host.deliver();
        assertEquals(23, player.soundService.selectedSong);

        // With favourites on, stepping follows the stored list 12, 17, 23, 3 from ctagKey 17
        // rather than from the playing song: next gives 23 then 3, and previous gives 23 then 17.
        app.prefsEditor.putBoolean(App.fromFavKey, true).putString(App.favKey, "fav:#12##17##23##3#").putInt(App.ctagKey, 17).commit();
        player.next(player.playPauseIcon);
        assertEquals(23, player.soundService.selectedSong);
        player.next(player.playPauseIcon);
        assertEquals(3, player.soundService.selectedSong);
        player.previous(player.playPauseIcon);
        assertEquals(23, player.soundService.selectedSong);
        player.previous(player.playPauseIcon);
        assertEquals(17, player.soundService.selectedSong);
        // Each song change builds a new MediaPlayer, and every earlier one must have been
        // released.
        assertEachPlayerReleasedButThePlayingOne();
    }

    @Test
    public void rotatingTheMainScreenKeepsEachEqualizerLabelOnce() {
        mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
        RuntimeEnvironment.setQualifiers("+land");
        // Rotation rebuilds the main screen; the preset labels must still appear once each and not
        // be appended again.
        mainScreen.configurationChange(app.getResources().getConfiguration());
        assertEquals(Arrays.asList(Host.DeviceEqualizer.PRESETS), app.labels);
        assertEachPlayerReleasedButThePlayingOne();
    }

    @Test
    public void seekBarAndStepButtonsMoveThePlayback() {
        // Enabling fwbwKey with a step of 3 shows the step buttons and makes each press move
        // playback by 3000 ms.
        app.prefsEditor.putBoolean(App.fwbwKey, true).putInt(App.fwbwTimeKey, 3).commit();
        musicPlayer_Activity player = open(2);
        assertEquals(View.VISIBLE, player.findViewById(R.id.iv_fw).getVisibility());
        player.play_pause(player.playPauseIcon);
        host.deliver();
        shadowOf(player.seekBar).getOnSeekBarChangeListener().onProgressChanged(player.seekBar, 1500, true);
        Host.idle();
        assertEquals(1500, app.player.getCurrentPosition());
        // From 1500, a 3 s step back would go below zero, so it is expected to stop at 0; the next
        // step forward reaches 3000.
        player.backward(null);
        Host.idle();
        assertEquals(0, app.player.getCurrentPosition());
        player.forward(null);
        Host.idle();
        assertEquals(3000, app.player.getCurrentPosition());
        // Two more steps are expected to leave the seek bar at the song's duration rather than
        // beyond it.
        player.forward(null);
        player.forward(null);
        assertEquals(app.player.getDuration(), player.seekBar.getProgress());
    }

    @Test
    public void repeatCyclesAndDecidesWhatFollowsTheSong() {
        musicPlayer_Activity player = open(3);
        // Repeat cycles through three modes: repeat_1 loops the song, repeat_2 moves to the next
        // song when one ends (3 to 4), and repeat_0 stops the service, clears App's player and
        // hides the main screen's small player.
        player.repeat_onoff(null);
        assertEquals(app.getString(R.string.repeat_1), ShadowToast.getTextOfLatestToast());
        assertTrue(app.player.isLooping());
        player.repeat_onoff(null);
        assertEquals(app.getString(R.string.repeat_2), ShadowToast.getTextOfLatestToast());
        assertFalse(app.player.isLooping());

        shadowOf(app.player).invokeCompletionListener();
        host.deliver();
        assertEquals(4, player.soundService.selectedSong);

        player.repeat_onoff(null);
        assertEquals(app.getString(R.string.repeat_0), ShadowToast.getTextOfLatestToast());
        MainActivity main = MainActivity.currentActivity;
        shadowOf(app.player).invokeCompletionListener();
        assertEquals(null, host.deliver());
        assertEquals(null, app.player);
        assertEquals(View.GONE, main.smallPlayerLayout.getVisibility());
    }

    @Test
    public void sleepTimerCountsDownAndPausesAtTheEnd() {
        // Repeat mode 2 is stored first; at mode 0 the repeat test shows a finished song stopping
        // the service and clearing App's player, which the 302-second wait below could otherwise
        // reach.
        app.prefsEditor.putInt(App.repeatKey, 2).commit();
        musicPlayer_Activity player = open(6);
        player.timer(null);
        Host.idle();
        assertEquals(View.VISIBLE, player.findViewById(R.id.ln_timer).getVisibility());
        assertEquals(View.GONE, player.titleLayout.getVisibility());
        assertEquals(app.getString(R.string.timeron), player.timerLabel.getText().toString());
        // The first press starts the timer, shown as 5:01 in Persian digits.
        assertEquals("۵:۰۱", player.timerValueView.getText().toString());

        // 302 seconds covers the 5:01 shown; after that playback pauses and the timer row gives
        // way to the title.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(302));
        host.deliver();
        assertFalse(app.player.isPlaying());
        assertEquals(1, player.soundService.playState);
        assertEquals(View.GONE, player.findViewById(R.id.ln_timer).getVisibility());
        assertEquals(View.VISIBLE, player.titleLayout.getVisibility());
        assertEquals(R.drawable.ic_timer, resId(player.timerIcon));

        // Further presses cycle through 15, 30, 60 and then 0 minutes, which turns the timer off.
        for (int minutes : new int[] {15, 30, 60, 0}) {
            player.timer(null);
            assertEquals(minutes, player.timerMinutes);
        }
        assertEquals(app.getString(R.string.timeroff), player.timerLabel.getText().toString());
    }

    @Test
    public void favouriteTextSizeEqualizerVideoBackAndClose() {
        musicPlayer_Activity player = open(5);
        // The favourites string gains "#5#" and loses it again on the second press, leaving only
        // the "fav:" prefix.
        player.heart(null);
        assertEquals("fav:#5#", app.prefs.getString(App.favKey, ""));
        assertEquals(R.drawable.ic_hearton, resId(player.heartIcon));
        player.heart(null);
        assertEquals("fav:", app.prefs.getString(App.favKey, ""));
        assertEquals(R.drawable.ic_heart, resId(player.heartIcon));

        // One step up gives 21, applied in sp (scaled by scaledDensity); fifteen steps down stop
        // at 10 instead of going below it.
        player.magnify_plus(null);
        assertEquals(21, app.prefs.getInt(App.lyricsTextSizeKey, 0));
        TextView line = (TextView) player.lyricsLayout.getChildAt(0);
        assertEquals(21 * app.getResources().getDisplayMetrics().scaledDensity, line.getTextSize(), 0.01);
        for (int i = 0; i < 15; i++) {
            player.magnify_minus(null);
        }
        assertEquals(10, app.prefs.getInt(App.lyricsTextSizeKey, 0));

        TextView preset = player.findViewById(R.id.tveq);
        // The player starts on preset "Rock" (index 2); each press moves on by one, to "Pop" (3),
        // and then wraps to "Normal" (0).
        assertEquals("Rock", preset.getText().toString());
        player.change_equalizer(null);
        assertEquals("Pop", preset.getText().toString());
        assertEquals(3, player.soundService.equalizer.getCurrentPreset());
        player.change_equalizer(null);
        assertEquals("Normal", preset.getText().toString());

        // Song 5 has no video, so only a toast shows; with ctagKey 4 the song4_y link opens and
        // playback pauses, and a second press leaves it paused rather than resuming.
        player.openyoutube(null);
        assertEquals(app.getString(R.string.novideo), ShadowToast.getTextOfLatestToast());
        app.prefsEditor.putInt(App.ctagKey, 4).commit();
        player.openyoutube(null);
        Intent video = shadowOf(player).getNextStartedActivity();
        assertEquals(app.getStringByName("song4_y"), video.getDataString());
        assertEquals(1, player.soundService.playState);
        player.openyoutube(null);
        assertEquals(1, player.soundService.playState);

        // Closing stops the service and resets the play icon; back then finishes the screen.
        player.closeClicked(null);
        assertEquals(null, host.deliver());
        assertEquals(R.drawable.ic_play, resId(player.playPauseIcon));
        player.back(null);
        assertTrue(player.isFinishing());
    }

    @Test
    public void lyricsFollowThePlaybackAndALongPressSeeksToItsSegment() throws InterruptedException {
        musicPlayer_Activity player = open(1);
        // Lyric line views have ids 1000 plus their index, so 1002 is the third line.
        TextView first = player.findViewById(1000);
        TextView third = player.findViewById(1002);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        // After 2 s of playback the lines with ids 1002 and 1003 are lit together, and the first
        // line is not.
        assertEquals(YELLOW, third.getCurrentTextColor());
        assertEquals(YELLOW, ((TextView) player.findViewById(1003)).getCurrentTextColor());
        assertEquals(Color.WHITE, first.getCurrentTextColor());

        // A long press on a line seeks into its segment, to about 3000 ms within a 50 ms
        // tolerance, and the highlight moves on within 600 ms.
        player.findViewById(1005).performLongClick();
        Host.idle();
        assertEquals(3000, app.player.getCurrentPosition(), 50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(YELLOW, ((TextView) player.findViewById(1004)).getCurrentTextColor());
        assertEquals(Color.WHITE, third.getCurrentTextColor());

        player.scrollToIcon.setVisibility(View.VISIBLE);
        // gotoline hides the scroll-to icon and the line of the current segment is lit.
        player.gotoline(null);
        assertEquals(View.GONE, player.scrollToIcon.getVisibility());
        assertEquals(YELLOW, ((TextView) player.findViewById(1005)).getCurrentTextColor());

        // Dragged back from the last segment into the gap before the middle one: the next is lit.
        SeekBar.OnSeekBarChangeListener drag = shadowOf(player.seekBar).getOnSeekBarChangeListener();
        drag.onProgressChanged(player.seekBar, 4600, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        drag.onProgressChanged(player.seekBar, 2950, true);
        Host.idle();
        Thread.sleep(250); // the full search runs at most once per 200 ms of wall time
        drag.onStopTrackingTouch(player.seekBar);
        assertEquals(YELLOW, ((TextView) player.findViewById(1004)).getCurrentTextColor());
        assertEquals(Color.WHITE, ((TextView) player.findViewById(1006)).getCurrentTextColor());
    }

    @Test
    public void aSongWithoutTimedSegmentsPlaysAndItsLineButtonsDoNothing() {
        // Song 21 has no timed segments; even with the step buttons enabled, gotoline, forward and
        // backward must change nothing while playback continues.
        app.prefsEditor.putBoolean(App.fwbwKey, true).commit();
        musicPlayer_Activity player = open(21);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        player.gotoline(null);
        player.forward(null);
        player.backward(null);
        assertTrue(app.player.isPlaying());
        assertEquals(Color.WHITE, ((TextView) player.findViewById(1000)).getCurrentTextColor());
    }

    @Test
    public void openedFromASearchTheMatchingLinesAreMarkedAndScrolledTo() {
        app.prefsEditor.putInt(App.lyricsTextSizeKey, 30).commit();
        Intent fromSearch = new Intent(app, musicPlayer_Activity.class).putExtra("tag", "1").putExtra("search", "Garden");
        musicPlayer_Activity player = Robolectric.buildActivity(musicPlayer_Activity.class, fromSearch).setup().get();
        host.deliver();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(java.util.Arrays.asList(1007), player.matchedIds);
        assertEquals(Color.parseColor("#1e8449"), ((ColorDrawable) player.findViewById(1007).getBackground()).getColor());
        assertEquals(null, player.findViewById(1006).getBackground());
        // The further 400 ms lets the smooth scroll run before its final frame is computed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        player.scrollView.computeScroll(); // the frame the device draws at the end of the smooth scroll
        assertTrue(player.scrollView.getScrollY() > 0);
    }

    @Test
    public void notificationShowsTheSongAndItsButtonsDriveTheService() {
        open(7);
        // The notification's RemoteViews are inflated into real views, so their buttons can be
        // clicked and their PendingIntents reach the service through host.deliver().
        View view = notification().contentView.apply(app, null);
        assertEquals(app.getStringByName("song7").split("%")[1], ((TextView) view.findViewById(R.id.tv_title1)).getText().toString());
        assertEquals(app.getDrawableId("song7"), shadowOf(((ImageView) view.findViewById(R.id.iv_playing_song)).getDrawable()).getCreatedFromResId());
        ImageView playPause = view.findViewById(R.id.iv_play_pause);
        // The button shows pause while playing; after a click the service pauses (state 1) and a
        // rebuilt notification shows play.
        assertEquals(R.drawable.ic_pause, shadowOf(playPause.getDrawable()).getCreatedFromResId());

        playPause.performClick();
        SoundService service = host.deliver();
        assertEquals(1, service.playState);
        view = notification().contentView.apply(app, null);
        playPause = view.findViewById(R.id.iv_play_pause);
        assertEquals(R.drawable.ic_play, shadowOf(playPause.getDrawable()).getCreatedFromResId());
        playPause.performClick();
        assertEquals(2, host.deliver().playState);

        // From song 7, next gives 8 and previous gives 7; close stops the service, so deliver
        // returns null.
        view.findViewById(R.id.iv_next).performClick();
        assertEquals(8, host.deliver().selectedSong);
        view.findViewById(R.id.iv_prev).performClick();
        assertEquals(7, host.deliver().selectedSong);
        view.findViewById(R.id.iv_close).performClick();
        assertEquals(null, host.deliver());
    }

    Notification notification() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Fetched by the id the notification is posted under.
        return shadowOf(manager).getNotification(8466503);
    }

    @Test
    public void rotatingKeepsTheMiniPlayersShowingThePlayingSong() {
        // Leaving the player and resuming the main screen makes its small player show the playing
        // song 8.
        open(8).back(null);
        MainActivity main = mainScreen.pause().resume().get();
        ActivityController<songList_Activity> listScreen = Robolectric.buildActivity(songList_Activity.class).setup();
        host.deliver();
        RuntimeEnvironment.setQualifiers("+land");
        mainScreen.configurationChange(app.getResources().getConfiguration());
        // Both screens rebuild on rotation and must keep showing song 8's title, with the seek
        // bar's max at the song's duration.
        listScreen.configurationChange(app.getResources().getConfiguration());
        String title = app.getStringByName("song8").split("%")[1];
        songList_Activity list = listScreen.get();
        assertEquals(View.VISIBLE, list.smallPlayerLayout.getVisibility());
        assertEquals(title, list.titleView1.getText().toString());
        assertEquals(app.player.getDuration(), list.seekBar.getMax());
        assertEquals(View.VISIBLE, main.smallPlayerLayout.getVisibility());
        assertEquals(title, main.titleView1.getText().toString());
        assertEquals(app.player.getDuration(), main.seekBar.getMax());
    }

    @Test
    public void miniPlayersShowThePlayingSongAndDriveTheService() {
        open(8).back(null);
        MainActivity main = mainScreen.pause().resume().get();
        Host.idle();
        assertEquals(View.VISIBLE, main.smallPlayerLayout.getVisibility());
        assertEquals(app.getStringByName("song8").split("%")[1], main.titleView1.getText().toString());
        assertEquals(app.player.getDuration(), main.seekBar.getMax());
        // Next moves from song 8 to 9, and play_pause then pauses, so the main screen's button
        // turns to play.
        main.next(main.playPauseButton);
        host.deliver();
        assertEquals(app.getStringByName("song9").split("%")[1], main.titleView1.getText().toString());
        main.play_pause(main.playPauseButton);
        host.deliver();
        assertEquals(R.drawable.ic_play, resId(main.playPauseButton));

        songList_Activity list = Robolectric.buildActivity(songList_Activity.class).setup().get();
        host.deliver();
        assertEquals(View.VISIBLE, list.smallPlayerLayout.getVisibility());
        assertEquals(app.getStringByName("song9").split("%")[1], list.titleView1.getText().toString());
        // On the list screen play_pause resumes, previous returns to song 8, and close stops the
        // service and hides the small player on both screens.
        list.play_pause(list.playPauseButton);
        host.deliver();
        assertEquals(R.drawable.ic_pause, resId(list.playPauseButton));
        list.previous(list.playPauseButton);
        host.deliver();
        assertEquals(app.getStringByName("song8").split("%")[1], list.titleView1.getText().toString());
        list.closeClicked(list.playPauseButton);
        assertEquals(null, host.deliver());
        assertEquals(View.GONE, list.smallPlayerLayout.getVisibility());
        assertEquals(View.GONE, main.smallPlayerLayout.getVisibility());
    }
}
