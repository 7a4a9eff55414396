/*
 * Handles checking the five-step option: it stores 5 under fwbwTimeKey, applies the edit and hands
 * 5 to updateTimeStepRadios. The three- and ten-step listeners write the same key, so whichever
 * was checked last decides the stored value.
 */
package app.listeners;

import android.widget.CompoundButton;

import ir.telrolix.toptenhooroshband.App;
import ir.telrolix.toptenhooroshband.Setting_Activity;

public class TimeStepFiveCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final Setting_Activity activity;

    public TimeStepFiveCheckListener( Setting_Activity activity ) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged( CompoundButton buttonView, boolean isChecked ) {
        // Only checking acts. The value stored and the value applied must stay equal, here 5.
        if ( isChecked ) {
            App.getInstance().prefsEditor.putInt( App.fwbwTimeKey, 5 );
            App.getInstance().prefsEditor.apply();
            activity.updateTimeStepRadios( 5 );
        }
    }
}
