/*
 * Links the player screen's seek bar to the shared secondary player: a drag moves the time label
 * and playback position, and releasing the thumb has the activity select and highlight the segment
 * at the player's position.
 */
package app.listeners;

import android.widget.SeekBar;

import ir.telrolix.toptenhooroshband.App;
import ir.telrolix.toptenhooroshband.musicPlayer_Activity;

public class PlayerSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final musicPlayer_Activity activity;

    public PlayerSeekBarListener( musicPlayer_Activity activity ) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged( SeekBar seekBar, int progress, boolean fromUser ) {
        try {
            // Progress set from code (fromUser false) is skipped, so only a user drag moves
            // playback.
            if ( App.getInstance().secondaryPlayer != null && fromUser ) {
                activity.updateTimeLabel( progress );
                // The time label moves even without a bound sound service; only the seek needs it.
                if ( activity.soundService != null ) {
                    App.getInstance().secondaryPlayer.seekTo( progress );
                }
                activity.autoScroll = true;
            }
        } catch ( Exception ignored ) {
        }
    }

    @Override
    public void onStartTrackingTouch( SeekBar seekBar ) {
    }

    @Override
    public void onStopTrackingTouch( SeekBar seekBar ) {
        if ( App.getInstance().secondaryPlayer != null ) {
            activity.selectSegment( App.getInstance().secondaryPlayer.getCurrentPosition() );
            activity.highlightCurrent();
        }
    }
}
