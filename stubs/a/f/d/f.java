// Stand-in for the support library's notification builder (an outside library not served as a jar
// here): holds the fields SoundService reads and starts the Notification it fills in.
package a.f.d;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.RemoteViews;

import java.util.ArrayList;

public class f {
    public Context a;
    public ArrayList<e> b = new ArrayList<>();
    public ArrayList<e> c = new ArrayList<>();
    public CharSequence d, e, j, o;
    public PendingIntent f, g;
    public RemoteViews h, E, F, G;
    public Bitmap i;
    public int k, l, q, r, B, C, I, L;
    public boolean s, n, w, u, m = true, x, y;
    public String t, v, z, H, J;
    public Bundle A;
    public Notification D;
    public CharSequence[] p;
    public long K;
    public ArrayList<String> N = new ArrayList<>();
    public Notification M = new Notification();

    public f(Context context, String channelId) {
        a = context;
        H = channelId;
        M.when = System.currentTimeMillis();
        M.audioStreamType = -1;
    }

    /** Sets or clears Notification flag bits. */
    public void a(int flag, boolean on) {
        if (on) {
            M.flags |= flag;
        } else {
            M.flags &= ~flag;
        }
    }
}
