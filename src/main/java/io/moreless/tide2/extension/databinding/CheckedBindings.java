/*
 * Adapts a CompoundButton's checked-change listener to a single-argument listener that receives
 * only the new checked state.
 */
package io.moreless.tide2.extension.databinding;

import android.widget.CompoundButton;

public final class CheckedBindings {
    public static final void bindCheckedChange(CompoundButton view, CheckedChangeListener listener) {
        // Replaces any listener already set on the view, since a CompoundButton holds only one.
        view.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton buttonView, boolean checked) {
                listener.onCheckedChanged(checked);
            }
        });
    }
}
