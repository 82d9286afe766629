/*
 * Abstract binding base that exposes a container layout and a thumbnail image and holds the Scene
 * variable. SceneBinding2 extends it, stores the scene through setScene and draws it into these
 * views.
 */
package io.moreless.tide2.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.model.Scene;

public abstract class CardBindingBase extends ViewDataBinding {
  protected Scene mScene;

  public final LinearLayout container;

  public final ImageView thumbnail;

  protected CardBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout container, ImageView thumbnail) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.thumbnail = thumbnail;
  }

    /**
     * Returns null until a subclass stores a scene.
     */
    public Scene getScene() {
        return mScene;
    }
}
