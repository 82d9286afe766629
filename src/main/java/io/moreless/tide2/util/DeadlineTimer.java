/*
 * All deadline tasks share this one Timer, so they run one after another on a single background
 * thread.
 */
package io.moreless.tide2.util;

import java.util.Timer;

/**
 * The one timer that fails promises past their deadline; its thread is a daemon, so pending
 * deadlines never keep the process alive.
 */
final class DeadlineTimer {
    static final Timer TIMER = new Timer("PromiseDeadlines", true);

    private DeadlineTimer() {
    }
}
