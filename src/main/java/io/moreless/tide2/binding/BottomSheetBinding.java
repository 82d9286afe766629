/*
 * Concrete binding for a bottom-sheet layout that fills ScreenBindingBase's view fields from the
 * inflated tree and drives two visibility rules from its variables. Each setter stores a value,
 * sets a dirty bit, notifies its property id and requests a rebind. executeBindings later takes
 * and clears the bits under the object lock and updates only the views whose inputs changed. The
 * button is INVISIBLE while the album view model is null, and the icon is VISIBLE or GONE
 * according to navigationVisible.
 */
package io.moreless.tide2.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.R;
public class BottomSheetBinding extends ScreenBindingBase {

    /**
     * Null means the layout has no included sub-layouts to map.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps each view id to its slot in the bindings array: slots 3 to 10 are found by id. Slots 0
     * to 2 are the root and the tagged button and icon.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.window_top, 3);
        sViewsWithIds.put(R.id.recyclerView, 4);
        sViewsWithIds.put(R.id.iv_left_first, 5);
        sViewsWithIds.put(R.id.tv_title_manager, 6);
        sViewsWithIds.put(R.id.bottomItems, 7);
        sViewsWithIds.put(R.id.ll_bottom, 8);
        sViewsWithIds.put(R.id.tv_hint, 9);
        sViewsWithIds.put(R.id.navigationBarSpace, 10);
    }

    /**
     * Bit 0x1 marks the view model, 0x2 marks navigationVisible and 0x8 marks a full rebind. Bits
     * 0x10 to 0x80 are set only inside executeBindings to record which branch was taken.
     */
    private long mDirtyFlags = -1L;

    public BottomSheetBinding(
            DataBindingComponent bindingComponent,
            View root
    ) {
        // mapBindings walks the root and fills an array of 11 slots, one more than the highest
        // index (10) in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    private BottomSheetBinding(final DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
        // The casts must follow ScreenBindingBase's constructor parameter order. A wrong slot or
        // type here fails with ClassCastException at construction.
        super(
                bindingComponent,
                root,
                0,
                (androidx.constraintlayout.widget.ConstraintLayout) bindings[0],
                (io.moreless.tide2.common.view.TideButton) bindings[2],
                (android.widget.FrameLayout) bindings[7],
                (android.widget.ImageView) bindings[5],
                (android.widget.LinearLayout) bindings[8],
                (io.moreless.tide2.common.view.constraint.WindowInsetsSpace) bindings[10],
                (androidx.recyclerview.widget.RecyclerView) bindings[4],
                (android.widget.TextView) bindings[9],
                (android.widget.TextView) bindings[6],
                (android.widget.ImageView) bindings[1],
                (io.moreless.tide2.common.view.constraint.WindowInsetsSpace) bindings[3]
        );
        // initialize components
        this.root.setTag(null);
        // Clears the tags that mapBindings used to locate these views. setRootTag then associates
        // the root view with this binding.
        this.button.setTag(null);
        this.icon.setTag(null);
        setRootTag(root);
        // invalidate all
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 8L is 0x8, which falls inside both the 0x9 and 0xa masks, so the next pass updates
            // both the button and the icon.
            mDirtyFlags = 8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any non-zero bit means a setter or invalidateAll ran since the last executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // These ids are the same ones passed to notifyPropertyChanged by the setters. An unknown
        // id returns false so the caller knows nothing was stored.
        if (5 == variableId) {
            setViewModel((io.moreless.tide2.content.Album) variable);
        } else if (86 == variableId) {
            // The Boolean is unboxed to call setNavigationVisible(boolean), so a null value throws
            // NullPointerException.
            setNavigationVisible((java.lang.Boolean) variable);
        } else if (67 == variableId) {
            setTopItem((io.moreless.tide2.albums.IndexedSection) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(io.moreless.tide2.content.Album ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 1L;
        }
        // Listeners are told that variable 5 changed, and requestRebind schedules executeBindings
        // rather than running it now.
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    public void setTopItem(io.moreless.tide2.albums.IndexedSection TopItem) {
        // nothing is bound to this variable
    }

    public void setNavigationVisible(boolean NavigationVisible) {
        this.mNavigationVisible = NavigationVisible;
        synchronized (this) {
            mDirtyFlags |= 2L;
        }
        notifyPropertyChanged(86);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are snapshotted and cleared under the lock. A setter called while binding then
        // sets fresh bits and schedules another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int androidDatabindingDataconverterBooleanToVisibilityViewModelNot = 0;
        io.moreless.tide2.content.Album viewModel = this.mViewModel;
        boolean navigationVisible = this.mNavigationVisible;
        int androidDatabindingDataconverterBooleanToVisibilityNavigationVisible = 0;
        boolean viewModelNot = false;

        // 0x9 is the view-model bit 0x1 or the full-rebind bit 0x8. For example, after
        // setViewModel(null) the flags are 0x1, viewModelNot is true and the button becomes
        // INVISIBLE.
        if ((dirtyFlags & 0x9L) != 0) {
            // read viewModel == null
            viewModelNot = (viewModel) == (null);
            if ((dirtyFlags & 0x9L) != 0) {
                if (viewModelNot) {
                    dirtyFlags |= 0x40L;
                } else {
                    dirtyFlags |= 0x80L;
                }
            }
            // read viewModel == null ? INVISIBLE : VISIBLE
            androidDatabindingDataconverterBooleanToVisibilityViewModelNot = viewModelNot ? (android.view.View.INVISIBLE) : (android.view.View.VISIBLE);
        }
        // 0xa is the navigation bit 0x2 or the full-rebind bit 0x8. setNavigationVisible(false)
        // yields GONE, which also removes the icon from layout.
        if ((dirtyFlags & 0xaL) != 0) {
            if ((dirtyFlags & 0xaL) != 0) {
                if (navigationVisible) {
                    dirtyFlags |= 0x20L;
                } else {
                    dirtyFlags |= 0x10L;
                }
            }
            // read navigationVisible ? VISIBLE : GONE
            androidDatabindingDataconverterBooleanToVisibilityNavigationVisible = ((navigationVisible) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Views are written only after all values are computed, each guarded by the same mask that
        // computed its value.
        if ((dirtyFlags & 0x9L) != 0) {
            this.button.setVisibility(androidDatabindingDataconverterBooleanToVisibilityViewModelNot);
        }
        if ((dirtyFlags & 0xaL) != 0) {
            this.icon.setVisibility(androidDatabindingDataconverterBooleanToVisibilityNavigationVisible);
        }
    }
}
