// Stand-in for the support library's notification compat helper: a notification's extras.
package a.b.k;

import android.app.Notification;
import android.os.Bundle;

public final class r {

    public static Bundle a(Notification notification) {
        if (notification.extras == null) {
            notification.extras = new Bundle();
        }
        return notification.extras;
    }
}
