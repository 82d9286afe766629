/*
 * Generic binder that creates each row view through a factory function and calls the view's bind
 * with each item. It can optionally stretch the row across all staggered-grid columns. The view is
 * held typed in BindingViewHolder, so binding needs no cast.
 */
package app.explore.group;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import io.moreless.tide3.base.view.AnalyzerContainerLayout;
import me.drakeet.multitype.ItemViewBinder;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class GenericItemBinder<T, V extends AnalyzerContainerLayout<T>> extends ItemViewBinder<T, BindingViewHolder<V>> {
    private final boolean fullSpan;

    private final Function1<ViewGroup, V> factory;

    public GenericItemBinder(boolean fullSpan, Function1<? super ViewGroup, ? extends V> factory) {
        this.fullSpan = fullSpan;
        this.factory = (Function1<ViewGroup, V>) factory;
    }

    @Override
    protected BindingViewHolder<V> onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // The factory receives the parent, so the view can use the parent's context. It runs once
        // per holder, while bind runs for every item shown in that holder.
        return new BindingViewHolder(factory.invoke(parent));
    }

    @Override
    protected void onBindViewHolder(BindingViewHolder<V> holder, T item) {
        if (fullSpan) {
            StaggeredSpanUtils.setFullSpan(holder);
        }
        holder.getView().bind(item);
    }

    public GenericItemBinder(boolean fullSpan, Function1 factory, int mask, DefaultConstructorMarker marker) {
        // Default-argument constructor: when bit 1 of the mask is set, the passed fullSpan is
        // ignored and true is used, so rows span the full width unless false is given explicitly.
        this((mask & 1) != 0 ? true : fullSpan, factory);
    }
}
