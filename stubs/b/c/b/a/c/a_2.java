// Stand-in for the play-services object wrapper (outside code not served here): an object that
// crosses a binder as an IInterface.
package b.c.b.a.c;

import android.os.IInterface;

public interface a_2 extends IInterface {
}
