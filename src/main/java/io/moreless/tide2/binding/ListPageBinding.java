/*
 * Abstract binding for a list page that keeps only the container LinearLayout. The constructor
 * receives background, list and footer views but stores only the container, so the other three
 * cannot be reached through this class.
 */
package io.moreless.tide2.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ListPageBinding extends ViewDataBinding {
    // views
    public final LinearLayout container;

    protected ListPageBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView Background
        , LinearLayout Container
        , RecyclerView ContentList
        , TextView Footer
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.container = Container;
    }
}
