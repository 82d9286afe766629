/*
 * Menu item helpers keyed by item id. A missing item is ignored, so they are harmless before the
 * menu holds that item.
 */
package io.moreless.tide2.util

import android.content.res.ColorStateList
import android.view.Menu

import androidx.core.view.MenuItemCompat

/**
 * Does nothing when the menu has no item with this id.
 */
fun Menu.tintMenuItem(id: Int, tint: ColorStateList) {
    val item = findItem(id)
    if (item != null) {
        MenuItemCompat.setIconTintList(item, tint)
    }
}

/**
 * Visibility follows enabled, so a disabled item is also hidden.
 */
fun Menu.setMenuItemEnabled(id: Int, enabled: Boolean) {
    val item = findItem(id)
    if (item != null) {
        item.isVisible = enabled
        item.isEnabled = enabled
    }
}
