/*
 * Schedules and shows local reminder notifications through WorkManager. Each reminder gets a
 * one-time work request tagged "tide.reminder" that carries its row id and is delayed until
 * reminder.nextTime. doWork loads the reminder by id and calls showReminder. showReminder posts
 * the notification only within ten minutes of the scheduled time, records lastShown, disables
 * single-shot reminders, saves the reminder and enqueues the next request, so each reminder forms
 * a chain of one-time jobs. cancelReminders clears notifications 90..97 and all tagged work, then,
 * unless the cancelledLocalReminder preference is set, rebuilds requests for every stored reminder
 * on a background task.
 */
package io.moreless.tide2.task.work

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.work.Data
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import io.moreless.tide2.R
import io.moreless.tide2.TideApplication
import io.moreless.tide2.activity.LaunchIntents
import io.moreless.tide2.activity.SplashActivity
import io.moreless.tide2.database.TideDatabase
import io.moreless.tide2.download.SharedPreferencesHolder
import io.moreless.tide2.download.TideLog
import io.moreless.tide2.download.DownloadHelper
import io.moreless.tide2.helper.ReminderStrings
import io.moreless.tide2.model.Reminder
import io.moreless.tide2.model.push.ReminderPushRequest
import io.moreless.tide2.preferences.AppPreferences
import io.moreless.tide2.util.NotificationUtils
import io.moreless.tide2.util.durationBetween
import io.moreless.tide2.util.DateHelper
import io.moreless.tide2.util.setTimeOfDay
import io.moreless.tide2.util.weak
import io.moreless.tide3.breath.BreathIntents
import io.moreless.tide3.daily.DailyNoteActivity
import io.moreless.tide3.focus.createIntent
import io.moreless.tide3.sleep.SleepIntents
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import nl.komponents.kovenant.task
import nl.komponents.kovenant.then
import prefs.delegate.read

class ReminderWorker(context: Context, parameters: WorkerParameters) : Worker(context, parameters) {

    companion object {
        private fun intentFor(reminder: Reminder, context: Context) = intentForType(context, reminder.type)

        /**
         * Maps a reminder type to the screen its notification opens. Null or unknown types fall
         * back to SplashActivity.
         */
        fun intentForType(context: Context, type: String?) = when (type) {
            "sleep" -> SleepIntents.createIntent(context)
            "meditation" -> LaunchIntents.Destination.createIntent(context,
                    LaunchIntents.Destination.Meditation)
            "focus" -> createIntent(context)
            "breath" -> BreathIntents.createIntent(context, Intent.ACTION_MAIN)
            "bedtime" -> SleepIntents.createIntent(context)
            "daily_note" -> Intent(context, DailyNoteActivity::class.java)
                    .putExtras(Bundle().apply {
                        // Tags the daily note launch with "reminder" as its source for tracking.
                        putString(context.getString(R.string.tracking_param_name_from), "reminder")
                    })
            else -> Intent(context, SplashActivity::class.java)
        }

        /**
         * The delay is the gap from now to the next fire time: now 21:55 and next 22:00 give
         * 300000 ms.
         */
        private fun buildWorkRequest(reminder: Reminder) =
                OneTimeWorkRequestBuilder<ReminderWorker>()
                        .addTag("tide.reminder")
                        .setInputData(Data.Builder().putLong("tide.reminderId", reminder.rowId).build())
                        .apply {
                            val now = Calendar.getInstance()
                            val next = reminder.nextTime(now)
                            TideLog.instance.debug(message =
                                    "Next fire time for reminder #${reminder.rowId}: ${next.time}")
                            setInitialDelay(next.durationBetween(now).timeMillis, TimeUnit.MILLISECONDS)
                        }.build()

        fun cancelReminders(context: Context = TideApplication.appContext) {
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            (0..7).forEach {
                try {
                    // Each id is tried on its own, so one failing cancel does not stop the rest.
                    notificationManager.cancel(90 + it)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
            val workManager = WorkManager.getInstance()
            // Existing chains are cancelled first, so rebuilding below does not leave two pending
            // requests per reminder.
            workManager.cancelAllWorkByTag("tide.reminder")
            // With the preference set, the method returns after cancelling and the reminders stay
            // off.
            if (SharedPreferencesHolder.getPreferences().read(AppPreferences.INSTANCE.cancelledLocalReminder)) return

            // A weak reference keeps the background task from holding the context. If the context
            // is collected, the InterruptedException goes to the fail handler.
            val weakContext by weak(context)
            // Database reads, request building and enqueueing run off the caller's thread as a
            // promise chain, and any failure is logged.
            task {
                TideDatabase.getInstance(weakContext ?: throw InterruptedException()).reminderDao().all
            }.then {
                it.map { buildWorkRequest(it) }
            }.then {
                workManager.enqueue(it)
            }.fail {
                TideLog.instance.error(throwable = it)
            }
        }

        fun showReminder(context: Context, reminder: Reminder, reschedule: Boolean = true) {
            // Daily note reminders return before any update, so this method neither marks them
            // shown nor reschedules them.
            if (reminder.type == "daily_note") return
            val reminderDao = TideDatabase.getInstance().reminderDao()
            val now = Calendar.getInstance()
            // startTime becomes today's date at the reminder's time of day.
            now.setTimeOfDay(reminder.time!!)

            val startTime = now.time
            val lastShownTime = reminder.lastShown
            // A reminder shows at most once per calendar day. A second run on the same day returns
            // without saving or rescheduling.
            if (lastShownTime != null && DateHelper.isSameDay(lastShownTime, startTime)) {
                return
            }
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val builder = NotificationUtils.createBuilder(context, "reminders")
            builder.run {
                setSmallIcon(R.drawable.ic_stat_tide)
                setAutoCancel(true)
                setWhen(startTime.time)
                setShowWhen(true)
                setContentTitle(ReminderStrings.getReminderTitles(reminder, context).random())
                setContentText(ReminderStrings.getReminderHints(reminder, context).random())
                // The request code comes from the type, so each type gets its own PendingIntent.
                setContentIntent(PendingIntent.getActivity(context, ReminderPushRequest.getTypeInt(reminder.type),
                        intentFor(reminder, context), PendingIntent.FLAG_IMMUTABLE))
            }
            val notification = builder.build()

            TideLog.instance.debug(message = "Reminder $reminder, notification=$notification")
            // Checks a ten minute window: scheduled for 08:00 and run at 08:07 is shown, run at
            // 08:15 is skipped. A skipped reminder is still marked shown and rescheduled below.
            if (abs(DateHelper.minus(startTime, Date()).timeMillis) < TimeUnit.MINUTES.toMillis(10)) {
                // Disabled notifications suppress only the post, not the bookkeeping that follows.
                if (DownloadHelper.isNotificationEnabled(context)) {
                    notificationManager.notify(ReminderPushRequest.getTypeInt(reminder.type) + 90, notification)
                }
            } else {
                TideLog.instance.error(message = "Reminder $reminder, coming too early or too late, skipped")
            }

            reminder.lastShown = Date()
            // Disabling a single-shot reminder makes the reschedule check below fail, which ends
            // its chain.
            if (reminder.singleShot) reminder.enabled = false
            reminderDao.update(reminder)
            // Passing reschedule as false shows a reminder without enqueueing its next occurrence.
            if (reschedule && reminder.enabled) {
                WorkManager.getInstance().enqueue(buildWorkRequest(reminder))
            }
        }
    }

    override fun doWork(): Result {
        // A missing id reads as -1.
        val reminderId = inputData.getLong("tide.reminderId", -1)
        val reminder = TideDatabase.getInstance().reminderDao().getById(reminderId)
        // A reminder no longer in the database returns failure, which ends its chain.
        if (reminder != null) {
            showReminder(applicationContext, reminder)
            return Result.success()
        }
        return Result.failure()
    }
}
