// Stand-in for the support library's notification helpers: actions and their extras.
package a.f.d;

import android.app.Notification;
import android.os.Bundle;
import android.util.SparseArray;

import java.util.List;

public final class g {

    /** Adds the action to the builder and returns a copy of its extras. */
    public static Bundle a(Notification.Builder builder, e action) {
        builder.addAction(action.a, action.b, action.c);
        return a(action);
    }

    public static Bundle a(e action) {
        return new Bundle(action.d);
    }

    /** The extras list keyed by position, or null when it is empty. */
    public static SparseArray<Bundle> a(List<Bundle> extrasList) {
        if (extrasList.isEmpty()) {
            return null;
        }
        SparseArray<Bundle> array = new SparseArray<>();
        for (int i = 0; i < extrasList.size(); i++) {
            array.put(i, extrasList.get(i));
        }
        return array;
    }
}
