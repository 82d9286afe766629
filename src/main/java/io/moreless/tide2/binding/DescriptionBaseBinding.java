/*
 * Base for a layout that shows a group's description text above a divider; subclasses supply the
 * view fields and the group they bind.
 */
package io.moreless.tide2.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.content.Group2;

public abstract class DescriptionBaseBinding extends ViewDataBinding {

    public final TextView description;

    public final View divider;

    /**
     * Set by the subclass setter and read back through getItem.
     */
    protected Group2 item;

    protected DescriptionBaseBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView description, View divider) {
        super(_bindingComponent, _root, _localFieldCount);
        this.description = description;
        this.divider = divider;
    }

    public Group2 getItem() {
        return item;
    }
}
