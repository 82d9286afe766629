/*
 * Shows a shareable nap report card, built on a generic share activity whose view model is bound
 * into the layout. The companion launcher loads a cached recommendation off the main thread. It
 * then switches to the main thread and builds an intent carrying the sleep record and, when a
 * recommendation exists, that recommendation as JSON; its presence also picks which activity class
 * opens. On creation the activity writes a time-of-day greeting, counts nap records for an ordinal
 * subtitle, and fills the card from the passed record or else from the database. The remaining
 * overrides hand the base class its card view, channel name and tracking string resources.
 */
package io.moreless.tide3.snap.share.activity

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope

import io.moreless.tide2.R
import io.moreless.tide2.util.greetingFor
import io.moreless.tide2.common.weak
import io.moreless.tide2.database.TideDatabase
import io.moreless.tide2.binding.SnapReportCardBinding
import io.moreless.tide2.preferences.AppPreferences.CacheKeys
import io.moreless.tide2.preferences.sleep_record
import io.moreless.tide2.model.SleepRecord
import io.moreless.tide2.download.OrdinalFormatter
import io.moreless.tide2.download.JsonConfig
import io.moreless.tide3.base.view.applyVisibility
import io.moreless.tide3.daily.common.widget.BiasGroup
import io.moreless.tide3.snap.report.SnapReportViewModel

import java.util.Calendar

import kotlinx.coroutines.GlobalScope

import ad.banner.RecommendFilter
import ad.banner.ReportRecommendBean
import app.ui.fragment.launchOnMain
import app.ui.fragment.launchWithExceptionCatch
import app.report.share.BaseShareActivity
import app.report.share.BaseReportShareActivity
import app.ui.fragment.withIoContext
import app.ui.fragment.withMainContext

class SnapReportActivity : BaseShareActivity<SnapReportCardBinding, SnapReportViewModel>() {
    /**
     * Set from the intent extras in initData; it stays null when no record was passed, and the
     * card is then filled from the database instead.
     */
    private var sleepRecord: SleepRecord? = null

    companion object {
        fun startActivity(record: SleepRecord) {
            GlobalScope.launchWithExceptionCatch {
                // Loaded before switching to the main thread, so the activity class chosen below
                // can depend on whether a recommendation was found.
                val recommend = RecommendFilter.loadRecommendations(CacheKeys.INSTANCE.napReportRecommend, CacheKeys.INSTANCE.napLastRecommend, null)
                withMainContext {
                    BaseReportShareActivity.launch { context ->
                        val bundle = Bundle()
                        bundle.sleep_record = record
                        // The recommendation travels as JSON, keyed by its class name
                        if (recommend != null) {
                            val adapter = JsonConfig.moshi.adapter(ReportRecommendBean::class.java)
                            bundle.putString(ReportRecommendBean::class.java.name, adapter.toJson(recommend))
                        }
                        val intent = Intent(
                            context,
                            if (recommend == null) SnapReportActivity::class.java else SnapReportWithRecommendActivity::class.java
                        )
                        // Android requires a new task when an activity is started from a context
                        // that is not itself an activity.
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        intent.putExtras(bundle)
                    }
                }
            }
        }
    }

    override fun createViewModel(): SnapReportViewModel =
        ViewModelProviders.of(this).get(SnapReportViewModel::class.java)

    override fun getLayoutId(): Int = io.moreless.tide2.R.layout.v3_report_content_snap

    override fun initViews() {
        binding.setViewModel(viewModel)
    }

    /**
     * Only the enabled case acts: the user report is refreshed first, and the root layout is
     * revealed in its callback; passing false leaves visibility unchanged.
     */
    override fun setShareEnabled(enabled: Boolean) {
        if (enabled) {
            viewModel.updateUserReport {
                binding.rootLayout.applyVisibility(enabled, visibilityAnimator)
            }
        }
    }

    override fun initData(bundle: Bundle?) {
        findViewById<AppCompatTextView>(R.id.mainText).text = Calendar.getInstance().greetingFor(this)

        // Held weakly so the finished coroutine does not touch a destroyed activity
        val weakThis by weak(this)
        lifecycleScope.launchOnMain {
            // The count is read on the IO context; a count of 3, for example, is passed to the
            // context's ordinal formatter, and that text fills the subtitle.
            val count = withIoContext { TideDatabase.Companion.instance.sleepRecordDao().countByTag("nap") }
            weakThis?.findViewById<AppCompatTextView>(R.id.secondText)?.text = getString(
                io.moreless.tide2.R.string.label_nap_report_main_subtitle,
                OrdinalFormatter.FACTORY.forContext(this@SnapReportActivity).format(count)
            )
        }

        sleepRecord = intent.extras?.sleep_record
        // When the extras carry no record, a record tagged nap is fetched on the IO context and
        // set on the card back on the main thread.
        sleepRecord?.let { binding.snapCardView.setSleepRecord(sleepRecord) } ?: lifecycleScope.launchOnMain {
            binding.snapCardView?.setSleepRecord(withIoContext { TideDatabase.Companion.instance.sleepRecordDao().getByTag("nap") })
        }
    }

    override fun getShareCardView(): BiasGroup = binding.snapCardView

    /**
     * The channel name gets the suffix from the inherited formatCreatedAt.
     */
    override fun getChannelName(): String = "tide_nap_report_" + formatCreatedAt()

    /**
     * These string resource ids serve as tracking keys for the page view, the sharing click and
     * the share option click.
     */
    override fun getPageTitleRes(): Int = io.moreless.tide2.R.string.tracking_on_nap_report_show

    override fun getReportType(): Int = io.moreless.tide2.R.string.tracking_on_nap_report_sharing_click

    override fun getTrackingId(): Int = io.moreless.tide2.R.string.tracking_on_nap_report_share_option_click

}
