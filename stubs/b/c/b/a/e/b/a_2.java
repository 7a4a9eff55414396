// Stand-in for a play-services parcel helper (outside code not served here): a boolean as an int.
package b.c.b.a.e.b;

import android.os.Parcel;

public final class a_2 {

    public static void a(Parcel parcel, boolean value) {
        parcel.writeInt(value ? 1 : 0);
    }

    public static boolean a_6(Parcel parcel) {
        return parcel.readInt() != 0;
    }
}
