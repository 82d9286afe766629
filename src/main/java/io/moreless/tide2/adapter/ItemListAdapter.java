/*
 * A RecyclerView adapter base that keeps its items in one ArrayList: the item count is the list
 * size, and onBindViewHolder looks up the item at the position and hands it to bindItem. addItems
 * and clearItems change the list and then refresh every row.
 */
package io.moreless.tide2.adapter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import kotlin.jvm.functions.Function1;

public abstract class ItemListAdapter<T, H extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<H> {

    private final ArrayList<T> items = new ArrayList<>();

    public final T getItem(int position) {
        // A position outside 0 to size minus one throws IndexOutOfBoundsException.
        return this.items.get(position);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public final void addItems(Collection<? extends T> collection) {
        // New items go at the end, then the whole list is redrawn instead of notifying only the
        // inserted range.
        this.items.addAll(collection);
        notifyDataSetChanged();
    }

    public final void clearItems() {
        this.items.clear();
        notifyDataSetChanged();
    }

    public final ArrayList<T> getItems() {
        // This is the live list, not a copy; changes made through it show on screen only after the
        // caller calls notifyDataSetChanged.
        return this.items;
    }

    /**
     * Tests items in order and returns the index of the first one that matches, or -1 when none
     * do. For example, items [a, b, b] with a predicate for b give 1.
     */
    public final int indexOfFirst(Function1<? super T, Boolean> predicate) {
        Iterator<T> it = this.items.iterator();
        int i = 0;
        while (it.hasNext()) {
            if (predicate.invoke(it.next()).booleanValue()) {
                return i;
            }
            i++;
        }
        return -1;
    }

    public abstract void bindItem(H holder, int position, T item);

    @Override
    public final void onBindViewHolder(H holder, int position) {
        bindItem(holder, position, getItem(position));
    }
}
