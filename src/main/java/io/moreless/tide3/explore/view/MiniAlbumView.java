/*
 * Small rounded album tile showing a cover and name. Its click either sends a signed-out user to
 * login or starts the meditation. Unlike the other album views here, bind has no equality check.
 * It reloads the image and replaces the click listener every time, so the listener always captures
 * the latest album.
 */
package io.moreless.tide3.explore.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import io.moreless.tide2.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

import io.moreless.tide2.R;
import io.moreless.tide2.activity.LoginActivity;
import io.moreless.tide2.AnalyticsTracker;
import io.moreless.tide2.content.Album;
import io.moreless.tide2.download.TideUserManager;
import io.moreless.tide2.widget.OutlineHelper;
import io.moreless.tide2.util.DimensionKt;
import io.moreless.tide3.base.view.AnalyzerContainerLayout;
import io.moreless.tide3.base.view.ViewUtilsKt;
import io.moreless.tide3.glide.QiniuImageUrl;
import io.moreless.tide3.meditation.MeditationActivity;

import java.util.HashMap;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public final class MiniAlbumView extends AnalyzerContainerLayout<Album> {
   /**
    * Created lazily; holds id-to-view lookups, and a missing view is searched for again on each
    * call.
    */
   private HashMap _$_findViewCache;

   public View _$_findCachedViewById(int id) {
      if (this._$_findViewCache == null) {
         this._$_findViewCache = new HashMap();
      }

      View view = (View)this._$_findViewCache.get(id);
      if (view == null) {
         view = this.findViewById(id);
         this._$_findViewCache.put(id, view);
      }

      return view;
   }

   @Override
   public void bind(final Album album) {
      BaseRequestOptions<RequestOptions> requestOptions = new RequestOptions();
      // Center crop runs before the 28dp rounded corners, so the corners are cut from the already
      // cropped image.
      requestOptions.transform(new CenterCrop(),
            new RoundedCornersTransformation((int) DimensionKt.dpToPx(getContext(), 28f), 0));
      ((RequestBuilder) Glide.with(this.getContext())
            .load(new QiniuImageUrl(album.getImage(), false, 2, null))
            .placeholder(R.drawable.ic_album_cover_mini_placeholder))
            .apply(requestOptions)
            .into((ImageView) _$_findCachedViewById(R.id.albumCover));
      // Same view the load above targeted, now served from the cache.
      final ImageView albumCover = (ImageView) _$_findCachedViewById(R.id.albumCover);
      ViewUtilsKt.setOutlineClip(albumCover, true);
      // Passes 1 as the outline alpha when the album has a primary colour, and 0.24 when the
      // colour is 0.
      OutlineHelper.INSTANCE.applyAlpha(albumCover, album.getPrimaryColor() != 0 ? 1f : 0.24f);

      final TextView albumName = (TextView) _$_findCachedViewById(R.id.tv_name);
      albumName.setText(album.getName().text(getContext()));

      setOnClickListener(new OnClickListener() {
         @Override
         public final void onClick(View it) {
            // Login state is checked at tap time rather than at bind time, so logging in after
            // binding takes effect on the next tap.
            if (!TideUserManager.Companion.getInstance(MiniAlbumView.this.getContext()).isLoggedIn()) {
               // The trailing mask and marker arguments let the callee fill in its default parameters.
               LoginActivity.Companion.start$default(LoginActivity.companion, MiniAlbumView.this.getContext(), null, 2, null);
            } else {
               // Logs the mini meditation click, with the from parameter set to the explore value,
               // before the launch.
               AnalyticsTracker.defaultTracker.getTracker().onEvent(MiniAlbumView.this.getContext().getString(R.string.tracking_on_mini_meditation_click), MapsKt.mapOf(TuplesKt.to(MiniAlbumView.this.getContext().getString(R.string.tracking_param_name_from), MiniAlbumView.this.getContext().getString(R.string.tracking_map_value_explore))));
               // Only the context and album are supplied; the launcher fills in the remaining
               // arguments itself.
               MeditationActivity.MeditationLauncher.launchWithConfirmation$default(
                     MeditationActivity.launcher, MiniAlbumView.this.getContext(), album, null, null, null, 28, null
               );
            }
         }
      });
   }

   public MiniAlbumView(Context context) {
      super(context);
      // Attaching the inflated layout to this view lets the cached lookups in bind find albumCover
      // and tv_name.
      LayoutInflater.from(this.getContext()).inflate(R.layout.item_meditation_mini, this, true);
   }
}
