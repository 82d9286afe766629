/*
 * Binds a Scene to a card. The scene's localized name, resolved with the root view's context,
 * becomes the title text, and the thumbnail is loaded through SceneImageKt.loadScene. setScene
 * stores the scene in the inherited mScene, sets bit 0x1 and requests a rebind, while
 * invalidateAll sets 0x2. Both bits fall inside the single mask 0x3 that executeBindings checks,
 * so either one rewrites the title and the thumbnail together.
 */
package io.moreless.tide2.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.scene.common.SceneImageKt;
import io.moreless.tide2.model.LocalizedString;

public class SceneBinding2 extends CardBindingBase {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;

    /**
     * flag mapping
     * flag 0 (0x1L): scene
     * flag 1 (0x2L): invalidate all
     */
    private long dirtyFlags = -1;

    private final TextView title;

    public SceneBinding2(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // The count of 3 gives mapBindings a three-element array: the container, the thumbnail and
        // the title.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the flags under the lock, so a setScene during this pass schedules
        // another pass.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        io.moreless.tide2.model.Scene scene = this.mScene;
        java.lang.CharSequence androidDataBindingSceneName = null;

        // A null scene, or a scene without a name, leaves the text null, so the title is cleared
        // instead of keeping an old name.
        if ((dirtyFlags & 0x3L) != 0) {
                LocalizedString sceneName = null;

                if (scene != null) {
                    // read scene.name
                    sceneName = scene.getName();
                }

                if (sceneName != null) {
                    // read scene.name.text(root context)
                    androidDataBindingSceneName = sceneName.text(getRoot().getContext());
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, androidDataBindingSceneName);
            // The scene is passed on even when null; loadScene alone decides what the thumbnail
            // shows then.
            SceneImageKt.loadScene(this.thumbnail, scene);
        }
    }

    public void setScene(io.moreless.tide2.model.Scene Scene) {
        this.mScene = Scene;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        // 61 is the same id that setVariable routes to setScene.
        notifyPropertyChanged(61);
        super.requestRebind();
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
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {

        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only id 61 is accepted. A value that is not a Scene fails the cast, and other ids return
        // false.
        if (61 == variableId) {

            setScene((io.moreless.tide2.model.Scene) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    private SceneBinding2(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[0]
            , (ImageView) bindings[1]
            );
        // Clears the tag on each mapped view and then stores this binding as the root tag.
        this.container.setTag(null);
        this.title = (TextView) bindings[2];
        this.title.setTag(null);
        this.thumbnail.setTag(null);
        setRootTag(root);
        // Sets 0x2 so the first pass fills in the title and the thumbnail.
        invalidateAll();
    }

}
