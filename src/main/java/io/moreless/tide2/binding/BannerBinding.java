/*
 * Base binding that exposes the top banner view and keeps a text variable, returned by getText and
 * null until a subclass assigns it; the indicator view passed in is not stored.
 */
package io.moreless.tide2.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.rd.PageIndicatorView;

import io.moreless.tide2.member.view.TopBannerView;

public abstract class BannerBinding extends ViewDataBinding {

  public final TopBannerView banner;

  protected String text;

  protected BannerBinding(Object bindingComponent, View root, int localFieldCount,
      PageIndicatorView indicator, TopBannerView banner) {
    super(bindingComponent, root, localFieldCount);
    this.banner = banner;
  }

    public String getText() {
        return text;
    }
}
