// Stand-in for the play-services continuation runner (outside code not served here): runs the
// continuation and completes the next task with its result or the exception it threw.
package b.c.b.a.g;

final class d implements Runnable {
    private final c_2<?, ?> owner;
    private final b_2<?> task;

    d(c_2<?, ?> owner, b_2<?> task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public void run() {
        run(owner, task);
    }

    @SuppressWarnings("unchecked")
    private static <R, C> void run(c_2<R, C> owner, b_2<?> task) {
        C value;
        try {
            value = owner.continuation.a((b_2<R>) task);
        } catch (Exception failure) {
            owner.nextTask.a(failure);
            return;
        }
        owner.nextTask.b(value);
    }
}
