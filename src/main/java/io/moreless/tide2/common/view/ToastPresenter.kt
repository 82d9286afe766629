/*
 * Holds the values of one toast, and the static show copies them field by field into an
 * ActionToast.Item for ActionToast.manager. The extra constructor lets Java pass a bit mask saying
 * which optional arguments fall back to their defaults. Only bits 4, 8, 16 and 32 are read, so
 * title and summary always come from the arguments; a mask of 20 gives icon 0 and alpha 1.0, while
 * tintRes and tintColor pass through.
 */
package io.moreless.tide2.common.view

import android.content.Context
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes

/**
 * The content of one action toast: a title, a summary, an optional icon with its tint background
 * (a colour resource) or tint colour, and the icon's alpha. [show] puts it on screen through
 * [ActionToast.manager], replacing the toast already shown.
 */
class ToastPresenter(
    val title: CharSequence,
    val summary: CharSequence,
    @DrawableRes val icon: Int = 0,
    @ColorRes val tintRes: Int = 0,
    val alpha: Float = 1.0f,
    val tintColor: Int = -1
) {
    /**
     * Java form of the constructor with its defaults: bit i of [defaults] set means the i-th
     * argument (title, summary, icon, tintRes, alpha, tintColor) takes its default instead.
     */
    constructor(
        title: CharSequence, summary: CharSequence, icon: Int, tintRes: Int, alpha: Float, tintColor: Int,
        defaults: Int, @Suppress("UNUSED_PARAMETER") marker: Any?
    ) : this(
        title, summary,
        if (defaults and 4 != 0) 0 else icon,
        if (defaults and 8 != 0) 0 else tintRes,
        if (defaults and 16 != 0) 1.0f else alpha,
        if (defaults and 32 != 0) -1 else tintColor
    )

    companion object {
        @JvmStatic
        fun show(context: Context, toast: ToastPresenter) {
            ActionToast.manager.show(
                context,
                ActionToast.Item(toast.title, toast.summary, toast.icon, toast.tintRes, toast.alpha, toast.tintColor)
            )
        }
    }
}
