package io.moreless.tide2.download

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat
import io.moreless.tide2.TideApplication
import io.moreless.tide2.task.work.ReminderWorker

/**
 * What the reminder screens need from the system: whether reminder notifications can reach the
 * user, the settings page that turns them on, and bringing the scheduled reminder work in line
 * with the reminders stored in the database.
 */
object DownloadHelper {

    /** Whether the app may post notifications, which every reminder needs. */
    @JvmStatic
    fun isNotificationEnabled(context: Context): Boolean =
            NotificationManagerCompat.from(context).areNotificationsEnabled()

    /** Reminders are only delivered while notifications are allowed. */
    @JvmStatic
    fun isAvailable(context: Context): Boolean = isNotificationEnabled(context)

    /** Asks the user to allow notifications, the one thing reminders need from the system. */
    @JvmStatic
    fun requestDownload(context: Context) = openNotificationSettings(context)

    /** Opens the system page of this app's notification settings. */
    @JvmStatic
    fun openNotificationSettings(context: Context) {
        val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
        } else {
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
        }
        if (context !is android.app.Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    /** Rebuilds the scheduled reminder work from the stored reminders. */
    @JvmStatic
    fun startSync(context: Context) = ReminderWorker.cancelReminders(context)

    @JvmStatic
    fun syncReminders() = startSync(TideApplication.appContext)
}
