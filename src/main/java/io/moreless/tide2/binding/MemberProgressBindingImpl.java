/*
 * Fills the member progress row from a SceneItem and a progress count. Setters store a value, set
 * a dirty bit and request a rebind; executeBindings later takes and clears the bits and updates
 * only the views whose inputs changed. The series drives the cover, the three texts and the bar's
 * maximum, while the progress drives the bar's value and whether the bar is shown at all.
 */
package io.moreless.tide2.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import io.moreless.tide2.R;
import io.moreless.tide2.album.binding.AlbumBindingAdapter;
import io.moreless.tide2.content.SceneItem;
import io.moreless.tide2.model.LocalizedString;

public class MemberProgressBindingImpl extends MemberProgressBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Views that have an id but no binding expression; plusLabel goes to slot 6 of the bindings
     * array.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.plusLabel, 6);
    }
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public MemberProgressBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings walks the root and fills a 7-slot array: the root layout at 0, the bound
        // views at 1 to 5 and plusLabel at 6.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private MemberProgressBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.ProgressBar) bindings[2]
            , (android.widget.TextView) bindings[6]
            );
        // Clears the tags that mapBindings used to locate these views.
        this.icon.setTag(null);
        this.description.setTag(null);
        this.subtitle.setTag(null);
        this.title.setTag(null);
        this.progressBar.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Schedules the first full bind; the views stay empty until executeBindings runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the flags with the 0x4 bit instead of OR-ing it in. Both masks in
                // executeBindings (0x5 and 0x6) contain 0x4, so every view is rewritten on the
                // next pass.
                dirtyFlags = 0x4L;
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
            // 29 is the id for progress and 5 the id for series, matching the ids the setters pass
            // to notifyPropertyChanged; any other id returns false and is ignored.
            if (29 == variableId) {
                // Unboxing cast: a null or non-Integer value throws instead of being ignored.
                setProgress((int) variable);
            }
            else if (5 == variableId) {
                setSeries((SceneItem) variable);
            }
            else {
                variableSet = false;
            }
        return variableSet;
    }

    /**
     * Only records the new series; the views change later, when the requested rebind runs
     * executeBindings.
     */
    public void setSeries(SceneItem Series) {
        this.mSeries = Series;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    public void setProgress(int Progress) {
        this.mProgress = Progress;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(29);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copy and reset under the lock, so a setter called during this pass sets fresh bits for
        // the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        int progress = this.mProgress;
        int progressMax = 0;
        int progressVisiblityProgressGONEViewVISIBLE = 0;
        SceneItem series = this.mSeries;

        if ((dirtyFlags & 0x5L) != 0) {
                boolean progressLargerThanZero = (progress) > (0);
            if((dirtyFlags & 0x5L) != 0) {
                if(progressLargerThanZero) {
                        // The 0x10 and 0x8 bits only note which branch was taken; nothing later in
                        // this method reads them.
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
                // Progress 0 or below hides the bar (GONE, taking no space); progress 3 shows it.
                progressVisiblityProgressGONEViewVISIBLE = ((progressLargerThanZero) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        java.lang.CharSequence seriesNameText = null;
        java.lang.String seriesSubtitle = null;
        java.lang.CharSequence seriesDescriptionText = null;
        // 0x6 means the series changed or a full rebind was asked for. With a null series all
        // three texts stay null and the frame count stays 0.
        if ((dirtyFlags & 0x6L) != 0) {
            LocalizedString seriesName = null;
            LocalizedString seriesDescription = null;
            int seriesFrameCount = 0;
            if (series != null) {
                seriesName = series.getName();
                seriesSubtitle = series.getLocalizedTitle(getRoot().getContext());
                seriesDescription = series.getDescription();
                seriesFrameCount = series.getFrameCount();
            }
            if (seriesName != null) {
                seriesNameText = seriesName.text(getRoot().getContext());
            }
            if (seriesDescription != null) {
                seriesDescriptionText = seriesDescription.text(getRoot().getContext());
            }
            // The maximum is never below 1: a series with 0 frames, or no series at all, gives max
            // 1, while a series with 12 frames gives 12.
            progressMax = java.lang.Math.max(1, seriesFrameCount);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            AlbumBindingAdapter.setAlbumCover(this.icon, series, (int) 8);
            TextViewBindingAdapter.setText(this.description, seriesDescriptionText);
            TextViewBindingAdapter.setText(this.subtitle, seriesSubtitle);
            TextViewBindingAdapter.setText(this.title, seriesNameText);
            // Max is written in this block before progress is written below, so on a full pass
            // progress is checked against the new maximum; ProgressBar clamps progress into its
            // range.
            this.progressBar.setMax(progressMax);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            // Skipped when only the series changed, so a series change alone leaves the bar's
            // value and visibility as they were.
            this.progressBar.setProgress(progress);
            this.progressBar.setVisibility(progressVisiblityProgressGONEViewVISIBLE);
        }
    }
    // 0x1 progress, 0x2 series, 0x4 rebind everything; higher bits record evaluated conditions
    private long dirtyFlags = 0xffffffffffffffffL;
}
