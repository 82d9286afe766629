/*
 * Abstract base binding that holds one ImageView and a protected iconRes drawable id; subclasses
 * set iconRes and apply it to iconView.
 */
package io.moreless.tide2.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

public abstract class ImageViewBinding extends ViewDataBinding {
    protected int iconRes;

    public final ImageView iconView;

    protected ImageViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
                               ImageView iconView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.iconView = iconView;
    }

    public int getIconRes() {
        return iconRes;
    }
}
