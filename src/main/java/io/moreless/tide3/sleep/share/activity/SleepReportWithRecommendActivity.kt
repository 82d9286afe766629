/*
 * Builds the sleep report sharing screen by giving the base share activity its tracking resource
 * ids, a channel name and a lazily built card view. onCreate sets a header text from the current
 * Calendar, then, in an exception-catching lifecycle coroutine, loads the record's stages on the
 * IO context. Back on the main context it binds the record to the card, enables sharing only for a
 * record with valid stage time that needs no repair, and shows a fix tip that opens
 * WebviewActivity.
 */
package io.moreless.tide3.sleep.share.activity

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.lifecycleScope
import app.ui.fragment.launchWithExceptionCatch
import app.report.share.BaseShareRecommendActivity
import app.ui.fragment.withIoContext
import app.ui.fragment.withMainContext
import io.moreless.tide2.R
import io.moreless.tide2.model.showOptimizePage
import io.moreless.tide2.preferences.sleep_record
import io.moreless.tide2.util.greetingFor
import io.moreless.tide3.explore.WebviewActivity
import io.moreless.tide3.sleep.share.view.SleepReportCardView
import java.util.Calendar

class SleepReportWithRecommendActivity : BaseShareRecommendActivity<SleepReportCardView>() {

    /**
     * The channel name is the fixed prefix followed by whatever formatCreatedAt() returns, so
     * different creation times give different channel names.
     */
    override fun getChannelName(): String = "tide_sleep_report_" + formatCreatedAt()

    override fun getReportType(): Int = R.string.tracking_on_sleep_report_sharing_click

    override fun getShareTitleResId(): Int = R.string.tracking_map_value_sleep_report
    override fun getEventNameResId(): Int = R.string.tracking_on_sleep_report_rec_click
    override fun getTrackingId(): Int = R.string.tracking_on_sleep_report_share_option_click
    override fun getPageTitleRes(): Int = R.string.tracking_on_sleep_report_show

    /**
     * The property's default getter would be the JVM method getCardView(), which clashes with the
     * override below, so the getter is renamed.
     */
    @get:JvmName("cardViewLazy")
    private val cardView: SleepReportCardView by lazy { SleepReportCardView(this) }

    override fun getCardView(): SleepReportCardView = cardView

    /**
     * Null when the intent has no extras or no record; every use below is null-safe, so a missing
     * record leaves sharing disabled and the fix tip hidden.
     */
    private val sleepRecord by lazy {
        intent.extras?.sleep_record
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<AppCompatTextView>(R.id.mainText).text =
            Calendar.getInstance().greetingFor(this@SleepReportWithRecommendActivity)

        lifecycleScope.launchWithExceptionCatch {
            // Stages are loaded off the main thread before the two checks below read the record.
            withIoContext { sleepRecord?.loadStages() }
            val canShare = sleepRecord?.validStageTime() == true
            val needRepair = sleepRecord?.showOptimizePage() == true
            withMainContext {
                cardView.sleepRecord = sleepRecord
                // Example: a record with valid stage time that needs repair gives canShare true
                // and needRepair true, so the button is disabled and the tip becomes visible.
                findViewById<AppCompatButton>(R.id.shareBtn).isEnabled = canShare && !needRepair
                findViewById<AppCompatTextView>(R.id.sleepReportFixTip).visibility =
                    if (needRepair) View.VISIBLE else View.GONE
            }
            findViewById<AppCompatTextView>(R.id.sleepReportFixTip).setOnClickListener {
                WebviewActivity.start(this@SleepReportWithRecommendActivity)
            }
        }
    }
}
