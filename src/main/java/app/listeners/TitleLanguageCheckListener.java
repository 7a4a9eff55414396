/*
 * Saves each checked-state change, on or off, under the faNameKey preference and shows the rerun
 * string as a long toast; unlike the column listeners, it updates no settings views.
 */
package app.listeners;

import android.widget.CompoundButton;

import ir.telrolix.toptenhooroshband.App;
import ir.telrolix.toptenhooroshband.R;
import ir.telrolix.toptenhooroshband.Setting_Activity;

public class TitleLanguageCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final Setting_Activity activity;

    public TitleLanguageCheckListener( Setting_Activity activity ) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged( CompoundButton buttonView, boolean isChecked ) {
        App.getInstance().prefsEditor.putBoolean( App.faNameKey, isChecked );
        App.getInstance().prefsEditor.apply();
        App.showLongToast( activity.getString( R.string.rerun ) );
    }
}
