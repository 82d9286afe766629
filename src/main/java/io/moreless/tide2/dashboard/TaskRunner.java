/*
 * Base for presenters with a start hook and a completion hook. start calls onStart, and execute
 * cancels each listed promise through Kovenant and then calls onComplete.
 */
package io.moreless.tide2.dashboard;

import java.util.ArrayList;
import java.util.List;

import nl.komponents.kovenant.Promise;
import nl.komponents.kovenant.CancelException;
import nl.komponents.kovenant.Kovenant;

public abstract class TaskRunner {
    private final List<Promise<?, Exception>> tasks;

    public final void start() {
        onStart();
    }

    public abstract void onStart();

    /**
     * Cancellation of every task runs before onComplete, so subclasses see no pending task work
     * when it is called.
     */
    public final void execute() {
        for (Promise<?, Exception> task : tasks) {
            Kovenant.INSTANCE.cancel(task, new CancelException());
        }
        onComplete();
    }

    public abstract void onComplete();

    public TaskRunner() {
        this.tasks = new ArrayList<>();
    }
}
