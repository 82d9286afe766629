/*
 * Sets a Toolbar's navigation icon to a drawable resource tinted with the filter_black_arrow
 * colour. applyBackArrow does the same with a fixed back-arrow drawable.
 */
package io.moreless.tide2.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import io.moreless.tide2.R;
import kotlin.jvm.internal.Intrinsics;

public final class ToolbarIcons {
    public static final void applyNavigationIcon(Toolbar receiver,
                                          Context context,
                                          int iconRes) {
        Context context2 = context;
        // A null context skips the whole step and leaves the toolbar's current icon as it is.
        if (context2 != null) {
            Drawable icon = ContextCompat.getDrawable(context2, iconRes);
            // Throws NullPointerException if the resource yields no drawable, rather than passing
            // null on to setNavigationIcon.
            Intrinsics.checkNotNull(icon);
            Drawable drawable = icon;
            DrawableCompat.setTint(drawable,
                ContextCompat.getColor(context2, R.color.filter_black_arrow));
            receiver.setNavigationIcon(drawable);
        }
    }

    public static final void applyBackArrow(Toolbar receiver,
                                     Context context) {
        Context context2 = context;
        if (context2 != null) {
            // Apart from this fixed resource id, the steps are the same as in applyNavigationIcon.
            int iconRes = R.drawable.ic_action_toolbar_back;
            Drawable drawable = ContextCompat.getDrawable(context2, iconRes);
            Intrinsics.checkNotNull(drawable);
            Drawable drawable_w = drawable;
            DrawableCompat.setTint(drawable_w,
                ContextCompat.getColor(context2, R.color.filter_black_arrow));
            receiver.setNavigationIcon(drawable_w);

        }
    }
}
