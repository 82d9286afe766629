/*
 * Shows a focus record as a shareable card. restoreArguments loads the card from the fragment
 * arguments, attaches a ShareCardFragment child (reusing one already present) and plays the card's
 * enter animation. generateShareBitmap is reached through createShareImage in continuation-passing
 * form; it renders the card view into the share image. changeAlpha fades the preview unless
 * isSharing is set, isTouchOutside checks the card's screen bounds, and the getAnimators callback
 * asks a RecordDetailActivity host to hide this fragment.
 */
package io.moreless.tide3.focus.share.activity

import android.animation.Animator
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import app.report.share.BaseSceneFragment
import app.report.share.SceneActions
import app.report.share.ShareCardFragment
import app.share.dailynote.DailyNoteShareImageCreator
import io.moreless.tide2.R
import io.moreless.tide2.activity.RecordDetailActivity
import io.moreless.tide2.extension.getFocusRecord
import io.moreless.tide2.model.FocusRecord
import io.moreless.tide2.util.DateHelper
import androidx.core.view.drawToBitmap
import io.moreless.tide3.base.view.containsScreenPoint
import kotlinx.android.synthetic.main.fragment_focus_detail_share.*

class FocusDetailShareFragment : BaseSceneFragment(), SceneActions {
    private lateinit var scf: ShareCardFragment
    private var isSharing = false
    // Throws rather than returning null: requireArguments fails when no arguments were set, and
    // the !! fails when the bundle holds no focus record.
    private fun requireFocusRecord(): FocusRecord = requireArguments().getFocusRecord()!!

    override fun changeAlpha(alpha: Float) {
        if (isSharing) return
        sharePreviewCl.alpha = alpha
    }

    // Starts the suspend function without an interceptor and returns either its Bitmap or the
    // suspension marker, as the continuation-passing caller expects. The cast only widens the
    // result type to the nullable Bitmap that generateShareBitmap returns.
    override fun createShareImage(continuation: Continuation<in Bitmap>): Any? =
        ::generateShareBitmap.startCoroutineUninterceptedOrReturn(@Suppress("UNCHECKED_CAST") (continuation as Continuation<Bitmap?>))

    // Returns null only when the fragment has no context; a null result from the image creator is
    // thrown as an exception instead.
    private suspend fun generateShareBitmap(): Bitmap? {
        val showQr = resources.getBoolean(R.bool.value_share_qr_enabled)
        val context = context ?: return null
        return DailyNoteShareImageCreator.createImage(
            context,
            focusCardView.drawToBitmap(), showQr, true
        ) ?: throw Exception("SceneShareImageCreator create bitmap null")
    }

    override fun isTouchOutside(rawX: Int, rawY: Int): Boolean {
        // A missing card view, for example before the layout exists, counts as a touch outside.
        val targetCardView: View = focusCardView ?: return true
        return !targetCardView.containsScreenPoint(rawX, rawY)
    }

    // The channel name carries the record's recorded time as an ISO date, so records from
    // different days get different names.
    override fun getChannelName(): String = "tide_focus_detail_report_${DateHelper.formatIsoDate(requireFocusRecord().recordedTime)}"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_focus_detail_share, container, false)
    }

    override fun getAnimatedView(): View = sharePreviewCl

    // The returned callback ignores its Animator and only hides the fragment when the host is a
    // RecordDetailActivity.
    override fun getAnimators(): ((Animator) -> Unit)? =
        {
            if (activity is RecordDetailActivity) {
                (activity as RecordDetailActivity).hideShareFragment()
            }
        }

    // Does nothing while detached; otherwise it needs the view, because it writes to
    // focusCardView.
    override fun restoreArguments(arguments: Bundle?) {
        val context = context ?: return
        focusCardView.focusRecord = requireFocusRecord()
        // A share card that the child manager restored is reused.
        scf = getChildFragmentManager().findFragmentByTag("tide.daily_note_share_dialog") as? ShareCardFragment
            ?: ShareCardFragment.newInstance(context).also { it.show(getChildFragmentManager(), "tide.daily_note_share_dialog") }
        // Runs on each restore, whether the share card was reused or newly shown.
        ShareCardFragment.playEnterAnimation(focusCardView)
    }

    override fun getTrackingId(): Int = R.string.tracking_on_focus_detail_sharing_show

    fun getShareOptionClickRes(): Int = R.string.tracking_on_focus_detail_sharing_option_click
}
