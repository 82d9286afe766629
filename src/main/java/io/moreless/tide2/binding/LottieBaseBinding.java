/*
 * Abstract base binding for a layout with a FrameLayout container and a Lottie animation view. It
 * exposes only the container as a field and passes the component, root and observed field count up
 * to ViewDataBinding.
 */
package io.moreless.tide2.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.ViewDataBinding;

import io.moreless.tide3.base.view.TideLottieAnimationView;

public abstract class LottieBaseBinding extends ViewDataBinding {

    // views
    public final FrameLayout container;

    protected LottieBaseBinding(
            Object _bindingComponent,
            View _root,
            int _localFieldCount,
            FrameLayout container,
            TideLottieAnimationView lottie
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.container = container;
    }
}
