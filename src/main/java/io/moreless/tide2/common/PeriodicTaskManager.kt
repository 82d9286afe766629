/*
 * run asks the DataSyncManager obtained for the stored context to syncAll. The constructor is
 * private and is handed to ApplicationHolder by the companion, so instances come only from that
 * holder.
 */
package io.moreless.tide2.common

import android.content.Context
import io.moreless.tide2.app.ApplicationHolder
import io.moreless.tide2.download.DataSyncManager

/**
 * The work the application start repeats at most once an hour (the caller keeps the time): the
 * user's records are synced with the server.
 */
class PeriodicTaskManager private constructor(private val context: Context) {

    fun run() {
        DataSyncManager.get(context).syncAll()
    }

    companion object : ApplicationHolder<PeriodicTaskManager>(::PeriodicTaskManager)
}
