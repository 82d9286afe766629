/*
 * Base type for the error view's data binding. It exposes the error container layout and holds the
 * bound exception, which a subclass sets and renders into the message text.
 */
package io.moreless.tide2.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.common.view.TideButton;

public abstract class ErrorViewBinding extends ViewDataBinding {
    public final ConstraintLayout errorLayout;

    /**
     * Null until an error is bound, and getError returns it exactly as it was set.
     */
    protected Exception mError;

    protected ErrorViewBinding(Object _bindingComponent, View _root, int _localFieldCount, TideButton errorReload, LinearLayout layoutError, ConstraintLayout errorLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.errorLayout = errorLayout;
    }

    public Exception getError() {
        return mError;
    }
}
