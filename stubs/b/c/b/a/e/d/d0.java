// Stand-in for a play-services measurement listener (outside code not served here).
package b.c.b.a.e.d;

import android.os.IInterface;

public interface d0 extends IInterface {
}
