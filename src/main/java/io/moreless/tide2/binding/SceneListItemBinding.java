/*
 * Exposes the download action, unlock action and root of the scene list item layout, plus a
 * SceneDownloadEvent slot. bind attaches an existing view tree of the
 * v3_preference_widget_list_scene layout to a binding. The subclass implements setDownloadEvent to
 * feed mDownloadEvent, which getDownloadEvent returns.
 */
package io.moreless.tide2.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.R;
import io.moreless.tide2.model.event.SceneDownloadEvent;

public abstract class SceneListItemBinding extends ViewDataBinding {
  public final AppCompatImageView downloadAction;

  public final AppCompatTextView unlockAction;

  public final FrameLayout root;

  protected SceneDownloadEvent mDownloadEvent;

  protected SceneListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView downloadAction, AppCompatTextView unlockAction, FrameLayout root,
      AppCompatImageView selectAction, AppCompatImageView unlockId) {
    super(_bindingComponent, _root, _localFieldCount);
    this.downloadAction = downloadAction;
    this.unlockAction = unlockAction;
    this.root = root;
  }

  public abstract void setDownloadEvent(SceneDownloadEvent downloadEvent);

  public static SceneListItemBinding bind(View view) {
    // Uses the default DataBindingComponent from DataBindingUtil, so callers need no component of
    // their own.
    return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SceneListItemBinding bind(View view, Object component) {
    // The result is cast to this type, so the view must come from the layout named here.
    return (SceneListItemBinding)ViewDataBinding.bind(component, view, R.layout.v3_preference_widget_list_scene);
  }

    public SceneDownloadEvent getDownloadEvent() {
        return mDownloadEvent;
    }
}
