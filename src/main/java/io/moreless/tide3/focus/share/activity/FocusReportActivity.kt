/*
 * Shows the report screen for a focus session, built on a share base activity. It binds the
 * FocusReportUpdater view model to the share card and writes an ordinal count of stored focus
 * records into the subtitle. The card shows the record from the intent, or the latest stored
 * record if the intent has none. The bottom button's label and tracked event depend on the break
 * settings and the controller state. The companion's startActivity decides in the background
 * whether any recommendation qualifies, then launches this activity or
 * FocusReportWithRecommendActivity with the record in the extras.
 */
package io.moreless.tide3.focus.share.activity

import android.app.ActivityOptions
import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.ViewModelProviders
import app.sleep.timer.FocusConfig
import app.ui.fragment.launchWithExceptionCatch
import app.report.share.BaseShareActivity
import app.report.share.BaseReportShareActivity
import app.ui.fragment.withMainContext
import ad.banner.RecommendFilter
import ad.banner.ReportRecommendBean
import io.moreless.tide2.R
import io.moreless.tide2.TideApplication
import io.moreless.tide2.AnalyticsTracker
import io.moreless.tide2.database.TideDatabase
import io.moreless.tide2.binding.FocusShareCardBinding
import io.moreless.tide2.preferences.AppPreferences
import io.moreless.tide2.extension.getFocusRecord
import io.moreless.tide2.extension.putFocusRecord
import io.moreless.tide2.helper.SettingsReader
import io.moreless.tide2.util.clearTimeOfDay
import io.moreless.tide2.common.weak
import io.moreless.tide2.model.FocusRecord
import io.moreless.tide2.model.time.Duration
import io.moreless.tide2.download.JsonConfig
import prefs.delegate.CacheStore
import io.moreless.tide2.download.OrdinalFormatter
import io.moreless.tide2.download.SharedPreferencesHolder
import io.moreless.tide3.base.view.applyVisibility
import io.moreless.tide3.daily.common.widget.BiasGroup
import io.moreless.tide3.focus.FocusActivity
import io.moreless.tide3.focus.FocusController
import io.moreless.tide3.focus.report.FocusReportUpdater
import io.moreless.tide3.focus.focusscreen.FocusRestBreakModule
import kotlinx.android.synthetic.main.v3_report_content_focus.*
import kotlinx.coroutines.GlobalScope
import nl.komponents.kovenant.task
import nl.komponents.kovenant.ui.successUi
import java.util.Calendar
import java.util.concurrent.TimeUnit

class FocusReportActivity : BaseShareActivity<FocusShareCardBinding, FocusReportUpdater>() {

    /**
     * Set from the intent extras in initData. It stays null when no record was passed; the card
     * then gets the latest stored record directly, and this field is not updated.
     */
    private var focusRecord: FocusRecord? = null

    override fun getLayoutId(): Int = R.layout.v3_report_content_focus

    override fun getShareCardView(): BiasGroup = binding.reportCard

    override fun createViewModel(): FocusReportUpdater =
        ViewModelProviders.of(this).get(FocusReportUpdater::class.java)

    override fun initViews() {
        binding.setReport(viewModel)
    }

    override fun initData(bundle: Bundle?) {
        // The background count's callback reads the subtitle view through weakThis, so that view
        // is skipped if the reference has been cleared.
        val weakThis by weak(this)

        // 传入副标题
        val app: Application = TideApplication.appContext
        // Counts every stored focus record on a background task, then formats the count as an
        // ordinal into the subtitle format string on the UI thread.
        task { TideDatabase.Companion.instance.focusRecordDao().count() } successUi { count ->
            weakThis?.secondText?.text = String.format(
                getString(R.string.label_focus_report_main_subtitle),
                OrdinalFormatter.FACTORY.forContext(app).format(count)
            )
        }

        val record = intent.extras?.getFocusRecord()
        focusRecord = record
        // A record passed in the intent takes priority. Otherwise the latest record is loaded
        // asynchronously, and a failed load is only logged, leaving the card without a record.
        if (record != null) {
            binding.reportCard.focusRecord = focusRecord
        } else {
            val latest = task { TideDatabase.Companion.instance.focusRecordDao().getLatest() }
            latest successUi {
                binding.reportCard?.focusRecord = it
            }
            latest.fail {
                Log.e("FocusReportActivity", it.toString())
            }
        }

        // 随机选取主标题
        mainText.text = resources.getStringArray(
            R.array.label_focus_report_main_title
        ).random()

        // 填入按钮名称
        val config = FocusConfig()
        // Fills the FocusConfig from shared preferences so that the two flags read next come from
        // saved settings.
        SettingsReader.loadPreferences(
            config,
            SharedPreferencesHolder.get(this)
        )
        val isBreakEnabled = config.isBreakEnabled
        val isAutomaticFocus = config.isAutomaticFocus
        // The break label appears only when breaks are on, automatic focus is off and the
        // controller is in the rest-break module state. For example, breaks on with automatic
        // focus on gives the focus-again label.
        val canBreak = isBreakEnabled && !isAutomaticFocus && FocusController.state is FocusRestBreakModule
        if (canBreak) {
            binding.subBtn.text = getString(R.string.label_focus_report_take_a_break)
        } else {
            binding.subBtn.text = getString(R.string.label_focus_report_focus_again)
        }

        // canBreak is captured when the listener is set, so the tracked event always matches the
        // label shown, even if the controller state changes later.
        binding.subBtn.setOnClickListener {
            AnalyticsTracker.getDefaultTracker().onEvent(
                if (!canBreak)
                    getString(R.string.tracking_on_focus_again)
                else getString(R.string.tracking_on_focus_have_a_rest), null
            )
            // Finishes this report, then starts FocusActivity with a scene transition built from
            // this activity.
            finish()
            startActivity(
                Intent(app, FocusActivity::class.java),
                ActivityOptions.makeSceneTransitionAnimation(this).toBundle()
            )
        }
    }

    /**
     * Only enabling does anything. The view model updates the user report, and its callback then
     * shows the container using the visibility animator. A false value leaves visibility
     * unchanged.
     */
    override fun setShareEnabled(enabled: Boolean) {
        if (enabled) {
            viewModel.updateUserReport {
                binding.container.applyVisibility(enabled, visibilityAnimator)
            }
        }
    }

    override fun getTrackingId(): Int = R.string.tracking_on_focus_report_share_option_click

    override fun getPageTitleRes(): Int = R.string.tracking_on_focus_report_show

    /**
     * The suffix is the integer resource id returned by getTrackingId, not the text of that
     * string.
     */
    override fun getChannelName() =
        "tide_focus_report_${getTrackingId()}"

    override fun getReportType(): Int = R.string.tracking_on_focus_report_sharing_click

    companion object {
        fun startActivity(
            focusRecord: FocusRecord
        ) {
            // If the recommendation check throws, onError still launches the plain report with the
            // record.
            GlobalScope.launchWithExceptionCatch(onError = {
                BaseReportShareActivity.launch {
                    Intent(it, FocusReportActivity::class.java).also { intent ->
                        Bundle().also { bundle ->
                            bundle.putFocusRecord(focusRecord)
                            intent.putExtras(bundle)
                        }
                    }
                }
            }) {
                // These lazy values are queried at most once and only when a condition reaches
                // them. The short-circuiting when below means a candidate that matches on session
                // length skips both day queries.
                val focusDao by lazy { TideDatabase.Companion.instance.focusRecordDao() }
                val today by lazy {
                    val calendar = Calendar.getInstance()
                    // Truncates to local midnight, so each day query runs from the start of today
                    // until now.
                    calendar.clearTimeOfDay()
                    calendar.timeInMillis
                }
                // Despite the name, this is today's total focus time from local midnight to now;
                // it is compared against the condition's day duration.
                val previousDuration by lazy {
                    focusDao.getTotalDuration(today, System.currentTimeMillis())
                }
                val todayDuration by lazy {
                    // Despite its name, this is today's number of sessions, compared against the
                    // times threshold.
                    focusDao.countBetween(today, System.currentTimeMillis())
                }

                val cacheKeys = AppPreferences.CacheKeys.INSTANCE
                // 满足任一条件时展示推荐
                val apps = RecommendFilter.loadRecommendations(
                    cacheKeys.focusReportRecommend,
                    cacheKeys.focusLastRecommend
                ) {
                    // Debug mode reads the thresholds as seconds instead of minutes. A threshold
                    // of 25 then means 25 seconds rather than 25 minutes.
                    val unit =
                        if (CacheStore.read(SharedPreferencesHolder.get(TideApplication.appContext), AppPreferences.FocusPrefs.INSTANCE.debugMode)) TimeUnit.SECONDS else TimeUnit.MINUTES
                    // A threshold counts only when it is positive. A candidate qualifies if the
                    // session length, today's total or today's session count reaches its
                    // threshold; if all three thresholds are zero, the candidate is rejected.
                    when {
                        it.condition.currentFocusDurationGte > 0L && focusRecord.actualDuration >= Duration(
                            it.condition.currentFocusDurationGte, unit
                        ) -> true
                        it.condition.currentDayFocusDurationGte > 0L && previousDuration >= Duration(
                            it.condition.currentDayFocusDurationGte,
                            unit
                        ) -> true
                        else -> it.condition.currentDayFocusTimesGte > 0 && todayDuration >= it.condition.currentDayFocusTimesGte
                    }
                }

                withMainContext {
                    BaseReportShareActivity.launch {
                        // A null result is taken to mean that no recommendation qualified, so the
                        // plain report is opened.
                        if (apps == null) {
                            Intent(it, FocusReportActivity::class.java).also { intent ->
                                Bundle().also { bundle ->
                                    bundle.putFocusRecord(focusRecord)
                                    intent.putExtras(bundle)
                                }
                            }
                        } else {
                            // The recommendations are serialized with the shared Moshi adapter and
                            // stored as a JSON string under the bean class's name, alongside the
                            // record.
                            Intent(it, FocusReportWithRecommendActivity::class.java).also { intent ->
                                Bundle().also { bundle ->
                                    bundle.putFocusRecord(focusRecord)
                                    val adapter = JsonConfig.moshi.adapter(ReportRecommendBean::class.java)
                                    bundle.putString(ReportRecommendBean::class.java.name, adapter.toJson(apps))
                                    intent.putExtras(bundle)
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
