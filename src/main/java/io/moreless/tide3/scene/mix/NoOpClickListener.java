/*
 * One shared listener instance whose onClick does nothing, so a view given it consumes taps
 * without any action.
 */
package io.moreless.tide3.scene.mix;

import android.view.View;

// Swallows clicks on the cover background.
final class NoOpClickListener implements View.OnClickListener {
    public static final NoOpClickListener INSTANCE = new NoOpClickListener();

    NoOpClickListener() {
    }

    @Override
    public final void onClick(View it) {
    }
}
