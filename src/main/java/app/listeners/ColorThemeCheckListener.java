/*
 * Handles checking the color-theme option in the settings screen: it writes false under
 * grayLayoutKey, applies the edit, then passes that same false to the activity's
 * updateThemeRadios.
 */
package app.listeners;

import android.widget.CompoundButton;

import ir.telrolix.toptenhooroshband.App;
import ir.telrolix.toptenhooroshband.Setting_Activity;

public class ColorThemeCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final Setting_Activity activity;

    public ColorThemeCheckListener(Setting_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Only checking this option clears the flag. Unchecking writes nothing, because
        // GrayThemeCheckListener sets it.
        if (isChecked) {
            App.getInstance().prefsEditor.putBoolean(App.grayLayoutKey, false);
            App.getInstance().prefsEditor.apply();
            // The argument mirrors the flag just stored, so the radios and the preference agree.
            activity.updateThemeRadios(false);
        }
    }
}
