/*
 * Keeps the row's root view typed as V, so adapters can call methods of V on it without casting
 * itemView.
 */
package app.explore.group;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class BindingViewHolder<V extends View> extends RecyclerView.ViewHolder {

    private final V view;

    public final V getView() {
        return this.view;
    }

    public BindingViewHolder(V view) {
        super(view);
        this.view = view;
    }
}
