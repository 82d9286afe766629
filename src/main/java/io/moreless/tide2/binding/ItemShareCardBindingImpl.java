/*
 * Binding for a layout whose only tracked view is its FrameLayout root and which binds no
 * variables. executeBindings just clears the dirty bits, so the layout stays static apart from
 * what callers do to its views directly.
 */
package io.moreless.tide2.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ItemShareCardBindingImpl extends FeedbackAddActionBinding  {


        @Nullable
        private static final ViewDataBinding.IncludedLayouts includedLayouts;
        @Nullable
        private static final android.util.SparseIntArray sViewsWithIds;

        static {
            includedLayouts = null;
            sViewsWithIds = null;
        }
        // views
        @NonNull
        private final android.widget.FrameLayout frameRoot;

        /**
         * Starts fully set; the constructor's invalidateAll narrows it to bit 0x1, which the next
         * executeBindings clears.
         */
        private long mDirtyFlags = -1L;

        public ItemShareCardBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
            // One slot, holding the root FrameLayout.
            this(bindingComponent, root, mapBindings(bindingComponent, root, 1, includedLayouts, sViewsWithIds));
        }
        private ItemShareCardBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
            super(bindingComponent, root, 0
                );
            this.frameRoot = (android.widget.FrameLayout) bindings[0];
            this.frameRoot.setTag(null);
            setRootTag(root);
            invalidateAll();
        }


            @Override
            protected void executeBindings() {
                // No view depends on a variable, so binding only resets the flags that
                // hasPendingBindings reads.
                synchronized(this) {
                    mDirtyFlags = 0;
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
                    // Bit 0x1 is the only flag used, and it stands for a full refresh.
                    mDirtyFlags = 1L;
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
                    return variableSet;
            }

    }
