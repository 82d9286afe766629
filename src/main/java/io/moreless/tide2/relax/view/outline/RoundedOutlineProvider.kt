/*
 * The outline is computed from the view's current size each time the system asks, so it follows
 * resizes.
 */
package io.moreless.tide2.relax.view.outline

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

/** Outlines the view as a rectangle with corners of [radius] pixels (0 gives square corners). */
class RoundedOutlineProvider : ViewOutlineProvider() {
    /**
     * After changing this value, call invalidateOutline so the outline is computed again.
     */
    var radius: Float = 0f

    override fun getOutline(view: View, outline: Outline) {
        outline.setRoundRect(0, 0, view.width, view.height, radius)
    }
}
