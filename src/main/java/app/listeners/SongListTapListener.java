/*
 * Sends each click to the song list activity's clicked method with the tapped view, with no
 * handling of its own.
 */
package app.listeners;

import android.view.View;

import ir.telrolix.toptenhooroshband.songList_Activity;

public class SongListTapListener implements View.OnClickListener {
    public final songList_Activity activity;

    public SongListTapListener(songList_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.clicked(view);
    }
}
