/*
 * Binds a share style onto a share-card button layout. The style supplies a background and an icon
 * for the left icon, a label resource for the title and an overlay image for the right icon.
 * setStyle stores the style, sets bit 0x2 and requests a rebind, and executeBindings then reads
 * everything from the style in one pass. setItem only stores the share target, and no view here
 * reads it.
 */
package io.moreless.tide2.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import io.moreless.tide2.R;
import app.ui.share.ShareStyle;
import app.ui.share.ShareTarget;
import io.moreless.tide2.extension.databinding.ImageBindings;

public class ItemShareCardBtnBindingImpl extends ItemShareCardBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        includedLayouts = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // The view with no binding tag is looked up by id and lands in slot 4, which is passed as
        // the base class's itemContainer field.
        sViewsWithIds.put(R.id.itemBtn, 4);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout root2;

    /**
     * Bit 0x2 is the style and 0x4 a full refresh. The initial all-ones value lasts only until the
     * constructor calls invalidateAll.
     */
    private long mDirtyFlags = -1L;
    public ItemShareCardBtnBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: 0 is the root, 1 the left icon, 2 the right icon and 3 the title, all found
        // by binding tags, and 4 is the button found by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, includedLayouts, sViewsWithIds));
    }
    private ItemShareCardBtnBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.view.View) bindings[4]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
            );
        // Only the tagged views have their tags cleared; the container in slot 4 was located by
        // id.
        this.leftIcon.setTag(null);
        this.title.setTag(null);
        this.rightIcon.setTag(null);
        this.root2 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.root2.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int styleIconRes = 0;
        java.lang.String titleString = null;
        android.graphics.drawable.Drawable styleOutlineBackground = null;
        int styleOverlayRes1 = 0;
        ShareStyle style = mStyle;
        int styleColorRes = 0;

        // Mask 6 means the style changed or a full refresh is due. With a null style every
        // resource id stays 0 and the background and title stay null. Those values are still
        // passed to the adapters, so the title and background do not keep the previous style's
        // values.
        if ((dirtyFlags & 6L) != 0) {



                // makeBackground is called with the root view's context on every pass that touches
                // the style.
                if (style != null) {
                    // read style.makeBackground(context)
                    styleOutlineBackground = style.makeBackground(getRoot().getContext());
                    // read style.getIconRes()
                    styleIconRes = style.getIconRes();
                    // read style.getOverlayRes()
                    styleOverlayRes1 = style.getOverlayRes();
                    // read style.getLabelRes()
                    styleColorRes = style.getLabelRes();
                }


                // read getRoot().getContext().getString(styleColorRes)
                titleString = styleColorRes != 0 ? getRoot().getContext().getString(styleColorRes) : null;
        }
        // The title gets the label string resolved from the label id, which is held in a variable
        // named for color. The id is resolved only when it is non-zero. For example, a label id of
        // 0 sends null to the title instead of calling getString with an invalid id.
        if ((dirtyFlags & 6L) != 0) {
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.leftIcon, styleOutlineBackground);
            ImageBindings.setImageRes(this.leftIcon, styleIconRes);
            TextViewBindingAdapter.setText(this.title, titleString);
            ImageBindings.setImageRes(this.rightIcon, styleOverlayRes1);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 4L;
        }
        requestRebind();
    }

        @Override
        protected boolean onFieldChange(int localFieldId, Object observable, int fieldId) {
            switch (localFieldId) {
                default:
                return false;
            }
        }

        @Override
        public boolean setVariable(int variableId, @Nullable Object variable)  {
            boolean variableSet = true;
                // Ids 77 and 78 go to setItem and setStyle; any other id returns false.
                if (77 == variableId) {
                    setItem((ShareTarget) variable);
                }
                else if (78 == variableId) {
                    setStyle((ShareStyle) variable);
                }
                else {
                    variableSet = false;
            }
                return variableSet;
        }

        /**
         * Only stores the target: there is no dirty bit, no notifyPropertyChanged and no rebind,
         * so changing the target on its own leaves the views as they are.
         */
        @Override
        public void setItem(@Nullable ShareTarget Item) {
            mItem = Item;
        }
        @Override
        public void setStyle(@Nullable ShareStyle Style) {
            mStyle = Style;
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            notifyPropertyChanged(78);
            super.requestRebind();
        }

    }
