// Stand-in for the play-services task that its owner completes (outside code not served here).
package b.c.b.a.g;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs listeners directly on the completing or adding thread, unlike play-services tasks, which
 * post listeners added without an executor to the main thread.
 */
public final class g<TResult> extends b_2<TResult> {
    private final List<e<TResult>> listeners = new ArrayList<>();
    private boolean complete;
    private TResult result;
    private Exception exception;

    public void b(TResult value) {
        finish(value, null);
    }

    public void a(Exception failure) {
        finish(null, failure);
    }

    private void finish(TResult value, Exception failure) {
        List<e<TResult>> toCall;
        synchronized (listeners) {
            if (complete) {
                throw new IllegalStateException("Task is already complete");
            }
            complete = true;
            result = value;
            exception = failure;
            toCall = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (e<TResult> listener : toCall) {
            listener.a(this);
        }
    }

    @Override
    public TResult b() {
        synchronized (listeners) {
            return result;
        }
    }

    @Override
    public Exception a() {
        synchronized (listeners) {
            return exception;
        }
    }

    @Override
    public b_2<TResult> a(e<TResult> listener) {
        synchronized (listeners) {
            if (!complete) {
                listeners.add(listener);
                return this;
            }
        }
        listener.a(this);
        return this;
    }
}
