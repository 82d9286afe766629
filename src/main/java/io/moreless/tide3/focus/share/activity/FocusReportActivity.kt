package io.moreless.tide3.focus.share.activity

import android.app.ActivityOptions
import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.ViewModelProviders
import app.sleep.timer.FocusConfig
import app.ui.fragment.launchWithExceptionCatch
import core.app.ui.common.share.BaseReportActivity
import app.report.share.BaseReportShareActivity
import app.ui.fragment.withMainContext
import core.app.ui.recommend.model.Recommendation
import core.app.ui.recommend.model.loadRecommendations
import io.moreless.tide2.R
import io.moreless.tide2.TideApplication
import io.moreless.tide2.analytics.getDefaultTracker
import io.moreless.tide2.analytics.onEvent2
import io.moreless.tide2.database.TideDatabase
import io.moreless.tide2.databinding.V3ReportContentFocusBinding
import io.moreless.tide2.extension.RecommendScenes
import io.moreless.tide2.extension.getFocusRecord
import io.moreless.tide2.extension.putFocusRecord
import io.moreless.tide2.kit.prefs.loadPreferences
import io.moreless.tide2.kit.setStartOfDay
import io.moreless.tide2.kit.weak
import io.moreless.tide2.model.FocusRecord
import io.moreless.tide2.model.time.Duration
import io.moreless.tide2.util.DevSettings
import io.moreless.tide2.util.MoshiProvider
import io.moreless.tide2.download.OrdinalFormatter
import io.moreless.tide2.download.SharedPreferencesHolder
import io.moreless.tide3.base.view.applyVisibility
import io.moreless.tide3.daily.common.widget.BiasGroup
import io.moreless.tide3.focus.FocusActivity
import io.moreless.tide3.focus.report.FocusReportUpdater
import io.moreless.tide3.focus.state.FocusDoneState
import io.moreless.tide3.focus.timer.FocusTimer
import kotlinx.android.synthetic.main.v3_report_content_focus.*
import kotlinx.coroutines.GlobalScope
import nl.komponents.kovenant.task
import nl.komponents.kovenant.ui.successUi
import java.util.Calendar
import java.util.concurrent.TimeUnit

class FocusReportActivity : BaseReportActivity<V3ReportContentFocusBinding, FocusReportUpdater>() {

    private var focusRecord: FocusRecord? = null

    override val layoutId: Int
        get() = R.layout.v3_report_content_focus

    override val biasGroup: BiasGroup
        get() = binding.reportCard

    override fun createViewModel(): FocusReportUpdater =
        ViewModelProviders.of(this).get(FocusReportUpdater::class.java)

    override fun initViews() {
        binding.bindViewModel(viewModel)
    }

    override fun initData(bundle: Bundle?) {
        // A weak reference lets the async count callback skip the update when the activity is
        // already gone.
        val weakThis by weak(this)

        // 传入副标题
        val app: Application = TideApplication.instance
        // The database count of records is shown as an ordinal, for example 3 becomes the third
        // session, in the subtitle.
        task { TideDatabase.Companion.instance.focusRecordDao().count() } successUi { count ->
            weakThis?.secondText?.text = String.format(
                getString(R.string.label_focus_report_main_subtitle),
                OrdinalFormatter.FACTORY.forContext(app).format(count)
            )
        }

        val record = intent.extras?.getFocusRecord()
        focusRecord = record
        if (record != null) {
            binding.reportCard.setFocusRecord(focusRecord)
        } else {
            // Without a record in the extras, the most recent stored record is shown; a failed
            // load is only logged and the card stays empty.
            val latest = task { TideDatabase.Companion.instance.focusRecordDao().getLatest() }
            latest successUi {
                binding.reportCard?.setFocusRecord(it)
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
        loadPreferences(
            config,
            SharedPreferencesHolder.get(this)
        )
        val isBreakEnabled = config.isBreakEnabled
        val isAutomaticFocus = config.isAutomaticFocus
        // Break is offered only when breaks are on, automatic focus is off, and the timer has just
        // finished a focus session; otherwise the button restarts focus.
        val canBreak = isBreakEnabled && !isAutomaticFocus && FocusTimer.getState() is FocusDoneState
        if (canBreak) {
            binding.subBtn.text = getString(R.string.label_focus_report_take_a_break)
        } else {
            binding.subBtn.text = getString(R.string.label_focus_report_focus_again)
        }

        binding.subBtn.setOnClickListener {
            onEvent2(
                getDefaultTracker(), if (!canBreak)
                    getString(R.string.tracking_on_focus_again)
                else getString(R.string.tracking_on_focus_have_a_rest)
            )
            // The report is finished before FocusActivity starts, so going back does not return to
            // this report.
            finish()
            startActivity(
                Intent(app, FocusActivity::class.java),
                ActivityOptions.makeSceneTransitionAnimation(this).toBundle()
            )
        }
    }

    override fun setShareEnabled(enabled: Boolean) {
        // When sharing is enabled, the user report is refreshed first and the share container is
        // animated in afterwards; disabling changes nothing here.
        if (enabled) {
            viewModel.updateUserReport {
                binding.container.applyVisibility(enabled, shareAnimator)
            }
        }
    }

    override val shareOptionClickRes: Int
        get() = R.string.tracking_on_focus_report_share_option_click
    override val pageTitleRes: Int
        get() = R.string.tracking_on_focus_report_show

    override fun getTrackingPageName() =
        "tide_focus_report_$trackingId"

    override val shareOptionTrackingId: Int
        get() = R.string.tracking_on_focus_report_sharing_click

    companion object {
        fun startActivity(
            focusRecord: FocusRecord
        ) {
            // If the recommendation lookup throws, the first lambda still opens the plain report,
            // so finishing a focus session always shows a report.
            GlobalScope.launchWithExceptionCatch({
                BaseReportShareActivity.launch {
                    Intent(it, FocusReportActivity::class.java).also { intent ->
                        Bundle().also { bundle ->
                            bundle.putFocusRecord(focusRecord)
                            intent.putExtras(bundle)
                        }
                    }
                }
            }) {
                // The lazy delegates mean the DAO and today's queries run only if a recommendation
                // condition actually reaches them, since the when short-circuits.
                val focusDao by lazy { TideDatabase.Companion.instance.focusRecordDao() }
                val today by lazy {
                    val calendar = Calendar.getInstance()
                    calendar.setStartOfDay()
                    calendar.timeInMillis
                }
                // Despite the name, this is what getBetween returns for the span from local
                // midnight to now; it is compared against todayDuration.
                val previousDuration by lazy {
                    focusDao.getBetween(today, System.currentTimeMillis())
                }
                // This is what countBetween returns for the same midnight-to-now span; it is
                // compared against todayCount.
                val todayDuration by lazy {
                    focusDao.countBetween(today, System.currentTimeMillis())
                }

                val scene = RecommendScenes.Scene.FOCUS_REPORT
                // 满足任一条件时展示推荐
                val apps = loadRecommendations(
                    scene.key,
                    scene.lastKey
                ) {
                    // With accelerated dev time, a condition value of 5 means 5 seconds instead of
                    // 5 minutes, so the thresholds can be reached quickly in testing.
                    val unit =
                        if (DevSettings.isTimeAccelerated()) TimeUnit.SECONDS else TimeUnit.MINUTES
                    // Conditions are checked in order, and the first one that is set and met shows
                    // the recommendation; a zero value disables its condition.
                    when {
                        it.condition.duration > 0L && focusRecord.actualDuration >= Duration(
                            it.condition.duration, unit
                        ) -> true
                        it.condition.todayDuration > 0L && previousDuration >= Duration(
                            it.condition.todayDuration,
                            unit
                        ) -> true
                        else -> it.condition.todayCount > 0 && todayDuration >= it.condition.todayCount
                    }
                }

                // The activity launch is switched to the UI context because the recommendation
                // work above runs off the main thread.
                withMainContext {
                    BaseReportShareActivity.launch {
                        // A null result opens the plain report; otherwise the recommendation
                        // travels as Moshi JSON under the class name as its key.
                        if (apps == null) {
                            Intent(it, FocusReportActivity::class.java).also { intent ->
                                Bundle().also { bundle ->
                                    bundle.putFocusRecord(focusRecord)
                                    intent.putExtras(bundle)
                                }
                            }
                        } else {
                            Intent(it, FocusReportWithRecommendActivity::class.java).also { intent ->
                                Bundle().also { bundle ->
                                    bundle.putFocusRecord(focusRecord)
                                    // The receiving activity must read the same key and use the
                                    // same adapter type to restore the recommendation.
                                    val adapter = MoshiProvider.moshi.adapter(Recommendation::class.java)
                                    bundle.putString(Recommendation::class.java.name, adapter.toJson(apps))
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
