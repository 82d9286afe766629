/*
 * Notification helpers. createBuilder makes sure the channel exists before it returns a builder on
 * it. build turns a builder failure into null and logs a warning. The resource setters resolve
 * text through the builder's own context, so Java callers need no Context of their own.
 */
package io.moreless.tide2.util

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.util.Log
import androidx.annotation.StringRes
import androidx.core.app.NotificationCompat

object NotificationUtils {

    /** A builder on [channelId]; the channel is created first on Android O and later. */
    @JvmStatic
    fun createBuilder(context: Context, channelId: String): NotificationCompat.Builder {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // An existing channel is left as it is, so its current settings are kept.
            if (manager.getNotificationChannel(channelId) == null) {
                manager.createNotificationChannel(
                    NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_DEFAULT)
                )
            }
        }
        return NotificationCompat.Builder(context, channelId)
    }

    /** Builds the notification, or gives null when the builder throws (e.g. a bad icon). */
    @JvmStatic
    fun build(builder: NotificationCompat.Builder): Notification? =
        try {
            builder.build()
        } catch (e: RuntimeException) {
            Log.w("NotificationUtils", "build failed", e)
            null
        }

    /**
     * Same result as build: null on failure.
     */
    @JvmStatic
    fun buildOrNull(builder: NotificationCompat.Builder): Notification? = build(builder)

    @JvmStatic
    fun setContentTitleRes(builder: NotificationCompat.Builder, @StringRes res: Int): NotificationCompat.Builder =
        builder.setContentTitle(builder.mContext.getString(res))

    @JvmStatic
    fun setContentTextRes(builder: NotificationCompat.Builder, @StringRes res: Int): NotificationCompat.Builder =
        builder.setContentText(builder.mContext.getString(res))
}
