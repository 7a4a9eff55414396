/*
 * Handles checking the gray-theme option: it writes true under grayLayoutKey, applies the edit,
 * then passes true to updateThemeRadios; MainActivityTest shows a true flag switching the main
 * screen to gray backgrounds on resume.
 */
package app.listeners;

import android.widget.CompoundButton;

import ir.telrolix.toptenhooroshband.App;
import ir.telrolix.toptenhooroshband.Setting_Activity;

public class GrayThemeCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final Setting_Activity activity;

    public GrayThemeCheckListener( Setting_Activity activity ) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged( CompoundButton buttonView, boolean isChecked ) {
        // The unchecked event is ignored. Clearing the flag is left to ColorThemeCheckListener.
        if ( isChecked ) {
            App.getInstance().prefsEditor.putBoolean( App.grayLayoutKey, true );
            App.getInstance().prefsEditor.apply();
            activity.updateThemeRadios( true );
        }
    }
}
