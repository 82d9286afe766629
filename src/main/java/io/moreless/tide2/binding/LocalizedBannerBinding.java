/*
 * Binds an Article to a card with an icon and two text views, tracking pending work in a dirty bit
 * mask. Setting the article or invalidating sets a bit and requests a rebind. Later,
 * executeBindings takes and clears the mask under the lock and reads the article's localized tag
 * and title. It then pushes the cover image, the tag text, the tag's visibility and the title text
 * into the views.
 */
package io.moreless.tide2.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.album.binding.AlbumBindingAdapter;
import io.moreless.tide2.content.Article;
import io.moreless.tide2.model.LocalizedString;

public class LocalizedBannerBinding extends StatusCardBinding  {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  private static final SparseIntArray sViewsWithIds = null;
  private final ConstraintLayout rootLayout;
  private long mDirtyFlags = -1L;

  public LocalizedBannerBinding(androidx.databinding.DataBindingComponent rootModel, View view) {
    // The layout maps four views: slot 0 is the root, and slots 1 to 3 are the icon and the two
    // text views handed to the parent constructor.
    this(rootModel, view, mapBindings(rootModel, view, 4, sIncludes, sViewsWithIds));
  }

  private LocalizedBannerBinding(androidx.databinding.DataBindingComponent rootModel, View view, Object[] bindings
      ) {
    super(rootModel, view, 0
        , (ImageView) bindings[1]
        , (TextView) bindings[2]
        , (TextView) bindings[3]
        );
    // The tags used to find these views during mapping are cleared once the views are held.
    this.iconView.setTag(null);
    this.titleView.setTag(null);
    this.subtitleView.setTag(null);
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(view);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Bit 0x2 marks a full rebind and replaces any pending bits, which loses nothing because
      // executeBindings treats 0x1 and 0x2 alike.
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
    // Only variable id 9 is accepted; any other id returns false so the caller knows it was not
    // applied.
    if (9 == variableId) {
      setBannerData((Article) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setBannerData(Article BannerData) {
    this.model = BannerData;
    synchronized(this) {
      // Bit 0x1 marks a changed article, and OR keeps a full rebind that is already pending.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(9);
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
      // The mask is copied and reset under the lock, so a change that arrives during binding sets
      // fresh bits and causes another pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    Article bannerData = this.model;
    String bannerDataTitleTextString = null;
    String bannerDataTagTextString = null;
    boolean bannerDataTagTextStringIsEmpty = false;
    int bannerDataTagTextStringIsEmptyViewGONEViewVISIBLE = 0;

    if ((dirtyFlags & 0x3L) != 0) {



        // With no article, both strings stay null and the icon is still handed the null article.
        if (bannerData != null) {
          // read bannerData.title
          final LocalizedString bannerDataTitle = bannerData.getTitle();
          // read bannerData.tag
          final LocalizedString bannerDataTag = bannerData.getTag();


          if (bannerDataTitle != null) {
            // read bannerData.title.toString(getRoot().getContext())
            bannerDataTitleTextString = bannerDataTitle.toString(getRoot().getContext());
          }
          if (bannerDataTag != null) {
            // read bannerData.tag.toString(getRoot().getContext())
            bannerDataTagTextString = bannerDataTag.toString(getRoot().getContext());
          }
        }


        // read bannerData.tag.toString(getRoot().getContext()).isEmpty()
        bannerDataTagTextStringIsEmpty = (bannerDataTagTextString) != (null) ? bannerDataTagTextString.isEmpty() : false;
      if((dirtyFlags & 0x3L) != 0) {
        if(bannerDataTagTextStringIsEmpty) {
                dirtyFlags |= 0x8L;
        }
        else {
                dirtyFlags |= 0x4L;
        }
      }


        // read bannerData.tag.toString(getRoot().getContext()).isEmpty() ? View.GONE : View.VISIBLE
        bannerDataTagTextStringIsEmptyViewGONEViewVISIBLE = ((bannerDataTagTextStringIsEmpty) ? (View.GONE) : (View.VISIBLE));
    }
    if ((dirtyFlags & 0x3L) != 0) {

      AlbumBindingAdapter.setCoverImage(this.iconView, bannerData, 16);
      // The tag text goes to titleView, and the article title goes to subtitleView below.
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, bannerDataTagTextString);
      // A null tag text counts as not empty, so with no article or no tag the view stays VISIBLE
      // with no text; only an empty string sets GONE.
      this.titleView.setVisibility(bannerDataTagTextStringIsEmptyViewGONEViewVISIBLE);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleView, bannerDataTitleTextString);
    }
  }
}
