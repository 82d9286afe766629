/*
 * On show, sets up a dialog's window to draw edge-to-edge, including the cutout area, with light
 * status bar icons. It dims what lies behind and fills the screen.
 */
package io.moreless.tide2.announcement.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.view.ViewGroup
import io.moreless.tide2.util.enableDisplayCutoutLayout
import io.moreless.tide2.util.makeWindowEdgeToEdge
import io.moreless.tide2.util.setStatusBarLight

internal object DialogWindowSetup : DialogInterface.OnShowListener {

    override fun onShow(dialog: DialogInterface) {
        // Assumes a Dialog that already has a window.
        val window = (dialog as Dialog).window!!
        window.enableDisplayCutoutLayout()
        window.makeWindowEdgeToEdge()
        window.setStatusBarLight(true)
        window.setDimAmount(.32f)
        window.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }
}
