/*
 * Concrete binding for a scene tile that shows the scene's cover and localized name, and marks the
 * tile as selected when the selectedId passed in equals the scene's id. setScene and setSelectedId
 * each store a value, set a dirty bit (0x2 or 0x1) and request a rebind, and invalidateAll sets
 * 0x4. executeBindings computes the selection match whenever any bit is set, and recomputes the
 * name and cover only when the scene changed or everything was invalidated. The selection match
 * picks both the activated state of the selection frame and a theme-resolved text color.
 */
package io.moreless.tide2.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import io.moreless.tide2.R;
import io.moreless.tide2.common.view.TideImageViewEx;
import io.moreless.tide2.common.view.TideTextView;
import io.moreless.tide2.scene.common.SceneImageKt;
import io.moreless.tide2.model.LocalizedString;
import io.moreless.tide2.model.Scene;
import io.moreless.tide2.util2.ThemeColorUtils;

public class SceneItemBinding3 extends SceneBinding {
    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds = null;

    private final FrameLayout selectionFrame;
    private final TideTextView nameView;
    private final LinearLayout rootLayout;


    private long mDirtyFlags = -1L;

    public SceneItemBinding3(DataBindingComponent bindingComponent, View root) {
        // Four views are collected by tag: the root layout at 0, the selection frame at 1, the
        // cover at 2 and the name at 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, includes, viewsWithIds));
    }

    private SceneItemBinding3(final DataBindingComponent bindingComponent, final View root, final Object[] bindings) {

        super(bindingComponent, root, 0, (TideImageViewEx) bindings[2]);

        this.coverView.setTag(null);

        this.nameView = (TideTextView) bindings[3];
        this.nameView.setTag(null);

        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);

        this.selectionFrame = (FrameLayout) bindings[1];
        this.selectionFrame.setTag(null);

        setRootTag(root);

        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x4 lies in both the 0x7 and 0x6 masks, so the selection state, name and cover
            // are all reapplied.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Id 61 maps to scene and 64 to selectedId; any other id returns false and changes
        // nothing.
        if (61 == variableId) {
            setScene((Scene) variable);
        } else if (64 == variableId) {
            setSelectedId((String) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setScene(Scene scene) {
        this.scene = scene;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(61);
        super.requestRebind();
    }

    public void setSelectedId(java.lang.String selectedId) {
        this.selectedId = selectedId;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(64);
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

        // Both fields are copied to locals after the bits are snapshotted, so one pass works on a
        // consistent pair.
        java.lang.String selectedId = this.selectedId;

        Scene scene = this.scene;

        java.lang.String sceneNameText = null;
        java.lang.String sceneId = null;
        java.lang.String selectedIdSceneId = null;
        boolean sceneIdNotEmpty = false;
        boolean selectedIdNotNull = false;
        boolean selectedIdEqualsSceneId = false;
        int textColor = 0;

        // Any dirty bit triggers the null check; the local bit 0x40 set for a non-null selectedId
        // is what lets the comparison block below run.
        if ((dirtyFlags & 0x7L) != 0) {


            // read selectedId != null
            selectedIdNotNull = selectedId != null;
            if ((dirtyFlags & 0x7L) != 0) {
                if (selectedIdNotNull) {
                    dirtyFlags |= 0x40L;
                } else {
                    dirtyFlags |= 0x20L;
                }
            }
        }

        // Only a scene change or invalidate rereads the id and name; a null scene leaves sceneId
        // null, which yields sceneIdNotEmpty true, just like a non-empty id.
        if ((dirtyFlags & 0x6L) != 0) {
            LocalizedString sceneName = null;
            if (scene != null) {
                // read scene.id
                sceneId = scene.getId();
                // read scene.name
                sceneName = scene.getName();
            }


            // the cover is drawn as a circle unless the scene id is empty
            sceneIdNotEmpty = !(sceneId != null ? sceneId.isEmpty() : false);
            if (sceneName != null) {
                // read scene.name.toString(this.getRoot().getContext())
                sceneNameText = sceneName.toString(this.getRoot().getContext());
            }
        }
        // Must come after the block that sets 0x40 in the local copy; when selectedId is null,
        // this block is skipped and the match stays false.
        if ((dirtyFlags & 0x40L) != 0) {

            // Reads the id from the scene again because the 0x6 block, which fills sceneId, is
            // skipped when only selectedId changed.
            if (scene != null) {
                // read scene.id
                selectedIdSceneId = scene.getId();
            } else {
                // This branch is reached only with a null scene, where sceneId is still null, so
                // equals returns false.
                selectedIdSceneId = sceneId;
            }


            // read selectedId.equals(sceneId)
            if (selectedId != null) {
                selectedIdEqualsSceneId = selectedId.equals(selectedIdSceneId);
            }
        }
        // For example, selectedId "a" and a scene whose id is "a" give a match of true; selectedId
        // null gives false without calling equals.
        if ((dirtyFlags & 0x7L) != 0) {

            // read selectedId != null ? selectedId.equals(sceneId) : false
            selectedIdEqualsSceneId = ((selectedIdNotNull) ? (selectedIdEqualsSceneId) : (false));
            if ((dirtyFlags & 0x7L) != 0) {
                if (selectedIdEqualsSceneId) {
                    dirtyFlags |= 0x10L;
                } else {
                    dirtyFlags |= 0x8L;
                }
            }


            // A match selects colorGrayscale0 and no match selects colorGrayscale2; the attribute
            // is resolved against the root view's theme, with 0 as the last argument.
            int textColorAttr = ((selectedIdEqualsSceneId) ? (R.attr.colorGrayscale0) : (R.attr.colorGrayscale2));

            textColor = ThemeColorUtils.resolveColorAttr(this.getRoot().getContext(), textColorAttr, 0);
        }


        // The activated state and the text color are reapplied on every pass, because either field
        // or an invalidate can change the match.
        if ((dirtyFlags & 0x7L) != 0) {

            if (getBuildSdkInt() >= 11) {

                this.selectionFrame.setActivated(selectedIdEqualsSceneId);
            }
            this.nameView.setTextColor(textColor);
        }
        // The name text, circle shape and cover load run only for a scene change or invalidate; a
        // null scene is passed to loadSceneWithRadius as is, with a radius argument of 0.
        if ((dirtyFlags & 0x6L) != 0) {

            TextViewBindingAdapter.setText(this.nameView, sceneNameText);
            this.coverView.setImageViewEx_asCircle(sceneIdNotEmpty);
            SceneImageKt.loadSceneWithRadius(this.coverView, scene, 0);
        }
    }
    /* flag mapping
        flag 0 (0x1L): selectedId
        flag 1 (0x2L): scene
        flag 2 (0x4L): null
        flag 3 (0x8L): selectedId != null ? selectedId.equals(sceneId) : false
        flag 4 (0x10L): selectedId != null ? selectedId.equals(sceneId) : false
        flag 5 (0x20L): selectedId != null
        flag 6 (0x40L): selectedId != null
    flag mapping end*/
}
