/*
 * Stores 2 as the list column count once this button is checked and passes the same value to the
 * settings activity's radio update.
 */
package app.listeners;

import android.widget.CompoundButton;

import ir.telrolix.toptenhooroshband.App;
import ir.telrolix.toptenhooroshband.Setting_Activity;

public class ColumnTwoCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final Setting_Activity activity;

    public ColumnTwoCheckListener( Setting_Activity activity ) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged( CompoundButton buttonView, boolean isChecked ) {
        // Nothing runs on uncheck, so the count is changed only by selecting a button.
        if ( isChecked ) {
            App.getInstance().prefsEditor.putInt( App.listColumnsKey, 2 );
            App.getInstance().prefsEditor.apply();
            activity.updateColumnRadios( 2 );
        }
    }
}
