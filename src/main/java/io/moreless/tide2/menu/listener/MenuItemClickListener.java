/*
 * Adapts a Kotlin function to a toolbar menu click listener by calling it with the clicked item
 * and returning its result.
 */
package io.moreless.tide2.menu.listener;

import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import kotlin.jvm.functions.Function1;

// Forwards toolbar menu clicks to a Kotlin function.
final class MenuItemClickListener implements Toolbar.OnMenuItemClickListener {
    private final Function1<MenuItem, Boolean> function;

    MenuItemClickListener(Function1<MenuItem, Boolean> function) {
        this.function = function;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        // The boxed Boolean from the function is unboxed here, so the function must not return
        // null or this line throws a NullPointerException.
        return this.function.invoke(menuItem).booleanValue();
    }
}
