/*
 * Shows two texts in a LinearLayout: the label field inherited from LabelledTextBinding goes to
 * primaryText, and the value field goes to secondaryText. setPrimaryText and setSecondaryText
 * write those inherited fields, set bit 0x1 or 0x2 and request a rebind. executeBindings then
 * updates only the text view whose input changed, and bit 0x4 forces both.
 */
package io.moreless.tide2.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

public class ShareTextBindingImpl extends LabelledTextBinding  {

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
        private final android.widget.LinearLayout root;
        /**
         * Private to this class; its text comes from the label through executeBindings.
         */
        @NonNull
        private final io.moreless.tide2.common.view.TideTextView primaryText;
        @NonNull
        private final io.moreless.tide2.common.view.TideTextView secondaryText;

        private long mDirtyFlags = -1L;

        public ShareTextBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
            // Three slots, all found by binding tags: 0 is the root, 1 primaryText and 2
            // secondaryText.
            this(bindingComponent, root, mapBindings(bindingComponent, root, 3, includedLayouts, sViewsWithIds));
        }
        private ShareTextBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
            super(bindingComponent, root, 0
                );
            this.root = (android.widget.LinearLayout) bindings[0];
            this.root.setTag(null);
            this.primaryText = (io.moreless.tide2.common.view.TideTextView) bindings[1];
            this.primaryText.setTag(null);
            this.secondaryText = (io.moreless.tide2.common.view.TideTextView) bindings[2];
            this.secondaryText.setTag(null);
            setRootTag(root);
            invalidateAll();
        }


            @Override
            protected void executeBindings() {
                long dirtyFlags = 0;
                // Copy and reset under the lock so that a setter racing with binding leaves its
                // bit for the next pass.
                synchronized(this) {
                    dirtyFlags = mDirtyFlags;
                    mDirtyFlags = 0;
                }
                // Read into locals once, so both checks below use the same values.
                java.lang.CharSequence label = this.label;
                java.lang.CharSequence value = this.value;

                // Mask 0x5 means the label changed or a full refresh is due. Example: after only
                // setSecondaryText the bits are 0x2, so this check fails and the 0x6 check passes,
                // updating secondaryText alone.
                if ((dirtyFlags & 0x5L) != 0) {
                    TextViewBindingAdapter.setText(this.primaryText, label);
                }
                if ((dirtyFlags & 0x6L) != 0) {
                    TextViewBindingAdapter.setText(this.secondaryText, value);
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
                    // Bit 0x4 matches both masks, so the first pass after construction sets both
                    // texts, null values included.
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
                    // Id 79 maps to the primary text and 76 to the secondary text, the same ids
                    // the setters notify; any other id returns false.
                    if (79 == variableId) {
                        setPrimaryText((java.lang.CharSequence) variable);
                    }
                    else if (76 == variableId) {
                        setSecondaryText((java.lang.CharSequence) variable);
                    }
                    else {
                        variableSet = false;
                }
                    return variableSet;
            }

        public void setSecondaryText(@Nullable java.lang.CharSequence SecondaryText) {
            // Writes the inherited value field, which executeBindings shows in secondaryText.
            this.value = SecondaryText;
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            notifyPropertyChanged(76);
            super.requestRebind();
        }
        public void setPrimaryText(@Nullable java.lang.CharSequence PrimaryText) {
            // Writes the inherited label field, which executeBindings shows in primaryText.
            this.label = PrimaryText;
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            notifyPropertyChanged(79);
            super.requestRebind();
        }

    }
