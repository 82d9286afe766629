/*
 * Posts app notifications, but only while the notification preference read through CacheStore is
 * true. showReminder and showReport fix the icon or channel and delegate to showNotification.
 * showNotification builds the notification, has NotificationUtils turn the builder into a
 * Notification, and replaces any notification already shown under the same id.
 */
package app.util

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import androidx.annotation.DrawableRes
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import io.moreless.tide2.R
import io.moreless.tide2.download.SharedPreferencesHolder
import io.moreless.tide2.preferences.AppPreferences
import io.moreless.tide2.util.NotificationUtils
import prefs.delegate.CacheStore

/**
 * 根据条件决定是否显示通知
 */
fun showNotification(context: Context, title: String, message: String,
                     @DrawableRes smallIconId: Int, notificationId: Int,
                     channelId: String,
                     intent: PendingIntent? = null,
                     isSilent: Boolean = false) {
    val prefsHolder = SharedPreferencesHolder.instance
    val preference = AppPreferences.INSTANCE.notification

    // When the preference reads false, the function returns before building anything, so no
    // notification is posted.
    val hasNotification = CacheStore.read(prefsHolder, preference)
    if (!hasNotification) return

    // A silent notification is posted to the "silent" channel and channelId is ignored. The same
    // flag also picks PRIORITY_LOW instead of PRIORITY_MAX.
    val mBuilder = NotificationCompat.Builder(context, if (isSilent) "silent" else channelId).apply {
        setPriority(if (isSilent) NotificationCompat.PRIORITY_LOW else NotificationCompat.PRIORITY_MAX)
        setContentTitle(title)
        setContentText(message)
        setSmallIcon(smallIconId)
        setColor(ContextCompat.getColor(context, R.color.TideRed))
        setCategory("reminder")
        setVisibility(NotificationCompat.VISIBILITY_PUBLIC)

        setShowWhen(true)
        // Tapping the notification dismisses it.
        setAutoCancel(true)

        if (intent != null) {
            setContentIntent(intent)
        }
    }

    val mNotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    val notification = NotificationUtils.build(mBuilder)
    // If NotificationUtils.build returns null, nothing is cancelled or posted.
    notification?.let {
        // 先取消再重设
        mNotificationManager.cancel(notificationId)
        mNotificationManager.notify(notificationId, notification)
    }
}

fun showReminder(context: Context, title: String, message: String,
                 notificationId: Int,
                 intent: PendingIntent? = null) {
    // Reminders always use the non-silent "main" channel at PRIORITY_MAX and the fixed tide status
    // icon.
    showNotification(context, title, message, R.drawable.ic_stat_tide,
            notificationId, "main", intent, false)
}

fun showReport(context: Context, title: String, message: String,
               @DrawableRes smallIconId: Int, notificationId: Int,
               intent: PendingIntent? = null,
               isSilent: Boolean = false) {
    val prefsHolder = SharedPreferencesHolder.instance
    val preference = AppPreferences.INSTANCE.notification

    // This is the same preference gate that showNotification applies again. When it reads false,
    // the function returns before delegating.
    val hasNotification = CacheStore.read(prefsHolder, preference)
    if (!hasNotification) return

    // Example: a call with isSilent true ends up on the "silent" channel at PRIORITY_LOW, not on
    // "report". A call with isSilent false uses "report" at PRIORITY_MAX.
    showNotification(context, title, message, smallIconId,
            notificationId, "report", intent, isSilent)
}
