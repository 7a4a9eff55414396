// Stand-in for the ad library's initializer (an ad service, not rebuilt): initializes nothing.
package b.c.b.a.e.a;

import android.content.Context;

import b.c.b.a.a.u.c_2;

public final class lb2 {
    private static final lb2 instance = new lb2();

    public static lb2 a() {
        return instance;
    }

    public void a(Context context, String appId, c_2 listener) {
    }
}
