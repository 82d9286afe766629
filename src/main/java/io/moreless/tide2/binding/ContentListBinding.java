/*
 * Abstract base binding for a list layout: it passes the binding component, root view and local
 * field count up to ViewDataBinding and exposes the RecyclerView to callers as a public final
 * field.
 */
package io.moreless.tide2.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import io.moreless.tide2.common.view.constraint.WindowInsetsSpace;

public abstract class ContentListBinding extends ViewDataBinding {

    public final RecyclerView recyclerView;

    protected ContentListBinding(Object _bindingComponent, View _root, int _localFieldCount,
        WindowInsetsSpace bottomSpace, LinearLayout header, ContentLoadingProgressBar loading,
        RecyclerView recyclerView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.recyclerView = recyclerView;
    }
}
