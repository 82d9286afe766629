/*
 * Concrete binding for the daily card. Each setter stores its value, sets a bit in mDirtyFlags and
 * schedules a rebind; executeBindings later copies out and clears the flags under the object lock,
 * then pushes only the affected values into the views. Bit 0x1 is the date, 0x4 the avatar report,
 * 0x8 the content and 0x10 a full refresh from invalidateAll, and every group test includes 0x10
 * so the first pass after construction draws every view. Bits 0x20 to 0x100 are set only on the
 * local copy during a pass, to record which branch a null or zero check took.
 */
package io.moreless.tide2.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.R;
public class DailyInfoBindingImpl extends DailyInfoBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Views that have an id but no binding expression get fixed slots 8 to 10 in the array
        // that mapBindings returns.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.dailyPicIv, 8);
        sViewsWithIds.put(R.id.lineDaily, 9);
        sViewsWithIds.put(R.id.bottomDaily, 10);
    }

    public DailyInfoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root and fills an 11-slot array; the private constructor then
        // casts each slot to the view type the base constructor expects.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private DailyInfoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (io.moreless.tide2.common.view.TideTextView) bindings[5]
            , (android.widget.LinearLayout) bindings[10]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[8]
            , (io.moreless.tide2.common.view.TideTextView) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[7]
            , (io.moreless.tide2.common.view.TideTextView) bindings[3]
            , (android.view.View) bindings[9]
            , (io.moreless.tide2.common.view.TideTextView) bindings[4]
            , (io.moreless.tide2.common.view.AvatarsView) bindings[6]
            , (io.moreless.tide3.daily.common.widget.AvgTextView) bindings[2]
            );
        // The layout tags used to locate these views are cleared once the views are held in
        // fields.
        this.avatarsView.setTag(null);
        this.avgView.setTag(null);
        this.bottomView.setTag(null);
        this.countView.setTag(null);
        this.dateView.setTag(null);
        this.rootLayout.setTag(null);
        this.quoteView.setTag(null);
        this.titleView.setTag(null);
        setRootTag(root);
        // Marks everything dirty, so the first pass draws all views even if no setter ever runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs the flags: the full-refresh bit alone already satisfies
                // every group test, so any single bits pending before are not needed.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (20 == variableId) {
            setDate((java.util.Date) variable);
        }
        else if (18 == variableId) {
            setDailyPic((io.moreless.tide2.model.DailyPic) variable);
        }
        else if (60 == variableId) {
            setAvatars((io.moreless.tide3.explore.model.DailyReport) variable);
        }
        else if (19 == variableId) {
            setContent((io.moreless.tide2.model.DailyPic.Content) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setDate(@Nullable java.util.Date Date) {
        // The field is written before the dirty bit is raised, so the rebind that the bit triggers
        // reads the new value.
        this.date = Date;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }
    public void setDailyPic(@Nullable io.moreless.tide2.model.DailyPic DailyPic) {
    }
    public void setAvatars(@Nullable io.moreless.tide3.explore.model.DailyReport Avatars) {
        this.avatars = Avatars;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(60);
        super.requestRebind();
    }
    public void setContent(@Nullable io.moreless.tide2.model.DailyPic.Content Content) {
        this.content = Content;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(19);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Flags are copied and reset in one locked step, so a setter that runs during the pass
            // raises a fresh bit for the next pass instead of losing it.
            mDirtyFlags = 0;
        }
        java.util.Date date = this.date;
        io.moreless.tide3.explore.model.DailyReport avatars = this.avatars;
        io.moreless.tide2.model.DailyPic.Content content = this.content;
        boolean avatarsCountZero = false;
        int avatarsCount = 0;
        int avatarsVisibility = 0;
        java.util.List<java.lang.String> avatarsUserAvatars = null;
        java.lang.String contentDisplayTitle = null;
        java.lang.String contentQuoteText = null;
        io.moreless.tide2.model.StyledString contentValidFestival = null;

        // 0x14 is the avatar bit 0x4 or the full-refresh bit 0x10.
        if ((dirtyFlags & 0x14L) != 0) {
            boolean avatarsNotNull = avatars != null;
            if ((dirtyFlags & 0x14L) != 0) {
                if (avatarsNotNull) {
                    dirtyFlags |= 0x100L;
                }
                else {
                    dirtyFlags |= 0x80L;
                }
            }
            if (avatars != null) {
                avatarsCount = avatars.getCount();
                avatarsUserAvatars = avatars.getUserAvatars();
            }
            // A null report hides the avatars view; its count stays 0 and its avatar list stays
            // null.
            avatarsVisibility = avatarsNotNull ? View.VISIBLE : View.GONE;
            // A zero count, whether from a null report or a report counting 0, takes the 0x40
            // branch; any other count sets 0x20, which lets the count become text. For example, a
            // count of 12 gives "12" and a count of 0 gives an empty string.
            avatarsCountZero = avatarsCount == 0;
            if ((dirtyFlags & 0x14L) != 0) {
                if (avatarsCountZero) {
                    dirtyFlags |= 0x40L;
                }
                else {
                    dirtyFlags |= 0x20L;
                }
            }
        }
        // 0x18 is the content bit 0x8 or the full-refresh bit. A null content or a null quote
        // leaves the title, festival and quote text null.
        if ((dirtyFlags & 0x18L) != 0) {
            io.moreless.tide2.model.StyledString contentQuote = null;
            if (content != null) {
                contentValidFestival = content.getValidFestival();
                // Building the display title needs a Context, which is taken from the root view.
                contentDisplayTitle = content.displayTitle(getRoot().getContext());
                contentQuote = content.getQuote();
            }
            if (contentQuote != null) {
                contentQuoteText = contentQuote.getText();
            }
        }
        // Stays null when 0x20 is unset; countText below only uses it when the count is non-zero.
        java.lang.String avatarsCountString = ((dirtyFlags & 0x20L) != 0) ? java.lang.String.valueOf(avatarsCount) : null;
        // an empty count shows no number at all
        java.lang.String countText = ((dirtyFlags & 0x14L) != 0) ? (avatarsCountZero ? "" : avatarsCountString) : null;
        if ((dirtyFlags & 0x18L) != 0) {
            // A null title or quote text is passed on to setTextOrPlaceholder as it is.
            io.moreless.tide2.extension.databinding.TextBindings.setTextOrPlaceholder(this.titleView, contentDisplayTitle, 0.8F);
            io.moreless.tide2.extension.databinding.BindingAdapters.setStyledTextVisibility(this.quoteView, contentValidFestival);
            io.moreless.tide2.extension.databinding.TextBindings.setTextOrPlaceholder(this.bottomView, contentQuoteText, 2.5F);
        }
        // 0x11 is the date bit or the full refresh; the same date drives both the day text and the
        // month text.
        if ((dirtyFlags & 0x11L) != 0) {
            io.moreless.tide2.extension.databinding.BindingAdapters.setDayText(this.dateView, date);
            io.moreless.tide2.extension.databinding.BindingAdapters.setMonthText(this.avgView, date);
        }
        if ((dirtyFlags & 0x14L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.countView, countText);
            // Visibility is applied before the avatar list, and that list is null whenever the
            // report is null.
            this.avatarsView.setVisibility(avatarsVisibility);
            this.avatarsView.setAvatars(avatarsUserAvatars);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
