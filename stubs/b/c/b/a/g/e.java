// Stand-in for the play-services task completion listener (outside code not served here).
package b.c.b.a.g;

public interface e<TResult> {
    void a(b_2<TResult> task);
}
