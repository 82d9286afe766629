/*
 * Binds a suggestion card, whose root is a TideCardView, by writing a title and a subtitle into
 * two text views held in ItemCardBinding's fields. Each text has its own dirty bit, so changing
 * one leaves the other view untouched on the next pass. The active flag is accepted but has no
 * effect on the views.
 */
package io.moreless.tide2.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import io.moreless.tide2.R;
public class SuggestionCardBinding extends ItemCardBinding
    {

        private static final ViewDataBinding.IncludedLayouts sIncludes = null;
        private static final SparseIntArray sViewsWithIds;

        static
            {
                sViewsWithIds = new SparseIntArray();
                // iv_suggestion has an id but no binding and goes to slot 3; it becomes the cover
                // view.
                sViewsWithIds.put(R.id.iv_suggestion, 3);
            }

        public SuggestionCardBinding(DataBindingComponent bindingComponent, View root) {
            // Four slots: the card root at 0, the two texts at 1 and 2, and the cover at 3.
            this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
        }
        private SuggestionCardBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
            // Arguments follow ItemCardBinding's constructor order: cover, card, subtitle, title.
            super(bindingComponent, root, 0
                , (android.widget.ImageView) bindings[3]
                , (io.moreless.tide2.common.view.TideCardView) bindings[0]
                , (android.widget.TextView) bindings[2]
                , (android.widget.TextView) bindings[1]
                );
            this.coverView.setTag(null);
            this.subtitleView.setTag(null);
            this.titleView.setTag(null);
            setRootTag(root);
            invalidateAll();
        }

        @Override
        public void invalidateAll() {
            synchronized(this) {
                    // 0x8 is contained in both masks used in executeBindings (0xa and 0x9), so a
                    // full rebind rewrites both texts.
                    dirtyFlags = 0x8L;
            }
            requestRebind();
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
        public boolean setVariable(int variableId, Object variable)  {
            boolean variableSet = true;
                // 79, 75 and 26 are the ids for title, subtitle and active; title and subtitle
                // match the ids their setters notify with.
                if (79 == variableId) {
                    setTitle((java.lang.CharSequence) variable);
                }
                else if (75 == variableId) {
                    setSubtitle((java.lang.CharSequence) variable);
                }
                else if (26 == variableId) {
                    // Unboxing cast: a null value throws NullPointerException.
                    setActive((boolean) variable);
                }
                else {
                    variableSet = false;
                }
            return variableSet;
        }

        public void setSubtitle(java.lang.CharSequence Subtitle) {
            this.mSubtitle = Subtitle;
            synchronized(this) {
                dirtyFlags |= 0x2L;
            }
            notifyPropertyChanged(75);
            super.requestRebind();
        }
        /**
         * Sets no dirty bit and requests no rebind, so calling it never schedules a pass.
         */
        public void setActive(boolean Active) {
            // the value is not bound to any view
        }
        public void setTitle(java.lang.CharSequence Title) {
            this.mTitle = Title;
            synchronized(this) {
                dirtyFlags |= 0x1L;
            }
            notifyPropertyChanged(79);
            super.requestRebind();
        }

        @Override
        protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
            return false;
        }

        @Override
        protected void executeBindings() {
            long dirtyFlags = 0;
            // Copy and reset under the lock, so changes made during this pass mark the next one.
            synchronized(this) {
                dirtyFlags = this.dirtyFlags;
                this.dirtyFlags = 0;
            }
            java.lang.CharSequence title = this.mTitle;
            java.lang.CharSequence subtitle = this.mSubtitle;
            // 0xa means the subtitle changed or a full rebind was asked for. For example, after
            // only setTitle the flags are 0x1 and this block is skipped.
            if ((dirtyFlags & 0xaL) != 0) {
                TextViewBindingAdapter.setText(this.subtitleView, subtitle);
            }
            // 0x9 means the title changed or a full rebind was asked for.
            if ((dirtyFlags & 0x9L) != 0) {
                TextViewBindingAdapter.setText(this.titleView, title);
            }
        }
        // 0x1 title, 0x2 subtitle, 0x8 rebind everything
        private  long dirtyFlags = 0xffffffffffffffffL;
    }
