/*
 * Rect edge helpers that follow layout direction, exposed to Java as RectUtils. The align helpers
 * all go through offsetTo, so they move the rect without changing its width or height.
 */
@file:JvmName("RectUtils")

package io.moreless.tide2.util2

import android.graphics.Rect

/**
 * Layout-direction-aware helpers. Direction 1 means left-to-right start; any other value is
 * treated as right-to-left.
 */
fun Rect.startOf(direction: Int): Int {
    // With direction 1, a rect spanning 10 to 50 starts at 10; with any other direction it starts
    // at 50.
    return if (direction == 1) left else right
}

fun Rect.endOf(direction: Int): Int {
    return if (direction == 1) right else left
}

fun Rect.alignBottomTo(bottom: Int) {
    // Moves the rect without resizing, so its bottom edge lands on bottom.
    offsetTo(left, bottom - height())
}

fun Rect.alignLeftTo(left: Int) {
    // Keeps the top, so only the horizontal position changes.
    offsetTo(left, top)
}

fun Rect.alignRightTo(right: Int) {
    // Keeps width, so right edge lands on right, e.g. width 30 and right 100 give left 70.
    offsetTo(right - width(), top)
}

/**
 * Start is the left edge for direction 1 and the right edge otherwise.
 */
fun Rect.alignStartTo(start: Int, direction: Int) {
    if (direction == 1) {
        alignLeftTo(start)
    } else {
        alignRightTo(start)
    }
}

/**
 * End is the right edge for direction 1 and the left edge otherwise.
 */
fun Rect.alignEndTo(end: Int, direction: Int) {
    if (direction == 1) {
        alignRightTo(end)
    } else {
        alignLeftTo(end)
    }
}

fun Rect.alignTopTo(top: Int) {
    // Keeps the left, so only the vertical position changes.
    offsetTo(left, top)
}
