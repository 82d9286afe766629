/*
 * Wraps NotificationHelper and FeatureRegistry under the names that reminder code calls. It holds
 * no state, and each method passes its context on unchanged.
 */
package io.moreless.tide2.download

import android.content.Context
import io.moreless.tide2.TideApplication

/**
 * What reminders need to reach the user: the app's notification permission (asked for when a
 * reminder is turned on without it) and the upload of the stored reminders through the push
 * channels after they change.
 */
object DownloadHelper {
    @JvmStatic
    fun isNotificationEnabled(context: Context): Boolean = NotificationHelper.isEnabled(context)

    /** Reminders can be delivered: notifications are allowed. */
    @JvmStatic
    fun isAvailable(context: Context): Boolean = NotificationHelper.isEnabled(context)

    /**
     * Opens the same page as requestDownload.
     */
    @JvmStatic
    fun openNotificationSettings(context: Context) = NotificationHelper.openNotificationSettings(context)

    /** Asks the user to allow notifications, on the system page that changes them. */
    @JvmStatic
    fun requestDownload(context: Context) = NotificationHelper.openNotificationSettings(context)

    /** Uploads the stored reminders through every enabled push channel. */
    @JvmStatic
    fun startSync(context: Context) = FeatureRegistry.syncFeatures(context)

    /**
     * Uses the application context, so callers that have no Context can still start the upload.
     */
    @JvmStatic
    fun syncReminders() = startSync(TideApplication.appContext)
}
