package io.moreless.tide2.ui.view;

import android.graphics.Color;
import android.os.Build;

import io.moreless.tide2.R;
import io.moreless.tide2.common.view.constraint.WindowInsetsSpace;

/**
 * Sets or clears a scrim behind a WindowInsetsSpace on older platforms.
 */
public final class ScrimBackground {
    public static final void applyScrim(WindowInsetsSpace receiver,
                                 boolean useScrim) {
        // Only devices below M get a scrim behind the translucent decor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) return;

        // Only a space whose window inset value is 1 is touched; any other value leaves its
        // background as it is.
        if (receiver.getWindowInset() != 1) return;

        if (useScrim) {
            receiver.setBackgroundResource(R.color.bg_translucent_decor_scrim);
        } else {
            // Removes a previously set scrim.
            receiver.setBackgroundColor(Color.TRANSPARENT);
        }
    }
}
