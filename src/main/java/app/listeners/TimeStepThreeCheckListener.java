/*
 * Handles checking the three-step option: 3 goes under fwbwTimeKey, is applied, and reaches
 * updateTimeStepRadios. With this value PlayerTest expects each forward press to move playback by
 * 3000 ms, for example from 0 to 3000.
 */
package app.listeners;

import android.widget.CompoundButton;

import ir.telrolix.toptenhooroshband.App;
import ir.telrolix.toptenhooroshband.Setting_Activity;

public class TimeStepThreeCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final Setting_Activity activity;

    public TimeStepThreeCheckListener( Setting_Activity activity ) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged( CompoundButton buttonView, boolean isChecked ) {
        // Only checking acts. The value stored and the value applied must stay equal, here 3.
        if ( isChecked ) {
            App.getInstance().prefsEditor.putInt( App.fwbwTimeKey, 3 );
            App.getInstance().prefsEditor.apply();
            activity.updateTimeStepRadios( 3 );
        }
    }
}
