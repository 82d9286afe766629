/*
 * Abstract base binding for a scene item: it exposes the cover image view and holds the scene and
 * the currently selected scene id that a subclass compares when it binds.
 */
package io.moreless.tide2.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.common.view.TideImageViewEx;
import io.moreless.tide2.model.Scene;

public abstract class SceneBinding extends ViewDataBinding {
    public final TideImageViewEx coverView;

    protected String selectedId;
    protected Scene scene;

    protected SceneBinding(Object _bindingComponent, View _root, int _localFieldCount,
                           TideImageViewEx coverView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.coverView = coverView;
    }

    public String getSelectedId() {
        return selectedId;
    }

    public Scene getScene() {
        return scene;
    }
}
