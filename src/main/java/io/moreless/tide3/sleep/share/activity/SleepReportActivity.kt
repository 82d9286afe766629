/*
 * Shows a sleep report card for the SleepRecord carried in the intent extras, fills in a greeting
 * and a count-based subtitle, and decides whether the report can be shared. The companion
 * startActivity loads recommendations and picks this activity or SleepReportWithRecommendActivity,
 * passing the recommendations as JSON in the extras. setShareEnabled loads the record's stages off
 * the UI thread, then sets the share button, fix tips and avatars on the UI thread. After that it
 * binds the record to the card view, or the DAO's getByTag("sleep") result when no record was
 * passed. View lookups go through findCachedView, which keeps found views by id.
 */
package io.moreless.tide3.sleep.share.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProviders

import io.moreless.tide2.R as AppR
import io.moreless.tide2.R
import io.moreless.tide2.AnalyticsTracker
import io.moreless.tide2.binding.SleepReportCardBinding
import io.moreless.tide2.database.TideDatabase
import io.moreless.tide2.download.JsonConfig
import io.moreless.tide2.download.OrdinalFormatter
import io.moreless.tide2.model.SleepRecord
import io.moreless.tide2.model.showOptimizePage
import io.moreless.tide2.preferences.AppPreferences.CacheKeys
import io.moreless.tide2.preferences.sleep_record
import io.moreless.tide2.util.WeakDelegates
import io.moreless.tide2.util.greetingFor
import io.moreless.tide3.base.view.applyVisibility
import io.moreless.tide3.daily.common.widget.BiasGroup
import io.moreless.tide3.dashboard.view.DSActivity
import io.moreless.tide3.explore.WebviewActivity
import io.moreless.tide3.sleep.report.viewmodel.SleepReportViewModel

import app.ui.fragment.launchOnMain
import app.report.share.BaseReportShareActivity
import app.report.share.BaseShareActivity
import app.ui.fragment.withIoContext
import ad.banner.RecommendFilter
import ad.banner.ReportRecommendBean

import java.util.Calendar

import kotlinx.coroutines.GlobalScope

import nl.komponents.kovenant.task
import nl.komponents.kovenant.ui.successUi

class SleepReportActivity : BaseShareActivity<SleepReportCardBinding, SleepReportViewModel>() {

    override fun getChannelName(): String = "tide_sleep_report_" + this.formatCreatedAt()

    override fun getLayoutId(): Int {
        return AppR.layout.v3_report_content_sleep
    }

    override fun createViewModel(): SleepReportViewModel {
        return ViewModelProviders.of(this).get(SleepReportViewModel::class.java)
    }

    private fun getRecordFromIntent(): SleepRecord? {
        // Returns null when there are no extras or no record was stored in them.
        return intent.extras?.let { it.sleep_record }
    }

    override fun initData(savedInstanceState: Bundle?) {
        (findCachedView(R.id.mainText) as AppCompatTextView).text = Calendar.getInstance().greetingFor(this)

        // The success callback reads the activity through this weak delegate, so once the activity
        // has been collected it yields null and the subtitle update is skipped.
        val weakThis: SleepReportActivity? by WeakDelegates.weak(this)

        // The DAO count runs in a Kovenant background task, and successUi delivers the result on
        // the UI thread, where it is formatted with OrdinalFormatter into the subtitle string.
        task {
            TideDatabase.Companion.instance.sleepRecordDao().countByTag("sleep")
        }.successUi { count: Int ->
            (weakThis?.findCachedView(R.id.secondText) as AppCompatTextView?)?.let {
                it.text = getString(
                        AppR.string.label_sleep_report_main_subtitle,
                        OrdinalFormatter.FACTORY.forContext(this).format(count)
                )
            }
        }

        binding.sleepTrend.setOnClickListener {
            AnalyticsTracker.defaultTracker.tracker.onEvent(
                    getString(AppR.string.tracking_on_sleep_report_stats_click), null
            )
            // Opens the stats screen with the sleep type and a scope of 1.
            Intent(this, DSActivity::class.java).apply {
                putExtra("type", DSActivity.TYPE_SLEEP)
                putExtra("scope", 1)
            }.let { startActivity(it) }
        }
    }

    override fun initViews() {
        binding.viewModel = viewModel
    }

    override fun getReportType(): Int {
        return AppR.string.tracking_on_sleep_report_sharing_click
    }

    override fun getPageTitleRes(): Int {
        return AppR.string.tracking_on_sleep_report_show
    }

    override fun getTrackingId(): Int {
        return AppR.string.tracking_on_sleep_report_share_option_click
    }

    override fun getShareCardView(): BiasGroup {
        return binding.sleepCardView
    }

    companion object {
        fun startActivity(record: SleepRecord) {
            // Recommendations are loaded in a main-thread coroutine first, and only then is the
            // launch done inside withIoContext, so the choice of activity class depends on the
            // loaded result.
            GlobalScope.launchOnMain {

                val recommends = RecommendFilter.loadRecommendations(
                        CacheKeys.INSTANCE.sleepReportRecommend,
                        CacheKeys.INSTANCE.sleepLastRecommend,
                        null
                )

                withIoContext {
                    BaseReportShareActivity.launch { context ->
                        val args = Bundle()
                        args.sleep_record = record

                        // A null result starts this plain activity; any other result starts the
                        // recommend variant, and its JSON is stored under the bean's class name as
                        // the key.
                        Intent(context,
                                if (recommends == null) SleepReportActivity::class.java
                                else SleepReportWithRecommendActivity::class.java).apply {
                            // Needed because startActivity from a context that is not an Activity
                            // requires FLAG_ACTIVITY_NEW_TASK.
                            flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            if (recommends != null) {
                                val adapter = JsonConfig.moshi.adapter(ReportRecommendBean::class.java)
                                args.putString(
                                        ReportRecommendBean::class.java.name,
                                        adapter.toJson(recommends))
                            }
                        }.putExtras(args)
                    }
                }

            }
        }
    }

    override fun setShareEnabled(enabled: Boolean) {
        val avatars = arrayOf(
                findCachedView(R.id.avatars_w_24) as View,
                findCachedView(R.id.avatars_w_48) as View,
                findCachedView(R.id.avatarsCl) as ConstraintLayout
        )

        val fixedTips = arrayOf(
                findCachedView(R.id.sleepReportFix_w_16) as View,
                findCachedView(R.id.sleepReportFix_w_70) as View,
                findCachedView(R.id.sleepReportFixLl) as LinearLayout
        )

        val record = getRecordFromIntent()

        // Both checks are currently switched off.
        val camReadFail = false
        val camEmpty = false

        task {
            // Stages are loaded in the background before validStageTime and showOptimizePage are
            // checked in the UI callback. A null record makes the task return null, and both
            // checks are then false.
            record?.loadStages()
        }.successUi {
            val validStage = record != null && record.validStageTime()
            val showOptimize = record != null && record.showOptimizePage()
            // Sharing is enabled only when every condition holds. For example, enabled=true with
            // valid stages and showOptimize=false enables the button, hides the fix tips and shows
            // the avatars once updateUserReport calls back.
            if (enabled && validStage && !camReadFail && !camEmpty && !showOptimize) {

                binding.shareButton.isEnabled = true

                fixedTips.forEach { it.visibility = View.GONE }

                viewModel.updateUserReport {
                    binding.avatarsContainer.applyVisibility(
                            enabled,
                            visibilityAnimator
                    )
                }
            } else {
                // The button is disabled only when the optimize page applies; in the other failing
                // cases it keeps whatever state it already had.
                if (showOptimize)
                    binding.shareButton.isEnabled = false

                // With the optimize page the fix tips are shown; otherwise they are INVISIBLE,
                // which still takes up their layout space, unlike GONE.
                fixedTips.forEach {
                    if (showOptimize) {
                        it.visibility = View.VISIBLE
                    } else {
                        it.visibility = View.INVISIBLE
                    }
                }
                avatars.forEach { it.visibility = View.GONE }
                binding.sleepReportFixTip.setOnClickListener {
                    it.context?.let { context ->
                        WebviewActivity.startFixGuide(context)
                    }
                }
            }

            // Runs in both branches, after the stages have been loaded.
            updateRecord(record)
        }
    }

    /**
     * Passes the record straight on through applyRecord to bindRecord, without changing it.
     */
    private fun updateRecord(record: SleepRecord?) {
        applyRecord(record)
    }

    private fun applyRecord(record: SleepRecord?) {
        bindRecord(record)
    }

    private fun bindRecord(record: SleepRecord?) {
        // A passed record is bound at once; only a null record triggers the database lookup.
        if (record != null) {
            binding.sleepCardView.sleepRecord = record
        } else {
            val latest = task {
                TideDatabase.Companion.instance
                        .sleepRecordDao()
                        .getByTag("sleep")
            }
            latest.successUi {
                binding.sleepCardView?.sleepRecord = it
            }
            // A failed lookup is only logged, and the card keeps whatever record it already
            // showed.
            latest.fail {
                Log.e("BaseReportShareActivity", it.toString())
            }
        }
    }

    // Views looked up once are kept by id.
    private var viewCache: HashMap<Int, View?>? = null

    override fun findCachedView(id: Int): View? {
        if (viewCache == null) viewCache = HashMap()
        // getOrPut treats a stored null as absent, so an id whose findViewById returns null is
        // looked up again on every call, while found views are returned from the map.
        return viewCache!!.getOrPut(id) { findViewById(id) }
    }
}
