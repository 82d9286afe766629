/*
 * Shows the author and quote of a DailyPic in a square share layout. setDailyPic stores the
 * picture, sets bit 0x1 and requests a rebind; invalidateAll sets bit 0x2. executeBindings
 * snapshots and clears the bits under the lock. If either bit is set, it walks from dailyPic to
 * its content and on to the author and quote texts, then writes both text views.
 */
package io.moreless.tide2.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import io.moreless.tide2.common.view.TideTextView;
import io.moreless.tide2.model.DailyPic;
import io.moreless.tide2.model.StyledString;

public class ShareDailyNoteSquareBindingImpl extends ShareDailyNoteSquareBinding  {

    private static final ViewDataBinding.IncludedLayouts INCLUDES;
    private static final SparseIntArray VIEW_ID_MAP;
    static {
        INCLUDES = null;
        VIEW_ID_MAP = null;
    }
    private final ConstraintLayout rootLayout;
    // bit set of bindings that still have to be executed
    private long dirtyFlags = -1L;

    public ShareDailyNoteSquareBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Three slots found by binding tag: 0 is the ConstraintLayout root, 1 the quote view and 2
        // the author view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, INCLUDES, VIEW_ID_MAP));
    }
    private ShareDailyNoteSquareBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (TideTextView) bindings[2]
            , (TideTextView) bindings[1]
            );
        this.authorView.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.quoteView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 2 is bit 0x2, inside the 0x3 mask, so the first pass writes both texts even before
            // any DailyPic is set, giving them null text.
            dirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
            // Only id 18 is accepted, matching notifyPropertyChanged(18) in setDailyPic; any other
            // id returns false.
            if (18 == variableId) {
                setDailyPic((DailyPic) variable);
            }
            else {
                variableSet = false;
            }
            return variableSet;
    }

    @Override
    public void setDailyPic(DailyPic DailyPic) {
        this.dailyPic = DailyPic;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }


    @Override
    protected void executeBindings() {
        // Zeroing inside the lock keeps a setDailyPic made during this pass for the next one.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        DailyPic dailyPic = this.dailyPic;
        java.lang.String dailyPicContentAuthorText = null;
        io.moreless.tide2.model.DailyPic.Content dailyPicContent = null;
        StyledString dailyPicContentAuthor = null;
        StyledString dailyPicContentQuote = null;
        java.lang.String dailyPicContentQuoteText = null;

        if ((dirtyFlags & 0x3L) != 0) {
            // The content is computed from the root view's Context on each refresh rather than
            // kept between passes.
            if (dailyPic != null) {
                // read dailyPic.content(this.getRoot().getContext())
                dailyPicContent = dailyPic.content(this.getRoot().getContext());
            }
            // Each step of the chain is null-checked, so a null picture, content, author or quote
            // leaves the matching text null instead of throwing.
            if (dailyPicContent != null) {
                // read dailyPic.content(this.getRoot().getContext()).author
                dailyPicContentAuthor = dailyPicContent.getAuthor();
                // read dailyPic.content(this.getRoot().getContext()).quote
                dailyPicContentQuote = dailyPicContent.getQuote();
            }
            if (dailyPicContentAuthor != null) {
                // read dailyPic.content(this.getRoot().getContext()).author.text
                dailyPicContentAuthorText = dailyPicContentAuthor.getText();
            }
            // Example: content with an author but no quote gives authorView the author text and
            // quoteView null text.
            if (dailyPicContentQuote != null) {
                // read dailyPic.content(this.getRoot().getContext()).quote.text
                dailyPicContentQuoteText = dailyPicContentQuote.getText();
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Both views are written together whenever either bit is set.
            TextViewBindingAdapter.setText(this.authorView, dailyPicContentAuthorText);
            TextViewBindingAdapter.setText(this.quoteView, dailyPicContentQuoteText);
        }
    }
}
