/*
 * Hands every checked-state change, on or off, straight to the settings activity's
 * forward/backward update, storing nothing itself.
 */
package app.listeners;

import android.widget.CompoundButton;

import ir.telrolix.toptenhooroshband.Setting_Activity;

public class ForwardBackwardCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final Setting_Activity activity;

    public ForwardBackwardCheckListener( Setting_Activity activity ) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged( CompoundButton buttonView, boolean isChecked ) {
        activity.updateForwardBackward( isChecked );
    }
}
