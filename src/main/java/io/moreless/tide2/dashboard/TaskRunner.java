package io.moreless.tide2.dashboard;

import java.util.ArrayList;
import java.util.List;

import lIll.I.I.lIIllI;
import lIll.I.I.lII_2;
import lIll.I.I.llIII;

/**
 * Template for a screen's setup: start runs onStart, and execute runs each queued task and then
 * onComplete.
 */
public abstract class TaskRunner {
    private final List<lIIllI<?, Exception>> tasks;

    public final void start() {
        onStart();
    }

    public abstract void onStart();

    public final void execute() {
        // Tasks run in list order, and onComplete is called only after the loop has gone through
        // every task.
        for (lIIllI<?, Exception> task : tasks) {
            llIII.l.I(task, new lII_2());
        }
        onComplete();
    }

    public abstract void onComplete();

    public TaskRunner() {
        this.tasks = new ArrayList<>();
    }
}
