/*
 * Adapts MultiType's ItemViewBinder to data binding. Subclasses supply inflation, one-time holder
 * setup and per-item binding, and the two final callbacks fix the order in which these run. Each
 * holder is created from its binding and initialised once. Each bind then evaluates pending
 * bindings right away, so the views show the new item before layout.
 */
package io.moreless.tide2.album.binding;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.common.view.week.BindingViewHolder;

import me.drakeet.multitype.ItemViewBinder;

public abstract class BindingItemBinder<T, B extends ViewDataBinding> extends ItemViewBinder<T, BindingViewHolder<B>> {
    public abstract B createBinding(LayoutInflater inflater, ViewGroup parent);

    public abstract void initHolder(BindingViewHolder<B> holder);

    public abstract void bind(B binding, T item);

    @Override
    protected final BindingViewHolder<B> onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        B binding = createBinding(inflater, parent);
        BindingViewHolder<B> holder = new BindingViewHolder<>(binding);
        initHolder(holder);
        return holder;
    }

    @Override
    protected final void onBindViewHolder(BindingViewHolder<B> holder, T item) {
        bind(holder.getBinding(), item);
        holder.getBinding().executePendingBindings();
    }
}
