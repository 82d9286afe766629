/*
 * A page of launch items, plus whether it shows the add slot.
 */
package io.moreless.tide2.fragment.focus

import io.moreless.tide2.fragment.focus.ImmersiveLauncherFragment.LaunchItem

data class Page(
    val list: List<LaunchItem>,
    val hasAdd: Boolean
)
