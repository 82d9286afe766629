/*
 * Builds a share page for a nap report on top of a generic share-and-recommend base activity,
 * which is fed string resources and a lazily built card view. onCreate sets a time-based greeting,
 * then uses coroutines in the lifecycle scope to count nap-tagged records off the main thread for
 * an ordinal subtitle. The card's record comes from the intent extras, or otherwise from the
 * database by the "nap" tag.
 */
package io.moreless.tide3.snap.share.activity

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.lifecycleScope
import app.report.share.BaseShareRecommendActivity
import app.ui.fragment.launchOnMain
import app.ui.fragment.withIoContext
import io.moreless.tide2.R
import io.moreless.tide2.database.TideDatabase
import io.moreless.tide2.download.OrdinalFormatter
import io.moreless.tide2.model.SleepRecord
import io.moreless.tide2.preferences.sleep_record
import io.moreless.tide2.util.weak
import io.moreless.tide2.util.greetingFor
import io.moreless.tide3.snap.share.view.SnapReportCardView
import java.util.Calendar

class SnapReportWithRecommendActivity : BaseShareRecommendActivity<SnapReportCardView>() {

    /**
     * Holds the record from the intent extras and stays null when none was passed, which triggers
     * the database fallback below.
     */
    private var sleepRecord: SleepRecord? = null

    override fun getPageTitleRes(): Int =
        io.moreless.tide2.R.string.tracking_on_nap_report_show

    override fun getEventNameResId(): Int =
        io.moreless.tide2.R.string.tracking_on_nap_report_rec_click

    override fun getTrackingId(): Int =
        io.moreless.tide2.R.string.tracking_on_nap_report_share_option_click

    override fun getReportType(): Int =
        io.moreless.tide2.R.string.tracking_on_nap_report_sharing_click

    override fun getShareTitleResId(): Int =
        io.moreless.tide2.R.string.tracking_map_value_nap_report

    override fun getChannelName(): String =
        "tide_nap_report_${formatCreatedAt()}"

    @get:JvmName("cardViewLazy")
    private val cardView by lazy {
        SnapReportCardView(this)
    }

    override fun getCardView(): SnapReportCardView = cardView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<AppCompatTextView>(R.id.mainText).text =
            Calendar.getInstance().greetingFor(this)

        val weakThis by weak(this)

        // The count query runs in the IO context; the subtitle is then updated back in the
        // main-thread coroutine.
        lifecycleScope.launchOnMain {
            val count = withIoContext {
                TideDatabase.Companion.instance.sleepRecordDao().countByTag("nap")
            }

            // The subtitle is set only when weakThis still gives an activity and the view exists.
            weakThis?.let {
                it.findViewById<TextView>(R.id.secondText)?.text =
                    getString(
                        io.moreless.tide2.R.string.label_nap_report_main_subtitle,
                        OrdinalFormatter.FACTORY.forContext(this@SnapReportWithRecommendActivity).format(count)
                    )
            }
        }

        intent.extras?.sleep_record?.let {
            sleepRecord = it
        }

        // Without a record in the intent, fall back to the one stored in the database
        sleepRecord?.let {
            // The assignment makes the let block return Unit, never null, so the elvis branch runs
            // only when sleepRecord is null.
            cardView.sleepRecord = it
        } ?: lifecycleScope.launchOnMain {
            cardView.sleepRecord = withIoContext {
                TideDatabase.Companion.instance.sleepRecordDao().getByTag("nap")
            }
        }
    }
}
