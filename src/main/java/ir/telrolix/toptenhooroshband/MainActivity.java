/*
 * Runs the main screen of a music app: a grid of six song tiles sized from the screen, a mini
 * player that mirrors SoundService, and two overlay panels (an exit prompt and a one-time
 * change-song hint). onCreate and onConfigurationChanged both inflate the layout and call
 * setupLayout, which reads display metrics, fills the equalizer preset names, sizes the fixed
 * views and calls buildSongList. onResume registers a receiver for the playback actions and either
 * refreshes the mini player or binds the service, whose connection callback then calls
 * updateSmallPlayer. That method starts progressUpdater on a Handler that ticks once a second
 * until onPause, closeClicked or exitApp removes it. Most click handlers return early while the
 * exit panel is visible and share one lastClickTime for debouncing.
 */
package ir.telrolix.toptenhooroshband;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import b.c.b.a.a.u.c_2;
import b.c.b.a.e.a.lb2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class MainActivity extends AppCompatActivity {
    /**
     * Set by onServiceConnected and cleared by unbindSoundService; isServicePlaying checks it for
     * null before any call on it.
     */
    public SoundService soundService = null;
    /**
     * True from onServiceConnected until disconnect or unbind; progressUpdater stops rescheduling
     * itself once this turns false.
     */
    public boolean serviceBound = false;


    /**
     * Pixel size of the display, written by each setupLayout call and read by buildSongList, so
     * the grid is sized from the most recent setupLayout run.
     */
    public static int screenHeight;
    public static int screenWidth;

    /**
     * onCreate moves the prior instance into previousActivity and finishes it, so a newly created
     * MainActivity replaces any older one.
     */
    public static MainActivity currentActivity;
    public static MainActivity previousActivity;

    /**
     * Created lazily by updateSmallPlayer; a null value means no progress loop is scheduled. Every
     * stop path removes the callback and then nulls this, so the next updateSmallPlayer can start
     * a fresh loop.
     */
    public Handler progressHandler;

    public TextView titleView1, titleView2;

    /**
     * Visibility of exitLayout gates almost every handler below, and changeSongLayout visibility
     * gates the navigation handlers.
     */
    public LinearLayout exitLayout, changeSongLayout, smallPlayerLayout, mainLayout;
    public LinearLayout gradientLayout1, gradientLayout2, gradientLayout3, gradientLayout4;

    public AdView adView;


    /**
     * duration becomes the seek bar maximum and playPosition its progress, both taken as-is from
     * SoundService.
     */
    public int duration, playPosition;
    public SeekBar seekBar;


    /**
     * Kept so onResume can rebuild the grid with the orientation last used by setupLayout.
     */
    public int orientation = Configuration.ORIENTATION_PORTRAIT;

    /**
     * Persisted under "runcount"; each onCreate adds one to the stored value.
     */
    public static int runCount = 0;
    /**
     * When true, onResume rebuilds the grid once and clears the flag; longclicked also clears it.
     */
    public static boolean relayoutPending = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Android requires window features to be requested before setContentView, otherwise the
        // request throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                , WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_main2);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        c_2 adListener = new c_2() {
        };

        lb2.a().a(this, null, adListener);


        // The banner ad view is looked up and loaded once here; onConfigurationChanged loads again
        // into the re-inflated view.
        adView = findViewById(R.id.adView1);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);


        // Read, increment, write back: on the first launch the default 0 becomes 1 and is stored.
        runCount = App.getInstance().prefs.getInt("runcount", 0);
        runCount = runCount + 1;
        App.getInstance().prefsEditor.putInt("runcount", runCount);
        App.getInstance().prefsEditor.apply();


        // Static handoff: any earlier instance is finished once this one becomes current.
        if (MainActivity.currentActivity != null) {
            MainActivity.previousActivity = currentActivity;
        }
        MainActivity.currentActivity = this;
        if (MainActivity.previousActivity != null) {
            MainActivity.previousActivity.finish();
        }

        // Any value other than landscape, including an undefined orientation, is laid out as
        // portrait.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            orientation = Configuration.ORIENTATION_LANDSCAPE;
            setupLayout(Configuration.ORIENTATION_LANDSCAPE);
        } else {
            orientation = Configuration.ORIENTATION_PORTRAIT;
            setupLayout(Configuration.ORIENTATION_PORTRAIT);
        }

    }

    /**
     * Each action string is the string-resource prefix plus an App constant, built the same way as
     * in onResume so the filter and these checks match. Handlers get a null view: play_pause(null)
     * refreshes the mini player, closeClicked(null) stops playback, and next and previous act only
     * on a non-null view, so calls arriving from here do nothing there.
     */
    public BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(getString(R.string.pre_action) + App.playPauseAction))
                play_pause(null);
            if (intent.getAction().equals(getString(R.string.pre_action) + App.nextAction))
                next(null);
            if (intent.getAction().equals(getString(R.string.pre_action) + App.prevAction))
                previous(null);
            if (intent.getAction().equals(getString(R.string.pre_action) + App.closeAction))
                closeClicked(null);
        }
    };

    @Override
    public void onResume() {
        // Registered here and unregistered in onPause, so the receiver is active only while the
        // screen is in the foreground.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(getString(R.string.pre_action) + App.playPauseAction);
        intentFilter.addAction(getString(R.string.pre_action) + App.nextAction);
        intentFilter.addAction(getString(R.string.pre_action) + App.prevAction);
        intentFilter.addAction(getString(R.string.pre_action) + App.closeAction);
        registerReceiver(actionReceiver, intentFilter);

        super.onResume();

        App.getInstance().prefsEditor.putInt("lastActivity_OnResume", 1);
        App.getInstance().prefsEditor.apply();

        // Other screens that are still alive are finished, leaving this screen on top.
        if (musicPlayer_Activity.instance != null) {
            musicPlayer_Activity.instance.finish();
        }

        if (songList_Activity.activeInstance != null) {
            songList_Activity.activeInstance.finish();
        }

        if (previousActivity != null) {
            previousActivity.finish();
        }

        // If the service is not running, the mini player stays hidden. If it runs but no player is
        // reachable, binding is requested and onServiceConnected later calls updateSmallPlayer.
        // Exceptions from bindService are swallowed, which leaves the mini player as setupLayout
        // left it.
        if (!App.getInstance().isServiceRunning(getPackageName() + ".SoundService")) {
            smallPlayerLayout.setVisibility(View.GONE);
        } else {
            if (isServicePlaying()) {
                updateSmallPlayer();
            } else {
                try {
                    if (!isServicePlaying()) {
                        Intent playIntent = new Intent(this, SoundService.class);
                        bindService(playIntent, serviceConnection, Context.BIND_AUTO_CREATE);
                    }
                } catch (Exception e) {
                }
            }
        }

        // Context.getDrawable(int) needs API 21, so older devices keep the backgrounds from the
        // layout file. The gray preference picks between the two drawable sets.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (App.getInstance().prefs.getBoolean(App.grayLayoutKey, false)) {
                gradientLayout1.setBackground(getDrawable(R.drawable.back1gradientg));
                gradientLayout2.setBackground(getDrawable(R.drawable.back2gradientg));
                gradientLayout3.setBackground(getDrawable(R.drawable.back3gradientg));
                gradientLayout4.setBackground(getDrawable(R.drawable.back4gradientg));
            } else {
                gradientLayout1.setBackground(getDrawable(R.drawable.back1gradient));
                gradientLayout2.setBackground(getDrawable(R.drawable.back2gradient));
                gradientLayout3.setBackground(getDrawable(R.drawable.back3gradient));
                gradientLayout4.setBackground(getDrawable(R.drawable.back4gradient));
            }
        }

        // Cleared before the rebuild so the grid is rebuilt only once per pending request.
        if (relayoutPending) {
            relayoutPending = false;
            buildSongList(orientation);
        }
    }

    /**
     * Sizes come from WidthOrHeight: the height in landscape and the width in portrait. For
     * example, a 1080 px wide portrait screen gives a settings button of 1080*13/100 = 140 px
     * (140.4 truncated).
     */
    public final void setupLayout(int orint) {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        MainActivity.screenHeight = metrics.heightPixels;
        MainActivity.screenWidth = metrics.widthPixels;
        int WidthOrHeight;
        if (orint == Configuration.ORIENTATION_LANDSCAPE) {
            WidthOrHeight = MainActivity.screenHeight;
        } else {
            WidthOrHeight = MainActivity.screenWidth;
        }

        gradientLayout1 = findViewById(R.id.ln11);
        gradientLayout2 = findViewById(R.id.ln22);
        gradientLayout3 = findViewById(R.id.ln33);
        gradientLayout4 = findViewById(R.id.ln44);

        // A throwaway MediaPlayer supplies an audio session so an Equalizer can be created to read
        // preset names. Both are released right after the loop.
        MediaPlayer player = new MediaPlayer();
        Equalizer mEqualizer = new Equalizer(0, player.getAudioSessionId());
        short numberFrequencyBands = mEqualizer.getNumberOfPresets();
        // Each rebuild (start, rotation) reads the names again, so the list holds each one once.
        App.getInstance().labels.clear();
        for (short i = 0; i < numberFrequencyBands; i++) {
            String lbl = mEqualizer.getPresetName(i);
            // default to the "rock" preset if none is stored yet
            if (App.getInstance().prefs.getString(App.presetKey, "99").equalsIgnoreCase("99")) {
                if (lbl.equalsIgnoreCase("rock")) {
                    App.getInstance().prefsEditor.putString(App.presetKey, String.valueOf(i));
                    App.getInstance().prefsEditor.apply();
                }
            }
            App.getInstance().labels.add(lbl);
        }
        mEqualizer.release();
        player.release();


        // Every rebuild, including one after rotation, shows the main panel and hides both
        // overlays, so an open exit or hint panel is closed.
        exitLayout = findViewById(R.id.ln_exit);
        changeSongLayout = findViewById(R.id.ln_changesong);
        mainLayout = findViewById(R.id.ln_main);
        mainLayout.setVisibility(View.VISIBLE);
        exitLayout.setVisibility(View.GONE);
        changeSongLayout.setVisibility(View.GONE);

        // The mini player starts hidden; updateSmallPlayer shows it only when the service has a
        // player.
        smallPlayerLayout = findViewById(R.id.ln_smallpalyer);
        smallPlayerLayout.setVisibility(View.GONE);
        settingsButton = findViewById(R.id.iv_setting);
        settingsButton.getLayoutParams().width = WidthOrHeight * 13 / 100;
        settingsButton.getLayoutParams().height = WidthOrHeight * 13 / 100;
        // One full turn every 8 seconds around the view's center, repeated without end.
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setDuration(8000);
        rotate.setRepeatCount(Animation.INFINITE);
        settingsButton.startAnimation(rotate);

        playPauseButton = findViewById(R.id.iv_play_pause);
        titleView1 = findViewById(R.id.tv_title1);
        titleView2 = findViewById(R.id.tv_title2);

        TextView tva1 = findViewById(R.id.tv_change2);
        tva1.setTypeface(App.getInstance().typeface);
        TextView tva2 = findViewById(R.id.tv_change);
        tva2.setTypeface(App.getInstance().typeface);


        seekBar = findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek the player, and only while the exit panel is hidden. The
                // once-a-second setProgress from progressUpdater reports fromUser as false, so it
                // never seeks.
                if (App.getInstance().secondaryPlayer != null) {
                    if (fromUser && exitLayout.getVisibility() == View.GONE)
                        App.getInstance().secondaryPlayer.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });


        // Worked example with WidthOrHeight 1080: icons 90 px square, label text 56 px, tv_width1
        // 360 px.
        int iv_width = WidthOrHeight / 12;

        int tv_width = WidthOrHeight / 19;

        ImageView iv1 = findViewById(R.id.iv1);
        iv1.getLayoutParams().width = iv_width;
        iv1.getLayoutParams().height = iv_width;

        ImageView iv2 = findViewById(R.id.iv2);
        iv2.getLayoutParams().width = iv_width;
        iv2.getLayoutParams().height = iv_width;

        ImageView iv3 = findViewById(R.id.iv3);
        iv3.getLayoutParams().width = iv_width;
        iv3.getLayoutParams().height = iv_width;

        ImageView iv4 = findViewById(R.id.iv4);
        iv4.getLayoutParams().width = iv_width;
        iv4.getLayoutParams().height = iv_width;

        TextView tv1 = findViewById(R.id.tv1);
        tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv_width);
        tv1.setTypeface(App.getInstance().typeface);

        TextView tv2 = findViewById(R.id.tv2);
        tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv_width);
        tv2.setTypeface(App.getInstance().typeface);

        TextView tv3 = findViewById(R.id.tv3);
        tv3.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv_width);
        tv3.setTypeface(App.getInstance().typeface);

        TextView tv4 = findViewById(R.id.tv4);
        tv4.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv_width);
        tv4.setTypeface(App.getInstance().typeface);

        int tv_width1 = WidthOrHeight / 3;


        TextView tv_yes = findViewById(R.id.tv_yes);
        tv_yes.getLayoutParams().width = tv_width1;
        tv_yes.setTypeface(App.getInstance().typeface);
        TextView tv_no = findViewById(R.id.tv_no);
        tv_no.getLayoutParams().width = tv_width1;
        tv_no.setTypeface(App.getInstance().typeface);

        TextView tvExit = findViewById(R.id.tv_exit);
        tvExit.setTypeface(App.getInstance().typeface);

        TextView tv_support = findViewById(R.id.tv_support);
        TextView tvsupport2 = findViewById(R.id.tvsupport2);

        tv_support.setTypeface(App.getInstance().typeface);
        tvsupport2.setTypeface(App.getInstance().typeface);

        // Two button widths plus 15 dp: 720 px plus 15 dp on a 1080 px edge.
        tv_support.getLayoutParams().width = tv_width1 + tv_width1 + dpToPx(15);
        tvsupport2.getLayoutParams().width = tv_width1 + tv_width1 + dpToPx(15);

        // Keeps the star image at a 400:56 width-to-height ratio; 360 px wide gives 360*56/400 =
        // 50 px (50.4 truncated).
        int height = tv_width1 * 56 / 400;
        ImageView iv_fivestart = findViewById(R.id.iv_fivestart);
        iv_fivestart.getLayoutParams().width = tv_width1;
        iv_fivestart.getLayoutParams().height = height;

        // Rebuilds the grid for the same orientation that sized the fixed views above.
        buildSongList(orint);

        // lnex belongs to the freshly inflated layout, so each setupLayout call, which always
        // follows a setContentView, adds one share row to a new container. Tapping it opens the
        // share sheet through supportus2.
        LinearLayout lnex = findViewById(R.id.lnex);
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.this.supportus2(null);
            }
        });
        linearLayout.setClickable(true);
        linearLayout.setBackgroundResource(R.drawable.back_support_textview);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params3.setMargins(0, dpToPx(15), 0, 0);
        linearLayout.setPadding(0, dpToPx(7), 0, dpToPx(7));
        linearLayout.setLayoutParams(params3);

        ImageView icon = new ImageView(this);
        LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(dpToPx(35), dpToPx(35));
        params4.setMargins(0, 0, dpToPx(7), 0);

        icon.setBackgroundResource(R.drawable.sharee);
        icon.setLayoutParams(params4);

        TextView textView_support = new TextView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textView_support.setText(getString(R.string.suggest));
        textView_support.setLayoutParams(params);
        textView_support.setTypeface(App.getInstance().typeface);
        textView_support.setTextColor(Color.parseColor("#eeeeee"));
        textView_support.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        linearLayout.addView(icon);
        linearLayout.addView(textView_support);

        lnex.addView(linearLayout);
    }

    public ImageView settingsButton, playPauseButton;

    /**
     * The cast to SoundService.LocalBinder assumes the binder comes from the in-process
     * SoundService.
     */
    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            SoundService.LocalBinder localBinder = (SoundService.LocalBinder) binder;
            soundService = localBinder.getService();
            serviceBound = true;
            // The mini player is refreshed as soon as the service reference exists, because
            // onResume's binding path does not refresh it itself.
            updateSmallPlayer();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceBound = false;
        }
    };

    /**
     * Reschedules itself every 1000 ms while serviceBound is true. A position of -1 from the
     * service is shown as 0.
     */
    public Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (serviceBound) {
                playPosition = soundService.currentPosition();
                seekBar.setProgress(playPosition == -1 ? 0 : playPosition);

                progressHandler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Playback is stopped and the service unbound only when a player exists; the progress loop is
     * cleared in either case.
     */
    public void exitApp(View v) {
        ExitHandler.onExit();
        if (isServicePlaying()) {
            soundService.stopPlayback();
            unbindSoundService();
        }
        if (progressHandler != null) {
            progressHandler.removeCallbacks(progressUpdater);
            progressHandler = null;
        }
    }

    /**
     * Refreshes the mini player from the SoundService state.
     */
    public final void updateSmallPlayer() {
        // Without a player the mini player is closed through closeClicked, which does nothing
        // while the exit panel is visible.
        if (isServicePlaying()) {
            if (smallPlayerLayout.getVisibility() == View.GONE) {
                smallPlayerLayout.setVisibility(View.VISIBLE);
            }

            // The handler is created only when none exists, so repeated calls do not stack several
            // progress loops.
            if (progressHandler == null) {
                progressHandler = new Handler();
                progressHandler.postDelayed(progressUpdater, 1000);
            }

            // State 1 and state 3 show the play icon and state 2 shows the pause icon; any other
            // value leaves the icon unchanged.
            int state = soundService.playState;

            // Duration and position come from the service.
            duration = soundService.duration;
            playPosition = soundService.currentPosition();

            seekBar.setMax(duration);
            seekBar.setProgress(playPosition);

            // Play/pause icon
            if (state == 1) {
                playPauseButton.setBackground(null);
                playPauseButton.setBackgroundResource(R.drawable.ic_play);
            }
            if (state == 2) {
                playPauseButton.setBackground(null);
                playPauseButton.setBackgroundResource(R.drawable.ic_pause);
            }
            if (state == 3) {
                playPauseButton.setBackground(null);
                playPauseButton.setBackgroundResource(R.drawable.ic_play);
            }

            // Song title
            final int c = App.getInstance().prefs.getInt(App.ctagKey, 1);
            String strSName;
            // When the name preference is set, the "_en" resource variant is read instead of the
            // plain one.
            if (App.getInstance().prefs.getBoolean(App.faNameKey, App.faNameDefault)) {
                strSName = App.getInstance().getStringByName("song" + c + "_en");
            } else {
                strSName = App.getInstance().getStringByName("song" + c);
            }
            // The stored name must contain a "%": parts[0] goes to titleView2 and parts[1] to
            // titleView1. With no "%" the array has one element and parts[1] throws.
            String[] parts = strSName.split("%");

            // Comparing against the shown title, ignoring case, skips redundant text and typeface
            // updates on every refresh.
            if (!parts[1].equalsIgnoreCase(titleView1.getText().toString())) {
                titleView1.setText(parts[1]);
                titleView2.setText(parts[0]);

                // The custom typeface is used when startsWithLetter is false for the first part;
                // otherwise both views use the default normal face.
                if (!App.getInstance().startsWithLetter(parts[0])) {
                    titleView1.setTypeface(App.getInstance().typeface);
                    titleView2.setTypeface(App.getInstance().typeface);
                } else {
                    titleView1.setTypeface(null, Typeface.NORMAL);
                    titleView2.setTypeface(null, Typeface.NORMAL);
                }
            }
        } else {
            closeClicked(null);
        }
    }

    public long lastClickTime = 0;


    /**
     * Builds two rows of three tiles in a new ScrollView and swaps it into ln_all_but_player. The
     * per-slot song choice comes from preferences, and each tile wires clicked and longclicked.
     */
    public final void buildSongList(int orint) {
        LinearLayout ln_all_but_player = findViewById(R.id.ln_all_but_player);
        LinearLayout main_linear = new LinearLayout(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Converts 5 dp to pixels for the top and bottom padding.
        int dpValue = 5;
        main_linear.setPadding(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, getResources().getDisplayMetrics()), 0,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, getResources().getDisplayMetrics()));
        main_linear.setLayoutParams(params);
        main_linear.setOrientation(LinearLayout.VERTICAL);


        int bigger = MainActivity.screenWidth;

        // ms marks that the tile cap has been reached: the capped tile is hidden, and the outer
        // loop stops before building another row.
        boolean ms = false;

        // j is the column counter (capped at 6), ik numbers the items
        int j = 0;
        int ik = 0;

        // Tile size is 25% of the screen width in landscape and 28% in portrait; 1080 px portrait
        // gives 1080*28/100 = 302 px (302.4 truncated).
        int divd = 25;
        if (orint == Configuration.ORIENTATION_PORTRAIT)
            divd = 28;

        int rowWidth = bigger * divd / 100;

        for (int jj = 1; jj <= 2; jj++) {
            if (ms) break;
            LinearLayout mlnrw = new LinearLayout(this);
            LinearLayout.LayoutParams mlnrwp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            mlnrwp.setMargins(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()), 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()));
            mlnrw.setLayoutParams(mlnrwp);
            mlnrw.setOrientation(LinearLayout.HORIZONTAL);

            // In landscape the row gets a weight sum of 100, shared by the weight-1 spacer views.
            if (orint == Configuration.ORIENTATION_LANDSCAPE)
                mlnrw.setWeightSum(100);

            // Row ids are 100 and 200.
            mlnrw.setId(jj * 100);
            mlnrw.setGravity(Gravity.CENTER);

            main_linear.addView(mlnrw);

            // Each tile raises j by one. Once the next value would pass 6, j is pinned at 6, ms is
            // set, and the tile is hidden.
            for (int i = 1; i <= 3; i++) {
                int bb = j + 1;
                if (ms)
                    bb = 1;
                if (bb <= 6) {
                    j = bb;
                } else {
                    bb = 6;
                    j = bb;
                    ms = true;
                }
                ik++;

                // "itemtoload"+slot holds which song fills that slot. It defaults to the slot
                // number, so with nothing stored the slots show songs 1 to 6.
                final int c = App.getInstance().prefs.getInt("itemtoload" + ik, ik);


                LinearLayout mrwl = new LinearLayout(this);
                LinearLayout.LayoutParams mrwlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                mrwl.setLayoutParams(mrwlp);
                mrwl.setOrientation(LinearLayout.VERTICAL);
                // The song index is stored as the tag; clicked sends it to the player screen.
                mrwl.setTag(c);
                mrwl.setClickable(true);
                // Tile ids run from 1001 to 1006; longclicked subtracts 1000 to get the slot
                // number back.
                mrwl.setId(ik + 1000);
                mrwl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MainActivity.this.clicked(v);
                    }
                });

                mrwl.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        MainActivity.this.longclicked(v);
                        return true;
                    }
                });
                // A weight-1 spacer before each tile and one after the third share the free space,
                // so the three tiles are spread evenly across the row.
                View ew_left = new View(this);
                LinearLayout.LayoutParams ew_left_paras = new LinearLayout.LayoutParams(0, 20);
                ew_left_paras.weight = 1;
                ew_left.setLayoutParams(ew_left_paras);
                mlnrw.addView(ew_left);

                mlnrw.addView(mrwl);

                FrameLayout framelayo = new FrameLayout(this);
                LinearLayout.LayoutParams framelayop = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                framelayo.setLayoutParams(framelayop);

                ImageView imageView = new ImageView(this);
                LinearLayout.LayoutParams imageViewp = new LinearLayout.LayoutParams(rowWidth, rowWidth);
                imageView.setLayoutParams(imageViewp);
                imageView.setBackground(null);
                // The cover drawable is looked up by the name "song"+c, and Glide caches it on
                // disk.
                Glide.with(this)
                        .load(App.getInstance().getDrawableId("song" + c))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imageView);

                // Added to the FrameLayout after the cover, so the rounded frame is drawn on top
                // of it.
                ImageView imageView2 = new ImageView(this);
                LinearLayout.LayoutParams imageViewp2 = new LinearLayout.LayoutParams(rowWidth, rowWidth);
                imageView2.setLayoutParams(imageViewp2);
                imageView2.setBackground(null);
                imageView2.setBackgroundResource(R.drawable.rounded44);

                framelayo.addView(imageView);
                framelayo.addView(imageView2);

                mrwl.addView(framelayo);

                LinearLayout ll_name = new LinearLayout(this);
                LinearLayout.LayoutParams ll_namep = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                ll_name.setLayoutParams(ll_namep);
                ll_name.setOrientation(LinearLayout.VERTICAL);


                // The same "%"-separated name format as in updateSmallPlayer: parts[1] is the
                // upper, lighter line and parts[0] the smaller gray one below it.
                String[] splitedNames;
                String strSName;
                if (App.getInstance().prefs.getBoolean(App.faNameKey, App.faNameDefault)) {
                    strSName = App.getInstance().getStringByName("song" + c + "_en");
                } else {
                    strSName = App.getInstance().getStringByName("song" + c);
                }
                splitedNames = strSName.split("%");

                TextView tv1 = new TextView(this);
                LinearLayout.LayoutParams tv1p = new LinearLayout.LayoutParams(rowWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                tv1.setLayoutParams(tv1p);
                tv1.setText(splitedNames[1]);
                tv1.setMaxLines(1);
                tv1.setTextColor(Color.parseColor("#cccccc"));
                tv1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                tv1.setGravity(Gravity.CENTER);
                // Here the custom typeface depends only on the name preference being off, unlike
                // updateSmallPlayer, which checks the first letter.
                if (!App.getInstance().prefs.getBoolean(App.faNameKey, App.faNameDefault)) {
                    tv1.setTypeface(App.getInstance().typeface);
                }

                TextView tv2 = new TextView(this);
                LinearLayout.LayoutParams tv2p = new LinearLayout.LayoutParams(rowWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                tv2.setLayoutParams(tv2p);
                tv2.setText(splitedNames[0]);
                tv2.setMaxLines(1);
                tv2.setTextColor(Color.parseColor("#999999"));
                tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                tv2.setGravity(Gravity.CENTER);
                if (!App.getInstance().prefs.getBoolean(App.faNameKey, App.faNameDefault)) {
                    tv2.setTypeface(App.getInstance().typeface);
                }

                ll_name.addView(tv1);
                ll_name.addView(tv2);

                mrwl.addView(ll_name);
                if (i == 3) {
                    View ew = new View(this);
                    LinearLayout.LayoutParams ew_p = new LinearLayout.LayoutParams(0, 20);
                    ew_p.weight = 1;
                    ew.setLayoutParams(ew_p);
                    mlnrw.addView(ew);
                }
                if (ms) {
                    mrwl.setVisibility(View.INVISIBLE);
                }
            }
        }

        // Wrapping the new grid in a fresh ScrollView and clearing the container first makes a
        // rebuild replace the old grid instead of adding to it.
        ScrollView ScrollView1 = new ScrollView(this);
        ScrollView1.setBackgroundResource(R.drawable.backmaintable);

        LinearLayout.LayoutParams ScrollView1p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ScrollView1.setLayoutParams(ScrollView1p);
        ScrollView1.removeAllViews();
        ScrollView1.addView(main_linear);

        ln_all_but_player.removeAllViews();
        ln_all_but_player.addView(ScrollView1);
    }

    /**
     * Opens the bio screen, with a 1000 ms debounce. lastClickTime is shared with the other
     * handlers, so a tap on any of them blocks this one for the window.
     */
    public void bio(View view) {
        if (exitLayout.getVisibility() == View.VISIBLE)
            return;
        if (changeSongLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        if (System.currentTimeMillis() - lastClickTime < 1000)
            return;
        lastClickTime = System.currentTimeMillis();

        Intent i = new Intent(this, Bio_Activity.class);
        startActivity(i);
    }

    /**
     * For example, 15 dp at a density of 3.0 gives 45 px; the fraction is truncated by the int
     * cast.
     */
    public final int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Uses a 500 ms debounce. Until the hint is acknowledged through gotit, the first tile tap
     * only shows the change-song panel and no player is opened.
     */
    public void clicked(View view) {
        if (exitLayout.getVisibility() == View.VISIBLE)
            return;
        if (changeSongLayout.getVisibility() == View.VISIBLE)
            return;
        if (System.currentTimeMillis() - lastClickTime < 500)
            return;
        lastClickTime = System.currentTimeMillis();
        final boolean isfirstrun = App.getInstance().prefs.getBoolean("ST_GOTIT", false);

        if (!isfirstrun) {
            changeSongLayout.setVisibility(View.VISIBLE);
            return;
        }

        final Intent i = new Intent(this, musicPlayer_Activity.class);
        // The song index from the tile tag is passed as a string.
        i.putExtra("tag", view.getTag().toString());
        i.putExtra("search", "no");
        startActivity(i);
    }

    /**
     * Ignored while the exit panel is visible. Otherwise it stops and unbinds the service if a
     * player exists, clears the progress loop, and hides the mini player.
     */
    public void closeClicked(View view) {
        if (exitLayout.getVisibility() == View.VISIBLE)
            return;
        if (isServicePlaying()) {
            soundService.stopPlayback();
            unbindSoundService();
        }
        if (progressHandler != null) {
            progressHandler.removeCallbacks(progressUpdater);
            progressHandler = null;
        }
        smallPlayerLayout.setVisibility(View.GONE);
    }

    public void open_setting(View view) {
        if (exitLayout.getVisibility() == View.VISIBLE)
            return;
        if (changeSongLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        if (System.currentTimeMillis() - lastClickTime < 1000)
            return;
        lastClickTime = System.currentTimeMillis();

        Intent i = new Intent(this, Setting_Activity.class);
        startActivity(i);
    }

    /**
     * Reopens the current song from the stored index and favourites flag. This handler has no
     * debounce or hint-panel check.
     */
    public void goto_song(View view) {
        if (exitLayout.getVisibility() == View.VISIBLE)
            return;
        Intent i = new Intent(this, musicPlayer_Activity.class);
        i.putExtra("tag", String.valueOf(App.getInstance().prefs.getInt(App.ctagKey, 1)));
        i.putExtra("from_fav", App.getInstance().prefs.getBoolean(App.fromFavKey, false));
        startActivity(i);
    }

    /**
     * Sets the favourites flag to true before opening the list screen; song_list and longclicked
     * set it to false.
     */
    public void fav_list(View view) {
        if (exitLayout.getVisibility() == View.VISIBLE)
            return;
        if (changeSongLayout.getVisibility() == View.VISIBLE)
            return;

        if (System.currentTimeMillis() - lastClickTime < 1000)
            return;
        lastClickTime = System.currentTimeMillis();
        Intent i = new Intent(this, songList_Activity.class);
        App.getInstance().prefsEditor.putBoolean(App.fromFavKey, true);
        App.getInstance().prefsEditor.apply();
        startActivity(i);
    }

    public void gotit(View view) {
        changeSongLayout.setVisibility(View.GONE);
        App.getInstance().prefsEditor.putBoolean("ST_GOTIT", true);
        App.getInstance().prefsEditor.apply();
    }

    /**
     * Checks that a player exists, not whether it is playing, so a paused player also counts.
     */
    public final boolean isServicePlaying() {
        return soundService != null && soundService.hasPlayer();
    }

    /**
     * unbindService throws if the connection is not registered. The exception is swallowed, and
     * the fields are reset only when unbinding succeeds.
     */
    public final void unbindSoundService() {
        try {
            if (serviceBound || soundService != null) {
                unbindService(serviceConnection);
                serviceBound = false;
                soundService = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Unlike clicked, this does not check the exit panel. The slot number comes from the tile id:
     * the middle tile of the second row, id 1005, sends ltc 5.
     */
    public void longclicked(View view) {
        if (changeSongLayout.getVisibility() == View.VISIBLE)
            return;

        if (System.currentTimeMillis() - lastClickTime < 500)
            return;
        lastClickTime = System.currentTimeMillis();
        final Intent i = new Intent(this, songList_Activity.class);
        App.getInstance().prefsEditor.putBoolean(App.fromFavKey, false);
        App.getInstance().prefsEditor.apply();
        i.putExtra("changesong", "yes");
        i.putExtra("ltc", view.getId() - 1000);
        startActivity(i);
        relayoutPending = false;
    }

    public boolean buced = false;

    /**
     * Back never closes the screen: it first closes the hint panel, otherwise it toggles the exit
     * panel.
     */
    @Override
    public void onBackPressed() {
        if (changeSongLayout.getVisibility() == View.VISIBLE) {
            changeSongLayout.setVisibility(View.GONE);
            return;
        }
        if (exitLayout.getVisibility() == View.GONE) {
            exitLayout.setVisibility(View.VISIBLE);
        } else if (exitLayout.getVisibility() == View.VISIBLE) {
            exitLayout.setVisibility(View.GONE);
        }
    }

    /**
     * With a view and a player, it skips to the next song; with a view and no player, it falls
     * back to App.togglePlayback.
     */
    public void next(View view) {
        if (exitLayout.getVisibility() == View.VISIBLE)
            return;

        if (view != null) {
            if (isServicePlaying()) {
                soundService.playNext();
            }else {
                App.getInstance().togglePlayback();
            }
        }
    }

    public void no(View view) {
        exitLayout.setVisibility(View.GONE);
    }

    public void other(View view) {
        if (exitLayout.getVisibility() == View.VISIBLE)
            return;
        if (changeSongLayout.getVisibility() == View.VISIBLE) {
            return;
        }

        if (System.currentTimeMillis() - lastClickTime < 1000)
            return;
        lastClickTime = System.currentTimeMillis();
        Intent i = new Intent(this, other_Activity.class);
        startActivity(i);
    }

    /**
     * A null view, which comes from the broadcast path, only refreshes the mini player.
     */
    public void play_pause(View view) {
        if (exitLayout.getVisibility() == View.VISIBLE)
            return;

        if (view == null) {
            updateSmallPlayer();
        } else {
            if (isServicePlaying()) {
                // 2 -> 1 and 1 -> 2; only state 0 falls through to App
                int state = soundService.playState;
                if (state == 2) {
                    soundService.handleControl(1);
                }
                if (state == 1) {
                    soundService.handleControl(2);
                }
                if (state != 0) {
                    return;
                }
            }
            // Reached when no player exists or the state is 0.
            App.getInstance().togglePlayback();
        }
    }

    /**
     * Same pattern as next: it acts only on a non-null view and uses the previous track when a
     * player exists.
     */
    public void previous(View view) {
        if (exitLayout.getVisibility() == View.VISIBLE)
            return;

        if (view != null) {
            if (isServicePlaying()) {
                soundService.playPrevious();
            }  else {
                App.getInstance().togglePlayback();
            }
        }
    }

    public void song_list(View view) {
        if (exitLayout.getVisibility() == View.VISIBLE)
            return;
        if (changeSongLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        if (System.currentTimeMillis() - lastClickTime < 1000)
            return;
        lastClickTime = System.currentTimeMillis();
        Intent i = new Intent(this, songList_Activity.class);
        App.getInstance().prefsEditor.putBoolean(App.fromFavKey, false);
        App.getInstance().prefsEditor.apply();
        startActivity(i);
    }


    /**
     * Opens the app's store listing, restricted to the store package; startActivity throws
     * ActivityNotFoundException if nothing in that package handles the intent.
     */
    public void supportus(View view) {
        String reviewURL = "https://play.google.com/store/apps/details?id=" + getPackageName();
        Intent reviewIntent = new Intent(Intent.ACTION_VIEW);
        reviewIntent.setData(Uri.parse(reviewURL));
        reviewIntent.setPackage("com.android.vending");
        startActivity(reviewIntent);
    }

    /**
     * Sends the store link for this package name as plain text through the system share chooser.
     */
    public void supportus2(View view) {
        Intent i = new Intent();
        i.setAction(Intent.ACTION_SEND);
        i.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
        i.setType("text/plain");
        startActivity(i);
    }

    /**
     * Unbinding here relies on unbindSoundService swallowing the exception when nothing is bound.
     * The first-run preference is cleared on every destroy.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unbindSoundService();
        App.getInstance().prefsEditor.putBoolean(App.firstRunKey, false);
        App.getInstance().prefsEditor.apply();
    }

    @Override
    public void onPause() {
        // Mirrors the registration in onResume; the progress loop is stopped too, and
        // updateSmallPlayer or binding on the next resume restarts it.
        unregisterReceiver(actionReceiver);
        super.onPause();
        if (progressHandler != null) {
            progressHandler.removeCallbacks(progressUpdater);
            progressHandler = null;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Each known orientation re-inflates the layout, and setupLayout finds every view field
        // again. Any other value keeps the current views and goes straight to the ad reload.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                setContentView(R.layout.activity_main2);
                orientation = Configuration.ORIENTATION_LANDSCAPE;
                setupLayout(Configuration.ORIENTATION_LANDSCAPE);
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                setContentView(R.layout.activity_main2);
                orientation = Configuration.ORIENTATION_PORTRAIT;
                setupLayout(Configuration.ORIENTATION_PORTRAIT);
                break;
        }
        // The new layout's ad view gets its own request.
        adView = findViewById(R.id.adView1);
        adView.loadAd(new AdRequest.Builder().build());
        // setupLayout hides the new mini player; it shows the playing song again at once.
        if (isServicePlaying()) {
            updateSmallPlayer();
        }
    }
}
