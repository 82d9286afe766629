/*
 * Shows an indeterminate spinner centred in a plain dialog while work runs. createLoadingDialog
 * returns a new LoadingDialogFragment on each call, and the dialog with its spinner is built in
 * onCreateDialog only when the fragment is shown.
 */
package io.moreless.tide2.base.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatDialogFragment

/** A dialog that only shows a spinner while a request runs; the caller dismisses it. */
class LoadingDialogFragment : AppCompatDialogFragment() {
    init {
        // Set in init so it already holds when the dialog is shown; back presses and outside taps
        // then leave it open.
        isCancelable = false
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        val content = FrameLayout(context).apply {
            addView(ProgressBar(context), FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        }
        return Dialog(context).apply { setContentView(content) }
    }
}

fun createLoadingDialog(context: Context): AppCompatDialogFragment = LoadingDialogFragment()
