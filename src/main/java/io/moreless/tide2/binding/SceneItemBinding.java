/*
 * Abstract data-binding base for a scene item card. It exposes ten views, among them the cover,
 * name, time, count, tags, like and avatars views, and keeps four bound values: the scene data,
 * its category, a scale factor and an expanded flag. A subclass implements the setters for these
 * values. The getters return what those setters last stored; scale reads 0 and expanded reads
 * false before any setter runs.
 */
package io.moreless.tide2.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.common.view.AvatarsView;
import io.moreless.tide2.common.view.constraint.WindowInsetsSpace;
import io.moreless.tide2.scene.ActivityReport;
import io.moreless.tide2.content.SceneItem;
import io.moreless.tide2.scene.view.SceneDetailTagsView;
import io.moreless.tide3.meditation.common.LikeView;

public abstract class SceneItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView coverView;

  @NonNull
  public final TextView nameView;

  @NonNull
  public final TextView timeView;

  @NonNull
  public final TextView countView;

  @NonNull
  public final SceneDetailTagsView tagsView;

  @NonNull
  public final ConstraintLayout containerLayout;

  @NonNull
  public final LikeView likeView;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final AvatarsView avatarsView;

  @NonNull
  public final TextView subtitleView;

  /**
   * Protected so that subclass setters can write them; the getters below read them back unchanged.
   */
  protected SceneItem sceneData;

  protected ActivityReport sceneCategory;

  protected float scale;

  protected boolean expanded;

  /**
   * Receives four views it does not store: infoLayout, actionLayout, spacer and statusBarSpace.
   * The parameter named subtitle is stored as subtitleView, so callers must use that field name.
   */
  protected SceneItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView coverView, TextView nameView, TextView timeView, TextView countView,
      SceneDetailTagsView tagsView, ConstraintLayout containerLayout, FrameLayout infoLayout,
      LikeView likeView, RelativeLayout actionLayout, Space spacer, TextView titleView,
      AvatarsView avatarsView, TextView subtitle, WindowInsetsSpace statusBarSpace) {
    super(_bindingComponent, _root, _localFieldCount);
    this.coverView = coverView;
    this.nameView = nameView;
    this.timeView = timeView;
    this.countView = countView;
    this.tagsView = tagsView;
    this.containerLayout = containerLayout;
    this.likeView = likeView;
    this.titleView = titleView;
    this.avatarsView = avatarsView;
    this.subtitleView = subtitle;
  }

  public abstract void setSceneData(@Nullable SceneItem sceneData);

  public abstract void setSceneCategory(@Nullable ActivityReport sceneCategory);

  public abstract void setScale(float scale);

  public abstract void setExpanded(boolean expanded);

    public SceneItem getSceneData() {
        return sceneData;
    }

    public ActivityReport getSceneCategory() {
        return sceneCategory;
    }

    public float getScale() {
        return scale;
    }

    public boolean getExpanded() {
        return expanded;
    }
}
