/*
 * Animates a view toward horizontal centering in its parent. A value of 0 leaves the view in
 * place, and 1 translates it so its center sits on the parent's center.
 */
package io.moreless.tide2.animation

import android.util.Property
import android.view.View
import app.ui.fragment.WeChatUtils

object CenterAlignProperty : Property<View, Float>(Float::class.java, "alignHorizontalCenter") {
    override fun get(view: View): Float {
        val parent = view.parent as View
        val dx = view.left + (view.right - view.left) / 2 - (parent.right - parent.left) / 2
        return WeChatUtils.nanDefault(-view.translationX / dx, 0f)
    }

    override fun set(view: View, value: Float) {
        if (view.width == 0) return
        val parent = view.parent as View
        val dx = view.left + (view.right - view.left) / 2 - (parent.right - parent.left) / 2
        // For example, a parent 400 wide and a view at left 250 and 100 wide give dx 300 - 200 =
        // 100, so a value of 0.5 sets translationX to -50.
        view.translationX = -dx * value
        // the comparison result is not used
        (value - -view.translationX / dx).compareTo(0.01)
    }

}
