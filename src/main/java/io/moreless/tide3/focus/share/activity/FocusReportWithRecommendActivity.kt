/*
 * Shows a focus report card above the recommend layout supplied by the base activity. The card
 * view is created lazily and returned to the base through getCardView. onCreate picks a random
 * title, gives the card the intent's focus record, and launches a lifecycle-bound coroutine that
 * counts stored focus records on the IO context. It then writes an ordinal subtitle on the main
 * context. The remaining overrides return tracking and title string resources.
 */
package io.moreless.tide3.focus.share.activity

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import app.ui.fragment.launchWithExceptionCatch
import app.ui.fragment.withIoContext
import app.ui.fragment.withMainContext
import app.report.share.BaseShareRecommendActivity
import io.moreless.tide2.R
import io.moreless.tide2.database.TideDatabase
import io.moreless.tide2.download.OrdinalFormatter
import io.moreless.tide2.extension.getFocusRecord
import io.moreless.tide3.focus.share.view.FocusReportCardView
import kotlinx.android.synthetic.main.v3_activity_base_report_share_recommend_layout.*

class FocusReportWithRecommendActivity : BaseShareRecommendActivity<FocusReportCardView>() {
    // The JVM name keeps the property getter from clashing with the getCardView override, which
    // has the same signature.
    @get:JvmName("cardViewLazy")
    private val cardView: FocusReportCardView by lazy { FocusReportCardView(this) }

    override fun getCardView(): FocusReportCardView = cardView

    override fun getChannelName(): String = "tide_focus_report_${formatCreatedAt()}"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs in lifecycleScope, so the work is cancelled when the activity is destroyed.
        lifecycleScope.launchWithExceptionCatch {
            // Builds the subtitle from the number of stored records, then shows it
            val recordCount = withIoContext { TideDatabase.Companion.instance.focusRecordDao().count() }
            // The formatter turns the count into text that fills the subtitle template's
            // placeholder.
            val subtitle = String.format(
                getString(R.string.label_focus_report_main_subtitle),
                OrdinalFormatter.FACTORY.forContext(this@FocusReportWithRecommendActivity).format(recordCount)
            )
            withMainContext {
                // The safe call covers the view being unavailable when the database read finishes.
                secondText?.text = subtitle
            }
        }
        // Set synchronously, before the subtitle coroutine finishes; the record is null when the
        // intent has no extras.
        cardView.focusRecord = intent.extras?.getFocusRecord()
        // A new random title is drawn on every onCreate, including after recreation.
        mainText.text = resources.getStringArray(R.array.label_focus_report_main_title).random()
    }

    override fun getReportType(): Int =
        R.string.tracking_on_focus_report_sharing_click

    override fun getShareTitleResId(): Int {
        return R.string.tracking_map_value_focus_report
    }

    override fun getEventNameResId(): Int {
        return R.string.tracking_on_focus_report_rec_click
    }

    override fun getTrackingId(): Int {
        return R.string.tracking_on_focus_report_share_option_click
    }

    override fun getPageTitleRes(): Int {
        return R.string.tracking_on_focus_report_show
    }
}
