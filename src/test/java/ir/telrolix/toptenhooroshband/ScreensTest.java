/*
 * Drives four secondary screens under Robolectric and checks them against the App singleton's
 * preferences and string resources. The settings test seeds preferences and then builds
 * Setting_Activity so that it reads them. It then clicks each control and reads the stored values
 * back. Preferences outlive the activity, so a song list opened later sees the changed title
 * setting. The log test writes to the log before building error_Activity, then checks the rows and
 * the intent that send starts.
 */
package ir.telrolix.toptenhooroshband;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    Host host = new Host();
    /**
     * The tests write and read this singleton's prefs directly; commit() stores values
     * synchronously, so an activity built next sees them.
     */
    App app = App.getInstance();

    @Test
    public void settingsShowTheStoredChoicesAndStoreNewOnes() {
        // Seeded: forward/backward on with time 10, 4 columns, gray theme; the Persian title key
        // is left unset, so its box must start unchecked.
        app.prefsEditor.putBoolean(App.fwbwKey, true).putInt(App.fwbwTimeKey, 10).putInt(App.listColumnsKey, 4)
                .putBoolean(App.grayLayoutKey, true).commit();
        Setting_Activity settings = Robolectric.buildActivity(Setting_Activity.class).setup().get();
        assertTrue(settings.forwardBackwardCheck.isChecked());
        assertTrue(settings.radioTen.isChecked() && !settings.radioThree.isChecked() && !settings.radioFive.isChecked());
        assertTrue(settings.radioColumn4.isChecked() && !settings.radioColumn3.isChecked());
        assertTrue(settings.radioGrayTheme.isChecked() && !settings.radioColorTheme.isChecked());
        assertFalse(settings.persianTitleCheck.isChecked());

        // Unchecking stores false, disables the time radios and grays their label to #999999;
        // checking again re-enables them with white text.
        settings.forwardBackwardCheck.performClick();
        assertFalse(app.prefs.getBoolean(App.fwbwKey, true));
        assertFalse(settings.radioThree.isEnabled());
        assertEquals(Color.parseColor("#999999"), settings.tvThree.getCurrentTextColor());
        settings.forwardBackwardCheck.performClick();
        assertTrue(settings.radioThree.isEnabled());
        assertEquals(Color.WHITE, settings.tvThree.getCurrentTextColor());

        // Each radio click stores its number at once and unchecks its sibling, e.g. three then
        // five leaves 5 under fwbwTimeKey.
        settings.radioThree.performClick();
        assertEquals(3, app.prefs.getInt(App.fwbwTimeKey, 0));
        assertTrue(settings.radioThree.isChecked() && !settings.radioTen.isChecked());
        settings.radioFive.performClick();
        assertEquals(5, app.prefs.getInt(App.fwbwTimeKey, 0));
        assertTrue(settings.radioFive.isChecked() && !settings.radioThree.isChecked());
        settings.radioColumn2.performClick();
        assertEquals(2, app.prefs.getInt(App.listColumnsKey, 0));
        assertTrue(settings.radioColumn2.isChecked() && !settings.radioColumn4.isChecked());
        settings.radioColumn3.performClick();
        assertEquals(3, app.prefs.getInt(App.listColumnsKey, 0));

        // The iv_c image picks the color theme as its radio would, storing false for the gray
        // layout.
        settings.findViewById(R.id.iv_c).performClick();
        assertFalse(app.prefs.getBoolean(App.grayLayoutKey, true));
        assertTrue(settings.radioColorTheme.isChecked() && !settings.radioGrayTheme.isChecked());
        settings.radioGrayTheme.performClick();
        assertTrue(app.prefs.getBoolean(App.grayLayoutKey, false));
        assertFalse(settings.radioColorTheme.isChecked());

        // This stores true and toasts the rerun notice; a song list built afterwards shows "Song
        // 7" as the first title of cell 1007.
        settings.persianTitleCheck.performClick();
        assertTrue(app.prefs.getBoolean(App.faNameKey, false));
        assertEquals(app.getString(R.string.rerun), ShadowToast.getTextOfLatestToast());
        songList_Activity list = Robolectric.buildActivity(songList_Activity.class).setup().get();
        LinearLayout cell = list.findViewById(1007);
        assertEquals("Song 7", MainActivityTest.title(cell, 0));

        settings.findViewById(R.id.tverrorr).performClick();
        assertEquals(error_Activity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theLogScreenShowsTheAppsLastLogLinesAndSendsThem() {
        for (int i = 1; i <= 250; i++) {
            Log.i("ActivityManager", "line " + i + " of " + app.getPackageName());
        }
        Log.i("Other", "a line of another app");
        error_Activity log = Robolectric.buildActivity(error_Activity.class).setup().get();
        LinearLayout lines = log.findViewById(R.id.ln_errors);
        assertEquals(200, lines.getChildCount());
        TextView first = (TextView) lines.getChildAt(0);
        String shown = "";
        for (int i = 0; i < lines.getChildCount(); i++) {
            shown += ((TextView) lines.getChildAt(i)).getText() + "\n";
        }
        assertTrue(shown.contains("line 250 of " + app.getPackageName() + "\n"));
        assertFalse(shown.contains("line 50 of "));
        assertFalse(shown.contains("another app"));
        int second = ((TextView) lines.getChildAt(1)).getCurrentTextColor();
        // Comparing sums requires the first two rows to carry #FFC300 and white without fixing
        // which row gets which; row 3 matching row 1 shows the colors alternate.
        assertEquals(Color.parseColor("#FFC300") + Color.WHITE, first.getCurrentTextColor() + second);
        assertEquals(second, ((TextView) lines.getChildAt(3)).getCurrentTextColor());

        // send is called directly with a null view; its chooser wraps an ACTION_SEND whose text
        // starts with errorbody and carries the same filtered lines.
        log.send(null);
        Intent chooser = shadowOf(log).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        String text = email.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.startsWith(app.getString(R.string.errorbody)));
        assertTrue(text.contains("line 250 of ") && !text.contains("another app"));
    }

    @Test
    public void bioShowsOneLinePerPercentSign() {
        Bio_Activity bio = Robolectric.buildActivity(Bio_Activity.class).setup().get();
        TextView text = bio.findViewById(R.id.tv_bio);
        // Each % in the bio string becomes a line break, shown in the App's shared typeface.
        assertEquals(app.getString(R.string.bio).replace('%', '\n'), text.getText().toString());
        assertEquals(app.typeface, text.getTypeface());
    }

    @Test
    public void otherShowsItsPage() {
        other_Activity other = Robolectric.buildActivity(other_Activity.class).setup().get();
        TextView text = other.findViewById(R.id.tv_other);
        assertEquals(app.getString(R.string.other), text.getText().toString());
        assertEquals(app.typeface, text.getTypeface());
    }
}
