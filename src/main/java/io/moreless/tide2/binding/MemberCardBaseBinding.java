/*
 * Base binding for a member card that exposes its avatar, badge, number, title, subtitle and
 * divider views. It holds six variables: a Section, a SceneItem theme, an icon resource, a
 * position, and selectable and enabled flags. The getters return these fields as a subclass last
 * wrote them; before that they hold Java defaults: null, 0 or false.
 */
package io.moreless.tide2.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.content.SceneItem;
import io.moreless.tide2.content.Section;

public abstract class MemberCardBaseBinding extends ViewDataBinding {

  public final ImageView avatarImage;

  public final ImageView badgeImage;

  public final TextView numberText;

  public final TextView titleText;

  public final TextView subtitleText;

  public final View divider;

  protected Section member;

  protected SceneItem theme;

  protected int iconRes;

  /**
   * The subclass uses this both as the card's two-digit number and to pick its cover image.
   */
  protected int position;

  protected boolean selectable;

  protected boolean enabled;

  protected MemberCardBaseBinding(Object bindingComponent, View root, int localFieldCount,
      ImageView avatarImage, ImageView badgeImage, TextView numberText, TextView titleText,
      TextView subtitleText, View divider) {
    super(bindingComponent, root, localFieldCount);
    this.avatarImage = avatarImage;
    this.badgeImage = badgeImage;
    this.numberText = numberText;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.divider = divider;
  }

    public Section getMember() {
        return member;
    }

    public SceneItem getTheme() {
        return theme;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getPosition() {
        return position;
    }

    public boolean getSelectable() {
        return selectable;
    }

    public boolean getEnabled() {
        return enabled;
    }
}
