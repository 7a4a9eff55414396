// Stand-in for the play-services task continuation (outside code not served here).
package b.c.b.a.e.a;

import b.c.b.a.g.b_2;

public interface oa1<TResult, TContinuationResult> {
    TContinuationResult a(b_2<TResult> task) throws Exception;
}
