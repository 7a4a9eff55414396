/*
 * Binder interface with two boolean calls and one string call, each able to throw RemoteException.
 */
package b.c.b.a.e.b;

import android.os.IInterface;
import android.os.RemoteException;

public interface b_2 extends IInterface {
    boolean b0() throws RemoteException;

    boolean f(boolean flag) throws RemoteException;

    String l1() throws RemoteException;
}
