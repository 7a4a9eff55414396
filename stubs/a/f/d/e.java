// Stand-in for the support library's notification action: its icon, title, intent and extras.
package a.f.d;

import android.app.PendingIntent;
import android.os.Bundle;

public class e {
    public int a;
    public CharSequence b;
    public PendingIntent c;
    public Bundle d = new Bundle();
}
