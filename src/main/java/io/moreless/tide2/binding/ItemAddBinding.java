/*
 * Base type for the add-item row binding. It exposes the cover image, name and info text views and
 * holds the bound SceneItem, which a subclass sets and renders into them.
 */
package io.moreless.tide2.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.content.SceneItem;

public abstract class ItemAddBinding extends ViewDataBinding {
    public final ImageView coverView;
    public final TextView nameView;
    public final TextView infoView;

    protected SceneItem mItem;

    /**
     * plusLabel is accepted as a parameter but is not stored in a field.
     */
    protected ItemAddBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView coverView, TextView nameView, TextView infoView, TextView plusLabel) {
        super(_bindingComponent, _root, _localFieldCount);
        this.coverView = coverView;
        this.nameView = nameView;
        this.infoView = infoView;
    }

    public SceneItem getItem() {
        return mItem;
    }
}
