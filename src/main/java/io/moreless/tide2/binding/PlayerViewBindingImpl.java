/*
 * Shows the player's play state on its button. setPlaying stores the flag, sets dirty bit 0x1 and
 * requests a rebind. executeBindings snapshots and clears the flags, picks the pause or play
 * drawable and sets it on the button. Bit 0x2, set by invalidateAll and so by the constructor,
 * also marks the volume container as activated, which setPlaying alone never does.
 */
package io.moreless.tide2.binding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.R;
public class PlayerViewBindingImpl extends PlayerViewBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 3 to 11 are found through these ids. Slots 0 to 2 hold the root layout, the volume
     * container and the play button.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.bannerTitle, 3);
        sViewsWithIds.put(R.id.sceneEditAction, 4);
        sViewsWithIds.put(R.id.person_count, 5);
        sViewsWithIds.put(R.id.bannerSummary, 6);
        sViewsWithIds.put(R.id.ib_sound_change, 7);
        sViewsWithIds.put(R.id.seekBar, 8);
        sViewsWithIds.put(R.id.v_space, 9);
        sViewsWithIds.put(R.id.ll_volume, 10);
        sViewsWithIds.put(R.id.iv_volume, 11);
    }
    // dirty bits of pending bindings
    private long mDirtyFlags = -1L;
    // views
    private final LinearLayout rootLayout;
    /**
     * Activated on each full rebind, and no setter changes it.
     */
    private final RelativeLayout volumeContainer;

    public PlayerViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private PlayerViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (TextView) bindings[6]
            , (TextView) bindings[3]
            , (ImageButton) bindings[2]
            , (ImageButton) bindings[7]
            , (ImageView) bindings[11]
            , (LinearLayout) bindings[10]
            , (TextView) bindings[5]
            , (ImageView) bindings[4]
            , (SeekBar) bindings[8]
            , (View) bindings[9]
            );
        this.playButton.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.volumeContainer = (RelativeLayout) bindings[1];
        this.volumeContainer.setTag(null);
        setRootTag(root);
        // Sets bit 0x2, so the first pass both sets the icon and activates the volume container.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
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
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // 25 is the playing variable's id. A null Boolean for it fails on unboxing, and other ids
        // return false.
        if (25 == variableId) {
            setPlaying((Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setPlaying(boolean Playing) {
        this.mPlaying = Playing;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(25);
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
            // The flags are copied and zeroed together, so a setPlaying made during this pass is
            // kept for the next pass.
            mDirtyFlags = 0;
        }
        boolean Playing = mPlaying;
        Drawable androidXDatabindingViewDataBindingIfPlayingIconPlayPause = null;

        if ((dirtyFlags & 0x3L) != 0) {
            if (Playing) {
                    dirtyFlags |= 0x8L;
            }
            else {
                    dirtyFlags |= 0x4L;
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // The drawable is loaded through AppCompatResources with the button's own context.
            if (Playing) {
                    androidXDatabindingViewDataBindingIfPlayingIconPlayPause = androidx.appcompat.content.res.AppCompatResources.getDrawable(playButton.getContext(), R.drawable.icon_pause);
            }
            else {
                    androidXDatabindingViewDataBindingIfPlayingIconPlayPause = androidx.appcompat.content.res.AppCompatResources.getDrawable(playButton.getContext(), R.drawable.icon_play);
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {

                // Example: setPlaying(true) gives flags 0x1, which matches 0x3, so the button
                // shows icon_pause. 0x1 & 0x2 is zero, so the volume block below is skipped.
                androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.playButton, androidXDatabindingViewDataBindingIfPlayingIconPlayPause);
        }
        if ((dirtyFlags & 0x2L) != 0) {
            // setActivated exists from API level 11, so older builds skip this step.
            if (ViewDataBinding.getBuildSdkInt() >= 11) {

                    this.volumeContainer.setActivated(true);
            }
        }
    }
}
