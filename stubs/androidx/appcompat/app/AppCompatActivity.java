// Stand-in for the support library's AppCompatActivity (an outside library not served as a jar here):
// a plain Activity whose support action bar wraps the window's own action bar.
package androidx.appcompat.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {

    /** The window's action bar, or null when the window has none (as with FEATURE_NO_TITLE). */
    public ActionBar getSupportActionBar() {
        android.app.ActionBar bar = getActionBar();
        return bar == null ? null : new ActionBar(bar);
    }
}
