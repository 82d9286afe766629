/*
 * A RecyclerView holder that keeps a data-binding object and uses its root view as the item view;
 * adapters reach child views through getBinding().
 */
package io.moreless.tide2.common.view.week;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public final class BindingViewHolder<B extends ViewDataBinding> extends RecyclerView.ViewHolder {

    private final B binding;

    public BindingViewHolder(B binding) {
        super(binding.getRoot());
        this.binding = binding;
    }

    public final B getBinding() {
        return binding;
    }
}
