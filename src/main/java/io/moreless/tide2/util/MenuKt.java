package io.moreless.tide2.util;

import android.content.res.ColorStateList;
import android.view.Menu;
import android.view.MenuItem;

public final class MenuKt {
    /**
     * Does nothing when the menu has no item with this id.
     */
    public static final void tintMenuItem(Menu $this$tintMenuItem, int id, ColorStateList tint) {
        MenuItem item = $this$tintMenuItem.findItem(id);
        if (item != null) {
            androidx.core.view.MenuItemCompat.setIconTintList(item, tint);
        }
    }

    /**
     * Visibility follows enabled, so a disabled item is also hidden.
     */
    public static final void setMenuItemEnabled(Menu $this$setMenuItemEnabled, int id, boolean enabled) {
        MenuItem item = $this$setMenuItemEnabled.findItem(id);
        if (item != null) {
            item.setVisible(enabled);
            item.setEnabled(enabled);
        }
    }
}
