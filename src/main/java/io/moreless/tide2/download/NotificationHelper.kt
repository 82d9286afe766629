/*
 * Checks and changes whether the app may post notifications. isEnabled asks
 * NotificationManagerCompat for the app-wide switch first and looks at a single channel only after
 * that; openNotificationSettings sends the user to the matching system screen.
 */
package io.moreless.tide2.download

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat

/** The app's notification permission: whether it is on, and the system page that changes it. */
object NotificationHelper {

    /** Notifications are allowed for the app and, when [channelId] is given, that channel is not blocked. */
    @JvmStatic
    @JvmOverloads
    fun isEnabled(context: Context, channelId: String? = null): Boolean {
        if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) return false
        // Channels exist only from Android O, so on older versions, or when no channel is named,
        // the app-wide switch decides alone.
        if (channelId == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return true
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // A channel that was never created is not counted as blocked, so the check answers true.
        val channel = manager.getNotificationChannel(channelId) ?: return true
        // A channel the user switched off reads as IMPORTANCE_NONE; any other importance counts as
        // enabled.
        return channel.importance != NotificationManager.IMPORTANCE_NONE
    }

    /** Opens the system notification settings of the app (the app details page before Android O). */
    @JvmStatic
    fun openNotificationSettings(context: Context) {
        val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
        } else {
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
        }
        // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as the application context,
        // start the settings screen.
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
