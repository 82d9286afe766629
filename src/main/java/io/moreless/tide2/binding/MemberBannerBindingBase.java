/*
 * Abstract base for the member banner binding. It holds the icon, image and text views and the
 * current banner. It also inflates the page_member_banner layout, and data binding's mapper
 * chooses the concrete binding that is returned.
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
import io.moreless.tide2.common.view.constraint.WindowInsetsSpace;
import io.moreless.tide2.member.view.TopBannerView;

public abstract class MemberBannerBindingBase extends ViewDataBinding {
  public final ImageView bannerIcon;
  public final ImageView bannerImage;
  public final TextView bannerText;
  protected TopBannerView.Banner mBanner;
  /**
   * Of the six views received, only the icon, the image and the text are kept as fields.
   */
  protected MemberBannerBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView bannerIcon, ConstraintLayout bannerContent, ImageView bannerImage,
      WindowInsetsSpace bannerStatusBarSpace, TextView bannerText, Space bannerToolbarSpace) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bannerIcon = bannerIcon;
    this.bannerImage = bannerImage;
    this.bannerText = bannerText;
  }
  public abstract void setBanner(TopBannerView.Banner banner);
  public static MemberBannerBindingBase inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    // Delegates with DataBindingUtil's default binding component.
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }
  @Deprecated
  public static MemberBannerBindingBase inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    return (MemberBannerBindingBase)ViewDataBinding.inflateInternal(inflater, R.layout.page_member_banner, root, attachToRoot, component);
  }

    /**
     * Returns the banner last passed to a subclass's setBanner, or null before any call.
     */
    public TopBannerView.Banner getBanner() {
        return mBanner;
    }
}
