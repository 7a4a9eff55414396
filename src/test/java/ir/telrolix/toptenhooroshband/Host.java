package ir.telrolix.toptenhooroshband;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.audiofx.Equalizer;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEqualizer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Collections;
import java.util.Optional;

/**
 * The host's part in the tests: what the device and the system do for the app, and no more.
 */
final class Host {
    final Application app = RuntimeEnvironment.getApplication();
    ServiceController<SoundService> controller;

    /**
     * Each test is a new process, so the app's static state starts anew; and the device decodes the
     * songs: each raw song is registered with the length of its file.
     */
    Host() {
        SoundService.notificationState = 0;
        MainActivity.currentActivity = MainActivity.previousActivity = null;
        MainActivity.relayoutPending = false;
        musicPlayer_Activity.instance = null;
        songList_Activity.activeInstance = null;
        for (int n = 1; n <= songList_Activity.songCount; n++) {
            int id = app.getResources().getIdentifier("song" + n, "raw", app.getPackageName());
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + id),
                    new ShadowMediaPlayer.MediaInfo(lengthMs(id), 0));
        }
    }

    int lengthMs(int rawId) {
        try (InputStream in = app.getResources().openRawResource(rawId)) {
            ByteBuffer header = ByteBuffer.wrap(in.readNBytes(44)).order(ByteOrder.LITTLE_ENDIAN);
            return (int) (header.getInt(40) * 1000L / header.getInt(28));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the main looper and delivers every service intent the app sent (startService, the
     * notification's PendingIntents) to SoundService, creating it as the system would; binding
     * connects to its binder, and ActivityManager lists it while it runs.
     */
    SoundService deliver() {
        for (Intent intent; ; ) {
            idle();
            if (controller != null && shadowOf(controller.get()).isStoppedBySelf()) {
                controller.destroy();
                controller = null;
            }
            if ((intent = shadowOf(app).getNextStartedService()) == null) {
                break;
            }
            if (intent.getAction() == null) {
                continue; // Robolectric lists bindService's intent here too; the app starts none without an action
            }
            if (controller == null) {
                controller = Robolectric.buildService(SoundService.class).create();
                shadowOf(app).setComponentNameAndServiceForBindService(
                        new ComponentName(app, SoundService.class), controller.get().onBind(intent));
            }
            controller.get().onStartCommand(intent, 0, 1);
        }
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, SoundService.class);
        info.foreground = info.started = true;
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setServices(controller == null ? Collections.emptyList() : Collections.singletonList(info));
        idle();
        return controller == null ? null : controller.get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The device's equalizer, which has presets (Robolectric's reports none). */
    @Implements(Equalizer.class)
    public static class DeviceEqualizer extends ShadowEqualizer {
        static final String[] PRESETS = {"Normal", "Classical", "Rock", "Pop"};

        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
            ByteBuffer key = parameter.duplicate().order(ByteOrder.nativeOrder());
            if (key.getInt(0) == Equalizer.PARAM_GET_NUM_OF_PRESETS) {
                return Optional.of(ByteBuffer.allocate(2).order(ByteOrder.nativeOrder()).putShort(0, (short) PRESETS.length));
            }
            if (key.getInt(0) == Equalizer.PARAM_GET_PRESET_NAME) {
                return Optional.of(ByteBuffer.wrap((PRESETS[key.getInt(4)] + "\0").getBytes()));
            }
            return super.getDefaultParameter(parameter);
        }
    }
}
