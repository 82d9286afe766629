/*
 * Abstract data-binding holder that exposes one LinearLayout, the container, as a public final
 * field. A subclass hands the views it found in the inflated layout to the constructor, which
 * passes the binding setup on to ViewDataBinding.
 */
package io.moreless.tide2.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ContainerBinding extends ViewDataBinding {


    public final LinearLayout container;

    protected ContainerBinding(Object _bindingComponent, View _root, int _localFieldCount,
                               ImageView image, LinearLayout container,
                               RecyclerView list, TextView title) {
        super(_bindingComponent, _root, _localFieldCount);
        this.container = container;
    }
}
