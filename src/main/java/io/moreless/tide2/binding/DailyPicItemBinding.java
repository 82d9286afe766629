/*
 * Concrete binding for a daily picture item that fills DailyNoteBinding's view fields from the
 * inflated tree and binds five variables: date, daily picture, content, watermark position and
 * watermark visibility. Each setter stores its value, sets one dirty bit, notifies its property id
 * and requests a rebind. executeBindings takes and clears the bits, derives texts, like state and
 * visibilities, then writes only to views whose inputs changed. Content feeds the title and quote,
 * the date feeds the day and month-year texts, and the picture feeds the like state, the like
 * count and a watermark loaded into one of two icons by position. Watermark visibility hides the
 * close button and spacer and gates the like count.
 */
package io.moreless.tide2.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.R;
import io.moreless.tide2.model.DailyPic;
import io.moreless.tide2.model.DailyPicState;
import io.moreless.tide2.model.StyledString;

import java.util.Date;

public class DailyPicItemBinding extends DailyNoteBinding {

    /**
     * Null means the layout has no included sub-layouts.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Ids map to slots 10 to 21. Slots 0 to 9 hold the root and the views located by tag.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_daily, 10);
        sViewsWithIds.put(R.id.dailyNoteContent, 11);
        sViewsWithIds.put(R.id.lineDaily, 12);
        sViewsWithIds.put(R.id.ll_festival, 13);
        sViewsWithIds.put(R.id.iv_festival_icon, 14);
        sViewsWithIds.put(R.id.festivalLabel, 15);
        sViewsWithIds.put(R.id.iv_festival_link, 16);
        sViewsWithIds.put(R.id.itemLottie, 17);
        sViewsWithIds.put(R.id.authorEndBarrier, 18);
        sViewsWithIds.put(R.id.dailyNoteStatusBarSpace, 19);
        sViewsWithIds.put(R.id.dailyNoteNavigationBarSpace, 20);
        sViewsWithIds.put(R.id.likeIconLarge, 21);
    }

    /**
     * Bit 0x1 marks the date, 0x2 the picture, 0x4 the content, 0x8 the watermark position, 0x10
     * watermark visibility and 0x20 a full rebind. Bits 0x40 to 0x800 are set only during
     * executeBindings.
     */
    private long mDirtyFlags = -1L;

    public DailyPicItemBinding(DataBindingComponent bindingComponent, View root) {
        // 22 slots, one more than the highest index (21) in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }

    private DailyPicItemBinding(
            final DataBindingComponent bindingComponent,
            final View root,
            final Object[] bindings
    ) {
        // The casts must match DailyNoteBinding's constructor parameter order, or construction
        // fails with ClassCastException.
        super(
                bindingComponent,
                root,
                0,
                (androidx.constraintlayout.widget.Barrier) bindings[18],
                (io.moreless.tide2.common.view.TideTextView) bindings[4],
                (androidx.constraintlayout.widget.ConstraintLayout) bindings[11],
                (io.moreless.tide2.common.view.constraint.WindowInsetsSpace) bindings[20],
                (android.widget.FrameLayout) bindings[0],
                (io.moreless.tide2.common.view.constraint.WindowInsetsSpace) bindings[19],
                (io.moreless.tide2.common.view.TideTextView) bindings[1],
                (io.moreless.tide2.common.view.TideTextView) bindings[15],
                (io.moreless.tide3.base.view.TideLottieAnimationView) bindings[17],
                (androidx.appcompat.widget.AppCompatImageView) bindings[10],
                (android.widget.ImageView) bindings[14],
                (android.widget.ImageView) bindings[16],
                (androidx.appcompat.widget.AppCompatImageButton) bindings[8],
                (android.widget.Space) bindings[7],
                (io.moreless.tide2.common.view.TideTextView) bindings[9],
                (android.widget.ImageView) bindings[21],
                (View) bindings[12],
                (android.widget.LinearLayout) bindings[13],
                (io.moreless.tide2.common.view.SecretTextView) bindings[3],
                (androidx.appcompat.widget.AppCompatImageView) bindings[6],
                (androidx.appcompat.widget.AppCompatImageView) bindings[5],
                (io.moreless.tide2.common.view.TideTextView) bindings[2]
        );
        // initialize components
        this.titleText.setTag(null);
        // Clears the tags on the ten views at slots 0 to 9 that mapBindings located by tag.
        // setRootTag then links the root to this binding.
        this.container.setTag(null);
        this.dateText.setTag(null);
        this.closeButton.setTag(null);
        this.spacer.setTag(null);
        this.subtitleText.setTag(null);
        this.secretText.setTag(null);
        this.watermarkIcon.setTag(null);
        this.moreIcon.setTag(null);
        this.footerText.setTag(null);
        setRootTag(root);
        // invalidate all
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 32L is 0x20, which is part of every mask tested in executeBindings (0x21, 0x22,
            // 0x24, 0x2a, 0x30, 0x32), so a full pass rewrites every bound view.
            mDirtyFlags = 32L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Unknown ids return false and store nothing.
        if (20 == variableId) {
            setDate((java.util.Date) variable);
        } else if (18 == variableId) {
            setDailyPic((io.moreless.tide2.model.DailyPic) variable);
        } else if (19 == variableId) {
            setContent((io.moreless.tide2.model.DailyPic.Content) variable);
        } else if (85 == variableId) {
            setWatermarkPosition((io.moreless.tide2.model.DailyPic.WatermarkPosition) variable);
        } else if (68 == variableId) {
            // Unboxed into setWatermarkVisible(boolean), so a null Boolean throws
            // NullPointerException.
            setWatermarkVisible((java.lang.Boolean) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setDailyPic(io.moreless.tide2.model.DailyPic DailyPic) {
        this.mDailyPic = DailyPic;
        synchronized (this) {
            mDirtyFlags |= 2L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Override
    public void setContent(io.moreless.tide2.model.DailyPic.Content Content) {
        this.mContent = Content;
        synchronized (this) {
            mDirtyFlags |= 4L;
        }
        notifyPropertyChanged(19);
        super.requestRebind();
    }

    @Override
    public void setDate(java.util.Date Date) {
        this.mDate = Date;
        synchronized (this) {
            mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }

    @Override
    public void setWatermarkVisible(boolean WatermarkVisible) {
        this.mWatermarkVisible = WatermarkVisible;
        synchronized (this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(68);
        super.requestRebind();
    }

    @Override
    public void setWatermarkPosition(io.moreless.tide2.model.DailyPic.WatermarkPosition WatermarkPosition) {
        this.mWatermarkPosition = WatermarkPosition;
        synchronized (this) {
            mDirtyFlags |= 8L;
        }
        notifyPropertyChanged(85);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Each variable is read once so the whole pass works on one consistent snapshot.
        Date date = this.mDate;
        DailyPic dailyPic = this.mDailyPic;
        DailyPic.Content content = this.mContent;
        DailyPic.WatermarkPosition watermarkPosition = this.mWatermarkPosition;
        boolean watermarkVisible = this.mWatermarkVisible;
        long dailyPicLatestLikeCount = 0;
        boolean dailyPicStateLiked = false;
        String stringValueOfDailyPicLatestLikeCount = null;
        DailyPic.Watermark dailyPicGetValidWatermark = null;
        boolean watermarkAtBottom = false;
        boolean watermarkAtTop = false;
        String contentDisplayTitle = null;
        String contentQuoteText = null;
        int androidDatabindingDataconverterBooleanToVisibilityWatermarkVisible = 0;
        int likeCountVisibility = 0;

        // 0x2a covers the picture, the watermark position or a full rebind, which are the inputs
        // of the watermark icons. The inner 0x22 check limits the like-state reads to picture
        // changes.
        if ((dirtyFlags & 0x2aL) != 0) {
            if ((dirtyFlags & 0x22L) != 0) {
                DailyPicState dailyPicState = null;
                // A null picture leaves the count at 0 and liked at false, so the like text
                // becomes "0".
                if (dailyPic != null) {
                    // read dailyPic.state
                    dailyPicState = dailyPic.getState();
                    // read dailyPic.latestLikeCount
                    dailyPicLatestLikeCount = dailyPic.getLatestLikeCount();
                }
                if (dailyPicState != null) {
                    // read dailyPic.state.liked
                    dailyPicStateLiked = dailyPicState.getLiked();
                }
                // For example, a count of 12 becomes "12" for subtitleText.
                stringValueOfDailyPicLatestLikeCount = String.valueOf(dailyPicLatestLikeCount);
            }
            if (dailyPic != null) {
                // read dailyPic.validWatermark
                dailyPicGetValidWatermark = dailyPic.getValidWatermark();
            }
            // A null position makes both flags false, so neither icon is told it matches the
            // watermark position.
            watermarkAtBottom = watermarkPosition == DailyPic.WatermarkPosition.BOTTOM;
            watermarkAtTop = watermarkPosition == DailyPic.WatermarkPosition.TOP;
        }

        // 0x24 is content or a full rebind. With null content, or a quote that is null, the title
        // and quote text stay null and go to setTextOrPlaceholder as null.
        if ((dirtyFlags & 0x24L) != 0) {
            StyledString contentQuote = null;
            if (content != null) {
                contentDisplayTitle = content.displayTitle(getRoot().getContext());
                // read content.quote
                contentQuote = content.getQuote();
            }
            // read content.quote.text
            contentQuoteText = contentQuote != null ? contentQuote.getText() : null;
        }

        // 0x32 is the picture, visibility or a full rebind. When the watermark is visible, 0x80 is
        // set so the like-count check below runs.
        if ((dirtyFlags & 0x32L) != 0) {
            if ((dirtyFlags & 0x32L) != 0) {
                if (watermarkVisible) {
                    dirtyFlags |= 0x80L;
                } else {
                    dirtyFlags |= 0x40L;
                }
            }
            // 0x30 is visibility or a full rebind. The default 0 equals View.VISIBLE, and it is
            // replaced by GONE only when the watermark is hidden.
            if ((dirtyFlags & 0x30L) != 0) {
                dirtyFlags |= watermarkVisible ? 0x800L : 0x400L;
                if (!watermarkVisible) {
                    androidDatabindingDataconverterBooleanToVisibilityWatermarkVisible = View.GONE;
                }
            }
        }

        // the like count is shown only when it is positive
        boolean likeCountVisible = false;
        // Runs only when 0x80 was set above, meaning the watermark is visible. A count of 3 makes
        // the count visible, and 0 hides it.
        if ((dirtyFlags & 0x80L) != 0) {
            likeCountVisible = (dailyPic != null ? dailyPic.getLatestLikeCount() : dailyPicLatestLikeCount) > 0;
        }
        // A hidden watermark forces the like count hidden whatever the count. For example, visible
        // with count 5 gives VISIBLE (0), while hidden with count 5 gives GONE.
        if ((dirtyFlags & 0x32L) != 0) {
            if (!watermarkVisible) {
                likeCountVisible = false;
            }
            if ((dirtyFlags & 0x32L) != 0) {
                dirtyFlags |= likeCountVisible ? 0x200L : 0x100L;
            }
            if (!likeCountVisible) {
                likeCountVisibility = View.GONE;
            }
        }

        if ((dirtyFlags & 0x24L) != 0) {
            // The title and the quote both go through setTextOrPlaceholder, each with its own
            // float argument.
            io.moreless.tide2.extension.databinding.TextBindings.setTextOrPlaceholder(this.titleText, contentDisplayTitle, 0.8F);
            io.moreless.tide2.extension.databinding.TextBindings.setTextOrPlaceholder(this.secretText, contentQuoteText, 2.5F);
        }
        if ((dirtyFlags & 0x21L) != 0) {
            // 0x21 is the date or a full rebind. One date drives both the day text and the
            // month-year footer.
            io.moreless.tide2.extension.databinding.BindingAdapters.setDayText(this.dateText, date);
            io.moreless.tide2.extension.databinding.BindingAdapters.setMonthYearText(this.footerText, date);
        }
        if ((dirtyFlags & 0x30L) != 0) {
            // The close button and the spacer share one visibility, both GONE when the watermark
            // is hidden.
            this.closeButton.setVisibility(androidDatabindingDataconverterBooleanToVisibilityWatermarkVisible);
            this.spacer.setVisibility(androidDatabindingDataconverterBooleanToVisibilityWatermarkVisible);
        }
        if ((dirtyFlags & 0x22L) != 0) {
            // View.setActivated exists from API level 11, so older runtimes skip it. The close
            // button's activated state mirrors whether the picture is liked.
            if (getBuildSdkInt() >= 11) {
                this.closeButton.setActivated(dailyPicStateLiked);
            }
            // The like-count string is written whenever the picture changes, even while
            // subtitleText is GONE.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleText, stringValueOfDailyPicLatestLikeCount);
        }
        if ((dirtyFlags & 0x32L) != 0) {
            this.subtitleText.setVisibility(likeCountVisibility);
        }
        if ((dirtyFlags & 0x2aL) != 0) {
            // The same watermark goes to both icons with a flag saying whether that icon matches
            // the position. For BOTTOM, watermarkIcon gets true and moreIcon gets false.
            io.moreless.tide2.extension.databinding.BindingAdapters.loadWatermark(this.watermarkIcon, dailyPicGetValidWatermark, watermarkAtBottom);
            io.moreless.tide2.extension.databinding.BindingAdapters.loadWatermark(this.moreIcon, dailyPicGetValidWatermark, watermarkAtTop);
        }
    }
}
