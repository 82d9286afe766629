package io.moreless.tide2.service

import io.moreless.tide2.bubble.style.model.BubbleStyle

/**
 * How a running module shows itself outside its screen: the icon of its ongoing notification and
 * floating bubble, the bubble colour, the colour of the bubble's progress ring and the bubble look.
 */
data class ModeBubbleStyle(
        val iconRes: Int,
        val colorRes: Int,
        val progressColor: Int = colorRes,
        val style: BubbleStyle = BubbleStyle.defaultStyle()
)
