/*
 * Fills a series row from a SceneItem and a progress count, using the same
 * set-dirty-bit-then-rebind flow as the other generated bindings. The series supplies the cover,
 * the name, a subtitle that joins its localized title with a singles-or-series label, and the
 * bar's maximum. The bar is shown only when progress is above zero and the series has more than
 * one frame, so its visibility is recomputed whenever either input changes.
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

public class SeriesProgressBindingImpl extends SeriesProgressBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // plusLabel has an id but no binding, and lands in slot 5.
        sViewsWithIds.put(R.id.plusLabel, 5);
    }
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public SeriesProgressBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private SeriesProgressBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.ProgressBar) bindings[2]
            , (android.widget.TextView) bindings[5]
            );
        this.icon.setTag(null);
        this.subtitle.setTag(null);
        this.title.setTag(null);
        this.progressBar.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A full rebind sets 0x4, which is inside every mask used below (0x7, 0x6 and
                // 0x5).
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
            // 29 is progress and 5 is series, the same ids the setters notify with; other ids
            // return false.
            if (29 == variableId) {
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
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        int progress = this.mProgress;
        SceneItem series = this.mSeries;
        boolean progressLargerThanZero = false;

        // 0x7 covers a progress change, a series change or a full rebind, since visibility depends
        // on both inputs.
        if ((dirtyFlags & 0x7L) != 0) {
            progressLargerThanZero = (progress) > (0);
            if((dirtyFlags & 0x7L) != 0) {
                if(progressLargerThanZero) {
                        // 0x100 marks progress above zero; it is read further down to redo the
                        // frame check when the series block was skipped.
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }
        }
        java.lang.CharSequence seriesNameText = null;
        java.lang.String subtitleText;
        int frameCount;
        boolean framesCountLargerOne;
        int progressMax;
        // Runs on a series change or a full rebind; a null series is treated as having no title
        // and 0 frames.
        if ((dirtyFlags & 0x6L) != 0) {
            LocalizedString seriesName;
            java.lang.String localizedTitle;
            if (series != null) {
                seriesName = series.getName();
                localizedTitle = series.getLocalizedTitle(getRoot().getContext());
                frameCount = series.getFrameCount();
            }
            else {
                seriesName = null;
                localizedTitle = null;
                frameCount = 0;
            }
            if (seriesName != null) {
                seriesNameText = seriesName.text(getRoot().getContext());
            }
            // A null title counts as length 0, so it is handled like an empty one.
            int localizedTitleLength = localizedTitle != null ? localizedTitle.length() : 0;
            framesCountLargerOne = (frameCount) > (1);
            // The maximum never drops below 1: 0 frames gives 1, and 8 frames gives 8.
            progressMax = java.lang.Math.max(1, frameCount);
            if((dirtyFlags & 0x6L) != 0) {
                if(framesCountLargerOne) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
            boolean localizedTitleNotEmpty = localizedTitleLength > 0;
            // More than one frame picks label_series, otherwise label_singles, read from the
            // subtitle view's resources.
            java.lang.String countLabel = subtitle.getResources().getString(framesCountLargerOne ? R.string.label_series : R.string.label_singles);
            if((dirtyFlags & 0x6L) != 0) {
                if(localizedTitleNotEmpty) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }
            // "<title> · <count label>", or just the count label without a title
            java.lang.String titlePrefix = localizedTitleNotEmpty ? localizedTitle + " \u00b7 " : "";
            // For a title 'Ocean' with 4 frames this is 'Ocean · ' followed by the series label;
            // with an empty title it is the label alone.
            subtitleText = titlePrefix + countLabel;
        }
        else {
            // Placeholders for a progress-only pass; the series views are not written then,
            // because the final 0x6 block is skipped.
            subtitleText = null;
            frameCount = 0;
            framesCountLargerOne = false;
            progressMax = 0;
        }

        if ((dirtyFlags & 0x100L) != 0) {
            // When only progress changed, the frame check above did not run, so it is redone here
            // from the series. Example: progress goes from 0 to 3 on a 5-frame series; the flags
            // are 0x1, 0x100 gets set, and 5 > 1 makes the bar visible.
            framesCountLargerOne = ((series != null) ? (series.getFrameCount()) : (frameCount)) > (1);
            if((dirtyFlags & 0x6L) != 0) {
                if(framesCountLargerOne) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
        }

        int seriesProgressVisibility = 0;
        if ((dirtyFlags & 0x7L) != 0) {
            // progress is only shown for a series that has been started
            boolean showProgress = progressLargerThanZero && framesCountLargerOne;
            if((dirtyFlags & 0x7L) != 0) {
                if(showProgress) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }
            // GONE for progress 0, for a single-frame series and for a null series.
            seriesProgressVisibility = ((showProgress) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0x6L) != 0) {
            AlbumBindingAdapter.setAlbumCover(this.icon, series, (int) 8);
            TextViewBindingAdapter.setText(this.subtitle, subtitleText);
            TextViewBindingAdapter.setText(this.title, seriesNameText);
            // Max is set before progress below so that, on a full pass, the new progress is
            // clamped against the new maximum rather than the old one.
            this.progressBar.setMax(progressMax);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            // Under the 0x5 mask, a series change alone does not rewrite the bar's value.
            this.progressBar.setProgress(progress);
        }
        if ((dirtyFlags & 0x7L) != 0) {
            // Visibility is rewritten on any change, because it depends on both inputs.
            this.progressBar.setVisibility(seriesProgressVisibility);
        }
    }
    // 0x1 progress, 0x2 series, 0x4 rebind everything; higher bits record evaluated conditions
    private long dirtyFlags = 0xffffffffffffffffL;
}
