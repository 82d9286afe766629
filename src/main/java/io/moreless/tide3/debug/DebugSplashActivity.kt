/*
 * Fills the debug screen with splash entries. loadData reads every stored splash and its show
 * record on a background task, runs evaluateSplash on each, and publishes the rows on the UI
 * thread. refreshData runs the splash prefetch in a coroutine and then reloads. Tapping a row
 * records one more show, reads the record back, and plays that splash through SplashAd in the
 * overlay frames. In the overlay, http links open an external viewer and any other link goes
 * through the scheme handler. clearCache empties both splash tables off the UI thread.
 */
package io.moreless.tide3.debug

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import app.ui.fragment.launchWithExceptionCatch
import io.moreless.tide2.AnalyticsTracker
import io.moreless.tide2.R
import io.moreless.tide2.activity.scheme.SchemeUrlHandler
import io.moreless.tide2.database.TideDatabase
import io.moreless.tide2.download.CommonUtils
import io.moreless.tide2.download.MarketChannel
import io.moreless.tide2.download.RuleMatcher
import io.moreless.tide2.download.TideLog
import io.moreless.tide2.download.TideUserManager
import io.moreless.tide2.model.AnalyticsEventData
import io.moreless.tide2.model.Splash
import io.moreless.tide2.model.SplashRecord
import io.moreless.tide2.pay.DataPrefetchPromises
import io.moreless.tide2.util.setMillis
import io.moreless.tide2.util.showToast
import io.moreless.tide2.util.yesterday
import io.moreless.tide3.home.splash.ad.SplashAd
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.GlobalScope
import nl.komponents.kovenant.task
import nl.komponents.kovenant.ui.failUi
import nl.komponents.kovenant.ui.successUi
import io.moreless.tide3.debug.AnnounceDebugActivity.DebugListBean

class DebugSplashActivity : AnnounceDebugActivity() {

  /**
   * Every check runs without stopping at the first failure, so the reason string collects one
   * space-separated label per failed rule. isMatch is true only when no check failed, and in that
   * case the reason stays empty.
   */
  private fun evaluateSplash(splash: Splash, record: SplashRecord?, day: Date): Pair<Boolean, String> {
    val user = TideUserManager.instance.user
    val region = CommonUtils.getRegion(this)
    val channel = MarketChannel.getChannel(this)

    var isMatch = true
    var reason = ""
    // Users with a membership or scene pass only see splashes flagged vipVisible. A null user
    // passes this check.
    if (user?.memberOrScenePassAvailable == true && !splash.vipVisible) {
      isMatch = false
      reason += "会员不可见 "
    }
    if (!RuleMatcher.matchesRules(splash.regions, region)) {
      isMatch = false
      reason += "地区 "
    }
    if (!RuleMatcher.matchesRules(splash.androidChannel, channel)) {
      isMatch = false
      reason += "渠道 "
    }
    // The version rule is tested against the fixed value 1319, not a value read at run time.
    if (!RuleMatcher.matchesAnyVersion(splash.androidVersions, 1319)) {
      isMatch = false
      reason += "版本 "
    }
    // The window includes its end points. A day equal to startTime or endTime is neither before
    // nor after it, so it passes.
    if (day.after(splash.endTime) || day.before(splash.startTime)) {
      isMatch = false
      reason += "不在展示时间范围内 "
    }
    // When a cron rule is present, it is matched against a calendar set to the given day's millis.
    // Without one, there is no time restriction.
    val cron = splash.cronLocal
    if (cron != null) {
      val calendar = Calendar.getInstance()
      calendar.setMillis(day.time)
      if (!cron.matches(calendar)) {
        isMatch = false
        reason += "时间 "
      }
    }
    // Check show count
    if (record != null) {
      // A splash with no record skips both limits. Reaching the maximum fails: for example,
      // showCount 3 with maxShowCount 3.
      if (record.showCount >= splash.maxShowCount) {
        isMatch = false
        reason += "展示次数达到上限 "
      }
      // The gap is taken as an absolute value, so a lastShowAt after the given day also counts.
      // With a 1-hour minInterval and a last show 30 minutes away, this check fails.
      if (Math.abs(day.time - record.lastShowAt!!.time) < splash.minInterval!!.timeMillis) {
        isMatch = false
        reason += "展示次数间隔 "
      }
    }
    return Pair(isMatch, reason)
  }

  /**
   * The count is written only once the ad reports it has been shown.
   */
  private fun showAdWithCount(splash: Splash, showCount: Int) {
    findViewById<FrameLayout>(R.id.fl_ad).visibility = View.VISIBLE
    // A new SplashAd is built on every call over the same views. On close, the listener hides the
    // skip button and both frames again.
    val view = SplashAd(findViewById(R.id.fl_ad), findViewById(R.id.launcher_skip_btn))
    view.listener = object : SplashAd.Listener {
      override fun onAdShown(splash: Splash) {
        findViewById<FrameLayout>(R.id.fl_launcher).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_shown_count).text = "当前展示次数:${showCount}"
      }

      override fun onAdClose(splash: Splash, byUser: Boolean) {
        findViewById<AppCompatTextView>(R.id.launcher_skip_btn).visibility = View.GONE
        findViewById<FrameLayout>(R.id.fl_ad).visibility = View.GONE
        findViewById<FrameLayout>(R.id.fl_launcher).visibility = View.GONE
      }

      override fun onAdClick(splash: Splash) {
        if (splash.link?.startsWith("http") == true) {
          var intent = Intent(Intent.ACTION_VIEW, Uri.parse(splash.link))
            .addCategory(Intent.CATEGORY_BROWSABLE)
          // If nothing handles the browsable intent, the plain view intent is tried instead.
          if (intent.resolveActivity(packageManager) == null) {
            intent = Intent(Intent.ACTION_VIEW, Uri.parse(splash.link))
          }
          try {
            startActivity(intent)
            // The click is tracked only if startActivity returns without throwing.
            AnalyticsTracker.defaultTracker.tracker.onEvent("splash_clicked",
              AnalyticsEventData.splashExtras(splash))
          } catch (e: ActivityNotFoundException) {
            TideLog.error(message = "Unable to launch intent", throwable = e)
          }
        } else {
          SchemeUrlHandler.dispatchUrl(this@DebugSplashActivity, Uri.parse(splash.link))
        }
      }
    }
    view.bind(splash)
  }

  override fun clearCache() {
    // Both splash tables are cleared off the UI thread, and the toast shows only on success.
    val promise = task {
      val db = TideDatabase.Companion.instance
      db.splashSelector().deleteAll()
      db.splashDao().deleteAll()
    }
    promise successUi {
      showToast("清除缓存成功")
    }
  }

  override fun refreshData() {
    // loadData runs only after the prefetch call has returned, inside the same coroutine.
    GlobalScope.launchWithExceptionCatch() {
      DataPrefetchPromises.splashes(this@DebugSplashActivity)
      loadData()
    }
  }

  override fun loadData() {
    val promise = task {
      val db = TideDatabase.Companion.instance
      val splashDao = db.splashSelector()
      // Despite its name, this is yesterday's date, so the time window, the cron rule and the
      // interval are all judged as of that day.
      val today = Calendar.getInstance().yesterday()
      // The list is built on a background thread and copied into the adapter's items on the UI
      // thread.
      val list = ArrayList<DebugListBean>()
      splashDao.getAllSplashes().forEach { splash ->
        val rst = db.splashDao().findById(splash.id)
        val chk = evaluateSplash(splash, rst, today)
        // A missing id becomes an empty string, which the row shows as blank.
        list.add(DebugListBean(img = splash.resource?.image?.background?.url, id = splash.id ?: "", isMatch = chk.first, data = splash, reason = chk.second))
      }
      list
    }
    // The rows are replaced in place, so the list the adapter holds stays valid.
    promise successUi {
      items.clear()
      items.addAll(it)
      adapter.notifyDataSetChanged()
    }
    promise failUi {
      showToast("${it.message}")
    }
  }

  override fun refreshSplashRecord(item: Any?) {
    // The cast relies on row data being a Splash, which is true for every row that loadData
    // builds.
    val splash = item as Splash
    val db = TideDatabase.Companion.instance
    val promise = task {
      // The record is read back after recordShow, so the count shown is whatever recordShow has
      // just stored.
      db.splashDao().recordShow(splash)
      db.splashDao().findById(splash.id)
    }
    promise successUi {
      this.showAdWithCount(splash, it?.showCount ?: 0)
    }
    promise failUi {
      showToast("${it.message}")
    }
  }

  /**
   * The title shown in the header view by the base class's initViews.
   */
  override fun getScreenTitle(): String = "闪屏图调试台"

}
