/*
 * Drives a lyrics player screen that binds to SoundService, shows the current song's title,
 * artist, art and timing, and builds one TextView per lyric line from string resources. loadLyrics
 * parses a per-song timing spec into LyricSegment entries, and updateRunnable, reposted every 50
 * ms on handler, samples the player position, moves currentSegment forward through selectSegment,
 * colours the active lines and scrolls to them. The loop and highlightCurrent share
 * currentSegment, segmentIndex, highlightedViews and the flags segmentActive, needsScroll,
 * scrollEnabled and autoScroll. onCreate builds the views and lyrics before onResume registers the
 * broadcast receiver and either binds the service or refreshes the UI; updateUi starts the loop
 * and onPause or closeClicked stops it. Button handlers and broadcasts both go through play_pause,
 * next, previous and closeClicked.
 */
package ir.telrolix.toptenhooroshband;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.audiofx.Equalizer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Space;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.listeners.PlayerSeekBarListener;
import app.listeners.SleepTimer;
import app.listeners.TimeFormat;

import com.google.android.gms.ads.AdRequest;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class musicPlayer_Activity
        extends AppCompatActivity {
    /**
     * Static reference to the most recently created instance; onCreate sets it.
     */
    public static musicPlayer_Activity instance;
    /**
     * Set in onServiceConnected and cleared by unbindSoundService; isPlaying and every service
     * call depend on it being non-null.
     */
    public SoundService soundService = null;
    /**
     * Holds the running SleepTimer so timer() can cancel it before starting another one or when
     * the timer is switched off.
     */
    public CountDownTimer countDownTimer;
    public boolean serviceBound = false;
    /**
     * When false, clearHighlights(false) returns early and the coloured lines stay coloured;
     * entering a segment and a long-press both set it back to true.
     */
    public boolean autoScroll = true;
    /**
     * On connect it stores the service and, when onResume asked for the bind, switches the service
     * to the song saved under ctagKey; updateUi then fills in the screen from the service state.
     */
    public ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            SoundService.LocalBinder binder = (SoundService.LocalBinder) service;
            soundService = binder.getService();
            serviceBound = true;
            if (pendingBind) {
                // setSong is called only when the song differs, so a service already on the saved
                // song keeps playing from its current position.
                if (soundService.selectedSong != App.getInstance().prefs.getInt(App.ctagKey, 1)) {// play new song
                    soundService.setSong(App.getInstance().prefs.getInt(App.ctagKey, 1));
                }
            }
            updateUi();
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            serviceBound = false;
        }
    };
    /**
     * Set by onResume when the service runs but this activity holds no binding, so that
     * onServiceConnected syncs the service to the saved song.
     */
    public boolean pendingBind = false;
    public boolean searching = false;
    /**
     * Lines currently drawn in the highlight colour; clearHighlights(false) turns them white and
     * empties the list.
     */
    public ArrayList<TextView> highlightedViews = new ArrayList();
    public ArrayList<LyricSegment> segments = new ArrayList();
    /**
     * View ids of lines that contain the search query, in line order, so index 0 is the first
     * match scrolled to.
     */
    public ArrayList<Integer> matchedIds = new ArrayList();

    /**
     * A long-press sets this false so that the next segment entry consumes the scroll request
     * without scrolling, then resets it to true.
     */
    public boolean scrollEnabled = true;
    /**
     * One-shot request: the next time updateRunnable enters a segment it scrolls to that segment's
     * first line and clears the flag.
     */
    public boolean needsScroll = false;
    public int segmentIndex = 0;
    /**
     * Wall-clock time of the last full search in selectSegment; searches closer together than 200
     * ms are skipped.
     */
    public long lastCheckTime = 0;


    public LyricSegment currentSegment;
    /**
     * True once the lines of the current segment have been coloured; clearing it makes the next
     * in-range tick colour them again.
     */
    public boolean segmentActive = false;


    /**
     * One timed block of lyrics: a start and end position in milliseconds, compared inclusively,
     * and the ids (1000 plus line index) of the lines it covers.
     */
    public class LyricSegment {

        public int startTime = 0;
        public int endTime = 0;
        public ArrayList<Integer> viewIds = new ArrayList();

    }

    /**
     * Rebuilds the lyric lines and the segment list for song number song. The text resource
     * "song<N>_text" is split on '%' and each piece becomes a TextView with id and tag 1000 plus
     * its index, so "a%b%c" yields ids 1000, 1001 and 1002, which the timing spec refers to.
     */
    public final void loadLyrics(int song) {
        // Cleared first so matches from the previously shown song do not remain.
        matchedIds.clear();
        String text = App.getInstance().getStringByName("song" + song + "_text");
        if (lyricsLayout != null) {
            lyricsLayout.removeAllViews();
        }
        // A ScrollView accepts a single child, so the old layout must be removed before the new
        // one is added at the end.
        scrollView.removeAllViews();
        lyricsLayout = new LinearLayout(this);
        lyricsLayout.setGravity(Gravity.CENTER);
        lyricsLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lyricsLayout.setLayoutParams(layoutParams1);
        String[] lines = text.split("%");
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A 7 dp top margin converted to pixels; the same params object is shared by every line.
        layoutParams.setMargins(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, getResources().getDisplayMetrics()), 0, 0);
        for (int i = 0; i < lines.length; i++) {
            TextView tv = new TextView(this);
            tv.setGravity(Gravity.CENTER);
            tv.setLayoutParams(layoutParams);
            tv.setTextColor(Color.parseColor("#ffffff"));
            // Ids start at 1000; findViewById in the segment code relies on this numbering.
            tv.setTag(i + 1000);
            tv.setId(i + 1000);
            // The saved size wins; textSize is only the fallback when nothing is stored.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, App.getInstance().prefs.getInt(App.lyricsTextSizeKey, textSize));
            tv.setText(lines[i]);
            if (searching) {
                // Case-insensitive substring test; matching lines get a green background and their
                // ids go into matchedIds.
                if (lines[i].toLowerCase().indexOf(searchQuery.toLowerCase()) >= 0) {
                    matchedIds.add(i + 1000);
                    tv.setBackgroundColor(Color.parseColor("#1e8449"));
                }
            }
            // Lines that do not start with a letter as judged by startsWithLetter use the app
            // typeface; others use the default one.
            if (!App.getInstance().startsWithLetter(lines[i])) {
                tv.setTypeface(App.getInstance().typeface);
            } else {
                tv.setTypeface(null, Typeface.NORMAL);
            }

            // Long-pressing a line while a player exists seeks to the start of the first segment
            // listing that line and updates the time label. needsScroll with scrollEnabled false
            // makes the next segment entry skip its scroll, since the pressed line is already on
            // screen. The press is consumed in every case.
            tv.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (isPlaying()) {
                        if (App.getInstance().secondaryPlayer != null) {
                            boolean found = false;
                            // The found flag ends the outer loop; the break below only leaves the
                            // inner loop over ids.
                            for (int i = 0; i < segments.size() && found == false; i++) {
                                LyricSegment s = segments.get(i);
                                for (int j = 0; j < s.viewIds.size(); j++) {
                                    TextView t = findViewById(s.viewIds.get(j));
                                    if (t.getId() == tv.getId() && found == false) {
                                        found = true;
                                        if (App.getInstance().secondaryPlayer != null) {
                                            updateTimeLabel(s.startTime);
                                            App.getInstance().player.seekTo(s.startTime);
                                            autoScroll = true;
                                            needsScroll = true;
                                            scrollEnabled = false;
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    return true;
                }
            });
            lyricsLayout.addView(tv);
        }
        scrollView.addView(lyricsLayout);
        // Scrolling waits 500 ms so the new lines have been laid out and getTop returns their real
        // positions.
        if (searching && matchedIds.size() != 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    TextView t = findViewById(matchedIds.get(0));
                    scrollView.smoothScrollTo(0, t.getTop());
                }
            }, 500);
        } else {
            scrollView.scrollTo(0, 0);
        }
        remainingSpec = App.getInstance().getStringByName("song" + song + "_s");
        segmentIndex = 0;
        currentSegment = null;
        segments.clear();
        // Each segment is "start@id*id*...@end", segments are separated by '#'
        int c = -1;
        while ((c = remainingSpec.indexOf("#")) >= 0) {
            segmentSpec = remainingSpec.substring(0, c);
            // A piece shorter than 4 characters, such as the empty one between "##", ends parsing
            // of the whole spec.
            if (segmentSpec.length() < 4) break;
            LyricSegment s = new LyricSegment();
            if ((c + 1) > remainingSpec.length()) break;
            remainingSpec = remainingSpec.substring(c + 1);
            // i1 and i2 are the two '@' separators: before i1 is the start time, between them the
            // id list, after i2 the end time.
            int i1 = segmentSpec.indexOf("@");
            int i2 = segmentSpec.indexOf("@", i1 + 1);
            s.startTime = Integer.parseInt(segmentSpec.substring(0, i1));
            s.endTime = Integer.parseInt(segmentSpec.substring(i2 + 1, segmentSpec.length()));
            String p = segmentSpec.substring(i1 + 1, i2);
            int x;
            // Ids before each '*' are added here; the id after the last '*' is added below.
            while ((x = p.indexOf("*")) >= 0) {
                int id = Integer.parseInt(p.substring(0, x));
                p = p.substring(x + 1);
                s.viewIds.add(id);
            }
            s.viewIds.add(Integer.parseInt(p));
            segments.add(s);
            // The first parsed segment becomes current, so highlighting starts from segment 0.
            if (segments.size() == 1) {
                segmentIndex = 0;
                currentSegment = segments.get(0);
            }
        }
    }


    public ImageView heartIcon, repeatIcon, timerIcon, youtubeIcon, albumIcon, scrollToIcon, playPauseIcon;
    public SeekBar seekBar;
    public TextView songTitleView, artistView, durationView, currentTimeView, timerLabel, timerValueView;
    public int position, duration;
    public LinearLayout titleLayout, lyricsLayout;
    public ScrollView scrollView;

    /**
     * Lyric size in sp; the magnify buttons step it by 1 and stop at 10 and 30.
     */
    public int textSize = 20;
    /**
     * Parse state of loadLyrics: the unparsed rest of the timing spec and the segment being
     * parsed.
     */
    public String remainingSpec, segmentSpec;

    /**
     * Sleep timer length in minutes; timer() cycles it 0, 5, 15, 30, 60, back to 0.
     */
    public int timerMinutes = 0;


    /**
     * Recolors every lyric line white, then colors the current segment's lines and scrolls to its
     * first line. Does nothing unless the player is playing, and colours nothing for a song with
     * no segments. needsScroll also makes the next segment entry in updateRunnable scroll.
     */
    public final void highlightCurrent() {
        needsScroll = true;
        if (App.getInstance().player != null) {
            if (App.getInstance().player.isPlaying()) {
                clearHighlights(true);

                if (segmentIndex >= 0 && currentSegment != null) {
                    int id = currentSegment.viewIds.get(0);
                    if (id <= 0) {
                        selectSegment(App.getInstance().player.getCurrentPosition());
                    }
                    // The view is looked up by the first id of the current segment and scrolled to
                    // before the lines are coloured.
                    TextView t = findViewById(id);
                    scrollToView(t);
                    for (int i = 0; i < currentSegment.viewIds.size(); i++) {
                        TextView tv2 = findViewById(currentSegment.viewIds.get(i));
                        tv2.setTextColor(Color.parseColor("#FFC300"));
                        // Recorded so the next clearHighlights(false) turns these lines white
                        // again.
                        highlightedViews.add(tv2);
                    }
                }
            }
        }
    }

    public final void scrollToView(final TextView aTextView) {
        // Posting defers the scroll until the scroll view runs its queued work on the UI thread.
        scrollView.post(new ScrollToViewTask(this, aTextView));
    }

    // True when the view lies outside the visible area of the scroll view
    private boolean needsScrollToView(TextView aTextView) {
        Rect scrollBounds = new Rect();
        scrollView.getHitRect(scrollBounds);
        // getLocalVisibleRect overwrites scrollBounds and returns false only when no part of the
        // view is visible, so a partly shown line counts as visible.
        return !aTextView.getLocalVisibleRect(scrollBounds);
    }


    public Handler handler;
    /**
     * Maps the app's action broadcasts, each prefixed by the pre_action string, onto the same
     * handlers the buttons use. With a null view play_pause only refreshes the icon or binds, and
     * next and previous do nothing, because each checks its view.
     */
    public BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(getString(R.string.pre_action) + App.playPauseAction)) {
                play_pause(null);
            }
            if (intent.getAction().equals(getString(R.string.pre_action) + App.nextAction)) {
                next(null);
            }
            if (intent.getAction().equals(getString(R.string.pre_action) + App.prevAction)) {
                previous(null);
            }
            if (intent.getAction().equals(getString(R.string.pre_action) + App.closeAction)) {
                closeClicked(null);
            }
        }
    };

    /**
     * Counts updateRunnable runs; it cycles so the position is resampled once every 9 runs.
     */
    public int tickCount = 0;
    public Runnable updateRunnable = new Runnable() {

        @Override
        public void run() {
            tickCount++;
            // While audio plays, every tick gives selectSegment the live position so
            // currentSegment follows playback.
            if (App.getInstance().player != null && App.getInstance().player.isPlaying()) {    //refresh highlight
                int time = App.getInstance().player.getCurrentPosition();
                selectSegment(time);
            }

            // Trace: runs 1 to 9 give tickCount 1 to 9, run 10 gives 10, which is reset to 1; the
            // seek bar and position update on runs 1, 10, 19 and so on, about every 450 ms.
            if (tickCount == 10) {
                tickCount = 1;
            }
            if (tickCount == 1) {
                if (isPlaying()) {
                    // position is the field the segment checks below use, so those checks see a
                    // value that may be up to 9 ticks old.
                    position = soundService.currentPosition();
                    if (position == -1) {
                        seekBar.setProgress(0);
                    } else {
                        seekBar.setProgress(position);
                        updateTimeLabel(position);
                    }
                } else if (handler != null) {
                    handler.removeCallbacks(this);
                }
            }

            // Before the segment starts its lines are cleared; after it ends the index moves on by
            // one if a later segment exists and the lines are cleared; inside it, the first tick
            // colours the lines and sets segmentActive so later ticks leave them alone.
            LyricSegment s = currentSegment;
            if (s != null) {
                if (position < s.startTime) {
                    clearHighlights(false);
                } else if (position > s.endTime) {
                    segmentActive = false;
                    if ((segmentIndex + 1) < segments.size()) {
                        segmentIndex++;
                        currentSegment = segments.get(segmentIndex);
                    }
                    clearHighlights(false);
                } else {
                    if (!segmentActive) {
                        clearHighlights(false);
                        highlightedViews.clear();
                        for (int i = 0; i < currentSegment.viewIds.size(); i++) {
                            int id = currentSegment.viewIds.get(i);
                            TextView tv = findViewById(id);
                            // Only the segment's last line decides whether the scroll-to icon is
                            // shown: visible when that line is entirely off screen, hidden
                            // otherwise.
                            if ((i + 1) == currentSegment.viewIds.size()) {
                                if (needsScrollToView(tv)) {
                                    if (scrollToIcon.getVisibility() == View.GONE) {
                                        scrollToIcon.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    if (scrollToIcon.getVisibility() == View.VISIBLE) {
                                        scrollToIcon.setVisibility(View.GONE);
                                    }
                                }
                            }
                            tv.setTextColor(Color.parseColor("#FFC300"));

                            highlightedViews.add(tv);
                            autoScroll = true;
                        }
                        // A pending scroll request is used once here; when a long-press disabled
                        // scrolling the request is dropped and scrolling is re-enabled.
                        if (needsScroll) {
                            needsScroll = false;
                            if (scrollEnabled) {
                                final TextView t = highlightedViews.get(0);
                                scrollView.post(new ScrollToViewTask(musicPlayer_Activity.this, t));
                            } else {
                                scrollEnabled = true;
                            }
                        }
                    }
                    segmentActive = true;
                }
            } else {
                clearHighlights(false);
            }
            // Reposts itself, so the loop keeps running until removeCallbacks is called from
            // onPause or closeClicked.
            handler.postDelayed(this, 50);
        }
    };

    public String searchQuery = "";

    /**
     * With everything true, every line listed in any segment turns white, but highlightedViews is
     * not emptied. Otherwise it marks the segment inactive and, when autoScroll allows, whites and
     * empties highlightedViews.
     */
    public void clearHighlights(boolean everything) {
        if (everything == true) {
            for (int i = 0; i < segments.size(); i++) {
                LyricSegment s = segments.get(i);
                for (int j = 0; j < s.viewIds.size(); j++) {
                    TextView t = findViewById(s.viewIds.get(j));
                    t.setTextColor(Color.parseColor("#ffffff"));
                }
            }
        } else {
            segmentActive = false;
            if (autoScroll == false) return;
            if (highlightedViews.size() > 0) {
                for (int i = 0; i < highlightedViews.size(); i++) {
                    TextView t = highlightedViews.get(i);
                    t.setTextColor(Color.parseColor("#ffffff"));
                }
                highlightedViews.clear();
            }
        }
    }

    /**
     * Points currentSegment at the segment for time, in milliseconds. A song with no segments
     * leaves currentSegment null and nothing is selected. Returns the first view id of a segment
     * found by full search, else -1.
     */
    public int selectSegment(int time) {
        segmentActive = false;
        if (currentSegment == null) return -1;
        // Still inside the current segment: nothing changes.
        if (time >= currentSegment.startTime && time <= currentSegment.endTime) {
            Log.i("sdfsdss", "returned");
            return -1;
        }
        // Fast path: past the current end with a later segment available, it steps exactly one
        // segment even if time is beyond that one too; later calls keep stepping. Time 9000
        // against segments ending 4500 and 8000 takes two calls.
        if ((segments.size() - 1) >= (segmentIndex + 1) && time > currentSegment.endTime) {
            Log.i("sdfsdss", "optimized");
            segmentIndex++;
            currentSegment = segments.get(segmentIndex);
            return -1;
        }
        // Full searches are limited to one per 200 ms.
        if ((System.currentTimeMillis() - lastCheckTime) < 200) {
            Log.d("sdfsdss", "20000000");
            return -1;
        }
        lastCheckTime = System.currentTimeMillis();
        boolean foundCurrent = false;
        // currentSegment is non-null here, and it is only ever taken from segments, so the list is
        // non-empty and get(half) is in range. Comparing with the middle segment's start picks the
        // half to scan: with 5 segments, half is 2, and a time before segment 2 starts scans 0 and
        // 1, otherwise 2 to 4.
        int beginPos = segments.size() / 2;
        int endPos = segments.size();
        int half = segments.size() / 2;
        if (time < segments.get(half).startTime) {
            beginPos = 0;
            endPos = half;
        }
        for (int i = beginPos; i < endPos; i++) {
            LyricSegment s = segments.get(i);
            int from = s.startTime;
            int to = s.endTime;
            // Taken together the test picks the first segment in the half whose end is at or after
            // time, including one that has not started yet. With segments 1000 to 4500 and 4600 to
            // 8000, time 4550 selects the second.
            if (time < from || time <= to) {
                foundCurrent = true;
                segmentIndex = i;
                currentSegment = segments.get(segmentIndex);
                break;
            }
        }
        // If nothing in the searched half matched, time is past its last end: falls back to the
        // next segment, the middle one after the lower half or the last one after the upper half.
        if (foundCurrent == false) {
            segmentIndex = Math.min(endPos, segments.size() - 1);
            currentSegment = segments.get(segmentIndex);
        }
        if (foundCurrent) {
            Log.i("sdfsdss", "resetCurrent=" + time + " ,from=" + currentSegment.startTime + " ,to=" + currentSegment.endTime);
            return currentSegment.viewIds.get(0);
        }
        return -1;
    }

    public final boolean isPlaying() {
        // Depends only on a bound service reporting a player, not on playState, so a paused song
        // also counts.
        return soundService != null && soundService.hasPlayer();
    }

    /**
     * Refreshes the screen from the bound service. The update loop starts only once per handler,
     * after a 1 s delay. Duration 185000 ms shows as 3 minutes and 185 minus 180 seconds, "03:05".
     * playState 1 and 3 show the play icon and 2 the pause icon.
     */
    public final void updateUi() {
        userClosed = false;
        if (isPlaying()) {
            if (handler == null) {
                handler = new Handler();
                handler.postDelayed(updateRunnable, 1000);
            }

            int songState = soundService.playState;
            duration = soundService.duration;
            position = soundService.currentPosition();
            String strTotalDuration = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(duration), TimeUnit.MILLISECONDS.toSeconds(duration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration)));
            durationView.setText(TimeFormat.toDisplayText(strTotalDuration));
            seekBar.setMax(duration);
            seekBar.setProgress(position);
            updateTimeLabel(position);

            if (songState == 1) {
                playPauseIcon.setBackground(null);
                playPauseIcon.setBackgroundResource(R.drawable.ic_play);
            }
            if (songState == 2) {
                playPauseIcon.setBackground(null);
                playPauseIcon.setBackgroundResource(R.drawable.ic_pause);
            }
            if (songState == 3) {
                playPauseIcon.setBackground(null);
                playPauseIcon.setBackgroundResource(R.drawable.ic_play);
            }
            // This local position is the song number and shadows the playback position field.
            int position = App.getInstance().prefs.getInt(App.ctagKey, 1);
            String title;
            if (App.getInstance().prefs.getBoolean(App.faNameKey, App.faNameDefault)) {
                title = App.getInstance().getStringByName("song" + position + "_en");
            } else
                title = App.getInstance().getStringByName("song" + position);
            // Title resources hold "artist%title"; the song-specific parts are reloaded only when
            // the shown title differs, which is how a song change reaches the title, art,
            // favourite icon and lyrics.
            String[] parts = title.split("%");
            if (!parts[1].equalsIgnoreCase(songTitleView.getText().toString())) {
                if (App.getInstance().prefs.getBoolean(App.faNameKey, App.faNameDefault)) {
                    title = App.getInstance().getStringByName("song" + position + "_en");
                } else
                    title = App.getInstance().getStringByName("song" + position);
                parts = title.split("%");
                songTitleView.setText(parts[1]);
                artistView.setText(parts[0]);

                if (!App.getInstance().startsWithLetter(parts[0])) {
                    songTitleView.setTypeface(App.getInstance().typeface);
                    artistView.setTypeface(App.getInstance().typeface);
                } else {
                    songTitleView.setTypeface(null, Typeface.NORMAL);
                    artistView.setTypeface(null, Typeface.NORMAL);
                }

                albumIcon.setBackground(null);
                albumIcon.setBackgroundResource(App.getInstance().getDrawableId("song" + position));
                updateFavoriteIcon();
                loadLyrics(position);

                // A link resource shorter than 5 characters counts as no video and gets the greyed
                // icon.
                if (App.getInstance().getStringByName("song" + position + "_y").length() < 5) {
                    youtubeIcon.setBackground(null);
                    youtubeIcon.setBackgroundResource(R.drawable.youtubeg);

                } else {
                    youtubeIcon.setBackground(null);
                    youtubeIcon.setBackgroundResource(R.drawable.youtube);

                }
            }
        }
    }

    public final void updateFavoriteIcon() {
        // Favourites are one string starting with "fav:" holding a "#N#" token per song;
        // "fav:#3##7#" marks song 7 as a favourite.
        if (App.getInstance().prefs.getString(App.favKey, "fav:").
                indexOf("#" + App.getInstance().prefs.getInt(App.ctagKey, 1) + "#") >= 0) {
            heartIcon.setBackground(null);
            heartIcon.setBackgroundResource(R.drawable.ic_hearton);
        } else {
            heartIcon.setBackground(null);
            heartIcon.setBackgroundResource(R.drawable.ic_heart);

        }
    }

    public final void bindSoundService() {
        try {
            // Skipped when a service with a player is already bound; any exception from binding is
            // swallowed.
            if (isPlaying()) return;
            Intent intent = new Intent(this, SoundService.class);
            bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception er) {

        }
    }

    public final void unbindSoundService() {
        try {
            // Returns only when both the flag and the reference are unset; any exception from
            // unbinding is swallowed.
            if (serviceBound == false && soundService == null) {
                return;
            }
            unbindService(serviceConnection);
            serviceBound = false;
            soundService = null;
        } catch (Exception er) {
        }
    }

    public void back(View v) {
        BackHandler.onBack();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_music_player_);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        adView = findViewById(R.id.adView3);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        instance = this;

        if (MainActivity.currentActivity != null) {
            MainActivity.currentActivity.buced = false;
        }

        int previousSong = App.getInstance().prefs.getInt(App.ctagKey, 1);
        // The "tag" extra is the song number as a string; a missing or non-numeric value makes
        // parseInt throw. 0 is treated as song 1, and the number is saved under ctagKey before
        // anything below reads it.
        int newSong = Integer.parseInt(getIntent().getStringExtra("tag"));
        if (newSong == 0) newSong = 1;
        App.getInstance().prefsEditor.putInt(App.ctagKey, newSong);
        App.getInstance().prefsEditor.apply();
        String songName = "song" + newSong;

        youtubeIcon = findViewById(R.id.iv_youtube);
        int song = App.getInstance().prefs.getInt(App.ctagKey, 1);
        if (App.getInstance().getStringByName("song" + song + "_y").length() < 5) {
            youtubeIcon.setBackground(null);
            youtubeIcon.setBackgroundResource(R.drawable.youtubeg);

        }


        scrollView = findViewById(R.id.scr);
        scrollToIcon = findViewById(R.id.iv_scrollto);
        scrollToIcon.setVisibility(View.GONE);

        titleLayout = findViewById(R.id.ln_titlee);
        ImageView iv_bw = findViewById(R.id.iv_bw);
        ImageView iv_fw = findViewById(R.id.iv_fw);
        // The skip-back and skip-forward buttons are shown only when fwbwKey is enabled.
        if (App.getInstance().prefs.getBoolean(App.fwbwKey, false) == false) {
            iv_bw.setVisibility(View.GONE);
            iv_fw.setVisibility(View.GONE);
        } else {
            iv_bw.setVisibility(View.VISIBLE);
            iv_fw.setVisibility(View.VISIBLE);
        }

        LinearLayout lneq = findViewById(R.id.lneq);
        String presetNumberString = App.getInstance().prefs.getString(App.presetKey, "99");
        // "99" means no equalizer preset: the row and its spacer are hidden; any other value is an
        // index into labels.
        if (presetNumberString.equalsIgnoreCase("99")) {
            lneq.setVisibility(View.GONE);
            Space speq = findViewById(R.id.speq);
            speq.setVisibility(View.GONE);
        } else {
            TextView tveq = findViewById(R.id.tveq);
            tveq.setText(App.getInstance().labels.get(Integer.parseInt(presetNumberString)));
        }
        seekBar = findViewById(R.id.seekBar);
        songTitleView = findViewById(R.id.tv_title1);
        artistView = findViewById(R.id.tv_title2);
        durationView = findViewById(R.id.tv_duration);
        currentTimeView = findViewById(R.id.tv_current);
        timerLabel = findViewById(R.id.tv_timer);
        timerValueView = findViewById(R.id.tv_timer_value);
        currentTimeView.setText(TimeFormat.toDisplayText("00:00"));
        playPauseIcon = findViewById(R.id.iv_play_pause);
        repeatIcon = findViewById(R.id.iv_repeat_onoff);
        albumIcon = findViewById(R.id.iv_icon);
        heartIcon = findViewById(R.id.iv_heart);
        timerIcon = findViewById(R.id.iv_timer);

        // Repeat mode 0, 1 or 2 selects the off, repeat-this or repeat icon; repeat_onoff cycles
        // the same values.
        int repeatOnOff = App.getInstance().prefs.getInt(App.repeatKey, 0);
        if (repeatOnOff == 0) {
            repeatIcon.setBackground(null);
            repeatIcon.setBackgroundResource(R.drawable.ic_repeat_off);
        }
        if (repeatOnOff == 1) {
            repeatIcon.setBackground(null);
            repeatIcon.setBackgroundResource(R.drawable.ic_repeat_this);
        }
        if (repeatOnOff == 2) {
            repeatIcon.setBackground(null);
            repeatIcon.setBackgroundResource(R.drawable.ic_repeat);
        }
        timerLabel.setTypeface(App.getInstance().typeface);
        timerValueView.setTypeface(App.getInstance().typeface);

        // Read before loadLyrics below, which builds the lines at this size.
        textSize = App.getInstance().prefs.getInt(App.lyricsTextSizeKey, 20);
        updateFavoriteIcon();
        seekBar.setOnSeekBarChangeListener(new PlayerSeekBarListener(this));

        String title;
        if (App.getInstance().prefs.getBoolean(App.faNameKey, App.faNameDefault)) {
            title = App.getInstance().getStringByName(songName + "_en");
        } else
            title = App.getInstance().getStringByName(songName);
        String[] parts = title.split("%");
        songTitleView.setText(parts[1]);
        artistView.setText(parts[0]);
        if (!App.getInstance().startsWithLetter(parts[0])) {
            songTitleView.setTypeface(App.getInstance().typeface);
            artistView.setTypeface(App.getInstance().typeface);
        } else {
            songTitleView.setTypeface(null, Typeface.NORMAL);
            artistView.setTypeface(null, Typeface.NORMAL);
        }
        albumIcon.setBackground(null);
        albumIcon.setBackgroundResource(App.getInstance().getDrawableId(songName));
        if (getIntent().hasExtra("search")) {
            String searchString = getIntent().getStringExtra("search");
            // A search string under 3 characters is ignored and no lines are marked.
            if (searchString.length() >= 3) {
                searchQuery = searchString;
                searching = true;
            }
        }
        // Runs last, after scrollView and the search state it reads have been set.
        loadLyrics(newSong);
    }

    public boolean userClosed = false;
    public AdView adView;

    @Override
    public void onResume() {

        // The receiver is registered here and unregistered in onPause, so broadcasts reach the
        // activity only while it is resumed.
        IntentFilter iF = new IntentFilter();
        iF.addAction(getString(R.string.pre_action) + App.playPauseAction);
        iF.addAction(getString(R.string.pre_action) + App.nextAction);
        iF.addAction(getString(R.string.pre_action) + App.prevAction);
        iF.addAction(getString(R.string.pre_action) + App.closeAction);
        registerReceiver(actionReceiver, iF);

        super.onResume();
        App.getInstance().prefsEditor.putInt("lastActivity_OnResume", 3);
        App.getInstance().prefsEditor.apply();
        // With no service running, playback is restarted unless the user closed it; a bound player
        // is updated or switched to the saved song; otherwise a bind is requested and
        // onServiceConnected does the sync.
        if (App.getInstance().isServiceRunning(getPackageName() + ".SoundService") == false) {
            if (userClosed == false) App.getInstance().togglePlayback();
        } else if (isPlaying()) {
            if (soundService.selectedSong == App.getInstance().prefs.getInt(App.ctagKey, 1)) {
                updateUi();
            } else {
                soundService.setSong(App.getInstance().prefs.getInt(App.ctagKey, 1));
            }
        } else {
            pendingBind = true;
            bindSoundService();
        }
        // Makes the first segment entry after resuming scroll its lines into view.
        needsScroll = true;
    }

    public void play_pause(View v) {
        // A null view comes from the broadcast receiver: only the icon is refreshed, or the
        // service is bound.
        if (v == null) {

            if (isPlaying()) {       //just set ico
                updateUi();
            } else {
                bindSoundService();
            }
        } else {
            if (isPlaying()) {
                // States 1 and 2 are handed to the service swapped, 2 as control 1 and 1 as
                // control 2. Every state but 0 returns; only state 0, or no bound player, reaches
                // togglePlayback.
                int control = soundService.playState;
                if (control == 2) {
                    playPauseIcon.setBackground(null);
                    playPauseIcon.setBackgroundResource(R.drawable.ic_pause);
                    soundService.handleControl(1);
                }
                if (control == 1) {
                    playPauseIcon.setBackground(null);
                    playPauseIcon.setBackgroundResource(R.drawable.ic_play);
                    soundService.handleControl(2);
                }

                if (control != 0)
                    return;

                playPauseIcon.setBackground(null);
                playPauseIcon.setBackgroundResource(R.drawable.ic_play);
            }
            App.getInstance().togglePlayback();
        }
    }


    public void repeat_onoff(View v) {
        // Does nothing unless secondaryPlayer exists. The mode cycles 0, 1, 2, 0, and only mode 1
        // sets the player to loop; modes 0 and 2 turn looping off.
        if (App.getInstance().secondaryPlayer == null) return;
        int repeatOnOff = App.getInstance().prefs.getInt(App.repeatKey, 0);
        repeatOnOff++;
        if (repeatOnOff > 2) repeatOnOff = 0;
        App.getInstance().prefsEditor.putInt(App.repeatKey, repeatOnOff);
        App.getInstance().prefsEditor.apply();
        if (repeatOnOff == 0) {
            repeatIcon.setBackground(null);
            repeatIcon.setBackgroundResource(R.drawable.ic_repeat_off);
            App.showShortToast(getString(R.string.repeat_0));
        }
        if (repeatOnOff == 1) {
            repeatIcon.setBackground(null);
            repeatIcon.setBackgroundResource(R.drawable.ic_repeat_this);
            App.showShortToast(getString(R.string.repeat_1));
        }
        if (repeatOnOff == 2) {
            repeatIcon.setBackground(null);
            repeatIcon.setBackgroundResource(R.drawable.ic_repeat);
            App.showShortToast(getString(R.string.repeat_2));
        }
        if (serviceBound) {
            if (App.getInstance().player != null) {
                int mode = App.getInstance().prefs.getInt(App.repeatKey, 0);
                if (mode == 1) {
                    App.getInstance().player.setLooping(true);
                }
                if (mode == 0) {
                    App.getInstance().player.setLooping(false);
                }
                if (mode == 2) {
                    App.getInstance().player.setLooping(false);
                }
            }
        }
    }

    public void timer(View v) {
        // Values outside the cycle leave timerMinutes unchanged.
        switch (timerMinutes) {
            case 0:
                timerMinutes = 5;
                break;
            case 5:
                timerMinutes = 15;
                break;
            case 15:
                timerMinutes = 30;
                break;
            case 30:
                timerMinutes = 60;
                break;
            case 60:
                timerMinutes = 0;
                break;
            default:
        }


        if (timerMinutes == 0) {
            timerLabel.setText(getString(R.string.timeroff));
            timerIcon.setBackground(null);
            timerIcon.setBackgroundResource(R.drawable.ic_timer);
            timerValueView.setVisibility(View.INVISIBLE);

            // Switching off shows the timer-off label for 1 s before the title row returns and the
            // timer row hides.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    titleLayout.setVisibility(View.VISIBLE);
                    timerValueView.setVisibility(View.VISIBLE);
                    findViewById(R.id.ln_timer).setVisibility(View.GONE);
                }
            }, 1000);
        } else {
            titleLayout.setVisibility(View.GONE);
            findViewById(R.id.ln_timer).setVisibility(View.VISIBLE);
            timerValueView.setVisibility(View.VISIBLE);
            timerIcon.setBackground(null);
            timerIcon.setBackgroundResource(R.drawable.ic_timeron);
        }

        if (timerMinutes == 0) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
        } else {
            // One extra second is added: 5 minutes gives (300 + 1) * 1000 = 301000 ms. The old
            // timer is cancelled first so only one SleepTimer ticks at a time.
            int remainingMilis = (60 * timerMinutes + 1) * 1000;
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            countDownTimer = new SleepTimer(this, remainingMilis, 1000);
            countDownTimer.start();
        }
    }

    public void closeClicked(View v) {
        // userClosed stops onResume from restarting playback until updateUi clears it.
        userClosed = true;

        if (isPlaying()) {
            soundService.stopPlayback();
            unbindSoundService();
        }
        playPauseIcon.setBackground(null);
        playPauseIcon.setBackgroundResource(R.drawable.ic_play);
        seekBar.setProgress(0);
        updateTimeLabel(0);

        if (handler != null) {
            handler.removeCallbacks(updateRunnable);
            // Nulling the handler lets a later updateUi create a new one and restart the loop.
            handler = null;
        }
    }

    public final void updateTimeLabel(int ms) {
        // Minutes are not wrapped at 60: 65000 ms gives "01:05", and 3725000 ms gives "62:05".
        String strTime = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(ms), TimeUnit.MILLISECONDS.toSeconds(ms) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(ms)));
        currentTimeView.setText(TimeFormat.toDisplayText(strTime));
    }

    public void gotoline(View v) {
        // Recolours and scrolls to the current segment, then hides the button that calls this.
        highlightCurrent();
        scrollToIcon.setVisibility(View.GONE);
    }

    public void heart(View v) {
        int songCode = App.getInstance().prefs.getInt(App.ctagKey, 1);
        String fav = App.getInstance().prefs.getString(App.favKey, "fav:");
        if (fav.indexOf("#" + songCode + "#") >= 0) {
            // Removes every "#N#" token; the pattern holds only '#' and digits, so replaceAll
            // matches it literally. Adding appends one token, so "fav:" becomes "fav:#7#".
            String replaced = fav.replaceAll("#" + songCode + "#", "");
            App.getInstance().prefsEditor.putString(App.favKey, replaced);
            App.getInstance().prefsEditor.apply();
            heartIcon.setBackground(null);
            heartIcon.setBackgroundResource(R.drawable.ic_heart);
        } else {
            String merged = fav + "#" + songCode + "#";
            App.getInstance().prefsEditor.putString(App.favKey, merged);
            App.getInstance().prefsEditor.apply();
            heartIcon.setBackground(null);
            heartIcon.setBackgroundResource(R.drawable.ic_hearton);
        }
    }

    public void magnify_minus(View v) {
        // Both size buttons save the new size and apply it to every child of lyricsLayout, all of
        // which loadLyrics created as TextViews.
        if (textSize > 10) {
            textSize--;
            App.getInstance().prefsEditor.putInt(App.lyricsTextSizeKey, textSize);
            App.getInstance().prefsEditor.apply();

            for (int i = 0; i < lyricsLayout.getChildCount(); i++) {
                TextView tv = (TextView) lyricsLayout.getChildAt(i);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            }
        }

    }

    public void magnify_plus(View v) {

        if (textSize < 30) {
            textSize++;
            App.getInstance().prefsEditor.putInt(App.lyricsTextSizeKey, textSize);
            App.getInstance().prefsEditor.apply();

            for (int i = 0; i < lyricsLayout.getChildCount(); i++) {
                TextView tv = (TextView) lyricsLayout.getChildAt(i);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            }
        }

    }

    /**
     * Opens the song's link and, while the song plays, passes a non-null view to play_pause, so
     * it acts as a tap that pauses it. Any failure shows the no-video message.
     */
    public void openyoutube(View view) {
        try {
            int song = App.getInstance().prefs.getInt(App.ctagKey, 1);
            String url = App.getInstance().getStringByName("song" + song + "_y");
            // A link under 5 characters is treated as no video.
            if (url.length() < 5) {
                App.showLongToast(getString(R.string.novideo));
                return;
            }
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(browserIntent);
            if (isPlaying() && soundService.playState == 2) play_pause(new View(this));
        } catch (Exception ee2) {
            App.showLongToast(getString(R.string.novideo));
        }
    }

    public void next(View v) {
        // Acts only for a button press; with no bound player it starts playback instead of
        // skipping.
        if (v != null) {
            if (isPlaying()) {
                soundService.playNext();
            } else {
                App.getInstance().togglePlayback();
            }
        }
    }

    /**
     * Moves ahead by fwbwTimeKey seconds (default 5), clamped to the duration: at 58,000 of 60,000
     * ms, 63,000 becomes 60,000. Then recolors the current segment.
     */
    public void forward(View v) {
        if (isPlaying()) {
            int pos;
            // Without a player pos stays -1, the seek bar is left alone and only highlightCurrent
            // runs.
            if (App.getInstance().player == null) {
                pos = -1;
            } else {
                pos = App.getInstance().prefs.getInt(App.fwbwTimeKey, 5) * 1000 + App.getInstance().player.getCurrentPosition();
                if (pos <= App.getInstance().player.getDuration()) {
                    App.getInstance().player.seekTo(pos);
                } else {
                    App.getInstance().player.seekTo(App.getInstance().player.getDuration());
                    pos = App.getInstance().player.getDuration();
                }
            }
            if (pos >= 0) {
                seekBar.setProgress(pos);
            }
            highlightCurrent();
        }
    }

    @Override
    public void onPause() {
        // Unregistered before super.onPause, matching the registration in onResume; the update
        // loop is stopped and its handler dropped so updateUi can start a new one.
        unregisterReceiver(actionReceiver);
        super.onPause();
        if (handler != null) {
            handler.removeCallbacks(updateRunnable);
            handler = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unbindSoundService();
    }

    public void change_equalizer(View v) {
        // The stored preset index is advanced and wraps to 0 at the size of labels; from "99", 100
        // wraps to 0 whenever labels holds at most 100 entries. The service's equalizer, when it
        // has one, is enabled and switched to the new preset.
        short presetInt = Short.parseShort(App.getInstance().prefs.getString(App.presetKey, "99"));
        presetInt++;
        if (presetInt >= App.getInstance().labels.size()) presetInt = 0;
        String presetName = App.getInstance().labels.get(presetInt);
        TextView tveq = findViewById(R.id.tveq);
        tveq.setText(presetName);
        App.getInstance().prefsEditor.putString(App.presetKey, String.valueOf(presetInt));
        App.getInstance().prefsEditor.apply();

        if (isPlaying()) {
            if (App.getInstance().player != null) {
                Equalizer equalizer = soundService.equalizer;
                if (equalizer != null) {
                    equalizer.setEnabled(true);
                    soundService.equalizer.usePreset(presetInt);
                }
            }
        }
    }

    public void previous(View v) {
        if (v != null) {
            if (isPlaying()) {
                soundService.playPrevious();
            } else {
                App.getInstance().togglePlayback();
            }
        }
    }

    /**
     * Moves back by fwbwTimeKey seconds, floored at 0: 3,000 ms with a 5 s step goes to 0.
     */
    public void backward(View v) {
        if (isPlaying()) {
            int pos;
            if (App.getInstance().player == null) {
                pos = -1;
            } else {
                int step = App.getInstance().prefs.getInt(App.fwbwTimeKey, 5);
                pos = App.getInstance().player.getCurrentPosition() - step * 1000;
                // Positions at or below 0 are clamped to 0 before seeking.
                if (pos <= 0) {
                    pos = 0;
                }
                App.getInstance().player.seekTo(pos);
            }
            if (pos >= 0) {
                seekBar.setProgress(pos);
            }
            highlightCurrent();
        }
    }
}
