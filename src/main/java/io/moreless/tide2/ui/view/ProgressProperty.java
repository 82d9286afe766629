/*
 * Exposes a ProgressBar's progress as an int Property through one shared INSTANCE, so property
 * animators such as ObjectAnimator can read and write it without reflection.
 */
package io.moreless.tide2.ui.view;

import android.util.Property;
import android.widget.ProgressBar;

public final class ProgressProperty extends Property<ProgressBar, Integer> {
    public static final ProgressProperty INSTANCE = new ProgressProperty();

    private ProgressProperty() {
        super(Integer.TYPE, "progress");
    }

    public void setProgress(ProgressBar object, int value) {
        object.setProgress(value);
    }

    @Override
    public Integer get(ProgressBar object) {
        return object.getProgress();
    }

    @Override
    public void set(ProgressBar object, Integer value) {
        setProgress(object, value.intValue());
    }
}
