/*
 * Fills the daily-note share layout from three inputs. A date drives the day and month texts, a
 * content object drives the title, festival and quote texts, and a boolean swaps which watermark
 * views are visible. Each setter stores its value, sets its own dirty bit and requests a rebind;
 * executeBindings takes the bits and updates only the views whose inputs changed. Bit 0x1 is the
 * date, 0x8 the flag, 0x10 the content and 0x20 a full refresh. setPic and setWatermarkPosition
 * accept values but store nothing.
 */
package io.moreless.tide2.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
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

public class ShareDailyNoteBindingImpl extends ShareDailyNoteBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        includedLayouts = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Views without binding tags are found by id and placed in slots 9 to 14; slots 0 to 8
        // hold the tagged views.
        sViewsWithIds.put(R.id.dailyPicIv, 9);
        sViewsWithIds.put(R.id.lineDaily, 10);
        sViewsWithIds.put(R.id.tideShareBottom, 11);
        sViewsWithIds.put(R.id.app_icon, 12);
        sViewsWithIds.put(R.id.app_name, 13);
        sViewsWithIds.put(R.id.app_summary, 14);
    }

    private long mDirtyFlags = -1L;
    public ShareDailyNoteBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, includedLayouts, sViewsWithIds));
    }
    private ShareDailyNoteBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order: 0 is the container, 1 titleText, 2 avgDate, 3 festivalText, 4 quoteText, 5
        // dateText, 6 watermarkText, 7 watermarkLogo and 8 watermark; the id-mapped views follow
        // from slot 9.
        super(bindingComponent, root, 0
            , (AppCompatImageView) bindings[12]
            , (AppCompatTextView) bindings[13]
            , (AppCompatTextView) bindings[14]
            , (TideTextView) bindings[5]
            , (LinearLayout) bindings[0]
            , (AppCompatImageView) bindings[9]
            , (TideTextView) bindings[1]
            , (AppCompatImageView) bindings[8]
            , (TideTextView) bindings[3]
            , (View) bindings[10]
            , (AppCompatImageView) bindings[7]
            , (AppCompatTextView) bindings[6]
            , (AppCompatTextView) bindings[4]
            , (ConstraintLayout) bindings[11]
            , (AvgTextView) bindings[2]
            );
        // Tags are cleared only on the nine views found by tag; the id-mapped views are left
        // alone.
        this.dateText.setTag(null);
        this.container.setTag(null);
        this.titleText.setTag(null);
        this.watermark.setTag(null);
        this.festivalText.setTag(null);
        this.watermarkLogo.setTag(null);
        this.watermarkText.setTag(null);
        this.quoteText.setTag(null);
        this.avgDate.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copy and reset under the lock so that setters called during binding mark bits for the
        // next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.util.Date date = mDate;
        java.lang.Boolean visibleFlag = mVisibleFlag;
        DailyPic.Content content = mContent;
        int visibleFlagBooleanViewVISIBLEViewGONE = 0;
        int isInvisibleBooleanViewVISIBLEViewGONE = 0;
        java.lang.String contentQuoteStyledTextGetText = null;
        boolean isInvisibleBooleanViewVISIBLE = false;
        java.lang.String contentDisplayTitleContextI = null;
        StyledString contentValidFestival = null;
        StyledString contentQuote = null;
        boolean visibleFlagBoolean = false;

        // Mask 0x28 means the flag changed or a full refresh is due, and safeUnbox turns a null
        // flag into false. Example: a true flag makes watermark GONE and watermarkLogo and
        // watermarkText VISIBLE; a false or null flag does the reverse.
        if ((dirtyFlags & 0x28L) != 0) {



                    // read ViewDataBinding.safeUnbox(visibleFlag)
                    visibleFlagBoolean = ViewDataBinding.safeUnbox(visibleFlag);
            // Sets bits in the local copy only, noting which branch each of the two conditionals
            // took.
            if((dirtyFlags & 0x28L) != 0) {
                if(visibleFlagBoolean) {
                        dirtyFlags |= 0x80L;
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x40L;
                        dirtyFlags |= 0x100L;
                }
            }


                // read !ViewDataBinding.safeUnbox(visibleFlag)
                isInvisibleBooleanViewVISIBLE = !visibleFlagBoolean;


                // read ViewDataBinding.safeUnbox(visibleFlag) ? View.VISIBLE : View.GONE
                visibleFlagBooleanViewVISIBLEViewGONE = ((visibleFlagBoolean) ? (View.VISIBLE) : (View.GONE));


                // read !ViewDataBinding.safeUnbox(visibleFlag) ? View.VISIBLE : View.GONE
                isInvisibleBooleanViewVISIBLEViewGONE = ((isInvisibleBooleanViewVISIBLE) ? (View.VISIBLE) : (View.GONE));
        }

        // Mask 0x30 means the content changed or a full refresh is due. A null content leaves the
        // title, festival and quote null. A content whose quote is null still sends a null quote
        // text.
        if ((dirtyFlags & 0x30L) != 0) {





                if (content != null) {
                    // read content.getValidFestival()
                    contentValidFestival = content.getValidFestival();
                    // read content.displayTitle(getRoot().getContext())
                    contentDisplayTitleContextI = content.displayTitle(getRoot().getContext());
                    // read content.getQuote()
                    contentQuote = content.getQuote();
                }


                // Checked separately because a content can be present without a quote.
                if (contentQuote != null) {
                    // read content.getQuote().getText()
                    contentQuoteStyledTextGetText = contentQuote.getText();
                }
        }
        // dateText receives the content's display title and quoteText the quote text. Each call
        // also passes a fixed float argument, 0.8 and 2.5, to the text helper.
        if ((dirtyFlags & 0x30L) != 0) {
            TextBindings.setTextOrPlaceholder(this.dateText, contentDisplayTitleContextI, 0.8f);
            BindingAdapters.setStyledTextVisibility(this.festivalText, contentValidFestival);
            TextBindings.setTextOrPlaceholder(this.quoteText, contentQuoteStyledTextGetText, 2.5f);
        }
        // Mask 0x21 means the date changed or a full refresh is due. The same date feeds both
        // titleText and avgDate, so the two always update together.
        if ((dirtyFlags & 0x21L) != 0) {
            BindingAdapters.setDayText(this.titleText, date);
            BindingAdapters.setMonthText(this.avgDate, date);
        }
        if ((dirtyFlags & 0x28L) != 0) {
            this.watermark.setVisibility(isInvisibleBooleanViewVISIBLEViewGONE);
            this.watermarkLogo.setVisibility(visibleFlagBooleanViewVISIBLEViewGONE);
            this.watermarkText.setVisibility(visibleFlagBooleanViewVISIBLEViewGONE);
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
                // Bit 0x20 alone. Every mask in executeBindings includes it, so a full refresh
                // updates all of the bound views.
                mDirtyFlags = 32L;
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
                // Ids 18 and 85 are accepted and return true, but their setters discard the value.
                if (20 == variableId) {
                    setDate((Date) variable);
                }
                else if (85 == variableId) {
                    setWatermarkPosition((DailyPic.WatermarkPosition) variable);
                }
                else if (18 == variableId) {
                    setPic((DailyPic) variable);
                }
                else if (69 == variableId) {
                    setVisibleFlag((Boolean) variable);
                }
                else if (19 == variableId) {
                    setContent((DailyPic.Content) variable);
                }
                else {
                    variableSet = false;
            }
                return variableSet;
        }

        /**
         * Marks bit 0x1, so only the two date-driven views are rebound.
         */
        @Override
        public void setDate(@Nullable Date Date) {
            this.mDate = Date;
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            notifyPropertyChanged(20);
            super.requestRebind();
        }
        /**
         * Marks bit 0x8; the rebind recomputes visibility for watermark, watermarkLogo and
         * watermarkText.
         */
        @Override
        public void setVisibleFlag(@Nullable Boolean VisibleFlag) {
            this.mVisibleFlag = VisibleFlag;
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            notifyPropertyChanged(69);
            super.requestRebind();
        }
        /**
         * Marks bit 0x10; the rebind calls displayTitle again with the root's context and rereads
         * the festival and the quote.
         */
        @Override
        public void setContent(@Nullable DailyPic.Content Content) {
            this.mContent = Content;
            synchronized(this) {
                mDirtyFlags |= 0x10L;
            }
            notifyPropertyChanged(19);
            super.requestRebind();
        }

            @Override
            public void setPic(@Nullable DailyPic Pic) {
                //  not settable
            }
            public void setWatermarkPosition(@Nullable DailyPic.WatermarkPosition WatermarkPosition) {
                //  not settable
            }

    }
