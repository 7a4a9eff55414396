/*
 * Plays a fixed set of bundled raw audio tracks from an Android foreground service, driven by
 * intent actions in onStartCommand and by bound clients through LocalBinder. Starting a song posts
 * the notification, releases the player held in App, and builds a new one from the raw resource
 * "song<n>", where n is the song index stored in App's preferences. playNext, playPrevious and
 * setSong write that stored index before starting, because startPlayback reads it back from
 * preferences. The static notificationState picks the notification's play/pause button, which
 * sends actions back to this service. The wake lock and equalizer are released along with the
 * player.
 */
package ir.telrolix.toptenhooroshband;

import a.b.k.r;
import a.f.d.f;
import a.f.d.g;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.widget.RemoteViews;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The service is both started (onStartCommand) and bound (onBind). It registers itself as the
 * error, prepared and buffering listener of every player that createPlayer makes.
 */
public class SoundService extends Service implements MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnBufferingUpdateListener{

    /**
     * onBind hands this same binder to every client. getService gives clients the service
     * instance, so they call methods such as handleControl or currentPosition directly.
     */
    public final IBinder binder = new LocalBinder();
    public PowerManager.WakeLock wakeLock;
    public static final String TAG = SoundService.class.getSimpleName();
    /**
     * A 1-based index used to build resource names such as "song3". Most entry points reload it
     * from App.ctagKey before using it, so a value written here alone does not survive into
     * startPlayback.
     */
    public int songIndex = 1;
    /**
     * Set only in startPlayback, to the index whose resource was actually loaded.
     */
    public int selectedSong = 1;
    /**
     * The value 0 is set by startSong and stopPlayback, before a player is running or after it is
     * gone.
     */
    public int playState = 0; // 1: paused, 2: playing
    public int duration = 0;
    public Equalizer equalizer;
    /**
     * Static, so it outlives a destroyed instance; onCreate and onDestroy reset it to 0.
     * buildNotification treats 0 like 20 (pause button shown), and 10 as paused (play button
     * shown).
     */
    public static int notificationState = 0; // 10: paused, 20: playing
    public NotificationManager notificationManager;
    /**
     * Guards the body of startPlayback, so two calls never release and recreate the shared player
     * at the same time.
     */
    public final Object lock = new Object();
    /**
     * Used only to post stopTask. startPlayback clears all of its callbacks, so starting a song
     * cancels a pending delayed stop.
     */
    public final Handler handler = new Handler();
    public Handler updateHandler = new Handler();
    /**
     * Rebuilds and reposts the notification every 10000 ms so it keeps showing the current song
     * and button state. It keeps reposting itself until onDestroy removes this handler's
     * callbacks.
     */
    public Runnable updateTask = new Runnable() {
        @Override
        public void run() {
            notificationManager.notify(8466503 , buildNotification());
            updateHandler.postDelayed(updateTask, 10000);
        }
    };


    public class LocalBinder extends Binder {
        public SoundService getService() {
            return SoundService.this;
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Only logs the percentage; buffering does not affect state.
        Log.d(TAG, "Player onBufferingUpdate():" + percent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate()");
        // Resets the static state, which may still hold a value from a previous instance of the
        // service.
        notificationState = 0;
        notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Releases the player, wake lock and equalizer. It then schedules stopTask and shows the
        // paused notification, so the user can retry with play.
        Log.d(TAG, "Player onError() what:" + what);
        releasePlayer();
        // The service stops 20000 ms (20 seconds) later unless startPlayback runs first and clears
        // this handler.
        handler.postDelayed(stopTask, 20000);
        notificationState = 10;
        notificationManager.notify(8466503 , buildNotification());
        return false;
    }

    /**
     * Ends the service after an error. It releases any held wake lock, removes the foreground
     * notification, and stops the service.
     */
    public Runnable stopTask = new Runnable() {
        @Override
        public void run() {
            unlockCpu();
            stopForeground(true);
            stopSelf();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy()");
        releasePlayer();
        notificationState = 0;
        try {
            updateHandler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //handle intents.
        if (intent != null && intent.getAction() != null) {
            // Reloads the stored index first, so every action below works on the song last saved
            // to preferences.
            songIndex = App.getInstance().prefs.getInt(App.ctagKey, 1);
            // Handle various intents
            String action = intent.getAction();
            switch (action) {
                case "music.action.start":
                    startSong();
                    break;
                case "music.action.pause":
                    pausePlayback();
                    break;
                case "music.action.play":
                    resumePlayback();
                    break;
                case "music.action.next":
                    playNext();
                    break;
                case "music.action.prev":
                    playPrevious();
                    break;
                case "music.action.stop":
                    stopPlayback();
                    break;
                // An unknown action stops the service, as does a null intent or a null action
                // below.
                default:
                    stopForeground(true);
                    stopSelf();
                    break;
            }
        } else {
            stopForeground(true);
            stopSelf();
        }
        // START_NOT_STICKY means the system does not recreate the service after killing it, unless
        // there are pending start intents.
        return START_NOT_STICKY;
    }

    // 2: resume playback, 1: pause playback
    public void handleControl(int messageId) {
        // Any id other than 1 or 2 does nothing.
        if (messageId == 2) {
            resumePlayback();
        }
        if (messageId == 1) {
            pausePlayback();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Marks the state as playing and refreshes the notification. startPlayback calls this
        // directly, after start().
        notificationState = 20;
        notificationManager.notify(8466503 , buildNotification());
        try{
            // A failure here is only logged, so the periodic notification refresh below still gets
            // scheduled.
            App.getInstance().player.setWakeMode(this, PowerManager.PARTIAL_WAKE_LOCK);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Starts the 10-second notification refresh loop right away.
        updateHandler.postDelayed(updateTask, 0);
    }

    public final void createPlayer() {
        // Stores the new player in App's shared field, where the rest of the service and the app
        // read it.
        App.getInstance().player = new MediaPlayer();
        App.getInstance().player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        App.getInstance().player.setOnErrorListener(this);
        App.getInstance().player.setOnPreparedListener(this);
        App.getInstance().player.setOnBufferingUpdateListener(this);
        App.getInstance().player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                Log.d(TAG, "Player onInfo(), what:" + what + ", extra:" + extra);
                return false;
            }
        });

        // Lock the CPU so that it continues to run even if the screen is locked.
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        if (pm != null) {
            // A partial wake lock with no timeout keeps the CPU running while the screen is off.
            // It stays held until unlockCpu, which releasePlayer calls. startSong calls
            // releasePlayer before this, so the previous lock is released before the field is
            // replaced.
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
            wakeLock.acquire();
            Log.d(TAG, "Player lockCPU()");
        }
    }

    /**
     * The shared reference is nulled in finally, so it is cleared even when reset or release
     * throws. The equalizer and the wake lock are released even when there is no player.
     */
    public final void releasePlayer() {
        if (App.getInstance().player != null) {
            try {
                // Reset comes before release. Any exception is only logged, and the finally block
                // still clears the shared field.
                App.getInstance().player.reset();
                App.getInstance().player.release();
                Log.d(TAG, "Player destroyed");
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                App.getInstance().player = null;
            }
        }
        // The equalizer belongs to the player's session and goes with it.
        if (equalizer != null) {
            equalizer.release();
            equalizer = null;
        }
        // Releases the wake lock only if it is held, and nulls the field only in that case.
        unlockCpu();
    }

    /**
     * Persists the index before starting, because startPlayback loads the song from the stored
     * index, not from this field.
     */
    public void setSong(int songIndex){
        App.getInstance().prefsEditor.putInt(App.ctagKey, songIndex);
        App.getInstance().prefsEditor.apply();
        this.songIndex = songIndex;
        startSong();
    }

    public final Notification buildNotification() {
        int icon;
        // On Android O and later, the channel is created only the first time, with high importance
        // but no sound or vibration. Later calls find it and skip creation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //Channel configuration
            String CHANNEL_ID = "Top_13_Moein";
            if (notificationManager.getNotificationChannel(CHANNEL_ID) == null) {
                CharSequence name = getString(R.string.channel_id);
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, name, importance);
                notificationChannel.setSound(null, null);
                notificationChannel.enableVibration(false);
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }

        // Builds the tap target that opens MainActivity.
        Intent mainIntent = new Intent(this, MainActivity.class);
        mainIntent.setAction("music.action.main");
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // This second setAction replaces the first, so the intent carries ACTION_MAIN with the
        // launcher category.
        mainIntent.setAction(Intent.ACTION_MAIN);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // All six PendingIntents use request code 0 and differ only by action. Intent matching
        // compares actions, so each one stays distinct. FLAG_UPDATE_CURRENT refreshes any existing
        // one on each rebuild.
        PendingIntent pendingMainIntent = PendingIntent.getActivity(this, 0, mainIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // Each control intent targets this service. When tapped, it arrives in onStartCommand with
        // the matching action string.
        Intent pauseIntent = new Intent(this, SoundService.class);
        pauseIntent.setAction("music.action.pause");
        PendingIntent pendingPauseIntent = PendingIntent.getService(this, 0, pauseIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Intent playIntent = new Intent(this, SoundService.class);
        playIntent.setAction("music.action.play");
        PendingIntent pendingPlayIntent = PendingIntent.getService(this, 0, playIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Intent stopIntent = new Intent(this, SoundService.class);
        stopIntent.setAction("music.action.stop");
        PendingIntent pendingStopIntent = PendingIntent.getService(this, 0, stopIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Intent nextIntent = new Intent(this, SoundService.class);
        nextIntent.setAction("music.action.next");
        PendingIntent pendingNextIntent = PendingIntent.getService(this, 0, nextIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Intent prevIntent = new Intent(this, SoundService.class);
        prevIntent.setAction("music.action.prev");
        PendingIntent pendingPrevIntent = PendingIntent.getService(this, 0, prevIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        RemoteViews notificationView = new RemoteViews(this.getPackageName(), R.layout.notification_collapsed);

        String songInfo = "";
        // When the boolean at faNameKey is true, the string resource "song<n>_en" is used;
        // otherwise "song<n>" is used.
        if(App.getInstance().prefs.getBoolean(App.faNameKey, App.faNameDefault)){
            songInfo = App.getInstance().getStringByName("song" + this.songIndex + "_en");
        } else {
            songInfo = App.getInstance().getStringByName("song" + this.songIndex);
        }
        // The song string holds two fields separated by '%'. For example, "A%B" puts "B" in
        // tv_title1 and "A" in tv_title2.
        String[] parts = songInfo.split("%");
        notificationView.setTextViewText(R.id.tv_title1,  parts[1]);
        notificationView.setTextViewText(R.id.tv_title2,  parts[0]);
        // The artwork is the drawable named like the song, for example "song3" for index 3.
        notificationView.setImageViewResource(R.id.iv_playing_song,  App.getInstance().getDrawableId("song" + this.songIndex));

        notificationView.setOnClickPendingIntent(R.id.iv_close, pendingStopIntent);
        notificationView.setOnClickPendingIntent(R.id.iv_next, pendingNextIntent);
        notificationView.setOnClickPendingIntent(R.id.iv_prev, pendingPrevIntent);

        // States 0 and 20 show the pause icon wired to the pause action; state 10 shows the play
        // icon wired to the play action. Any other value leaves the button without an icon or
        // click target.
        if (notificationState == 0) {
            notificationView.setOnClickPendingIntent(R.id.iv_play_pause, pendingPauseIntent);
            icon = R.drawable.ic_pause;
            notificationView.setImageViewResource(R.id.iv_play_pause, icon);
        } else if (notificationState == 10) {
            notificationView.setOnClickPendingIntent(R.id.iv_play_pause, pendingPlayIntent);
            icon = R.drawable.ic_play;
            notificationView.setImageViewResource(R.id.iv_play_pause, icon);
        } else if (notificationState == 20) {
            notificationView.setOnClickPendingIntent(R.id.iv_play_pause, pendingPauseIntent);
            icon = R.drawable.ic_pause;
            notificationView.setImageViewResource(R.id.iv_play_pause, icon);
        }

        f builder;
        // A channel id is passed only on Android O and later, where notification channels exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new f(this, "Top_13_Moein");
        } else {
            builder = new f(this, null);
        }
        // The custom view and small icon are set directly on builder.M. They are read back below
        // as notification.contentView and notification.icon when the platform builder is filled
        // in.
        Notification notification = builder.M;
        notification.contentView = notificationView;
        notification.icon = R.drawable.ic_music;
        builder.z = "service";
        // These three flags are passed with true. Their bits are later tested in
        // notification.flags to set ongoing, only-alert-once and auto-cancel on the platform
        // builder.
        builder.a(Notification.FLAG_ONLY_ALERT_ONCE, true);
        builder.a(Notification.FLAG_ONGOING_EVENT, true);
        builder.a(Notification.FLAG_AUTO_CANCEL, true);
        builder.f = pendingMainIntent;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.C = Notification.VISIBILITY_PUBLIC;
        }

        // From here on, a platform Notification.Builder is filled in by hand from builder's fields
        // and the notification object, with branches by API level. mExtras collects extras for the
        // API levels that get them through setExtras(mExtras).
        ArrayList<Bundle> mActionExtrasList = new ArrayList<>();
        Bundle mExtras = new Bundle();
        Notification n;
        Notification.Builder nb;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // builder.a and builder.H are passed in the context and channel-id positions of the
            // platform constructor.
            nb = new Notification.Builder(builder.a, builder.H);
        } else {
            nb = new Notification.Builder(builder.a);
        }
        nb.setWhen(notification.when)
                .setSmallIcon(notification.icon, notification.iconLevel)
                .setContent(notification.contentView)
                .setTicker(notification.tickerText, builder.h)
                .setVibrate(notification.vibrate)
                .setLights(notification.ledARGB, notification.ledOnMS, notification.ledOffMS)
                .setOngoing((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0)
                .setOnlyAlertOnce((notification.flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0)
                .setAutoCancel((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0)
                .setDefaults(notification.defaults)
                .setContentTitle(builder.d)
                .setContentText(builder.e)
                .setContentInfo(builder.j)
                .setContentIntent(builder.f)
                .setDeleteIntent(notification.deleteIntent)
                .setFullScreenIntent(builder.g, (notification.flags & Notification.FLAG_HIGH_PRIORITY) != 0)
                .setLargeIcon(builder.i)
                .setNumber(builder.k)
                .setProgress(builder.q, builder.r, builder.s);
        // Below Lollipop, sound is set with a stream type. Lollipop and later set it with audio
        // attributes further down.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            nb.setSound(notification.sound, notification.audioStreamType);
        }
        nb.setSubText(builder.o)
                .setUsesChronometer(builder.n)
                .setPriority(builder.l);
        // On KitKat Watch and later, each entry in builder.b becomes a platform action with icon
        // 0, no title and no intent, carrying fixed support extras. On older levels, the bundle
        // returned by g.a is collected for the actionExtras array.
        Iterator<a.f.d.e> actionIterator = builder.b.iterator();
        while (actionIterator.hasNext()) {
            a.f.d.e action = actionIterator.next();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                if (action == null) {
                    throw null;
                } else {
                    Notification.Action.Builder actionBuilder = new Notification.Action.Builder(0, null, null);
                    Bundle supportExtras = new Bundle();
                    supportExtras.putBoolean("android.support.allowGeneratedReplies", false);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        actionBuilder.setAllowGeneratedReplies(false);
                    }
                    supportExtras.putInt("android.support.action.semanticAction", 0);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        actionBuilder.setSemanticAction(0);
                    }
                    supportExtras.putBoolean("android.support.action.showsUserInterface", false);
                    actionBuilder.addExtras(supportExtras);
                    Notification.Action builtAction = actionBuilder.build();
                    nb.addAction(builtAction);
                }
            } else {
                mActionExtrasList.add(g.a(nb, action));
            }
        }
        // Copies builder.A into mExtras when present; it may be null.
        Bundle builderExtras = builder.A;
        if (builderExtras != null) {
            mExtras.putAll(builderExtras);
        }
        // Before KitKat Watch, there are no builder setters for local-only, group and sort key, so
        // these values go into mExtras under support keys. A group member that is not the summary
        // is marked with useSideChannel.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
            if (builder.w) {
                mExtras.putBoolean("android.support.localOnly", true);
            }
            String mGroupKey = builder.t;
            if (mGroupKey != null) {
                mExtras.putString("android.support.groupKey", mGroupKey);
                if (builder.u) {
                    mExtras.putBoolean("android.support.isGroupSummary", true);
                } else {
                    mExtras.putBoolean("android.support.useSideChannel", true);
                }
            }
            String mSortKey = builder.v;
            if (mSortKey != null) {
                mExtras.putString("android.support.sortKey", mSortKey);
            }
        }
        // Kept so the custom views can be assigned onto the built notification on levels where the
        // platform builder does not carry them.
        RemoteViews contentView = builder.E;
        RemoteViews bigContentView = builder.F;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            nb.setShowWhen(builder.m);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                ArrayList<String> mPeople = builder.N;
                if (mPeople != null && !mPeople.isEmpty()) {
                    mExtras.putStringArray("android.people", mPeople.toArray(new String[mPeople.size()]));
                }
            }
        }
        // Stays 0 below KitKat Watch, which skips the group alert handling after build.
        int mGroupAlertBehavior = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            nb.setLocalOnly(builder.w)
                    .setGroup(builder.t)
                    .setGroupSummary(builder.u)
                    .setSortKey(builder.v);
            mGroupAlertBehavior = builder.L;
        }
        RemoteViews headsUpView = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            nb.setCategory(builder.z)
                    .setColor(builder.B)
                    .setVisibility(builder.C)
                    .setPublicVersion(builder.D)
                    .setSound(notification.sound, notification.audioAttributes);
            // Iterates builder.N without a null check, unlike the earlier KitKat branch that
            // checks mPeople for null.
            Iterator<String> peopleIterator = builder.N.iterator();
            while (peopleIterator.hasNext()) {
                nb.addPerson(peopleIterator.next());
            }
            headsUpView = builder.G;
            // When builder.c is non-empty, its entries are bundled under keys "0", "1" and so on,
            // as "invisible_actions" inside "android.car.EXTENSIONS". That bundle is stored in
            // both builder.A and mExtras.
            if (builder.c.size() > 0) {
                if (builder.A == null) {
                    builder.A = new Bundle();
                }
                Bundle carExtensions = builder.A.getBundle("android.car.EXTENSIONS");
                if (carExtensions == null) {
                    carExtensions = new Bundle();
                }
                Bundle requestHeadsUpActions = new Bundle();
                for (int i2 = 0; i2 < builder.c.size(); ++i2) {
                    requestHeadsUpActions.putBundle(Integer.toString(i2), g.a(builder.c.get(i2)));
                }
                carExtensions.putBundle("invisible_actions", requestHeadsUpActions);
                if (builder.A == null) {
                    builder.A = new Bundle();
                }
                builder.A.putBundle("android.car.EXTENSIONS", carExtensions);
                mExtras.putBundle("android.car.EXTENSIONS", carExtensions);
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android N onward, builder.A is passed as the extras instead of mExtras, and the
            // custom views go through the builder setters.
            nb.setExtras(builder.A)
                    .setRemoteInputHistory(builder.p);
            if (builder.E != null) {
                nb.setCustomContentView(builder.E);
            }
            if (builder.F != null) {
                nb.setCustomBigContentView(builder.F);
            }
            if (builder.G != null) {
                nb.setCustomHeadsUpContentView(builder.G);
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nb.setBadgeIconType(builder.I)
                    .setShortcutId(builder.J)
                    .setTimeoutAfter(builder.K)
                    .setGroupAlertBehavior(builder.L);
            if (builder.y) {
                nb.setColorized(builder.x);
            }
            // When builder.H is non-empty, sound, defaults, lights and vibration are cleared,
            // leaving those to the channel.
            if (!TextUtils.isEmpty(builder.H)) {
                nb.setSound(null)
                        .setDefaults(0)
                        .setLights(0, 0, 0)
                        .setVibrate(null);
            }
        }
        // The final build differs by API level. Android N and lower levels apply the group alert
        // rule by hand after build(), because setGroupAlertBehavior exists only from Android O.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            n = nb.build();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            n = nb.build();
            if (mGroupAlertBehavior != 0) {
                // GROUP_ALERT_CHILDREN silences summaries and GROUP_ALERT_SUMMARY silences
                // children, by clearing their sound and vibration.
                if (n.getGroup() != null && (n.flags & Notification.FLAG_GROUP_SUMMARY) != 0 && mGroupAlertBehavior == Notification.GROUP_ALERT_CHILDREN) {
                    n.sound = null;
                    n.vibrate = null;
                    n.defaults &= ~Notification.DEFAULT_SOUND;
                    n.defaults &= ~Notification.DEFAULT_VIBRATE;
                }
                if (n.getGroup() != null && (n.flags & Notification.FLAG_GROUP_SUMMARY) == 0 && mGroupAlertBehavior == Notification.GROUP_ALERT_SUMMARY) {
                    n.sound = null;
                    n.vibrate = null;
                    n.defaults &= ~Notification.DEFAULT_SOUND;
                    n.defaults &= ~Notification.DEFAULT_VIBRATE;
                }
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            nb.setExtras(mExtras);
            n = nb.build();
            if (contentView != null) {
                n.contentView = contentView;
            }
            if (bigContentView != null) {
                n.bigContentView = bigContentView;
            }
            if (headsUpView != null) {
                n.headsUpContentView = headsUpView;
            }
            if (mGroupAlertBehavior != 0) {
                if (n.getGroup() != null && (n.flags & Notification.FLAG_GROUP_SUMMARY) != 0 && mGroupAlertBehavior == Notification.GROUP_ALERT_CHILDREN) {
                    n.sound = null;
                    n.vibrate = null;
                    n.defaults &= ~Notification.DEFAULT_SOUND;
                    n.defaults &= ~Notification.DEFAULT_VIBRATE;
                }
                if (n.getGroup() != null && (n.flags & Notification.FLAG_GROUP_SUMMARY) == 0 && mGroupAlertBehavior == Notification.GROUP_ALERT_SUMMARY) {
                    n.sound = null;
                    n.vibrate = null;
                    n.defaults &= ~Notification.DEFAULT_SOUND;
                    n.defaults &= ~Notification.DEFAULT_VIBRATE;
                }
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            nb.setExtras(mExtras);
            n = nb.build();
            if (contentView != null) {
                n.contentView = contentView;
            }
            if (bigContentView != null) {
                n.bigContentView = bigContentView;
            }
            if (mGroupAlertBehavior != 0) {
                if (n.getGroup() != null && (n.flags & Notification.FLAG_GROUP_SUMMARY) != 0 && mGroupAlertBehavior == Notification.GROUP_ALERT_CHILDREN) {
                    n.sound = null;
                    n.vibrate = null;
                    n.defaults &= ~Notification.DEFAULT_SOUND;
                    n.defaults &= ~Notification.DEFAULT_VIBRATE;
                }
                if (n.getGroup() != null && (n.flags & Notification.FLAG_GROUP_SUMMARY) == 0 && mGroupAlertBehavior == Notification.GROUP_ALERT_SUMMARY) {
                    n.sound = null;
                    n.vibrate = null;
                    n.defaults &= ~Notification.DEFAULT_SOUND;
                    n.defaults &= ~Notification.DEFAULT_VIBRATE;
                }
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On KitKat, extras of the collected actions go into mExtras as a sparse array, and
            // only when g.a returns one.
            SparseArray<Bundle> actionExtras = g.a(mActionExtrasList);
            if (actionExtras != null) {
                mExtras.putSparseParcelableArray("android.support.actionExtras", actionExtras);
            }
            nb.setExtras(mExtras);
            n = nb.build();
            if (contentView != null) {
                n.contentView = contentView;
            }
            if (bigContentView != null) {
                n.bigContentView = bigContentView;
            }
        } else {
            // Before KitKat, mExtras is merged into the bundle returned by r.a(n). Keys already
            // present there are removed from the copy first, so existing values are kept.
            n = nb.build();
            Bundle notificationExtras = r.a(n);
            Bundle bundle = new Bundle(mExtras);
            for (String key : mExtras.keySet()) {
                if (notificationExtras.containsKey(key)) {
                    bundle.remove(key);
                }
            }
            notificationExtras.putAll(bundle);
            SparseArray<Bundle> actionExtras = g.a(mActionExtrasList);
            if (actionExtras != null) {
                r.a(n).putSparseParcelableArray("android.support.actionExtras", actionExtras);
            }
            if (contentView != null) {
                n.contentView = contentView;
            }
            if (bigContentView != null) {
                n.bigContentView = bigContentView;
            }
        }
        // Runs on every API level, so a non-null builder.E replaces the content view of the
        // result.
        if (contentView != null) {
            n.contentView = contentView;
        }

        return n;
    }

    /**
     * Favourites mode reads the stored favourites string of "#n#" tokens and goes through them in
     * the order the favourites list shows them, by song number: it picks the smallest favourite
     * above the current song; if there is none, it wraps to the smallest favourite. Example:
     * "fav:#2##7##4#" with current 2 gives 4, then 7, then 2.
     */
    public void playNext() {
        // Without a player, the next action does nothing; for example, after an error has released
        // it.
        if (App.getInstance().player == null) return;
        // Starts from the stored index, not the field, so a change made elsewhere through
        // preferences is honoured.
        songIndex = App.getInstance().prefs.getInt(App.ctagKey, 1);
        if(App.getInstance().prefs.getBoolean(App.fromFavKey, false)){
            boolean findNew = false;
            String s =  App.getInstance().prefs.getString(App.favKey, "fav:");
            for(int i = 1; i <= songList_Activity.songCount; i++) {
                // The search uses '#' on both sides so that "#1#" is not found inside "#11#".
                int tmp = s.indexOf("#" + i + "#");
                if (tmp >= 0 && i > songIndex) {
                    songIndex = i;
                    findNew = true;
                    App.getInstance().prefsEditor.putInt(App.ctagKey, songIndex);
                    App.getInstance().prefsEditor.apply();
                    startSong();
                    break;
                }
            }
            // The wrap search also excludes the current song. If the only favourite is the current
            // song, or there are none, control falls through to the final startSong, which
            // restarts the current index. For example, "fav:#5#" with current 5 replays 5.
            if(!findNew){
                for(int i = 1; i <= songList_Activity.songCount; i++) {
                    int tmp = s.indexOf("#" + i + "#");
                    if (tmp >= 0 && i < songIndex) {
                        songIndex = i;
                        findNew = true;
                        App.getInstance().prefsEditor.putInt(App.ctagKey, songIndex);
                        App.getInstance().prefsEditor.apply();
                        startSong();
                        break;
                    }
                }
            }
            if(findNew) return;
        } else {
            // In normal mode the index wraps from the last song to 1. With songCount 10 and
            // current 10, the next index is 1.
            if (songIndex + 1 <= songList_Activity.songCount) {
                songIndex = songIndex + 1;
            } else {
                songIndex = 1;
            }
            App.getInstance().prefsEditor.putInt(App.ctagKey, songIndex);
            App.getInstance().prefsEditor.apply();
        }
        startSong();
    }

    /**
     * Mirror of playNext. It picks the largest favourite below the current song; failing that, it
     * wraps to the largest favourite.
     */
    public void playPrevious() {
        if (App.getInstance().player == null) return;
        songIndex = App.getInstance().prefs.getInt(App.ctagKey, 1);
        if(App.getInstance().prefs.getBoolean(App.fromFavKey, false)){
            boolean findNew = false;
            String s =  App.getInstance().prefs.getString(App.favKey, "fav:");
            // Walks down from songCount, so the first match below the current song is the largest
            // one.
            for(int i = songList_Activity.songCount; i >= 1; i--){
                int tmp = s.indexOf("#" + i + "#");
                if (tmp >= 0 && i < songIndex) {
                    songIndex = i;
                    findNew = true;
                    App.getInstance().prefsEditor.putInt(App.ctagKey, songIndex);
                    App.getInstance().prefsEditor.apply();
                    startSong();
                    break;
                }
            }
            if(!findNew){
                for(int i = songList_Activity.songCount; i >= 1; i--) {
                    int tmp = s.indexOf("#" + i + "#");
                    if (tmp >= 0 && i > songIndex) {
                        songIndex = i;
                        findNew = true;
                        App.getInstance().prefsEditor.putInt(App.ctagKey, songIndex);
                        App.getInstance().prefsEditor.apply();
                        startSong();
                        break;
                    }
                }
            }
            if(findNew) return;
        } else {
            // In normal mode, going back from 1 wraps to songCount.
            if (songIndex - 1 >= 1) {
                songIndex = songIndex - 1;
            } else {
                songIndex = songList_Activity.songCount;
            }
            App.getInstance().prefsEditor.putInt(App.ctagKey, songIndex);
            App.getInstance().prefsEditor.apply();
        }
        startSong();
    }

    /**
     * Resets the state so the notification shows pause, and goes foreground before the slower
     * player setup. It then releases the old player and creates a new one, and startPlayback
     * replaces that new player with one loaded from the song resource.
     */
    public final void startSong() {
        notificationState = 0;
        playState = 0;
        startForeground(8466503 , buildNotification());
        releasePlayer();
        createPlayer();
        startPlayback();
    }

    /**
     * Returns the position in milliseconds, or -1 when no player exists.
     */
    public int currentPosition() {
        if (App.getInstance().player != null) {
            return App.getInstance().player.getCurrentPosition();
        }
        return -1;
    }

    public boolean hasPlayer() {
        return App.getInstance().player != null;
    }

    public final void startPlayback() {
        try{
            // Removing every callback cancels a stopTask that onError scheduled, so a new start
            // keeps the service alive.
            handler.removeCallbacksAndMessages(null);
        }catch (Exception e){
            e.printStackTrace();
        }
        synchronized (lock){

            try {
                // Makes sure a player exists, because the next line calls release on it.
                if (App.getInstance().player == null) {
                    createPlayer();
                }
                // Start the playback: createPlayer's player is freed, as create returns a new one.
                App.getInstance().player.release();
                songIndex = App.getInstance().prefs.getInt(App.ctagKey, 1);
                selectedSong = songIndex;
                // The resource is found by name "raw/song<n>". If it is missing, getIdentifier
                // gives 0 and create returns null. getDuration then throws, and the catch below
                // handles it.
                App.getInstance().player = MediaPlayer.create(App.appContext, App.getInstance().getResources().getIdentifier("song" + songIndex, "raw", App.getInstance().getPackageName()));
                duration = App.getInstance().player.getDuration();
                App.getInstance().player.setOnErrorListener(this);
                // Both App fields now point to the same player object.
                App.getInstance().secondaryPlayer = App.getInstance().player;
                // Repeat mode 1 loops the current track. Mode 2 is handled at completion by moving
                // to the next song. Any other value stops when the track ends.
                if(App.getInstance().prefs.getInt(App.repeatKey, 0) == 1){
                    App.getInstance().player.setLooping(true);
                } else {
                    App.getInstance().player.setLooping(false);
                }
                App.getInstance().player.setVolume(1f, 1f);
                App.getInstance().player.start();
                // MediaPlayer.create returns a prepared player, so no prepared callback comes for it.
                onPrepared(App.getInstance().player);

                // Set event listener for playback completion
                App.getInstance().player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        // Runs only for non-looping tracks, because a looping player does not
                        // complete.
                        if(App.getInstance().prefs.getInt(App.repeatKey, 0) == 2) {
                            playNext();
                        } else {
                            stopPlayback();
                            if(App.getInstance().isAppInForeground()){
                                App.getInstance().sendCloseBroadcast();
                            }
                        }
                    }
                });

                // Marks the state as playing and tells a visible app UI to refresh its play/pause
                // state.
                playState = 2;
                if(App.getInstance().isAppInForeground()) {
                    App.getInstance().sendPlayPauseBroadcast();
                }

                // "99" means no equalizer. Any other value is parsed as a preset number, and a
                // non-numeric value throws into the catch below. The equalizer is bound to this
                // player's audio session at priority 0, and releasePlayer frees it.
                String presetStr = App.getInstance().prefs.getString(App.presetKey, "99");
                if(!presetStr.equalsIgnoreCase("99")) {
                    short preset = Short.parseShort(presetStr);
                    equalizer = new Equalizer(0, App.getInstance().player.getAudioSessionId());
                    equalizer.setEnabled(true);
                    equalizer.usePreset(preset);
                }


            } catch (Exception e) {
                // Handled as a player error: released, and the service stops unless a song starts.
                onError(App.getInstance().player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                e.printStackTrace();
            }
        }
    }

    public final void pausePlayback() {
        // The notification switches to the play button even when no player exists.
        notificationState = 10;
        notificationManager.notify(8466503 , buildNotification());
        if (App.getInstance().player != null) {
            playState = 1;
            App.getInstance().player.pause();
        }
        if(App.getInstance().isAppInForeground()){
            App.getInstance().sendPlayPauseBroadcast();
        }
    }

    public final void resumePlayback() {
        // State 0 shows the pause button, as 20 does. The UI broadcast is sent only when a player
        // exists.
        notificationState = 0;
        notificationManager.notify(8466503 , buildNotification());
        if (App.getInstance().player != null) {
            playState = 2;
            App.getInstance().player.start();
            if(App.getInstance().isAppInForeground()) {
                App.getInstance().sendPlayPauseBroadcast();
            }
        }
    }

    public void stopPlayback() {
        // Clears the paused flag in preferences. It then releases the player, removes the
        // notification and stops the service, and tells a visible app UI to close.
        playState = 0;
        App.getInstance().prefsEditor.putBoolean(App.mpPausedKey, false);
        App.getInstance().prefsEditor.apply();
        releasePlayer();
        stopForeground(true);
        stopSelf();
        if(App.getInstance().isAppInForeground()){
            App.getInstance().sendCloseBroadcast();
        }
    }

    public final void unlockCpu() {
        // A lock that was created but is no longer held is kept in the field, not nulled.
        if (wakeLock != null) {
            if (wakeLock.isHeld()) {
                wakeLock.release();
                wakeLock = null;
                Log.d(TAG, "Player unlockCPU()");
            }
        }
    }
}
