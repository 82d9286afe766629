/*
 * Binds a title, a subtitle and an integer size to a card made of four views. setTitle, setSize
 * and setSubtitle each store their value in a field inherited from CardItemBindingBase, set one
 * dirty bit and request a rebind. executeBindings later writes only the views whose bits are set:
 * the title and subtitle go to text views, and the size goes to ImageBindings.setImageRes for the
 * image view. setVariable maps numeric variable ids onto those setters.
 */
package io.moreless.tide2.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.common.view.TideCardView;
import io.moreless.tide2.extension.databinding.ImageBindings;

public class CardBinding extends CardItemBindingBase {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;

    /**
     * flag mapping
     * flag 0 (0x1L): title
     * flag 1 (0x2L): size
     * flag 2 (0x4L): subtitle
     * flag 4 (0x10L): invalidate all
     */
    private long dirtyFlags = -1;

    /**
     * mapBindings collects the four views under root into the array that the private constructor
     * unpacks.
     */
    public CardBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    // No view is bound to this variable.
    public void setEnabled(boolean Enabled) {
    }

    @Override
    protected void executeBindings() {
        // Copies and clears the flags under the lock, so a setter running during this pass marks
        // its bit again and schedules another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        CharSequence title = this.primaryText;
        int size = this.variant;
        CharSequence subtitle = this.secondaryText;

        // Each mask is one variable's bit plus the invalidate-all bit 0x10. After only setSize,
        // the flags are 0x2, so 0x2 & 0x12 updates the image while 0x14 and 0x11 are zero and both
        // texts stay untouched. After invalidateAll, 0x10 matches all three masks.
        if ((dirtyFlags & 0x12L) != 0) {
            ImageBindings.setImageRes(this.imageView, size);
        }
        if ((dirtyFlags & 0x14L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleView, subtitle);
        }
        if ((dirtyFlags & 0x11L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, title);
        }
    }

    /**
     * Uses 79, the same id that setVariable maps to setTitle. Observers are notified before the
     * rebind is requested.
     */
    public void setTitle(CharSequence Title) {

        this.primaryText = Title;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(79);
        super.requestRebind();
    }

    public void setSize(int Size) {

        this.variant = Size;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(35);
        super.requestRebind();
    }

    public void setSubtitle(CharSequence Subtitle) {

        this.secondaryText = Subtitle;
        synchronized(this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(75);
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
            // Assigning rather than OR-ing is enough, because 0x10 already selects every view in
            // executeBindings.
            dirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {

        return false;
    }

    /**
     * Id 26 only reaches the empty setEnabled. The (Integer) cast for id 35 unboxes, so a null
     * value throws NullPointerException. Any unknown id returns false.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (79 == variableId) {

            setTitle((CharSequence) variable);
        }
        else if (35 == variableId) {

            setSize((Integer) variable);
        }
        else if (75 == variableId) {

            setSubtitle((CharSequence) variable);
        }
        else if (26 == variableId) {

            setEnabled((Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    private CardBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Array order from mapBindings: 0 is the card view, 1 the title, 2 the subtitle and 3 the
        // image.
        super(bindingComponent, root, 0
            , (ImageView) bindings[3]
            , (TideCardView) bindings[0]
            , (TextView) bindings[2]
            , (TextView) bindings[1]
            );
        this.imageView.setTag(null);
        this.cardView.setTag(null);
        this.subtitleView.setTag(null);
        this.titleView.setTag(null);
        setRootTag(root);
        // Sets the invalidate-all bit so the first executeBindings writes every view.
        invalidateAll();
    }

}
