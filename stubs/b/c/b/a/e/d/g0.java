// Stand-in for the play-services measurement init parameters (outside code not served here): a
// Parcelable carrying its parameters as a Bundle.
package b.c.b.a.e.d;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public final class g0 implements Parcelable {
    public final Bundle a;

    public g0(Bundle params) {
        this.a = params;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeBundle(a);
    }
}
