/*
 * Fills a member card from six variables and updates only the views that each changed variable
 * affects. Each setter stores its value, sets its own dirty bit and requests a rebind.
 * executeBindings copies and clears the flags under the lock, computes values for each dirty
 * group, then writes them to the views. invalidateAll sets bit 0x40, which every group mask
 * includes, so a full pass refreshes all views.
 */
package io.moreless.tide2.binding;

import android.net.Uri;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.graphics.ColorUtils;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import io.moreless.tide2.album.binding.AlbumBindingAdapter;
import io.moreless.tide2.content.SceneItem;
import io.moreless.tide2.content.Section;
import io.moreless.tide2.extension.databinding.ImageBindings;
import io.moreless.tide2.extension.databinding.ShapeBindings;
import io.moreless.tide2.model.LocalizedString;

public class MemberCardBinding extends MemberCardBaseBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * No view is looked up by id; all seven slots are filled from binding tags, at indexes 0 to 6 as
   * cast in the private constructor.
   */
  private static final SparseIntArray sViewsWithIds = null;

  // views
  private final ConstraintLayout rootLayout;

  /**
   * Bits: 0x1 member, 0x2 theme, 0x4 icon, 0x8 position, 0x10 selectable, 0x20 enabled, 0x40 full
   * invalidate.
   */
  private long dirtyFlags = -1;

  public MemberCardBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }

  private MemberCardBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slot order differs from argument order: avatar 2, badge 6, number 3, title 5, subtitle 4,
    // divider 1, and slot 0 is the root layout.
    super(bindingComponent, root, 0, (ImageView) bindings[2], (ImageView) bindings[6],
        (TextView) bindings[3], (TextView) bindings[5], (TextView) bindings[4],
        (View) bindings[1]);
    this.avatarImage.setTag(null);
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.badgeImage.setTag(null);
    this.numberText.setTag(null);
    this.titleText.setTag(null);
    this.subtitleText.setTag(null);
    this.divider.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    String memberNameToString = null;
    LocalizedString memberName = null;
    String memberDisplayText = null;
    int safePrimaryColor = 0;
    int shapeStrokeRoundedColorAlpha = 0;
    String positionText = null;
    Uri sectionCoverUri = null;
    String sectionCoverUriString = null;
    int dividerVisibility = 0;
    float enabledAlpha = 0f;

    // Copying and clearing under the lock lets a setter that runs during this pass set its bit
    // again and trigger another rebind.
    synchronized (this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    Section member = this.member;
    SceneItem theme = this.theme;
    int iconRes = this.iconRes;
    int position = this.position;
    boolean selectable = this.selectable;
    boolean enabled = this.enabled;

    if ((dirtyFlags & 0x41L) != 0) {

      // With a null member, the title and subtitle are both set to null.
      if (member != null) {
        memberName = member.getName();
        memberDisplayText = member.getDurationText(this.getRoot()
            .getContext());
      }

      if (memberName != null) {
        memberNameToString = memberName
            .toString(this.getRoot()
                .getContext());
      }
    }

    if ((dirtyFlags & 0x42L) != 0) {

      // With no theme the color stays 0, so the number text becomes fully transparent and the
      // color passed for the avatar background becomes 0x66000000.
      if (theme != null) {
        safePrimaryColor = theme.getSafePrimaryColor();
      }
      // primary color at 40% alpha (102 of 255)
      shapeStrokeRoundedColorAlpha = ColorUtils.setAlphaComponent(safePrimaryColor, 102);
    }

    if ((dirtyFlags & 0x48L) != 0) {

      // Zero-padded to two digits: 3 gives "03" and 12 gives "12". The same position also picks
      // the avatar's cover image.
      positionText = String.format("%02d", position);

      sectionCoverUri = AlbumBindingAdapter.getSectionCoverUri(this.getRoot().getContext(), position);

      sectionCoverUriString = (sectionCoverUri != null) ? sectionCoverUri.toString() : null;
    }
    if ((dirtyFlags & 0x50L) != 0) {

      if ((dirtyFlags & 0x50L) != 0) {
        if (selectable) {
          dirtyFlags |= 0x400L;
        } else {
          dirtyFlags |= 0x200L;
        }
      }
      dividerVisibility = ((selectable) ? (View.VISIBLE) : (View.GONE));
    }

    if ((dirtyFlags & 0x60L) != 0) {

      if ((dirtyFlags & 0x60L) != 0) {
        if (enabled) {
          dirtyFlags |= 0x100L;
        } else {
          dirtyFlags |= 0x80L;
        }
      }
      // A disabled card dims its number, title and subtitle to 40% and its root stops taking
      // clicks.
      enabledAlpha = ((enabled) ? (1.0f) : (0.4f));
    }

    // Example: setPosition(7) alone leaves the flags at 0x8, so only this block and the one
    // computing it run, showing "07" and the cover for position 7.
    if ((dirtyFlags & 0x48L) != 0) {
      AlbumBindingAdapter.setRoundedImage(this.avatarImage, sectionCoverUriString);
      TextViewBindingAdapter.setText(this.numberText, positionText);
    }
    if ((dirtyFlags & 0x60L) != 0) {

      this.rootLayout.setClickable(enabled);

      // View.setAlpha exists only from API 11, so older builds skip the dimming but still get the
      // clickable change.
      if (getBuildSdkInt() >= 11) {

        this.numberText.setAlpha(enabledAlpha);
        this.titleText.setAlpha(enabledAlpha);
        this.subtitleText.setAlpha(enabledAlpha);
      }
    }
    if ((dirtyFlags & 0x42L) != 0) {
      ShapeBindings.setCornerBackground(this.avatarImage, shapeStrokeRoundedColorAlpha, null, "8dp");
      this.numberText.setTextColor(safePrimaryColor);
    }
    // Runs on the icon bit 0x4 or on invalidate; if iconRes was never set, the badge is given
    // resource 0.
    if ((dirtyFlags & 0x44L) != 0) {
      ImageBindings.setImageRes(this.badgeImage, iconRes);
    }
    if ((dirtyFlags & 0x41L) != 0) {
      TextViewBindingAdapter.setText(this.titleText, memberNameToString);
      TextViewBindingAdapter.setText(this.subtitleText, memberDisplayText);
    }
    if ((dirtyFlags & 0x50L) != 0) {
      this.divider.setVisibility(dividerVisibility);
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    // Maps the six variable ids to their setters. Numeric and flag values are unboxed, so Integer
    // and Boolean arguments must not be null, and unknown ids return false.
    if (62 == variableId) {
      setMember((Section) variable);
    } else if (5 == variableId) {
      setTheme((SceneItem) variable);
    } else if (35 == variableId) {
      setIconRes((Integer) variable);
    } else if (50 == variableId) {
      setPosition((Integer) variable);
    } else if (63 == variableId) {
      setSelectable((Boolean) variable);
    } else if (26 == variableId) {
      setEnabled((Boolean) variable);
    } else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setMember(Section member) {
    this.member = member;
    synchronized (this) {
      dirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(62);
    super.requestRebind();
  }

  public void setTheme(SceneItem theme) {
    this.theme = theme;
    synchronized (this) {
      dirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(5);
    super.requestRebind();
  }

  public void setIconRes(int iconRes) {
    this.iconRes = iconRes;
    synchronized (this) {
      dirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(35);
    super.requestRebind();
  }

  public void setPosition(int position) {
    this.position = position;
    synchronized (this) {
      dirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(50);
    super.requestRebind();
  }

  public void setSelectable(boolean selectable) {
    this.selectable = selectable;
    synchronized (this) {
      dirtyFlags |= 0x10L;
    }
    notifyPropertyChanged(63);
    super.requestRebind();
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
    synchronized (this) {
      dirtyFlags |= 0x20L;
    }
    notifyPropertyChanged(26);
    super.requestRebind();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // This assigns rather than ORs, so any pending setter bits are replaced; the 0x40 bit alone
      // passes every group mask, so no group is skipped.
      dirtyFlags = 0x40L;
    }
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

}
