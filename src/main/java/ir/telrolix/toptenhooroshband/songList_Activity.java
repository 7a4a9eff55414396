/*
 * Shows the song catalogue as a grid of cover cards with two title lines, and runs a mini player
 * for the song that SoundService is playing. onCreate and onConfigurationChanged set layoutMode
 * and call buildSongGrid, which rebuilds every card, hides the mini player and wires the seek bar
 * and the search watcher. The watcher rebuilds the grid from search matches and sets unfiltered to
 * false, and onBackPressed, onResume and short queries use that flag to restore the full list.
 * onResume registers controlReceiver and binds to a running SoundService; once connected,
 * updatePlayer shows the mini player and starts progressUpdater, which refreshes the seek bar each
 * second. onPause unregisters the receiver and stops the updater, so the two lifecycle methods
 * must stay paired.
 */
package ir.telrolix.toptenhooroshband;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.listeners.SongListClickListener;
import app.listeners.SongListTapListener;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Random;

public class songList_Activity extends AppCompatActivity {

    /**
     * Points at the most recently created instance, because onCreate assigns it each time.
     */
    public static songList_Activity activeInstance;
    public String favoritesList;
    public int trackDuration;
	public int trackPosition;
    public LinearLayout songLayout;
    public LinearLayout emptyLayout;
    public LinearLayout smallPlayerLayout;
	public SeekBar seekBar;
	public ImageView playPauseButton;
    public TextView titleView1;
    public TextView titleView2;
    public Handler progressHandler;
    /**
     * Song ids run from 1 to this count and name the resources "songN", "songN_en" and
     * "songN_text", which the grid and the search read.
     */
    public static int songCount = 23;
    /**
     * Read again from preferences on each buildSongGrid, so a change takes effect at the next
     * rebuild.
     */
    public boolean favoritesMode;
    public String searchQuery;
    public AdView adView;
    public InterstitialAd interstitialAd;
    public LinearLayout gridLayout;
    public EditText searchField;
    /**
     * Holds 1 for portrait and 2 for landscape. It is set before buildSongGrid is called, because
     * the search rebuild reads it to size and weight its cards.
     */
    public int layoutMode;
    /**
     * On connect it stores the service and refreshes the mini player at once. serviceBound only
     * records the binding; isServiceBound checks the service reference and its player instead.
     */
    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            SoundService.LocalBinder binder = (SoundService.LocalBinder) service;
            soundService = binder.getService();
            serviceBound = true;
            updatePlayer();
        }
        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceBound = false;
        }
    };
    /**
     * Stays 0 until the first onResume gets past the finish check, so that check can end only a
     * freshly started instance.
     */
    public int resumeState = 0;
    /**
     * Set in onResume when the starting intent carries "changesong". While it is set, a tap stores
     * the song choice instead of opening the player, and the search watcher does nothing.
     */
    public boolean pickMode = false;
    /**
     * Taken from the "ltc" extra with a default of 1. clicked writes the chosen song under
     * "itemtoload" plus this number.
     */
    public int pickSlot = 1;
	/**
	 * Time of the last accepted tap, used by clicked to drop taps less than 500 ms apart.
	 */
	public long lastClickTime = 0;
	/**
	 * Limits the interstitial to one showing per instance; after it is shown, every tap opens the
	 * player.
	 */
	public boolean adShown = false;

	/**
	 * Reposts itself every 1000 ms only while isServiceBound holds, so the loop ends by itself
	 * once the player goes away. A position of -1 is shown as 0.
	 */
	public Runnable progressUpdater = new Runnable() {
		@Override
		public void run() {
			if (isServiceBound()) {
				trackPosition = soundService.currentPosition();
				seekBar.setProgress(trackPosition == -1 ? 0 : trackPosition);
				progressHandler.postDelayed(this, 1000);
			}
		}
	};

	/**
	 * Matches each action against the string resource pre_action plus an App action constant, the
	 * same four actions onResume registers. It passes a null view, so play_pause only refreshes
	 * the mini player and next and previous do nothing.
	 */
	public BroadcastReceiver controlReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent.getAction().equals(getString(R.string.pre_action)+App.playPauseAction)) {
				play_pause(null);
			}
			if (intent.getAction().equals(getString(R.string.pre_action)+App.nextAction)) {
				next(null);
			}
			if (intent.getAction().equals(getString(R.string.pre_action)+App.prevAction)) {
				previous(null);
			}
			if (intent.getAction().equals(getString(R.string.pre_action)+App.closeAction)) {
				closeClicked(null);
			}
		}
	};
	/**
	 * True while the grid shows the full or favorites list, and false after a search has built a
	 * grid of matches. A rebuild through buildSongGrid sets it back to true.
	 */
	public boolean unfiltered=true;
	public SoundService soundService = null;
	public boolean serviceBound = false;
	/**
	 * Holds the joined name and lyrics text of each match.
	 */
	public ArrayList<String> matchedSongs = new ArrayList<String>();
	/**
	 * Holds the matched ids joined by '%', for example "3%7" once the trailing separator is
	 * trimmed.
	 */
	public String matchedIdList = "";
	/**
	 * Holds the matched song ids in ascending order; the search grid takes its card tags from this
	 * list by position.
	 */
	public ArrayList<Integer> matchedIndexes = new ArrayList<Integer>();

    /**
     * Rebuilds the grid from scratch and rewires the mini player and search views; pageType 1 is
     * portrait, 2 is landscape. Favorites mode, read from fromFavKey, hides the search bar and
     * shows only ids listed in favKey, or the empty view when the list has no '#'.
     */
    public final void buildSongGrid(int pageType)
	{
		gridLayout = findViewById(R.id.lngrid);
		gridLayout.removeAllViews();

		emptyLayout = findViewById(R.id.ln_empty);
		songLayout = findViewById(R.id.ln_song);
		// Favorite ids appear in the string wrapped in '#', and the default "fav:" holds none,
		// which shows the empty view.
		favoritesList = App.getInstance().prefs.getString(App.favKey, "fav:");
		favoritesMode = App.getInstance().prefs.getBoolean(App.fromFavKey, false);
		LinearLayout sLayout = this.findViewById(R.id.lnsearch);
		if (favoritesMode) sLayout.setVisibility(View.GONE);

		if (favoritesMode && favoritesList.indexOf("#")<0)
		{
			songLayout.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			songLayout.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);

			// nextFavorite is where the favorites scan resumes, tag is the song id of the current
			// card, and e marks that the list has run out, which stops adding rows.
			int nextFavorite = 1;
			int tag = 0;
			boolean e = false;
			int colWidth = MainActivity.screenWidth;
			int columnsCount = App.getInstance().prefs.getInt(App.listColumnsKey, 3);
			// Rounds the row count up. For example, 23 songs in 3 columns give 7 full rows plus 1,
			// so 8 rows hold 24 cells and the extra cell is hidden.
			int rCount = songCount / columnsCount;
			if (songCount%columnsCount!=0)
			{
				rCount++;
			}
            int ip2;
            // ip2 is the card width as a percent of the screen width. With 3 columns in portrait
            // on a 1080 px screen, width_2 is 1080 * 29 / 100 = 313 px. A count of 5 always uses
            // 17, and any other count not listed gives 0.
            if (pageType == 1)
            {
                ip2 = columnsCount ==4 ? 21 : columnsCount ==3 ? 29 :columnsCount == 2 ? 45 :
                        columnsCount == 1 ? 90 :0;
            }
            else
            {
                ip2 = columnsCount ==4 ? 21 : columnsCount ==3 ? 25 :columnsCount == 2 ? 25 :
                        columnsCount == 1 ? 90 :0;
            }
            ip2 = columnsCount == 5 ? 17 : ip2;
			int width_2 = (colWidth * ip2) / 100;
			for (int ir = 1;ir<= rCount && !e;ir++)
			{
				LinearLayout ll_r = new LinearLayout(this);
				LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				int dp8_1 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
						8, this.getResources().getDisplayMetrics());
				llp.setMargins(0, 0, 0, dp8_1);
				ll_r.setLayoutParams(llp);
				ll_r.setOrientation(LinearLayout.HORIZONTAL);
				if(pageType == 2)
				{
					ll_r.setWeightSum(100);
				}
				// Rows get ids 100, 200 and so on, and cards get tag + 1000, so the two ranges
				// stay apart while the tag stays at or below 99.
				ll_r.setId(ir * 100);
				ll_r.setGravity(Gravity.CENTER);
				gridLayout.addView(ll_r);

				for (int ic = 1;ic <= columnsCount;ic++)
				{
					// Outside favorites mode this numbers the cards 1, 2, 3 and onward in order.
					tag++;

					// Favorites mode: jump to the next song listed in the favorites string
					if (favoritesMode && !e)
					{
						e=true;
						for (int i = nextFavorite; i <= songCount; i++)
						{
							int pos = favoritesList.indexOf("#" + String.valueOf(i) + "#");
							if (pos >= 0)
							{
								tag = i;
								e=false;
								nextFavorite = i + 1;
								break;
							}
						}
					}
					if (e) tag=1;
					// Clamps past the last song. In the 24th cell of the 3-column example, tag 24
					// becomes 23 and the card is hidden.
					if (tag>songCount)
					{
						tag = songCount;
						e=true;
					}

					LinearLayout ll_1 = new LinearLayout(this);
					ll_1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
					ll_1.setOrientation(LinearLayout.VERTICAL);
					// The tag carries the song id that clicked later parses.
					ll_1.setTag(tag);
					ll_1.setClickable(true);
					ll_1.setOnClickListener(new SongListClickListener(this));
					ll_1.setId(tag + 1000);
					ll_r.addView(ll_1);

					FrameLayout fl_2 = new FrameLayout(this);
					fl_2.setLayoutParams(new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));

					ImageView iv_1 = new ImageView(this);
					iv_1.setLayoutParams(new LinearLayout.LayoutParams(width_2, width_2));
					iv_1.setBackground(null);
					// Loads the cover from the drawable named "song" plus the tag, and caches it
					// on disk.
					Glide.with(this)
							.load(App.getInstance().getDrawableId("song"+tag))
							.diskCacheStrategy(DiskCacheStrategy.ALL)
							.into(iv_1);

					ImageView iv_2 = new ImageView(this);
					iv_2.setLayoutParams(new LinearLayout.LayoutParams(width_2, width_2));
					iv_2.setBackground(null);
					// A second image of the same size sits on top of the cover inside the
					// FrameLayout and draws the rounded frame over it.
					iv_2.setBackgroundResource(R.drawable.rounded);

					fl_2.addView(iv_1);
					fl_2.addView(iv_2);
					ll_1.addView(fl_2);

					LinearLayout ll_3 = new LinearLayout(this);
					ll_3.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
					ll_3.setOrientation(LinearLayout.VERTICAL);
					String txt;
					// When the faNameKey preference is true, the "_en" title is used and the
					// default font is kept; otherwise the app typeface is applied.
					if (App.getInstance().prefs.getBoolean(App.faNameKey,App.faNameDefault)) {
						txt = App.getInstance().getStringByName("song"+tag+"_en");
					} else {
						txt = App.getInstance().getStringByName("song"+tag);
					}
					// The title resource must contain a '%'. The part after it becomes the large
					// top line and the part before it becomes the smaller line below.
					String[] t = txt.split("%");

					TextView lb_3 = new TextView(this);
					lb_3.setLayoutParams(new LinearLayout.LayoutParams(width_2, LinearLayout.LayoutParams.WRAP_CONTENT));
					lb_3.setText(t[1]);
					lb_3.setMaxLines(1);
					lb_3.setTextColor(Color.parseColor("#cccccc"));
					lb_3.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
					lb_3.setGravity(Gravity.CENTER);
					if (!App.getInstance().prefs.getBoolean(App.faNameKey,App.faNameDefault)) {
						lb_3.setTypeface(App.getInstance().typeface);
					}
					TextView tv_2 = new TextView(this);
					tv_2.setLayoutParams(new LinearLayout.LayoutParams(width_2, LinearLayout.LayoutParams.WRAP_CONTENT));
					tv_2.setText(t[0]);
					tv_2.setMaxLines(1);
					tv_2.setTextColor(Color.parseColor("#999999"));
					tv_2.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
					tv_2.setGravity(Gravity.CENTER);
					if (!App.getInstance().prefs.getBoolean(App.faNameKey,App.faNameDefault)) {
						tv_2.setTypeface(App.getInstance().typeface);
					}
					ll_3.addView(lb_3);
					ll_3.addView(tv_2);
					ll_1.addView(ll_3);

					// Adds a spacer only between cards, not after the last one. In landscape each
					// spacer has weight 25 in a row whose weight sum is 100.
					if (ic<columnsCount)
					{
						View view = new View(this);
						LinearLayout.LayoutParams viewParam = new LinearLayout.LayoutParams(0, 20);
						viewParam.weight = pageType == 2 ? 25 : 1;
						view.setLayoutParams(viewParam);
						ll_r.addView(view);
					}
					// INVISIBLE keeps the card's space, so the last row stays aligned with the
					// others.
					if (e) {
						ll_1.setVisibility(View.INVISIBLE);
					}
				}
			}
			unfiltered=true;
		}
		// Every rebuild hides the mini player; updatePlayer shows it again once a player is bound.
		smallPlayerLayout = findViewById(R.id.ln_smallpalyer);
		smallPlayerLayout.setVisibility(View.GONE);
		playPauseButton = findViewById(R.id.iv_play_pause);
		TextView tv = findViewById(R.id.tv_empty);
		tv.setTypeface(App.getInstance().typeface);
		titleView1 = findViewById(R.id.tv_title1);
		titleView2 = findViewById(R.id.tv_title2);
		seekBar = findViewById(R.id.seekBar);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
				// Seeks only when the user drags the bar (b is true), so the setProgress calls
				// from progressUpdater do not cause seeks.
				if (App.getInstance().secondaryPlayer != null && b) {
					App.getInstance().secondaryPlayer.seekTo(i);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});

		EditText previousField = searchField;
		searchField = findViewById(R.id.ed);

		// A rebuild on the same field (search, back, resume) keeps its one watcher; a new layout
		// (create, rotation) gets its own.
		if (searchField != previousField) searchField.addTextChangedListener(
				new TextWatcher() {

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						// Searching starts at 3 characters. Text shorter than that restores the
						// full grid if a filter is showing, using the pageType of the build that
						// added this watcher.
						if (s.length()>=3) {
							// onResume sets pickMode before writing the pick prompt into the
							// field, so that text returns here and does not start a search.
							if (pickMode) {
								return;
							}
							matchedIdList = "";
							searchField.setTypeface(App.getInstance().typeface);
							searchQuery = searchField.getText().toString();
							if (searchQuery.length()>= 3) {
								matchedSongs.clear();
								matchedIndexes.clear();
								int matchFound = 0;
								// Each song is tested as one string made of its title, "_", its
								// "_en" title, "_" and its lyrics, using a case-sensitive
								// substring match.
								for (int i=1; i<=songCount;i++) {

									String defaultName = App.getInstance().getStringByName("song"+i);
									String globalName = App.getInstance().getStringByName("song"+i+"_en");
									String textNames = defaultName + "_" + globalName;
									String textLyrics = App.getInstance().getStringByName("song"+i+"_text");
									String songData = textNames + "_" + textLyrics;
									if (songData.indexOf(searchQuery)>=0) {
										matchedSongs.add(songData);
										matchedIndexes.add(i);
										matchedIdList = matchedIdList + i + "%";
										matchFound++;
									}
								}
								if (matchFound > 0) {
									matchedIdList = matchedIdList.substring(0,matchedIdList.length()-1);
									int nextFavorite = 1;
									boolean e = false;
									unfiltered = false;
									gridLayout.removeAllViews();
									int colWidth = MainActivity.screenWidth;
									int columnsCount = App.getInstance().prefs.getInt(App.listColumnsKey, 3);
									// Rows are rounded up over the matches; for example, 4 matches
									// in 3 columns give 2 rows.
									int rCount = matchFound / columnsCount;
									if (matchFound%columnsCount!=0) {
										rCount++;
									}

                                    int ip2;
                                    if (layoutMode == 1)
                                    {
                                        ip2 = columnsCount ==4 ? 21 : columnsCount ==3 ? 29 :columnsCount == 2 ? 45 :
												columnsCount == 1 ? 90 :0;
                                    }
                                    else
                                    {
                                        ip2 = columnsCount ==4 ? 21 : columnsCount ==3 ? 25 :columnsCount == 2 ? 25 :
												columnsCount == 1 ? 90 :0;
                                    }
									ip2 = columnsCount == 5 ? 17 : ip2;
                                    int width_2 = (colWidth * ip2) / 100;

                                    // q counts cells across all rows and serves as the index into
                                    // matchedIndexes.
                                    int q=-1;
									for (int ir = 1;ir<= rCount && !e;ir++) {
										LinearLayout ll_r = new LinearLayout(songList_Activity.this);
										LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
										int dp8_1 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
												8, songList_Activity.this.getResources().getDisplayMetrics());
										llp.setMargins(0, 0, 0, dp8_1);
										ll_r.setLayoutParams(llp);
										ll_r.setOrientation(LinearLayout.HORIZONTAL);
										if(layoutMode == 2) {
											ll_r.setWeightSum(100);
										}
										ll_r.setId(ir * 100);
										ll_r.setGravity(Gravity.CENTER);
										gridLayout.addView(ll_r);
										for (int ic = 1;ic <= columnsCount;ic++) {
											q++;
											int tag;

											// Cells past the last match are filled with the first match and hidden
											if (q >= matchFound) {
												// The first match is a placeholder id, so the hidden
												// filler card still loads valid resources.
												tag = matchedIndexes.get(0);
												e=true;
											} else {
												tag = matchedIndexes.get(q);
											}

											if (favoritesMode && !e) {
												e=true;
												for (int i = nextFavorite; i <= matchFound; i++) {
													int pos = favoritesList.indexOf("#" + String.valueOf(i) + "#");
													if (pos >= 0) {
														tag = i;
														e=false;
														nextFavorite = i + 1;
														break;
													}
												}
											}
											if (tag>songCount) {
												tag = matchFound;
												e=true;
											}

											LinearLayout ll_1 = new LinearLayout(songList_Activity.this);
											ll_1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
											ll_1.setOrientation(LinearLayout.VERTICAL);
											ll_1.setTag(tag);
											ll_1.setClickable(true);
											ll_1.setOnClickListener(new SongListTapListener(songList_Activity.this));
											ll_1.setId(tag + 1000);
											ll_r.addView(ll_1);

											FrameLayout fl_2 = new FrameLayout(songList_Activity.this);
											fl_2.setLayoutParams(new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));

											ImageView iv_1 = new ImageView(songList_Activity.this);
											iv_1.setLayoutParams(new LinearLayout.LayoutParams(width_2, width_2));
											iv_1.setBackground(null);

											Glide.with(songList_Activity.this)
													.load(App.getInstance().getDrawableId("song"+tag))
													.diskCacheStrategy(DiskCacheStrategy.ALL)
													.into(iv_1);
											ImageView iv_2 = new ImageView(songList_Activity.this);
											iv_2.setLayoutParams(new LinearLayout.LayoutParams(width_2, width_2));
											iv_2.setBackground(null);
											iv_2.setBackgroundResource(R.drawable.rounded);

											fl_2.addView(iv_1);
											fl_2.addView(iv_2);
											ll_1.addView(fl_2);

											LinearLayout ll_3 = new LinearLayout(songList_Activity.this);
											ll_3.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
											ll_3.setOrientation(LinearLayout.VERTICAL);
											String txt;
											if (App.getInstance().prefs.getBoolean(App.faNameKey, App.faNameDefault)) {
												txt = App.getInstance().getStringByName("song"+tag+"_en");
											} else {
												txt = App.getInstance().getStringByName("song"+tag);
											}
											String[] t = txt.split("%");

											TextView lb_3 = new TextView(songList_Activity.this);
											lb_3.setLayoutParams(new LinearLayout.LayoutParams(width_2, LinearLayout.LayoutParams.WRAP_CONTENT));
											lb_3.setText(t[1]);
											lb_3.setMaxLines(1);
											lb_3.setTextColor(Color.parseColor("#cccccc"));
											lb_3.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
											lb_3.setGravity(Gravity.CENTER);
											if (!App.getInstance().prefs.getBoolean(App.faNameKey,App.faNameDefault)) {
												lb_3.setTypeface(App.getInstance().typeface);
											}
											TextView tv_2 = new TextView(songList_Activity.this);
											tv_2.setLayoutParams(new LinearLayout.LayoutParams(width_2, LinearLayout.LayoutParams.WRAP_CONTENT));
											tv_2.setText(t[0]);
											tv_2.setMaxLines(1);
											tv_2.setTextColor(Color.parseColor("#999999"));
											tv_2.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
											tv_2.setGravity(Gravity.CENTER);
											if (!App.getInstance().prefs.getBoolean(App.faNameKey,App.faNameDefault)) {
												tv_2.setTypeface(App.getInstance().typeface);
											}
											ll_3.addView(lb_3);
											ll_3.addView(tv_2);
											ll_1.addView(ll_3);
											if (ic<columnsCount) {
												View view = new View(songList_Activity.this);
												LinearLayout.LayoutParams viewParam = new LinearLayout.LayoutParams(0, 20);
												viewParam.weight = layoutMode == 2 ? 25 : 1;
												view.setLayoutParams(viewParam);
												ll_r.addView(view);
											}
											if (q>=matchFound) {
												ll_1.setVisibility(View.INVISIBLE);
											}
											if (e) {
												ll_1.setVisibility(View.INVISIBLE);
											}
										}
									}
								} else {
									// When nothing matches, the full list is restored only if a
									// filter was showing, and the toast reports the miss either
									// way.
									if (!unfiltered) buildSongGrid(layoutMode);
									App.showShortToast(getString(R.string.notfound));
								}
							}
						} else if (!unfiltered){
							buildSongGrid(pageType);
						}
					}

					@Override
					public void afterTextChanged(Editable s) {
					}

				});

	}

	public void clicked(View view)
	{
		// A second tap within 500 ms is ignored. For example, taps at 1000 and 1400 ms open only
		// one player.
		if (System.currentTimeMillis() - lastClickTime < 500) return;
		lastClickTime = System.currentTimeMillis();

		if (pickMode)
		{
			// The card tag is parsed as the song id. Picking song 7 for slot 2 stores itemtoload2
			// = 7, flags MainActivity to lay out again and leaves this screen.
			int selectedSong = Integer.parseInt(view.getTag().toString());
			MainActivity.relayoutPending = true;
			App.getInstance().prefsEditor.putInt("itemtoload"+pickSlot, selectedSong);
			App.getInstance().prefsEditor.apply();
			onBackPressed();
			App.showShortToast(getString(R.string.songchanged));
			return;
		}

		// The first tap after an interstitial has loaded shows the ad and opens nothing; adShown
		// then lets later taps through to the player.
		boolean adLoaded = interstitialAd.isLoaded();
		if (adLoaded && !adShown) {
			adShown = true;
			interstitialAd.show();
		} else {
			Intent i = new Intent(this, musicPlayer_Activity.class);
			i.putExtra("tag", view.getTag().toString());
			// The player receives the active search query, or "no" when the grid is unfiltered.
			i.putExtra("search", unfiltered ? "no" : searchQuery);
			startActivity(i);
		}
	}

    @Override
    public void onBackPressed() {
        // Back first clears an active search and restores the full grid; only a back press on the
        // unfiltered grid leaves the activity.
        if (!unfiltered) {
            buildSongGrid(layoutMode);
            searchField.setText("");
            searchField.clearFocus();
        }else{
            super.onBackPressed();
        }
    }

    @Override
    public void onResume() {
		// The receiver is registered on every resume and unregistered in onPause, so the two calls
		// stay balanced.
		IntentFilter btFilter = new IntentFilter();
		btFilter.addAction(getString(R.string.pre_action) + App.playPauseAction);
		btFilter.addAction(getString(R.string.pre_action) + App.nextAction);
		btFilter.addAction(getString(R.string.pre_action) + App.prevAction);
		btFilter.addAction(getString(R.string.pre_action) + App.closeAction);

		registerReceiver(controlReceiver, btFilter);

		super.onResume();

		// Coming back from the player with a search still active restores the full list and
		// empties the field.
		if (!unfiltered) {
			buildSongGrid(layoutMode);
			searchField.setText("");
			searchField.clearFocus();
		}

        // Reads the stored marker, then writes 2. If the marker was already 2 when this instance
        // resumes for the first time, the activity finishes at once; later resumes pass because
        // resumeState is then 1.
        int lastActivity = App.getInstance().prefs.getInt("lastActivity_OnResume", 0);
        App.getInstance().prefsEditor.putInt("lastActivity_OnResume", 2);
        App.getInstance().prefsEditor.apply();

        if (lastActivity == 2 && resumeState == 0) {
            finish();
            return;
        }
        resumeState = 1;

        // When the service is not running, the mini player stays hidden. When a player is bound,
        // the view is refreshed now. Otherwise the code binds, and serviceConnection refreshes the
        // view once the connection arrives.
        if (!App.getInstance().isServiceRunning(getPackageName() + ".SoundService")) {
            smallPlayerLayout.setVisibility(View.GONE);
        } else {
            if (isServiceBound()) {
                updatePlayer();
            } else {
                try {
                    if (!isServiceBound()) {
                        Intent playerIntent = new Intent(this, SoundService.class);
                        bindService(playerIntent, serviceConnection, Context.BIND_AUTO_CREATE);
                    }
                } catch (Exception e) {
                    // Binding failures are ignored
                }
            }
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// pickMode is set before the field text changes, so the search watcher ignores the prompt
		// text.
		if (getIntent().hasExtra("changesong")) {
			pickMode = true;
			searchField.setEnabled(false);
			searchField.setText(getString(R.string.pickupsong));

			pickSlot = getIntent().getIntExtra("ltc", 1);
		}

	}
	/**
	 * True only when a service reference exists and it reports a player; the serviceBound flag is
	 * not read.
	 */
	public final boolean isServiceBound() {
		return soundService != null && soundService.hasPlayer();
	}

	/**
	 * Returns early only when both the flag is false and the reference is null, and it clears both
	 * after unbinding.
	 */
	public final void unbindSoundService() {
		try {
			if (!serviceBound && soundService == null) {
				return;
			}
			unbindService(serviceConnection);
			serviceBound = false;
			soundService = null;
		} catch (Exception ex) {
			// Unbinding failures are ignored
		}
	}

	/**
	 * setContentView inflates new views, so buildSongGrid looks them all up again and adds a
	 * watcher to the new search field. Orientations other than landscape and portrait leave the
	 * layout as it is.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
			setContentView(R.layout.activity_song_list);
			layoutMode=2;
			buildSongGrid(2);
		}else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
			setContentView(R.layout.activity_song_list);
			layoutMode=1;
			buildSongGrid(1);

		}
		// buildSongGrid hides the new mini player; it shows the playing song again at once.
		if (isServiceBound()) {
			updatePlayer();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unbindSoundService();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_song_list);

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.hide();
		}

		//Init global variable
		songList_Activity.activeInstance = this;

		this.adView = this.findViewById(R.id.adView2);
		AdRequest adRequest = new AdRequest.Builder()
				.build();
		this.adView.loadAd(adRequest);

		//Show ad randomly
        this.adShown = false;
		Random rand = new Random();
		int adProbability = rand.nextInt(100);

		this.interstitialAd = new InterstitialAd(this);
		this.interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

		// An interstitial is requested in about 30% of cases once MainActivity.runCount exceeds 1
		if (MainActivity.runCount > 1 &&
				adProbability >= 70) {
			this.interstitialAd.loadAd(new AdRequest.Builder().build());
		}

        // layoutMode is set before the build because the search rebuild reads it later.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			layoutMode=2;
 			buildSongGrid(2);
 		}else{
			layoutMode=1;
			buildSongGrid(1);
		}

	}

	@Override
	public void onPause() {
		// Pairs with registerReceiver in onResume. Setting the handler to null lets updatePlayer
		// start a new updater after the next resume.
		unregisterReceiver(controlReceiver);
		super.onPause();
		if (progressHandler!=null)
		{
			progressHandler.removeCallbacks(progressUpdater);
			progressHandler = null;
		}
	}

	/**
	 * Stops playback and unbinds only when a player is bound, but always stops the updater and
	 * hides the mini player. updatePlayer falls back to this method when no player is bound.
	 */
	public void closeClicked(View view){
		if (isServiceBound()) {
			soundService.stopPlayback();
			unbindSoundService();
		}
		if (progressHandler != null) {
			progressHandler.removeCallbacks(progressUpdater);
			progressHandler = null;
		}
		smallPlayerLayout.setVisibility(View.GONE);
	}

	/**
	 * Opens the player on the song id stored under ctagKey, default 1, and passes the current
	 * binding flag.
	 */
	public void goto_song(View view) {
		Intent i = new Intent(this, musicPlayer_Activity.class);
		i.putExtra("tag", String.valueOf(App.getInstance().prefs.getInt(App.ctagKey, 1)));
		i.putExtra("mBound", serviceBound);
		startActivity(i);
	}

	/**
	 * A null view, as sent by controlReceiver, only refreshes the mini player. With a view, state
	 * 2 sends handleControl(1) and state 1 sends handleControl(2). Any non-zero state returns, and
	 * state 0 or an unbound service falls through to App.togglePlayback.
	 */
	public void play_pause(View v) {
		if (v == null) {
			updatePlayer();
		} else {
			if (isServiceBound()) {
				int playerState = soundService.playState;
				if (playerState == 2) {
					soundService.handleControl(1);
				}
				if (playerState == 1) {
					soundService.handleControl(2);
				}
				if (playerState != 0) {
					return;
				}
			}
			App.getInstance().togglePlayback();
		}
	}

	/**
	 * Does nothing for a null view. When no player is bound, it calls App.togglePlayback instead
	 * of skipping.
	 */
	public void next(View v){
		if (v != null) {
			if (isServiceBound()) {
				soundService.playNext();
			} else {
				App.getInstance().togglePlayback();
			}
		}
	}

	public void previous(View v){
		if (v!=null) {
			if (isServiceBound()) {
				soundService.playPrevious();
			} else {
				App.getInstance().togglePlayback();
			}
		}
	}

	/**
	 * Creates the handler only when none exists, so repeated calls never stack a second
	 * progressUpdater. The seek bar range is set to the track duration, so its progress counts in
	 * the same units as currentPosition.
	 */
	public final void updatePlayer() {
	    if (isServiceBound()) {
            if (smallPlayerLayout.getVisibility()==View.GONE) smallPlayerLayout.setVisibility(View.VISIBLE);

            if (progressHandler == null) {
                progressHandler = new Handler();
                progressHandler.postDelayed(progressUpdater, 1000);
            }
			int playerState = soundService.playState;
			trackDuration = soundService.duration;
			trackPosition = soundService.currentPosition();
			seekBar.setMax(trackDuration);
			seekBar.setProgress(trackPosition);

			// The icon shows ic_pause for state 2 and ic_play for states 1 and 3; any other state
			// leaves the icon as it is.
			if (playerState == 1) {
				playPauseButton.setBackground(null);
				playPauseButton.setBackgroundResource(R.drawable.ic_play);
			}
			if (playerState == 2) {
				playPauseButton.setBackground(null);
				playPauseButton.setBackgroundResource(R.drawable.ic_pause);
			}
			if (playerState == 3) {
				playPauseButton.setBackground(null);
				playPauseButton.setBackgroundResource(R.drawable.ic_play);
			}
			int currentSelectedSongTag = App.getInstance().prefs.getInt(App.ctagKey,1);
			String txt;
			if (App.getInstance().prefs.getBoolean(App.faNameKey, App.faNameDefault)) {
				txt = App.getInstance().getStringByName("song"+currentSelectedSongTag+"_en");
			} else {
				txt = App.getInstance().getStringByName("song"+currentSelectedSongTag);
			}
			String[] t = txt.split("%");
			// The text and fonts are reset only when the top title differs, ignoring case, from
			// the one already shown. startsWithLetter on the lower line chooses between the app
			// typeface and the default font.
			if (!t[1].equalsIgnoreCase(titleView1.getText().toString()))
			{
				titleView1.setText(t[1]);
				titleView2.setText(t[0]);
				if (!App.getInstance().startsWithLetter(t[0])) {
					titleView1.setTypeface(App.getInstance().typeface);
					titleView2.setTypeface(App.getInstance().typeface);
				} else {
					titleView1.setTypeface(null,Typeface.NORMAL);
					titleView2.setTypeface(null,Typeface.NORMAL);
				}
			}
		} else {
	        closeClicked(null);
        }
	}
}
