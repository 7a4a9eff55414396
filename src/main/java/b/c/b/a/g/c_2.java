package b.c.b.a.g;

import b.c.b.a.e.a.oa1;

import java.util.concurrent.Executor;

public final class c_2<TResult, TContinuationResult> implements e<TResult> {

    public final Executor a;
    public final oa1<TResult, TContinuationResult> b;
    public final g<TContinuationResult> c;

    public c_2(Executor executor, oa1<TResult, TContinuationResult> continuation, g<TContinuationResult> nextTask) {
        this.a = executor;
        this.b = continuation;
        this.c = nextTask;
    }

    /**
     * The work is posted to the executor and may run on a different thread than the one completing
     * the task.
     */
    @Override
    public final void a(b_2<TResult> result) {
        this.a.execute(new d(this, result));
    }
}
