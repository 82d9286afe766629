/*
 * Hosts one transparent, windowless activity that shows a dialog chosen by the "type" extra. 100
 * is the signed-in-elsewhere notice, 101 offers the daily push reminder, 102 asks the user to
 * allow notifications, and any other value finishes at once. showAlert launches it from the
 * application context. checkAndShowDailyPushAlert offers 101 only while its preference flag is
 * unset and no "daily_note" reminder exists. A static lastAlertType drops a second instance of the
 * type already on screen, and finish() clears it. Accepting 101 stores a reminder and may chain
 * into 102.
 */
package io.moreless.tide2.activity

import android.content.Intent
import android.os.Bundle
import app.ui.fragment.withIoContext
import io.moreless.tide2.R
import io.moreless.tide2.TideApplication
import io.moreless.tide2.announcement.dialog.AlertDialogFragment
import io.moreless.tide2.announcement.dialog.AlertDialogFactory
import io.moreless.tide2.database.TideDatabase
import io.moreless.tide2.download.DownloadHelper
import io.moreless.tide2.download.SharedPreferencesHolder
import io.moreless.tide2.model.Reminder
import io.moreless.tide2.model.time.TimeOfDay
import io.moreless.tide2.preferences.AppPreferences
import io.moreless.tide2.task.work.ReminderWorker
import io.moreless.tide2.util.enableDisplayCutoutLayout
import io.moreless.tide2.util.makeWindowTransparent
import io.moreless.tide2.util.showDialogSafely
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import nl.komponents.kovenant.task
import nl.komponents.kovenant.ui.successUi
import prefs.delegate.read
import prefs.delegate.set

class AlertActivity : BaseActivity() {

  /**
   * Resetting here lets the same type show again after this one closes; the duplicate path in
   * onCreate calls super.finish() so it does not clear the marker owned by the visible instance.
   */
  override fun finish() {
    super.finish()
    lastAlertType = -1
  }

  companion object {

    /**
     * Type currently on screen, -1 for none; held in the companion, so it lives only as long as
     * the process.
     */
    private var lastAlertType: Int = -1

    fun checkAndShowDailyPushAlert() {
      val sp = SharedPreferencesHolder.instance
      if (sp.read(AppPreferences.INSTANCE.dailyPushAlert)) {
        return
      }
      // GlobalScope is not tied to any lifecycle; the DAO lookup runs inside withIoContext.
      GlobalScope.launch {
        val reminder = withIoContext {
          val db = TideDatabase.getInstance()
          db.reminderDao().getByPresetId("daily_note")
        }
        // A missing reminder means the user never subscribed, so the offer is shown.
        if (reminder == null) {
          showAlert(101)
        }
      }

    }

    fun showAlert(type: Int) {
      val context = TideApplication.appContext
      val intent = Intent(context, AlertActivity::class.java)
      // Needed because the activity is started from the application context, not from an activity.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
      intent.putExtra("type", type)
      context.startActivity(intent)
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    if (alertType == lastAlertType) {
      super.finish()
      return
    }
    val window = window
    window.enableDisplayCutoutLayout()
    window.makeWindowTransparent()
    lastAlertType = alertType
    when (alertType) {
      // signed in elsewhere
      100 -> {
        val builder = AlertDialogFragment.AlertDialogBuilder(this)
        builder.setTitle(R.string.kickout_alert_title)
        builder.setMessage(R.string.kickout_alert_subtitle)
        builder.setPositive(R.string.label_confirm) {
          finish()
          SharedPreferencesHolder.instance.set(AppPreferences.INSTANCE.kickOut, false)
        }
        val alert = builder.build()
        // Back or outside taps cannot dismiss it; the cancel action still closes the activity.
        alert.setCancelable(false)
        alert.setCancelAction {
          finish()
        }
        alert.showDialogSafely(this, "kickout")
      }
      // daily push subscription
      101 -> {
        val banners = mapOf(
            "en" to R.mipmap.daily_push_banner_en,
            "zh-Hans" to R.mipmap.daily_push_banner_cn,
            "zh-Hant" to R.mipmap.daily_push_banner_hant)
        val languages = resources.getStringArray(R.array.value_languages_key_iso639).map { it.toLowerCase() }
        // Banners are checked in insertion order (en, zh-Hans, zh-Hant) against the lowercased
        // language list, so a list holding "zh-hant" but not "en" or "zh-hans" picks the hant
        // banner. The "en" fallback makes the !! unreachable.
        val bannerRes = (banners.entries.firstOrNull { languages.contains(it.key.toLowerCase()) }?.value
            ?: banners["en"] ?: banners.values.firstOrNull())!!
        val dialog = AlertDialogFactory.newInstance(this,
            R.string.daily_push_subscribe_alert_title,
            R.string.daily_push_subscribe_alert_content,
            R.string.daily_push_subscribe_alert_button,
            R.string.action_cancel,
            bannerRes)
        dialog.setCancelAction {
          finish()
        }
        dialog.setPositiveAction {
          // Preset id "daily_note" matches the lookup in checkAndShowDailyPushAlert, so once
          // stored the offer is not made again.
          val reminder = Reminder(
              0L,
              "daily_note",
              TimeOfDay(9, 0, 0),
              intArrayOf(1, 2, 3, 4, 5, 6, 7),
              null,
              true
          )
          val reminderDao = TideDatabase.getInstance(this@AlertActivity).reminderDao()
          // Insert and sync run off the main thread; cancelReminders runs on the UI thread only
          // after both succeed.
          task {
            reminderDao.insert(reminder)
            DownloadHelper.syncReminders()
          } successUi {
            ReminderWorker.cancelReminders()
          }
          // Checked at once without waiting for the task; it opens a second AlertActivity of type
          // 102.
          if (!DownloadHelper.isNotificationEnabled(this@AlertActivity)) {
            showAlert(102)
          }
        }
        dialog.showDialogSafely(this, "daily.push")
        // Set whenever the dialog is shown, whatever the user picks, so checkAndShowDailyPushAlert
        // returns early from then on.
        SharedPreferencesHolder.instance.set(AppPreferences.INSTANCE.dailyPushAlert, true)
      }
      // ask to allow notifications
      102 -> {
        val dialog = AlertDialogFactory.newInstance(this,
            R.string.daily_push_allow_alert_title,
            R.string.daily_push_allow_alert_content,
            R.string.general_action_allow,
            alertBanner = R.drawable.banner_alert_flip)
        dialog.showDialogSafely(this, "notify.enable")
        dialog.setCancelAction {
          finish()
        }
        // Opens the system notification settings but leaves this activity open.
        dialog.setPositiveAction {
          DownloadHelper.openNotificationSettings(this@AlertActivity)
        }
      }
      else -> {
        finish()
      }
    }
  }

  /**
   * Read from the intent on each access; a missing extra gives 0, which lands in the else branch.
   */
  private val alertType get() = intent.getIntExtra("type", 0)
}
