/*
 * Counts down a sleep timer for the player screen, showing the time left on each tick; when it
 * finishes while the secondary player is playing, it calls the activity's play_pause and restores
 * the timer views and icon.
 */
package app.listeners;

import android.os.CountDownTimer;
import android.view.View;

import ir.telrolix.toptenhooroshband.App;
import ir.telrolix.toptenhooroshband.R;
import ir.telrolix.toptenhooroshband.musicPlayer_Activity;

public class SleepTimer extends CountDownTimer {
    public final musicPlayer_Activity activity;

    public SleepTimer( musicPlayer_Activity activity, long millisInFuture, long countDownInterval ) {
        super( millisInFuture, countDownInterval );
        this.activity = activity;
    }

    @Override
    public void onTick( long millisUntilFinished ) {
        // Example: 125000 ms gives minute 2, and 125000 - 120000 = 5000 ms gives second "5",
        // padded to "05", so "2:05" is formatted.
        int minute = ( int ) ( millisUntilFinished / 1000 / 60 );
        String second = String.valueOf( ( int ) ( ( millisUntilFinished - minute * 60 * 1000 ) / 1000 ) );
        if ( second.length() == 1 ) {
            second = "0" + second;
        }
        activity.timerLabel.setText( activity.getString( R.string.timeron ) );
        activity.timerValueView.setText( TimeFormat.format( minute + ":" + second ) );
    }

    @Override
    public void onFinish() {
        // If playback has already stopped, the views are left as they are.
        if ( App.getInstance().secondaryPlayer != null && App.getInstance().secondaryPlayer.isPlaying() ) {
            activity.play_pause( activity.playPauseIcon );
            activity.findViewById( R.id.ln_timer ).setVisibility( View.GONE );
            activity.timerValueView.setVisibility( View.VISIBLE );
            activity.titleLayout.setVisibility( View.VISIBLE );
            activity.timerIcon.setBackground( null );
            activity.timerIcon.setBackgroundResource( R.drawable.ic_timer );
        }
    }
}
