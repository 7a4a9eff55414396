/*
 * Saves a list column count of 4 to preferences when the button becomes checked, then has the
 * settings activity update its column radios to show 4.
 */
package app.listeners;

import android.widget.CompoundButton;

import ir.telrolix.toptenhooroshband.App;
import ir.telrolix.toptenhooroshband.Setting_Activity;

public class ColumnFourCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final Setting_Activity activity;

    public ColumnFourCheckListener(Setting_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // An uncheck is ignored, so the stored count is left as it was.
        if (isChecked) {
            App.getInstance().prefsEditor.putInt(App.listColumnsKey, 4);
            App.getInstance().prefsEditor.apply();
            activity.updateColumnRadios(4);
        }
    }
}
