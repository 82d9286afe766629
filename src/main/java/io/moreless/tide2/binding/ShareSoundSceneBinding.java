/*
 * Declares the views of the sound scene share card and a nullable Boolean share flag. inflate
 * builds a new view tree from the v3_layout_share_sound_sence layout and casts it to this type.
 * The subclass implements setShareEnabled, and getShareEnabled returns the value it stored.
 */
package io.moreless.tide2.binding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.R;
public abstract class ShareSoundSceneBinding extends ViewDataBinding {
  public final AppCompatImageView bgImageView;

  public final AppCompatImageView bgImageViewMask;

  public final View lineSplit;

  public final AppCompatImageView logoView;

  public final AppCompatImageView sceneIcon;

  public final AppCompatTextView sceneTitleIcon;

  public final AppCompatTextView sceneAuthor;

  public final AppCompatTextView sceneContent;

  public final AppCompatTextView sceneSubTitle;

  public final AppCompatTextView sceneTitle;

  public final View vGap;

  /**
   * A Boolean rather than boolean, so it may be null; the subclass treats null like false when
   * binding.
   */
  protected Boolean mShareEnabled;

  protected ShareSoundSceneBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView bgImageView, AppCompatImageView bgImageViewMask,
      AppCompatImageView logoImageView, View lineSplit, AppCompatImageView sceneIcon,
      AppCompatTextView sceneTitleIcon, AppCompatTextView sceneAuthor,
      ConstraintLayout sceneColorLayout, AppCompatTextView sceneContent,
      AppCompatTextView sceneSubTitle, AppCompatTextView sceneTitle, AppCompatImageView logoView,
      View vGap) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bgImageView = bgImageView;
    this.bgImageViewMask = bgImageViewMask;
    this.lineSplit = lineSplit;
    this.sceneIcon = sceneIcon;
    this.sceneTitleIcon = sceneTitleIcon;
    this.sceneAuthor = sceneAuthor;
    this.sceneContent = sceneContent;
    this.sceneSubTitle = sceneSubTitle;
    this.sceneTitle = sceneTitle;
    this.logoView = logoView;
    this.vGap = vGap;
  }

  public abstract void setShareEnabled(Boolean shareEnabled);

  public static ShareSoundSceneBinding inflate(LayoutInflater inflater) {
    // Delegates with the default DataBindingComponent.
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ShareSoundSceneBinding inflate(LayoutInflater inflater,
      Object component) {
    // Passes a null parent and false for attaching, so the returned root is not added to any view
    // group and the caller must place it.
    return (ShareSoundSceneBinding) ViewDataBinding.inflateInternal(inflater, R.layout.v3_layout_share_sound_sence, null, false, component);
  }

    public Boolean getShareEnabled() {
        return mShareEnabled;
    }
}
