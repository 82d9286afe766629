/*
 * defaultStyle builds a new 56 dp bubble placed 16 dp from the edge, and JvmStatic makes it a
 * static Java call.
 */
package io.moreless.tide2.bubble.style.model

/** Size of a module's floating bubble and its distance from the screen edge, in dp. */
data class BubbleStyle(val sizeDp: Int, val marginDp: Int) {
    companion object {
        @JvmStatic
        fun defaultStyle(): BubbleStyle = BubbleStyle(56, 16)
    }
}
