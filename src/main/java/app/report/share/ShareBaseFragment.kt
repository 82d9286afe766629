/*
 * Shows content in a Material bottom sheet dialog that does not cancel on outside taps and gets a
 * 526 dp peek height once the dialog window exists. Subclasses override isFullScreen to get a
 * dialog that also forwards touches outside the sheet to its owner activity. They override
 * onDialogShow to run code when the dialog appears. While resumed, every system UI visibility
 * change hides the system bars on the dialog window again.
 */
package app.report.share

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.MotionEvent
import android.widget.FrameLayout

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import io.moreless.tide2.R
import app.util.WindowUtils
import io.moreless.tide2.base.BaseActivity
import io.moreless.tide2.download.DimenUtil
import io.moreless.tide3.base.view.screenRect

open class ShareBaseFragment : BaseActivity() {

    override fun onResume() {
        super.onResume()
        view?.setOnSystemUiVisibilityChangeListener {
            // Runs on every visibility change, so bars that the system brings back are hidden
            // again at once.
            dialog?.window?.let { window -> WindowUtils.hideSystemBars(window) }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // isFullScreen is read once, when the dialog is built, so changing its result later has no
        // effect on an existing dialog.
        var dialog = if (isFullScreen()) {
            TouchAwareBottomSheetDialog(requireContext(), theme)
        } else {
            BottomSheetDialog(requireContext(), theme)

        }
        // The cast holds because both branches build a BottomSheetDialog.
        dialog.setOnShowListener {
            onDialogShow(it as BottomSheetDialog)
        }
        dialog.setCanceledOnTouchOutside(false)
        dialog.setDismissWithAnimation(true)
        return dialog
    }

    override fun onActivityCreated(bundle: Bundle?) {
        super.onActivityCreated(bundle)
        // The sheet view only exists after the dialog has set up its window, so the peek height is
        // set here rather than in onCreateDialog.
        dialog?.window?.let { window ->
            BottomSheetBehavior.from(window.decorView.findViewById(R.id.design_bottom_sheet))
                .setPeekHeight(
                    DimenUtil.dpToPx(526F)
                )
        }

    }

    open fun isFullScreen(): Boolean {
        return false
    }

    class TouchAwareBottomSheetDialog(
        context: Context, theme: Int
    ) : BottomSheetDialog(context, theme) {
        init {
            setCanceledOnTouchOutside(false)
        }

        // Touches outside the sheet are also passed on to the owner activity
        override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
            // If the sheet cannot be found or has no screen rect, the touch is treated as outside
            // and forwarded.
            val bottomSheet = findViewById<FrameLayout>(R.id.design_bottom_sheet)
            val dialogRect = bottomSheet?.screenRect
            if (bottomSheet == null || dialogRect == null || !dialogRect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                if (ownerActivity is Activity) ownerActivity?.dispatchTouchEvent(ev)
            }
            // Forwarding does not consume the event; the dialog still handles every touch itself.
            return super.dispatchTouchEvent(ev)
        }
    }

    /**
     * Empty hook, called from the show listener set in onCreateDialog.
     */
    protected open fun onDialogShow(dialog: BottomSheetDialog) {

    }
}
