package io.moreless.tide3.focus

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.content.Intent
import android.os.Build
import androidx.core.app.AlarmManagerCompat
import com.tencent.mars.xlog.Log
import io.moreless.tide2.R
import io.moreless.tide2.download.SharedPreferencesHolder
import io.moreless.tide2.preferences.AppPreferences.FocusPrefs
import prefs.delegate.CacheStore
import io.moreless.tide3.base.module.BaseModule
import io.moreless.tide3.base.module.BaseModuleService
import io.moreless.tide3.focus.focusscreen.ApplicationHolder

/**
 * Foreground service of a running focus loop (notification id 10, matching ModuleEvent(10)). It
 * also receives the end alarms of focus rounds and breaks, so a timer ends on time while the app
 * sleeps.
 */
class FocusService : BaseModuleService() {
    private val logTag = "FocusService"

    override fun getController(): BaseModule = FocusController

    override fun getSmallIcon(): Int = R.mipmap.icon_home_focus

    override fun getContentIntent(): PendingIntent = createPendingIntent()

    override fun getNotificationId(): Int = NOTIFICATION_ID

    /** Shows the focus lock screen when the screen goes off during a round, if the setting is on. */
    private val screenOffReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (FocusController.isStarted() &&
                CacheStore.read(SharedPreferencesHolder.get(context), FocusPrefs.INSTANCE.screenLock)) {
                startActivity(Intent(context, FocusLockActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        registerReceiver(screenOffReceiver, IntentFilter(Intent.ACTION_SCREEN_OFF))
    }

    override fun onDestroy() {
        unregisterReceiver(screenOffReceiver)
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val action = intent?.action
        if (action == ACTION_FOCUS_END || action == ACTION_REST_END) {
            Log.i(logTag, "onStartCommand alarm $action")
            FocusController.onTimerAlarm(action)
        }
        return super.onStartCommand(intent, flags, startId)
    }

    companion object {
        const val NOTIFICATION_ID = 10
        const val ACTION_FOCUS_END = "tide.intent.action.focus.end"
        const val ACTION_REST_END = "tide.intent.action.rest.end"

        private fun pendingIntent(action: String, requestCode: Int, flags: Int): PendingIntent? {
            val app = ApplicationHolder.getApplication()
            val intent = Intent(app, FocusService::class.java).setAction(action)
            val immutable = if (Build.VERSION.SDK_INT >= 23) PendingIntent.FLAG_IMMUTABLE else 0
            return PendingIntent.getService(app, requestCode, intent, flags or immutable)
        }

        /** Sets the end alarm of a focus round; [requestCode] tells several alarms apart. */
        @JvmStatic
        @JvmOverloads
        fun registerAlarm(endTime: Long, requestCode: Long? = null) {
            cancelAlarm(requestCode)
            val intent = pendingIntent(ACTION_FOCUS_END, (requestCode ?: 0L).toInt(), PendingIntent.FLAG_UPDATE_CURRENT)!!
            setAlarm(endTime, intent)
        }

        @JvmStatic
        @JvmOverloads
        fun cancelAlarm(requestCode: Long? = null) {
            cancel(pendingIntent(ACTION_FOCUS_END, (requestCode ?: 0L).toInt(), PendingIntent.FLAG_NO_CREATE))
        }

        @JvmStatic
        fun cancelAlarm(action: String) {
            cancel(pendingIntent(action, 0, PendingIntent.FLAG_NO_CREATE))
        }

        /** Sets an alarm that brings [action] to this service at [endTime]. */
        @JvmStatic
        fun scheduleAlarm(endTime: Long, action: String) {
            cancelAlarm(action)
            setAlarm(endTime, pendingIntent(action, 0, PendingIntent.FLAG_UPDATE_CURRENT)!!)
        }

        private fun setAlarm(time: Long, intent: PendingIntent) {
            val alarmManager = ApplicationHolder.getApplication().getSystemService(Context.ALARM_SERVICE) as AlarmManager
            AlarmManagerCompat.setExactAndAllowWhileIdle(alarmManager, AlarmManager.RTC_WAKEUP, time, intent)
        }

        private fun cancel(intent: PendingIntent?) {
            intent ?: return
            val alarmManager = ApplicationHolder.getApplication().getSystemService(Context.ALARM_SERVICE) as AlarmManager
            alarmManager.cancel(intent)
            intent.cancel()
        }
    }
}
