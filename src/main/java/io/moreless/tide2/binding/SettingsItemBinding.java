/*
 * Exposes one LinearLayout, handed in by a subclass constructor, as a public final container
 * field; the class declares no bound variables or setters.
 */
package io.moreless.tide2.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class SettingsItemBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout container;

    protected SettingsItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                  LinearLayout container) {
        super(_bindingComponent, _root, _localFieldCount);
        this.container = container;
    }
}
