/*
 * Abstract base binding for a status card that exposes an icon view, a title view and a subtitle
 * view and keeps the Article it shows. It declares no setter and no inflate helper, so a subclass
 * provides the binding logic.
 */
package io.moreless.tide2.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class StatusCardBinding extends ViewDataBinding  {

    public final ImageView iconView;
    public final TextView titleView;
    public final TextView subtitleView;
    /**
     * Returned by getModel; nothing in this class assigns it.
     */
    protected io.moreless.tide2.content.Article model;

    protected StatusCardBinding(Object bindingComponent, View root, int localFieldCount
        , ImageView iconView
        , TextView titleView
        , TextView subtitleView
        ) {
        super(bindingComponent, root, localFieldCount);
        this.iconView = iconView;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
    }

    public io.moreless.tide2.content.Article getModel() {
        return model;
    }
}
