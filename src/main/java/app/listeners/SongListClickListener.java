/*
 * Forwards every click on the view it is attached to the song list activity's clicked handler,
 * passing that view along.
 */
package app.listeners;

import android.view.View;

import ir.telrolix.toptenhooroshband.songList_Activity;

public class SongListClickListener implements View.OnClickListener {
    public final songList_Activity activity;

    public SongListClickListener(songList_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.clicked(view);
    }
}
