/*
 * Large album card showing a cover, a colour-faded mask, the name, a caption and a scene tag for
 * one album. Binding goes through setAlbum, which renders only a new non-null album. Rebinding an
 * equal album therefore neither reloads the image nor replaces the click listener. Child views
 * come from the layout inflated in the constructor and are looked up through a per-instance id
 * cache. The analytics key, grid width count and width-to-height ratio are held as overridable
 * fields of the container base class.
 */
package io.moreless.tide3.explore.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import app.util.GridMetrics;
import io.moreless.tide2.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import io.moreless.tide2.R;
import io.moreless.tide2.content.Album;
import io.moreless.tide3.base.view.AnalyzerContainerLayout;
import io.moreless.tide3.base.view.ViewUtilsKt;
import io.moreless.tide3.glide.QiniuImageUrl;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

public final class MeditationHotTopicView extends AnalyzerContainerLayout<Album> {
   /**
    * Created lazily on the first lookup; maps a view id to the child view found for it.
    */
   private HashMap _$_findViewCache;

   private Album album;
   private int analyzerKey = R.string.tracking_map_value_meditation_explore;
   private int widthGridCount = GridMetrics.INSTANCE.getGridCount();
   /**
    * Tablets use a wider 2.5 ratio; phones use 16:9, about 1.78.
    */
   private float widthHeightRatio = GridMetrics.INSTANCE.isTablet() ? 2.5f : 16f / 9f;

   private void render(final Album item) {
      // The resource group is left to its default (empty).
      ViewUtilsKt.setDebouncedClickListener(this, it -> {
         // The source passed to open is the analytics key string plus _big. The key is read when
         // tapped, so a later setAnalyzerKey still applies.
         item.open(getContext(), getContext().getString(getAnalyzerKey()) + "_big");
         return Unit.INSTANCE;
      });
      ((RequestBuilder) ((RequestBuilder) Glide.with(this)
            .load(new QiniuImageUrl(item.getImage(), false, 2, null))
            .placeholder(R.color.fill_light_F4))
            .transform(new CenterCrop()))
            .into((AppCompatImageView) _$_findCachedViewById(R.id.album_hot_topic_cover));
      // Gradient running from the primary colour at alpha 0 to the solid primary colour. With the
      // drawable's default top-to-bottom orientation, the cover fades into the bottom strip
      // painted the same colour below.
      GradientDrawable shape = new GradientDrawable();
      shape.setColors(new int[]{
            ColorUtils.withAlpha(item.getPrimaryColor(), 0f),
            item.getPrimaryColor()
      });
      ((AppCompatImageView) _$_findCachedViewById(R.id.album_hot_topic_mask)).setBackground(shape);

      final AppCompatTextView name = (AppCompatTextView) _$_findCachedViewById(R.id.album_name);
      name.setText(item.getName().toString(getContext()));

      _$_findCachedViewById(R.id.v_bottom_mask).setBackgroundColor(item.getPrimaryColor());

      final AppCompatTextView desc = (AppCompatTextView) _$_findCachedViewById(R.id.album_desc);
      // Caption is the AlbumDescriptions text: title, a dot, then the series or singles label.
      desc.setText(AlbumDescriptions.describe(item, getContext()));

      ViewUtilsKt.bindSceneTag((AppCompatTextView) _$_findCachedViewById(R.id.album_tag), item);
   }

   public View _$_findCachedViewById(int id) {
      if (this._$_findViewCache == null) {
         this._$_findViewCache = new HashMap();
      }

      // A child missing from the layout is stored as null, so it is searched for again on every
      // call.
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

   @Override
   public int getAnalyzerKey() {
      return this.analyzerKey;
   }

   @Override
   public int getWidthGridCount() {
      return this.widthGridCount;
   }

   @Override
   public float getWidthHeightRatio() {
      return this.widthHeightRatio;
   }

   @Override
   public void bind(Album item) {
      setAlbum(item);
   }

   public final void setAlbum(Album value) {
      // Ignores null and albums equal to the current one. The stored album changes only when a
      // render follows.
      if (!Intrinsics.areEqual(this.album, value) && value != null) {
         this.album = value;
         this.render(value);
      }

   }

   @Override
   public void setAnalyzerKey(int value) {
      this.analyzerKey = value;
   }

   @Override
   public void setWidthGridCount(int value) {
      this.widthGridCount = value;
   }

   @Override
   public void setWidthHeightRatio(float value) {
      this.widthHeightRatio = value;
   }

   public MeditationHotTopicView(Context context) {
      super(context);
      // The layout is attached to this view, which the cached lookups in render depend on. Without
      // it they would find no children.
      LayoutInflater.from(this.getContext()).inflate(R.layout.item_meditation_hot_topic, this, true);
   }
}
