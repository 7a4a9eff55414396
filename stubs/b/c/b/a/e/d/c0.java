// Stand-in for the play-services measurement service interface (outside code not served here): the
// calls e0 makes across the binder.
package b.c.b.a.e.d;

import android.os.Bundle;
import android.os.IInterface;

import b.c.b.a.c.a_2;

public interface c0 extends IInterface {
    void a(String origin, String name, a_2 value, boolean append, long timestamp);

    void a(String origin, String name, Bundle params, boolean flag, boolean otherFlag, long timestamp);

    void a(int type, String message, a_2 obj1, a_2 obj2, a_2 obj3);

    void a(Bundle params, long timestamp);

    void a(Bundle params, d0 listener, long timestamp);

    void a(a_2 activity, long timestamp);

    void a(a_2 activity, Bundle params, long timestamp);

    void a(a_2 activity, d0 listener, long timestamp);

    void a(a_2 context, g0 initParams, long timestamp);

    void a(a_2 activity, String screenName, String screenClass, long timestamp);

    void a(d0 listener);

    void a(String name, long timestamp);

    void a(String origin, d0 listener);

    void a(String origin, String name, Bundle params);

    void a(String origin, String name, d0 listener);

    void a(String origin, String name, boolean flag, d0 listener);

    void b(String name, long timestamp);

    void b(a_2 activity, long timestamp);

    void b(d0 listener);

    void c(a_2 activity, long timestamp);

    void c(d0 listener);

    void d(a_2 activity, long timestamp);

    void d(d0 listener);

    void e(a_2 activity, long timestamp);

    void e(d0 listener);
}
