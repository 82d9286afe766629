package core.common.lib.util.task.queue

import androidx.work.Configuration
import androidx.work.WorkManager
import io.moreless.tide2.TideApplication

/**
 * The app's background work queue (WorkManager). The build merges no library manifest, so the
 * library's own start-up provider never runs: the application starts the queue here, once, before
 * any `WorkManager.getInstance()`.
 */
object TaskQueue {
    private var started = false

    @JvmStatic
    @Synchronized
    fun init() {
        if (started) return
        WorkManager.initialize(TideApplication.appContext, Configuration.Builder().build())
        started = true
    }
}
