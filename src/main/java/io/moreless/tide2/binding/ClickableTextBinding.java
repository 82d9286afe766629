/*
 * Binds an entry's label to a single title view and sends clicks on that view back to a presenter.
 * The setters store the presenter, index and entry in inherited fields, mark a dirty bit and
 * request a rebind. executeBindings takes and clears those bits under the object lock and updates
 * the view only for the bits it tests. Clicks do not go through the bindings: onItemClick reads
 * the current presenter, index and entry when the click arrives, so setter calls affect clicks
 * even without a view update.
 */
package io.moreless.tide2.binding;

import android.view.View;

import io.moreless.tide2.listener.ClickListener;

public class ClickableTextBinding extends ItemTitleBinding implements ClickListener.ClickCallback {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts INCLUDES = null;

    private static final android.util.SparseIntArray VIEW_ID_MAP = null;

    /**
     * Starts with every bit set; the constructor's invalidateAll then replaces it with 0x8. Bits:
     * 0x1 presenter, 0x2 index, 0x4 entry, 0x8 full refresh.
     */
    private long dirtyFlags = -1;

    /**
     * Created once in the constructor and attached to the title view only on a full-refresh pass.
     */
    private final View.OnClickListener clickListener;

    public ClickableTextBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Collects the layout's one view into a one-slot array; with no included layouts and no id
        // map, it is found by its binding tag.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, INCLUDES, VIEW_ID_MAP));
    }

    @Override
    public final void onItemClick(int idx, android.view.View view) {
        // forwards the click with the bound index and entry
        io.moreless.tide2.adapter.EntryCallback presenter = this.mPresenter;
        boolean presenterJavaLangObjectNull = false;
        int index = this.mIndex;
        io.moreless.tide2.adapter.Entry item = this.mItem;

        // A null presenter means the click is dropped without effect.
        presenterJavaLangObjectNull = (presenter) != (null);
        if (presenterJavaLangObjectNull) {
            presenter.onEntry(index, item);
        }
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        java.lang.String itemLabel = null;
        io.moreless.tide2.adapter.Entry item = this.mItem;

        // Mask 0xc covers a new entry (0x4) and a full refresh (0x8). For example, after setText
        // alone the flags are 0x4, so the label is re-read while the listener step below is
        // skipped.
        if (((dirtyFlags & 0xcL) != 0) && item != null) {
            // read item.label
            itemLabel = item.getLabel();
        }
        // Only a full refresh attaches the listener; the constructor's invalidateAll ensures one
        // such pass.
        if ((dirtyFlags & 0x8L) != 0) {
            this.titleText.setOnClickListener(this.clickListener);
        }
        if ((dirtyFlags & 0xcL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, itemLabel);
        }
    }
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (44 == variableId) {
            setClickHandler((io.moreless.tide2.adapter.EntryCallback) variable);
        }
        else if (37 == variableId) {
            // Unboxing cast: a null or non-Integer value throws instead of returning false.
            setIndex((int) variable);
        }
        else if (27 == variableId) {
            setText((io.moreless.tide2.adapter.Entry) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setText(io.moreless.tide2.adapter.Entry item) {
        this.mItem = item;
        synchronized(this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }

    public void setIndex(int index) {
        this.mIndex = index;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(37);
        super.requestRebind();
    }

    public void setClickHandler(io.moreless.tide2.adapter.EntryCallback presenter) {
        this.mPresenter = presenter;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(44);
        super.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x8L;
        }
        requestRebind();
    }

    private  ClickableTextBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[0]
            );
        this.titleText.setTag(null);
        setRootTag(root);
        // listeners
        this.clickListener = new ClickListener(this, 1);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
