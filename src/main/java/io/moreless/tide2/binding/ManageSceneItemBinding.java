/*
 * Base type for the scene management row binding. It keeps nine of the row's views in public
 * fields and holds the scene and the edit, checked and selected flags for a subclass to render.
 * setEditMode and setScene are declared abstract, so they can be called on this type directly. The
 * static inflate methods create an instance from the item_manage_scene_v3 layout.
 */
package io.moreless.tide2.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.R;
import io.moreless.tide2.common.view.TideTextView;
import io.moreless.tide2.model.Scene;
import io.moreless.tide3.base.view.TideLottieAnimationView;

public abstract class ManageSceneItemBinding extends ViewDataBinding {
    public final ConstraintLayout rootLayout;
    public final TideLottieAnimationView lottieView;
    public final ImageView mixIcon;
    public final ImageView deleteIcon;
    public final ImageView coverImage;
    public final TideTextView nameText;
    public final View spacer;
    public final View selectBorder;
    public final View dragHandle;

    protected Scene mScene;
    protected boolean mEditMode;
    protected boolean mChecked;
    protected boolean mSelected;

    /**
     * Some parameters are renamed on the way in: sceneCover becomes coverImage and sceneName
     * becomes nameText. ivMix, marginSpacer and tvTag are not kept in fields.
     */
    protected ManageSceneItemBinding(Object _bindingComponent, View _root, int _localFieldCount, ConstraintLayout rootLayout, TideLottieAnimationView lottieView, ImageView mixIcon, ImageView deleteIcon, ImageView ivMix, Space marginSpacer, ImageView sceneCover, TideTextView sceneName, TextView tvTag, View spacer, View selectBorder, View dragHandle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.lottieView = lottieView;
        this.mixIcon = mixIcon;
        this.deleteIcon = deleteIcon;
        this.coverImage = sceneCover;
        this.nameText = sceneName;
        this.spacer = spacer;
        this.selectBorder = selectBorder;
        this.dragHandle = dragHandle;
    }

    public abstract void setEditMode(boolean EditMode);
    public abstract void setScene(Scene Scene);

    public static ManageSceneItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Passes the default binding component from DataBindingUtil to the four-argument form.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ManageSceneItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        // inflateInternal inflates the layout into root and returns its binding. The cast
        // therefore holds only while that layout's binding is this type or a subclass of it.
        return (ManageSceneItemBinding)ViewDataBinding.inflateInternal(inflater, R.layout.item_manage_scene_v3, root, attachToRoot, component);
    }

    public boolean getEditMode() {
        return mEditMode;
    }

    public Scene getScene() {
        return mScene;
    }

    public boolean getChecked() {
        return mChecked;
    }

    public boolean getSelected() {
        return mSelected;
    }
}
