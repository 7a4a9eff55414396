// Stand-in for a play-services parcel helper (outside code not served here): writes a Parcelable,
// an IInterface's binder or a boolean.
package b.c.b.a.e.d;

import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

public final class p {

    /** A presence flag (1 or 0), then the object itself. */
    public static void a(Parcel parcel, Parcelable value) {
        if (value == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            value.writeToParcel(parcel, 0);
        }
    }

    public static void a(Parcel parcel, IInterface value) {
        parcel.writeStrongBinder(value == null ? null : value.asBinder());
    }

    public static void a(Parcel parcel, boolean value) {
        parcel.writeInt(value ? 1 : 0);
    }
}
