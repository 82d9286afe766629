/*
 * Binds a daily note preview by taking content and a date through setters and writing derived text
 * onto the title, subtitle, watermark, day and month views. Each setter stores its value, sets its
 * own bit in a mask under the object lock, notifies listeners and requests a rebind.
 * executeBindings then takes and clears the mask and updates only the views whose bits are set.
 * The constructor maps the inflated views into an eight-slot array, casts them into the superclass
 * fields and forces a full first bind through invalidateAll.
 */
package io.moreless.tide2.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.R;
import io.moreless.tide2.common.view.TideTextView;
import io.moreless.tide2.extension.databinding.BindingAdapters;
import io.moreless.tide2.extension.databinding.TextBindings;
import io.moreless.tide2.model.DailyPic;
import io.moreless.tide2.model.StyledString;
import io.moreless.tide3.daily.common.widget.AvgTextView;

import java.util.Date;

public class DailyPicBindingImpl extends ShareDailyNotePreviewBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to array slots for views picked up by id: dailyPicIv goes to slot 6 and
     * lineDaily to slot 7.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.dailyPicIv, 6);
        sViewsWithIds.put(R.id.lineDaily, 7);
    }

    public DailyPicBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings fills an 8-slot array from root. Slots 0 to 5 hold the bound views and slots
        // 6 and 7 come from sViewsWithIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private DailyPicBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts each slot into the superclass view fields in its parameter order. If the layout
        // puts a different view type in a slot, the cast throws during construction.
        super(bindingComponent, root, 0
            , (TideTextView) bindings[5]
            , (LinearLayout) bindings[0]
            , (AppCompatImageView) bindings[6]
            , (TideTextView) bindings[1]
            , (TideTextView) bindings[3]
            , (View) bindings[7]
            , (AppCompatTextView) bindings[4]
            , (AvgTextView) bindings[2]
            );
        // Clears the tags on the bound views once they have been mapped. setRootTag then ties this
        // binding to root.
        this.titleText.setTag(null);
        this.container.setTag(null);
        this.dateText.setTag(null);
        this.subtitleText.setTag(null);
        this.watermarkText.setTag(null);
        this.avgText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 is the all-views bit. It falls inside both masks tested in executeBindings,
                // 0x14 and 0x12, so every adapter runs on the next pass. It also replaces the
                // initial all-ones value.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true while any bit, including the all-views bit, is waiting for
            // executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Dispatches on the variable id. Any id other than 18, 20, 19 or 85 returns false.
        if (18 == variableId) {
            setPic((DailyPic) variable);
        }
        else if (20 == variableId) {
            setDate((java.util.Date) variable);
        }
        else if (19 == variableId) {
            setContent((io.moreless.tide2.model.DailyPic.Content) variable);
        }
        else if (85 == variableId) {
            setWatermarkPosition((io.moreless.tide2.model.DailyPic.WatermarkPosition) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPic(DailyPic Pic) {
    }
    @Override
    public void setContent(io.moreless.tide2.model.DailyPic.Content Content) {
        this.mContent = Content;
        // The lock keeps this update from racing with executeBindings, which reads and clears the
        // mask. Bit 0x4 is tested only by the 0x14 mask, so the date views are left alone.
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(19);
        super.requestRebind();
    }
    @Override
    public void setDate(java.util.Date Date) {
        this.mDate = Date;
        synchronized(this) {
            // Bit 0x2 is tested only by the 0x12 mask, so a new date refreshes just the day and
            // month views.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }
    public void setWatermarkPosition(io.moreless.tide2.model.DailyPic.WatermarkPosition WatermarkPosition) {
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The constructor passes a local field count of 0, so no observable field is tracked and
        // every callback reports false.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the mask in one locked step. A setter that runs during binding
        // therefore sets fresh bits and schedules another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Reads each variable once into a local, so the whole pass works from one value even if a
        // setter runs meanwhile.
        java.util.Date date = mDate;
        io.moreless.tide2.model.DailyPic.Content content = mContent;
        java.lang.String contentDisplayTitleroot0Context = null;
        StyledString contentGetValidFestival = null;
        StyledString contentGetQuote = null;
        java.lang.String contentGetQuoteText = null;

        // Worked example: after setContent alone the mask is 0x4. Since 0x4 & 0x14 is nonzero this
        // block runs, while 0x4 & 0x12 is zero, so the date block below is skipped.
        if ((dirtyFlags & 0x14L) != 0) {

            // With null content the title, festival and quote all stay null, and the adapters
            // receive null.
            if (content != null) {
                // read content.validFestival
                contentGetValidFestival = content.getValidFestival();
                // read content.displayTitle(root.context)
                contentDisplayTitleroot0Context = content.displayTitle(getRoot().getContext());
                // read content.quote
                contentGetQuote = content.getQuote();
            }

            // Content without a quote leaves the watermark text null.
            if (contentGetQuote != null) {
                // read content.quote.text
                contentGetQuoteText = contentGetQuote.getText();
            }
        }
        if ((dirtyFlags & 0x14L) != 0) {

            TextBindings.setTextOrPlaceholder(this.titleText, contentDisplayTitleroot0Context, 0.8f);
            BindingAdapters.setStyledTextVisibility(this.subtitleText, contentGetValidFestival);
            TextBindings.setTextOrPlaceholder(this.watermarkText, contentGetQuoteText, 2.5f);
        }
        // A null date is still handed to both date adapters.
        if ((dirtyFlags & 0x12L) != 0) {

            BindingAdapters.setDayText(this.dateText, date);
            BindingAdapters.setMonthText(this.avgText, date);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
