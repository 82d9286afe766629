/*
 * Renders a Scene and the checked and selected flags onto the scene management row. Each of the
 * three setters stores its value, ORs its own dirty bit (0x4 checked, 0x40 scene, 0x80 selected)
 * and requests a rebind. invalidateAll sets 0x100, which every block also tests. executeBindings
 * snapshots and clears the flags, computes all values first and then applies only the groups whose
 * bits are set, so changing one input leaves the views driven by the other inputs untouched.
 */
package io.moreless.tide2.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.R;
import io.moreless.tide2.common.view.TideTextView;
import io.moreless.tide2.scene.common.DownloadState;
import io.moreless.tide2.model.LocalizedString;
import io.moreless.tide2.model.Scene;
import io.moreless.tide2.model.event.SceneDownloadEvent;
import io.moreless.tide3.base.view.TideLottieAnimationView;

public class ManageSceneItemBindingImpl extends ManageSceneItemBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views without a binding expression are found through these ids, at slots 7 to 11. Slots 0 to
     * 6 hold the root, mix icon, drag handle, name text, select border, spacer and animation view.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.sceneCover, 7);
        sViewsWithIds.put(R.id.tv_tag, 8);
        sViewsWithIds.put(R.id.iv_mix, 9);
        sViewsWithIds.put(R.id.iv_delete, 10);
        sViewsWithIds.put(R.id.marginSpacer, 11);
    }
    // dirty bits of pending bindings
    private long mDirtyFlags = -1L;

    public ManageSceneItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private ManageSceneItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The argument order follows the parent constructor. Slot 10 becomes deleteIcon, 7 the
        // cover, 3 the name text, 2 the drag handle, 4 the select border and 5 the spacer.
        super(bindingComponent, root, 0
            , (ConstraintLayout) bindings[0]
            , (TideLottieAnimationView) bindings[6]
            , (ImageView) bindings[1]
            , (ImageView) bindings[10]
            , (ImageView) bindings[9]
            , (Space) bindings[11]
            , (ImageView) bindings[7]
            , (TideTextView) bindings[3]
            , (TextView) bindings[8]
            , (View) bindings[5]
            , (View) bindings[4]
            , (View) bindings[2]
            );
        this.rootLayout.setTag(null);
        this.lottieView.setTag(null);
        this.mixIcon.setTag(null);
        this.nameText.setTag(null);
        this.spacer.setTag(null);
        this.selectBorder.setTag(null);
        this.dragHandle.setTag(null);
        setRootTag(root);
        // Leaves the flags at 0x100, so the first pass applies all three groups even if no setter
        // is called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x100L;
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
        // Values for the Boolean ids are unboxed into primitive setters, so a null for ids 41, 49,
        // 40, 39 or 63 throws a NullPointerException. Unknown ids return false.
        if (41 == variableId) {
            setEditMode((Boolean) variable);
        }
        else if (22 == variableId) {
            setDownloadEvent((SceneDownloadEvent) variable);
        }
        else if (49 == variableId) {
            setChecked((Boolean) variable);
        }
        else if (40 == variableId) {
            setActive((Boolean) variable);
        }
        else if (39 == variableId) {
            setLoading((Boolean) variable);
        }
        else if (74 == variableId) {
            setDownloadState((DownloadState) variable);
        }
        else if (61 == variableId) {
            setScene((Scene) variable);
        }
        else if (63 == variableId) {
            setSelected((Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setEditMode(boolean EditMode) {
        this.mEditMode = EditMode;
    }
    public void setDownloadEvent(SceneDownloadEvent DownloadEvent) {
    }
    public void setLoading(boolean Loading) {
    }
    public void setActive(boolean Active) {
    }

    public void setDownloadState(DownloadState DownloadState) {
    }
    @Override
    public void setScene(Scene Scene) {
        this.mScene = Scene;
        synchronized(this) {
            // 0x40 falls within mask 0x140, so this change refreshes only the name text, the mix
            // icon and the spacer.
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(61);
        super.requestRebind();
    }

    public void setChecked(boolean Checked) {
        this.mChecked = Checked;
        synchronized(this) {
            // 0x4 falls within mask 0x104, which controls only the drag handle's visibility.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(49);
        super.requestRebind();
    }
    public void setSelected(boolean Selected) {
        this.mSelected = Selected;
        synchronized(this) {
            // 0x80 falls within mask 0x180, which covers the animation view, the name color and
            // the border state.
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(63);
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
            // The flags are copied and zeroed together, so a setter called during this pass keeps
            // its bit for the next pass.
            mDirtyFlags = 0;
        }
        boolean Checked = mChecked;
        Scene Scene = mScene;
        boolean Selected = mSelected;
        int checkedVisibility = 0;
        int addMoreVisibility = 0;
        int selectedVisibility = 0;
        int nameTextColor = 0;
        java.lang.CharSequence sceneNameText = null;
        boolean sceneAddMore = false;
        LocalizedString sceneName = null;

        if ((dirtyFlags & 0x104L) != 0) {

            // The branch bits set here and in the later blocks go into the local copy only;
            // mDirtyFlags is not changed by them.
            if (Checked) {
                    dirtyFlags |= 0x400L;
            }
            else {
                    dirtyFlags |= 0x200L;
            }
            checkedVisibility = (Checked) ? (android.view.View.VISIBLE) : (android.view.View.GONE);
        }
        if ((dirtyFlags & 0x140L) != 0) {
            // A null scene counts as not add-more and as having no name. The mix icon becomes
            // GONE, the spacer is deactivated and the name text is cleared.
            if (Scene != null) {
                sceneAddMore = Scene.isAddMore();
                sceneName = Scene.getName();
            }
            if (sceneAddMore) {
                    dirtyFlags |= 0x10000L;
            }
            else {
                    dirtyFlags |= 0x8000L;
            }
            addMoreVisibility = (sceneAddMore) ? (android.view.View.VISIBLE) : (android.view.View.GONE);
            if (sceneName != null) {
                sceneNameText = sceneName.text(getRoot().getContext());
            }
        }
        if ((dirtyFlags & 0x180L) != 0) {

            if (Selected) {
                    dirtyFlags |= 0x1000L;
                    dirtyFlags |= 0x4000L;
            }
            else {
                    dirtyFlags |= 0x800L;
                    dirtyFlags |= 0x2000L;
            }
            // Example: setSelected(true) gives flags 0x80. 0x80 & 0x180 is nonzero, so the color
            // becomes fix_light_W0 and the animation view becomes VISIBLE. 0x80 & 0x140 and 0x80 &
            // 0x104 are both zero, so the scene and checked views stay as they were.
            nameTextColor = ViewDataBinding.getColorFromResource(this.nameText, (Selected) ? (R.color.fix_light_W0) : (R.color.fix_light_W2));
            selectedVisibility = (Selected) ? (android.view.View.VISIBLE) : (android.view.View.GONE);
        }
        if ((dirtyFlags & 0x180L) != 0) {

            this.lottieView.setVisibility(selectedVisibility);
                this.nameText.setTextColor(nameTextColor);
            // setActivated exists from API level 11, so the border state is applied only on builds
            // at or above that level.
            if (ViewDataBinding.getBuildSdkInt() >= 11) {

                    this.selectBorder.setActivated(Selected);
            }
        }
        if ((dirtyFlags & 0x140L) != 0) {

            this.mixIcon.setVisibility(addMoreVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameText, sceneNameText);
                if (ViewDataBinding.getBuildSdkInt() >= 11) {

                        this.spacer.setActivated(sceneAddMore);
                }
        }
        if ((dirtyFlags & 0x104L) != 0) {

            // The handle is visible only while the row is checked. Otherwise it is GONE and takes
            // no layout space.
            this.dragHandle.setVisibility(checkedVisibility);
        }
    }
}
