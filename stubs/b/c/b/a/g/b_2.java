// Stand-in for the play-services task (outside code not served here): a result or an exception
// that arrives later, and the listeners told when it does.
package b.c.b.a.g;

public abstract class b_2<TResult> {

    /** The result, or null while running or after a failure. */
    public abstract TResult b();

    /** The failure, or null. */
    public abstract Exception a();

    /** Calls the listener when the task completes, at once if it already has. */
    public abstract b_2<TResult> a(e<TResult> listener);
}
