/*
 * Holds process-wide state for the rest of the app. onCreate stores this object in the static
 * instance and its context in appContext, loads the typeface, and opens the "UserInfo"
 * SharedPreferences with one shared editor. On API 26 and up it also registers the notification
 * channel. Other classes reach this state through getInstance(), which throws until onCreate has
 * run. The other members are helpers: toasts, resource lookup by name, foreground and service
 * checks, broadcasts whose action is R.string.pre_action plus a suffix, and togglePlayback, which
 * picks a SoundService action from SoundService.notificationState.
 */
package ir.telrolix.toptenhooroshband;

import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class App extends Application {

    /**
     * Set in onCreate and read by togglePlayback and isAppInForeground; volatile makes a write
     * visible to other threads.
     */
    public static volatile Context appContext = null;
    public ArrayList<String> labels = new ArrayList<>();

    public static App instance;
    public MediaPlayer player;
    public MediaPlayer secondaryPlayer;
    public SharedPreferences prefs;
    /**
     * A single editor is reused for every write. Each caller follows its put with apply(), which
     * updates the in-memory values at once and saves to disk in the background.
     */
    public SharedPreferences.Editor prefsEditor;
    //app typeface
    public Typeface typeface;

    public static String closeAction = "close";
    // keys for shared prefs
    public static String mpPausedKey = "MP_PAUSED";
    public static String ctagKey = "CTAG";
    public static String presetKey = "ST_PRESET";
    public static String favKey = "ST_FAV";
    public static String fromFavKey = "ST_FROM_FAV";
    public static String repeatKey = "ST_REPEATT";
    public static String lyricsTextSizeKey = "ST_LYRICS_TEXT_SIZE";
    public static String fwbwKey = "ST_FWBW";
    public static String fwbwTimeKey = "ST_FWBW_TIME";
    public static String listColumnsKey = "ST_LIST_COLUMNS";
    public static String grayLayoutKey = "ST_GRAY_LAYOUT";
    public static String firstRunKey = "ST_FIRST_RUN";
    public static String faNameKey = "ST_FA_NAME";

    public static boolean faNameDefault = false;

    //notification actions
    public static String playPauseAction = "playpause";
    public static String nextAction = "next";
    public static String prevAction = "prev";

    /**
     * A call made before onCreate throws a RuntimeException instead of returning null, so callers
     * need no null check.
     */
    public static final App getInstance() {
        if(instance == null) {
            throw new RuntimeException("Top10 is not instantiated yet code=5584fdd236");
        }else {
            return instance;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come first, because getInstance() throws while instance is still null.
        instance = this;
        App.appContext = getApplicationContext();

        typeface = Typeface.createFromAsset(getAssets(), "fonts/koodak.TTF");
        typeface = Typeface.createFromAsset(getAssets(), "fonts/nasim.ttf");
        //shared prefs
        prefs = getSharedPreferences("UserInfo", MODE_PRIVATE);
        prefsEditor = prefs.edit();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel, but only on API 26+ because
            // the NotificationChannel class is new and not in the support library
            String id = getString(R.string.channel_id);
            // The channel id string also serves as the user-visible channel name.
            NotificationChannel channel = new NotificationChannel(id, getString(R.string.channel_id), NotificationManager.IMPORTANCE_HIGH);
            // Register the channel with the system
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }

    }

    public static void showLongToast(String text) {

        // Uses the static instance as the context, so it depends on onCreate having run.
        Toast.makeText(instance, text, Toast.LENGTH_LONG).show();
    }

    public static void showShortToast(String text) {


        Toast.makeText(instance, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Looks the drawable up by resource name in this package; an unknown name gives 0, which is
     * not a valid resource id.
     */
    public int getDrawableId(String drawableName)
    {
        String pkgName= getPackageName();
        return getResources().getIdentifier(drawableName, "drawable", pkgName);
    }

    /**
     * Blocks the calling thread on get() until the background check returns. If the wait is
     * interrupted or the task throws, the trace is printed and false is returned.
     */
    public boolean isAppInForeground(){
        try {
            return new ForegroundCheckTask().execute(appContext).get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return false;
    }

    public class ForegroundCheckTask extends AsyncTask<Context, Void, Boolean> {

        @Override
        public Boolean doInBackground(Context... params) {
            final Context context = params[0].getApplicationContext();
            ActivityManager manager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);

            List<ActivityManager.RunningAppProcessInfo> procInfos = manager.getRunningAppProcesses();
            boolean isInForeground = false;

            if (procInfos != null)
            {
                final String myPackage = context.getPackageName();

                for (ActivityManager.RunningAppProcessInfo proc : procInfos) {
                    if (proc.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                            && proc.processName.equals(myPackage)) {
                        isInForeground = true;
                        break;
                    }
                }
            }
            return isInForeground;
        }

    }

    /**
     * Resolves a string resource by its name. A name with no matching resource yields id 0, and
     * getString then throws Resources.NotFoundException.
     */
    public String getStringByName(String string_name){

        String pkgName = getPackageName();
        return getString(getResources().getIdentifier(string_name, "string", pkgName));
    }

    public void sendCloseBroadcast() {
        Intent intent = new Intent();
        // Receivers must register for the pre_action string with closeAction appended.
        intent.setAction(getString(R.string.pre_action) + closeAction);
        sendBroadcast(intent);
    }

    // sends the action that fits the sound service's current state
    public void togglePlayback() {
        PendingIntent retPI;
        // Three states are handled. 10 sends the play action and 20 the pause action to
        // SoundService through a PendingIntent, while 0 starts the service with the start action;
        // any other value does nothing.
        if (SoundService.notificationState == 10) {
            Intent intent = new Intent(appContext, SoundService.class);
            intent.setAction("music.action.play");
            // FLAG_UPDATE_CURRENT keeps a matching existing PendingIntent and replaces its extras.
            // send() delivers the intent at once, and a cancelled one only prints its trace.
            retPI = PendingIntent.getService(appContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            try {
                retPI.send();
            } catch (PendingIntent.CanceledException e) {
                e.printStackTrace();
            }
        }
        else if (SoundService.notificationState == 20) {
            Intent intent = new Intent(appContext, SoundService.class);
            intent.setAction("music.action.pause");
            retPI = PendingIntent.getService(appContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            try {
                retPI.send();
            } catch (PendingIntent.CanceledException e) {
                e.printStackTrace();
            }
        }
        else if (SoundService.notificationState == 0) {
            Intent intent = new Intent(appContext, SoundService.class);
            intent.setAction("music.action.start");
            startService(intent);
        }
    }

    /**
     * Unlike togglePlayback, this does not look at the service state.
     */
    public void sendPlayPauseBroadcast() {
        Intent intent = new Intent();
        intent.setAction(getString(R.string.pre_action) + playPauseAction);
        sendBroadcast(intent);
    }

    /**
     * Compares serviceName with the full class name of each running service and counts a match
     * only when that service runs in the foreground. Only the first 50 services returned by
     * getRunningServices are checked.
     */
    public boolean isServiceRunning(String serviceName){
        boolean serviceRunning = false;
        ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(50);

        for (int i = 0; i < services.size(); i++) {
            if(services.get(i).service.getClassName().equals(serviceName) && services.get(i).foreground){
                serviceRunning = true;
            }
        }
        return serviceRunning;
    }

    /**
     * Checks only the first character, and only ASCII A to Z in either case. "abc" gives true,
     * while "1abc", "Éclair", null and the empty string give false.
     */
    public boolean startsWithLetter(String text){
        if (text == null || text.equals(""))
            return false;
        char ch = text.charAt(0);
        return (ch >= 'A' && ch <= 'Z') || (ch >= 'a' && ch <= 'z');
    }
}
