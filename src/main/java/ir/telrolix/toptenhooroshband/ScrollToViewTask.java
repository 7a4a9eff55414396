/*
 * Runnable that smoothly scrolls the player activity's scroll view so the given lyric line's top
 * edge reaches the top of the viewport.
 */
package ir.telrolix.toptenhooroshband;

import android.widget.TextView;

public class ScrollToViewTask implements Runnable {
    public final musicPlayer_Activity activity;
    public final TextView view;

    public ScrollToViewTask(musicPlayer_Activity aActivity, TextView aView) {
        activity = aActivity;
        view = aView;
    }

    @Override
    public void run() {
        activity.scrollView.smoothScrollTo(0, view.getTop());
    }
}
