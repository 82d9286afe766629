/*
 * Base for a list item that shows a scene item's cover icon, title and subtitle; the subclass
 * binds the item into these views.
 */
package io.moreless.tide2.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.content.SceneItem;

public abstract class PlusItemBaseBinding extends ViewDataBinding {

    public final ImageView icon;

    public final TextView subtitleText;

    public final TextView titleText;

    protected SceneItem item;

    /**
     * The plus label argument is accepted but not kept; only the icon and the two text views are
     * exposed as fields.
     */
    protected PlusItemBaseBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView icon, TextView titleText,
                                  TextView subtitleText, TextView plusLabel) {
        super(_bindingComponent, _root, _localFieldCount);
        this.icon = icon;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    public SceneItem getItem() {
        return item;
    }
}
