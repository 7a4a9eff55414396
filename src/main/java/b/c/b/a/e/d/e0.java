/*
 * Synchronous proxy for the measurement service descriptor: each public overload writes its
 * arguments into a Parcel begun by i0, in a fixed order, and sends it under its own transaction
 * code through a(int, Parcel). No reply data is read; a only checks the reply for a remote
 * exception and recycles both parcels. Failures, a checked RemoteException included, are rethrown
 * unchecked through sneakyThrow, so none of these methods declares throws.
 */
package b.c.b.a.e.d;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public final class e0 implements c0, IInterface {

    public final IBinder remote;

    public final String descriptor;

    /**
     * Every request starts here; the interface token lets the remote side check it got the
     * expected descriptor before reading fields.
     */
    public final Parcel i0() {
        Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken(descriptor);
        return parcel;
    }

    /**
     * Transacts with flags 0 and drops the reply after readException; the finally recycles both
     * parcels even when transact throws, so callers must not touch the parcel afterwards.
     */
    public final void a(int code, Parcel parcel) {
        try {
            Parcel reply = Parcel.obtain();
            try {
                remote.transact(code, parcel, reply, 0);
                reply.readException();
            } finally {
                parcel.recycle();
                reply.recycle();
            }
        } catch(Throwable t) {
            // The throwable escapes unwrapped; the throw keyword here is never reached, because
            // sneakyThrow always throws.
            throw sneakyThrow(t);
        }
    }

    public e0(IBinder remote) {
        this.remote = remote;
        this.descriptor = "com.google.android.gms.measurement.api.internal.IAppMeasurementDynamiteService";
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    /**
     * Transaction 4: origin, name, value, append as 1 or 0, then timestamp; Parcel fields are read
     * back by position, so this order must match the receiver.
     */
    @Override
    public final void a(String origin, String name, b.c.b.a.c.a_2 value, boolean append, long timestamp) {
        Parcel parcel = i0();
        parcel.writeString(origin);
        parcel.writeString(name);
        p.a(parcel, value);
        parcel.writeInt(append ? 1 : 0);
        parcel.writeLong(timestamp);
        a(4, parcel);
    }

    /**
     * Transaction 2: the two booleans go out as separate ints, flag before otherFlag, ahead of the
     * timestamp.
     */
    @Override
    public final void a(String origin, String name, Bundle params, boolean flag, boolean otherFlag, long timestamp) {
        Parcel parcel = i0();
        parcel.writeString(origin);
        parcel.writeString(name);
        p.a(parcel, params);
        parcel.writeInt(flag ? 1 : 0);
        parcel.writeInt(otherFlag ? 1 : 0);
        parcel.writeLong(timestamp);
        a(2, parcel);
    }

    /**
     * Transaction 33: type and message, then the three objects in argument order.
     */
    @Override
    public final void a(int type, String message, b.c.b.a.c.a_2 obj1, b.c.b.a.c.a_2 obj2, b.c.b.a.c.a_2 obj3) {
        Parcel parcel = i0();
        parcel.writeInt(type);
        parcel.writeString(message);
        p.a(parcel, obj1);
        p.a(parcel, obj2);
        p.a(parcel, obj3);
        a(33, parcel);
    }

    /**
     * Transaction 8: bundle then timestamp, with no listener.
     */
    @Override
    public final void a(Bundle params, long timestamp) {
        Parcel parcel = i0();
        p.a(parcel, params);
        parcel.writeLong(timestamp);
        a(8, parcel);
    }

    /**
     * Transaction 32 has the layout of 8 with a listener written between bundle and timestamp.
     */
    @Override
    public final void a(Bundle params, d0 listener, long timestamp) {
        Parcel parcel = i0();
        p.a(parcel, params);
        p.a(parcel, listener);
        parcel.writeLong(timestamp);
        a(32, parcel);
    }

    /**
     * Codes 30, 28, 26, 25 and 29 share this layout of activity then timestamp, so the code alone
     * selects the remote operation.
     */
    @Override
    public final void a(b.c.b.a.c.a_2 activity, long timestamp) {
        Parcel parcel = i0();
        p.a(parcel, activity);
        parcel.writeLong(timestamp);
        a(30, parcel);
    }

    /**
     * Transaction 27: the bundle sits between activity and timestamp.
     */
    @Override
    public final void a(b.c.b.a.c.a_2 activity, Bundle params, long timestamp) {
        Parcel parcel = i0();
        p.a(parcel, activity);
        p.a(parcel, params);
        parcel.writeLong(timestamp);
        a(27, parcel);
    }

    /**
     * Transaction 31: activity, listener, timestamp.
     */
    @Override
    public final void a(b.c.b.a.c.a_2 activity, d0 listener, long timestamp) {
        Parcel parcel = i0();
        p.a(parcel, activity);
        p.a(parcel, listener);
        parcel.writeLong(timestamp);
        a(31, parcel);
    }

    /**
     * Transaction 1 writes context and initParams before the timestamp.
     */
    @Override
    public final void a(b.c.b.a.c.a_2 context, g0 initParams, long timestamp) {
        Parcel parcel = i0();
        p.a(parcel, context);
        p.a(parcel, initParams);
        parcel.writeLong(timestamp);
        a(1, parcel);
    }

    /**
     * Transaction 15: screenName goes before screenClass; swapping them would silently swap the
     * values on the remote side.
     */
    @Override
    public final void a(b.c.b.a.c.a_2 activity, String screenName, String screenClass, long timestamp) {
        Parcel parcel = i0();
        p.a(parcel, activity);
        parcel.writeString(screenName);
        parcel.writeString(screenClass);
        parcel.writeLong(timestamp);
        a(15, parcel);
    }

    /**
     * Listener-only calls use codes 22, 19, 16, 21 and 17, each writing just the listener.
     */
    @Override
    public final void a(d0 listener) {
        Parcel parcel = i0();
        p.a(parcel, listener);
        a(22, parcel);
    }

    /**
     * Transaction 23; b(String, long) has the same layout under code 24.
     */
    @Override
    public final void a(String name, long timestamp) {
        Parcel parcel = i0();
        parcel.writeString(name);
        parcel.writeLong(timestamp);
        a(23, parcel);
    }

    /**
     * Transaction 6: origin string then listener.
     */
    @Override
    public final void a(String origin, d0 listener) {
        Parcel parcel = i0();
        parcel.writeString(origin);
        p.a(parcel, listener);
        a(6, parcel);
    }

    /**
     * Transaction 9: origin, name and bundle, with no timestamp.
     */
    @Override
    public final void a(String origin, String name, Bundle params) {
        Parcel parcel = i0();
        parcel.writeString(origin);
        parcel.writeString(name);
        p.a(parcel, params);
        a(9, parcel);
    }

    /**
     * Transaction 10: the same strings as 9, with a listener in place of the bundle.
     */
    @Override
    public final void a(String origin, String name, d0 listener) {
        Parcel parcel = i0();
        parcel.writeString(origin);
        parcel.writeString(name);
        p.a(parcel, listener);
        a(10, parcel);
    }

    /**
     * Transaction 5: the flag goes through p.a, unlike the other booleans here, which are written
     * directly as ints.
     */
    @Override
    public final void a(String origin, String name, boolean flag, d0 listener) {
        Parcel parcel = i0();
        parcel.writeString(origin);
        parcel.writeString(name);
        p.a(parcel, flag);
        p.a(parcel, listener);
        a(5, parcel);
    }

    /**
     * Code 24, the same layout as code 23 above.
     */
    @Override
    public final void b(String name, long timestamp) {
        Parcel parcel = i0();
        parcel.writeString(name);
        parcel.writeLong(timestamp);
        a(24, parcel);
    }

    /**
     * Activity-plus-timestamp layout under code 28.
     */
    @Override
    public final void b(b.c.b.a.c.a_2 activity, long timestamp) {
        Parcel parcel = i0();
        p.a(parcel, activity);
        parcel.writeLong(timestamp);
        a(28, parcel);
    }

    /**
     * Listener only, code 19.
     */
    @Override
    public final void b(d0 listener) {
        Parcel parcel = i0();
        p.a(parcel, listener);
        a(19, parcel);
    }

    /**
     * Activity-plus-timestamp layout under code 26.
     */
    @Override
    public final void c(b.c.b.a.c.a_2 activity, long timestamp) {
        Parcel parcel = i0();
        p.a(parcel, activity);
        parcel.writeLong(timestamp);
        a(26, parcel);
    }

    /**
     * Listener only, code 16.
     */
    @Override
    public final void c(d0 listener) {
        Parcel parcel = i0();
        p.a(parcel, listener);
        a(16, parcel);
    }

    /**
     * Activity-plus-timestamp layout under code 25.
     */
    @Override
    public final void d(b.c.b.a.c.a_2 activity, long timestamp) {
        Parcel parcel = i0();
        p.a(parcel, activity);
        parcel.writeLong(timestamp);
        a(25, parcel);
    }

    /**
     * Listener only, code 21.
     */
    @Override
    public final void d(d0 listener) {
        Parcel parcel = i0();
        p.a(parcel, listener);
        a(21, parcel);
    }

    /**
     * Activity-plus-timestamp layout under code 29.
     */
    @Override
    public final void e(b.c.b.a.c.a_2 activity, long timestamp) {
        Parcel parcel = i0();
        p.a(parcel, activity);
        parcel.writeLong(timestamp);
        a(29, parcel);
    }

    /**
     * Listener only, code 17.
     */
    @Override
    public final void e(d0 listener) {
        Parcel parcel = i0();
        p.a(parcel, listener);
        a(17, parcel);
    }

    // Rethrows any throwable, including checked ones, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the throwable keeps its own type; the
        // RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
