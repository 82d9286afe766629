/*
 * Exposes translationY as a fraction of the view's height, so an animator can move a view by whole
 * heights.
 */
@file:JvmName("TranslateProperty")

package io.moreless.tide2.ui.anim.property

import android.util.Property
import android.view.View

/**
 * Vertical offset of a view in units of its own height: 0 is its place, -1 one height above it.
 * Used by the share card's enter animation.
 */
@JvmField
val TRANSLATE_PROPERTY: Property<View, Float> = object : Property<View, Float>(Float::class.java, "translateFraction") {
    // A view not yet laid out has height 0, and returning 0 avoids dividing by zero.
    override fun get(view: View): Float = if (view.height == 0) 0f else view.translationY / view.height

    override fun set(view: View, value: Float) {
        view.translationY = value * view.height
    }
}
