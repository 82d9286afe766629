/*
 * Holds one lazily created single-thread executor whose worker is a daemon thread named TaskQueue.
 */
package core.common.lib.util.task.queue

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The app's serial background task queue: one worker thread that runs queued work in order.
 * The application starts it once at the end of its setup; a second init keeps the running queue.
 */
object TaskQueue {
    private var executor: ExecutorService? = null

    /**
     * Synchronized so two threads calling init at once still create only one executor.
     */
    @JvmStatic
    @Synchronized
    fun init() {
        if (executor == null) {
            // A daemon worker never keeps the JVM from exiting.
            executor = Executors.newSingleThreadExecutor { runnable ->
                Thread(runnable, "TaskQueue").apply { isDaemon = true }
            }
        }
    }
}
