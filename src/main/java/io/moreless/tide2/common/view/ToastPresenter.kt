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
