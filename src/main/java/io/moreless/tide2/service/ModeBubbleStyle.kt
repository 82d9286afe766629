package io.moreless.tide2.service

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes

/** Icon and colour a running module shows in its floating bubble and notification. */
data class ModeBubbleStyle(@DrawableRes val iconRes: Int, @ColorRes val colorRes: Int)
