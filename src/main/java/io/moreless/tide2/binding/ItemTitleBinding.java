/*
 * Base type for a title row binding. It exposes one title text view and holds three bound values:
 * a presenter callback, the row index and the entry, each returned unchanged by its getter.
 */
package io.moreless.tide2.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class ItemTitleBinding extends ViewDataBinding {
    public final TextView titleText;

    protected io.moreless.tide2.adapter.EntryCallback mPresenter;
    /**
     * Defaults to 0 until it is set.
     */
    protected int mIndex;
    protected io.moreless.tide2.adapter.Entry mItem;

    protected ItemTitleBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView titleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = titleText;
    }

    public io.moreless.tide2.adapter.EntryCallback getPresenter() {
        return mPresenter;
    }

    public int getIndex() {
        return mIndex;
    }

    public io.moreless.tide2.adapter.Entry getItem() {
        return mItem;
    }
}
