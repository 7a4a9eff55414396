/*
 * On a, wraps itself and the given b_2 in a d and queues that on the stored executor instead of
 * running inline; the executor, oa1 continuation and next g task are fixed at construction.
 */
package b.c.b.a.g;

import b.c.b.a.e.a.oa1;

import java.util.concurrent.Executor;

public final class c_2<TResult, TContinuationResult> implements e<TResult> {

    public final Executor executor;
    public final oa1<TResult, TContinuationResult> continuation;
    public final g<TContinuationResult> nextTask;

    public c_2(Executor executor, oa1<TResult, TContinuationResult> continuation, g<TContinuationResult> nextTask) {
        this.executor = executor;
        this.continuation = continuation;
        this.nextTask = nextTask;
    }

    @Override
    public final void a(b_2<TResult> result) {
        this.executor.execute(new d(this, result));
    }
}
