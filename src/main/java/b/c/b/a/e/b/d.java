/*
 * Client-side binder proxy for the advertising-ID service descriptor: each call builds a Parcel
 * headed by the interface token with i0, sends it through a under a transaction code and reads the
 * reply. l1 uses code 1 and reads a string, b0 uses code 6, and f writes its flag, uses code 2 and
 * reads the reply int as a boolean.
 */
package b.c.b.a.e.b;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public final class d implements b_2, IInterface {

    public final IBinder remote;

    public final String descriptor;

    public d(IBinder remote) {
        this.remote = remote;
        this.descriptor = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
    }

    public final Parcel i0() {
        Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken(descriptor);
        return parcel;
    }

    /**
     * Transacts synchronously (flags 0) and rethrows an exception written by the remote side. The
     * request parcel is recycled in every case; on success the reply goes to the caller, who must
     * recycle it.
     */
    public final Parcel a(int code, Parcel parcel) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            remote.transact(code, parcel, reply, 0);
            reply.readException();
        } catch (RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            parcel.recycle();
        }
        return reply;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public final String l1() throws RemoteException {
        Parcel parcel = a(1, i0());
        String id = parcel.readString();
        parcel.recycle();
        return id;
    }

    @Override
    public final boolean b0() throws RemoteException {
        Parcel parcel = a(6, i0());
        boolean flag = a_2.a_6(parcel);
        parcel.recycle();
        return flag;
    }

    @Override
    public final boolean f(boolean flag) throws RemoteException {
        Parcel parcel = i0();
        a_2.a(parcel, flag);
        Parcel reply = a(2, parcel);
        boolean result = reply.readInt() != 0;
        reply.recycle();
        return result;
    }
}
