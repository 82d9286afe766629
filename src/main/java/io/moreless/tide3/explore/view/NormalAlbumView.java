/*
 * Standard album card with two modes. A placeholder album shows a flat dark rounded block and
 * skeleton bars in place of the name and subtitle. A real album shows its cover, name, subtitle
 * and scene tag, and opens on click. setAlbum renders only when it is given a new non-null album.
 * The click handler reads groupName and the analytics keys when tapped, so they may be set before
 * or after binding. An extra click event is logged only when the analytics click key is positive.
 */
package io.moreless.tide3.explore.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import io.moreless.tide2.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import io.moreless.tide2.R;
import io.moreless.tide2.AnalyticsTracker;
import io.moreless.tide2.content.Album;
import io.moreless.tide2.util.DimensionKt;
import io.moreless.tide3.base.view.AnalyzerContainerLayout;
import io.moreless.tide3.base.view.ViewUtilsKt;
import io.moreless.tide3.glide.QiniuImageUrl;

import java.util.HashMap;
import java.util.Map;

import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public final class NormalAlbumView extends AnalyzerContainerLayout<Album> {
   /**
    * Created lazily; maps view ids to children, and a null result is looked up again next time.
    */
   private HashMap _$_findViewCache;

   private Album album;
   /**
    * Passed to open as the group; stays empty unless setGroupName is called.
    */
   private String groupName = "";
   /**
    * Starts at -1 until the container sets a count.
    */
   private int widthGridCount = -1;

   private void render(final Album item) {
      // Placeholder branch paints a G6 colour block with 12dp corners instead of loading an image.
      // It hides the text views in favour of their placeholder bars and attaches no click
      // listener.
      if (item.isPlaceholder()) {
         ((RequestBuilder) Glide.with(this)
               .load(new ColorDrawable(ContextCompat.getColor(getContext(), R.color.fix_dark_G6)))
               .transform(new RoundedCornersTransformation((int) DimensionKt.dpToPx(getContext(), 12f), 0)))
               .into((AppCompatImageView) _$_findCachedViewById(R.id.album_cover));

         // The trailing mask and marker arguments let the callee fill in its default parameters.
         ViewUtilsKt.setVisibleIf((AppCompatTextView) _$_findCachedViewById(R.id.album_name), false);
         ViewUtilsKt.setVisibleIf((AppCompatTextView) _$_findCachedViewById(R.id.album_desc), false);
         ViewUtilsKt.setVisibleIf(_$_findCachedViewById(R.id.album_name_placeholder), true);
         ViewUtilsKt.setVisibleIf(_$_findCachedViewById(R.id.album_desc_placeholder), true);
      } else {
         // Real albums load the cover with center crop and 8dp corners, tighter than the
         // placeholder's 12dp.
         ViewUtilsKt.setDebouncedClickListener(this, it -> {
            // groupName is the field's value at tap time, not at bind time.
            item.open(getContext(), getContext().getString(getAnalyzerKey()), groupName);

            // A key of 0 or less skips only the extra event; the album still opens.
            if (getAnalyzerClickKey() > 0) {
               // Event parameters are type set to meditation, the album id, and the name's
               // analytics string.
               final Map params = MapsKt.mapOf(
                     TuplesKt.to(getContext().getString(R.string.tracking_map_key_type), getContext().getString(R.string.tracking_map_value_meditation)),
                     TuplesKt.to(getContext().getString(R.string.tracking_map_key_id), item.getId()),
                     TuplesKt.to(getContext().getString(R.string.tracking_map_key_name), item.getName().analyzeString())
               );
               AnalyticsTracker.defaultTracker.getTracker().onEvent(getContext().getString(getAnalyzerClickKey()), params);
            }

            return Unit.INSTANCE;
         });

         ((RequestBuilder) ((RequestBuilder) Glide.with(this)
               .load(new QiniuImageUrl(item.getImage(), false, 2, null))
               .placeholder(R.drawable.placeholder_meditation_normal_pic))
               .transform(new CenterCrop(), new RoundedCornersTransformation((int) DimensionKt.dpToPx(getContext(), 8f), 0)))
               .into((AppCompatImageView) _$_findCachedViewById(R.id.album_cover));

         final AppCompatTextView name = (AppCompatTextView) _$_findCachedViewById(R.id.album_name);
         name.setText(item.getName().toString(getContext()));

         final AppCompatTextView desc = (AppCompatTextView) _$_findCachedViewById(R.id.album_desc);
         // Shows the album's own subtitle, not the AlbumDescriptions caption used by the hot topic
         // card.
         desc.setText(item.getSubtitle());
         // Both text views must be made visible and the bars hidden here, since a placeholder
         // render may have left them the other way round.
         ViewUtilsKt.setVisibleIf(name, true);
         ViewUtilsKt.setVisibleIf(desc, true);
         ViewUtilsKt.setVisibleIf(_$_findCachedViewById(R.id.album_name_placeholder), false);
         ViewUtilsKt.setVisibleIf(_$_findCachedViewById(R.id.album_desc_placeholder), false);

         ViewUtilsKt.bindSceneTag((AppCompatTextView) _$_findCachedViewById(R.id.album_tag), item);
      }
   }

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

   public final Album getAlbum() {
      return this.album;
   }

   public final String getGroupName() {
      return this.groupName;
   }

   @Override
   public int getWidthGridCount() {
      return this.widthGridCount;
   }

   @Override
   public void bind(Album item) {
      setAlbum(item);
   }

   public final void setAlbum(Album value) {
      // Null and equal albums are ignored, so switching from a placeholder to a real album renders
      // only if the two are unequal.
      if (!Intrinsics.areEqual(this.album, value) && value != null) {
         this.album = value;
         this.render(value);
      }

   }

   public final void setGroupName(String groupName) {
      this.groupName = groupName;
   }

   @Override
   public void setWidthGridCount(int value) {
      this.widthGridCount = value;
   }

   public NormalAlbumView(Context context) {
      super(context);
      // Inflates the normal item layout into this view; render's cached lookups rely on these
      // children being present.
      LayoutInflater.from(this.getContext()).inflate(R.layout.item_meditation_normal, this, true);
   }
}
