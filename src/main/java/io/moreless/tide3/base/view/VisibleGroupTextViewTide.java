/*
 * TextView that runs a callback after every visibility change, once a callback has been set.
 */
package io.moreless.tide3.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class VisibleGroupTextViewTide extends TextView {
    public Function0<Unit> visibleBlock;

    public VisibleGroupTextViewTide(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * Throws the Kotlin uninitialized-property exception when no callback has been set.
     */
    public final Function0<Unit> getVisibleBlock() {
        Function0<Unit> action = this.visibleBlock;
        if (action != null) {
            return action;
        }
        Intrinsics.throwUninitializedPropertyAccessException("visibleBlock");
        throw null;
    }

    public final void setVisibleBlock(Function0<Unit> action) {
        this.visibleBlock = action;
    }

    @Override
    public void setVisibility(int i) {
        // The callback runs after the super call, so it sees the new visibility; with no callback
        // set, nothing extra happens.
        super.setVisibility(i);
        if (this.visibleBlock != null) {
            Function0<Unit> action = this.visibleBlock;
            if (action != null) {
                action.invoke();
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("visibleBlock");
                throw null;
            }
        }
    }
}
