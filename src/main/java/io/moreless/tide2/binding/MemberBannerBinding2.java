/*
 * Binds a banner whose icon, background and subtitle are resource ids to the member banner layout.
 * The setter and invalidateAll only mark bits in a dirty mask and request a rebind, so the views
 * change only when executeBindings runs. That method consumes the mask under the lock, reads the
 * three ids and applies them together whenever either bit was set.
 */
package io.moreless.tide2.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.R;
import io.moreless.tide2.common.view.constraint.WindowInsetsSpace;
import io.moreless.tide2.extension.databinding.ImageBindings;
import io.moreless.tide2.member.view.TopBannerView;

/**
 * Binds a TopBannerView.Banner's icon, background and subtitle resource ids to the banner views.
 */
public class MemberBannerBinding2 extends MemberBannerBindingBase  {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  private static final SparseIntArray sViewsWithIds;
  static {
    // Views without binding tags are found by id and placed in slots 4 to 6, after the root in
    // slot 0 and the tagged views in slots 1 to 3, hence the seven slots requested below.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.bannerContent, 4);
    sViewsWithIds.put(R.id.bannerStatusBarSpace, 5);
    sViewsWithIds.put(R.id.bannerToolbarSpace, 6);
  }
  private final ConstraintLayout rootLayout;
  private long mDirtyFlags = -1L;

  public MemberBannerBinding2(androidx.databinding.DataBindingComponent rootModel, View view) {
    this(rootModel, view, mapBindings(rootModel, view, 7, sIncludes, sViewsWithIds));
  }

  private MemberBannerBinding2(androidx.databinding.DataBindingComponent rootModel, View view, Object[] bindings
      ) {
    // Views are passed in the parent's parameter order, not slot order: icon, content, image,
    // status bar space, text, toolbar space.
    super(rootModel, view, 0
        , (ImageView) bindings[1]
        , (ConstraintLayout) bindings[4]
        , (ImageView) bindings[3]
        , (WindowInsetsSpace) bindings[5]
        , (TextView) bindings[2]
        , (Space) bindings[6]
        );
    this.bannerIcon.setTag(null);
    this.bannerImage.setTag(null);
    this.bannerText.setTag(null);
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(view);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // 0x2 means a full rebind and 0x1 a new banner; executeBindings acts when either bit is set.
      mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable)  {
    boolean variableSet = true;
    // Variable id 10 is the banner; any other id is rejected by returning false.
    if (10 == variableId) {
      setBanner((TopBannerView.Banner) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setBanner(TopBannerView.Banner Banner) {
    this.mBanner = Banner;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(10);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      // Clearing the mask inside the lock lets a setBanner call made during binding schedule
      // another pass instead of being lost.
      mDirtyFlags = 0;
    }
    TopBannerView.Banner banner = mBanner;
    int bannerIconRes = 0;
    int bannerImageRes = 0;
    // With a null banner all three stay 0; the images are still applied and the text is cleared.
    int bannerTextRes = 0;

    if ((dirtyFlags & 0x3L) != 0) {



        if (banner != null) {
          // read banner.subtitle
          bannerTextRes = banner.getSubtitle();
          // read banner.background
          bannerImageRes = banner.getBackground();
          // read banner.icon
          bannerIconRes = banner.getIcon();
        }
    }
    if ((dirtyFlags & 0x3L) != 0) {

      ImageBindings.setImageRes(this.bannerIcon, bannerIconRes);
      ImageBindings.setImageRes(this.bannerImage, bannerImageRes);
      // Resource id 0 is not a valid id to load text from, so it is checked before calling setText
      // with an id.
      if (bannerTextRes != 0) {
        this.bannerText.setText(bannerTextRes);
      } else {
        this.bannerText.setText(null);
      }
    }
  }
}
