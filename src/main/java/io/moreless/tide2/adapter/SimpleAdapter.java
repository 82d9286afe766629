/*
 * Adapter for lists where every row uses one layout. onCreateViewHolder inflates layoutRes for
 * each holder whatever the view type, and bindItem passes the row's view, item and position to the
 * binder. submitList swaps the whole item list through the base class's list.
 */
package io.moreless.tide2.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.moreless.tide2.common.view.week.SimpleViewHolder;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

/**
 * Adapter whose rows all come from one layout; the binder fills a row from its view, item and
 * position.
 */
public final class SimpleAdapter<T> extends ItemListAdapter<T, SimpleViewHolder> {

    private final int layoutRes;
    private final Function3<? super View, ? super T, ? super Integer, Unit> binder;

    public SimpleAdapter(int layoutRes, Function3<? super View, ? super T, ? super Integer, Unit> binder) {
        this.layoutRes = layoutRes;
        this.binder = binder;
    }

    /** Replaces the rows with [items]. */
    public final void submitList(List<? extends T> items) {
        getItems().clear();
        addItems(items);
    }

    @Override
    public void bindItem(SimpleViewHolder holder, int position, T item) {
        binder.invoke(holder.itemView, item, position);
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the row must not be added to parent here; the list
        // attaches it itself when it is shown.
        return new SimpleViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
    }
}
