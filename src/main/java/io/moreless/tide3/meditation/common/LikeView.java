/*
 * Draws a like button with a text label from layout_common_like_btn. It caches child views by id
 * and records the label's natural width once at construction. setIsLiked updates the stored flag,
 * the button's activated state and its tint, and collapses the label and its spacer when liked.
 */
package io.moreless.tide3.meditation.common;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.content.ContextCompat;

import io.moreless.tide2.R;
import io.moreless.tide2.common.view.TideTextView;
import io.moreless.tide2.util.DimensionKt;

import java.util.HashMap;

import kotlin.Unit;

public final class LikeView extends FrameLayout {
   /**
    * Read by updateLikeTint and setIsLiked; setLiked alone changes the flag without updating any
    * views.
    */
   private boolean isLiked;
   /**
    * The label's unconstrained width measured in initView, exposed to callers through the getter
    * and setter.
    */
   private int unLikeWidth;
   private HashMap viewCache;

   public LikeView(Context context, AttributeSet attrs) {
      super(context, attrs);
      (new Paint()).setTextSize(DimensionKt.spToPx(this.getContext(), 11.0F));
      Unit unit = Unit.INSTANCE;
      this.initView();
   }

   private final void initView() {
      LayoutInflater.from(this.getContext()).inflate(R.layout.layout_common_like_btn, this, true);
      ((TideTextView) this.getChildView(R.id.tv_like)).measure(0, 0);
      this.unLikeWidth = ((TideTextView) this.getChildView(R.id.tv_like)).getMeasuredWidth();
   }

   private final void updateLikeTint() {
      AppCompatImageButton likeButton = (AppCompatImageButton) this.getChildView(R.id.likeBtn);
      // A null tint leaves the drawable's own colours when liked; otherwise the icon is tinted
      // with fix_light_W2.
      ColorStateList tint = this.isLiked ? null : ColorStateList.valueOf(ContextCompat.getColor(this.getContext(), R.color.fix_light_W2));
      likeButton.setImageTintList(tint);
   }

   public final int getUnLikeWidth() {
      return this.unLikeWidth;
   }

   public final void setUnLikeWidth(int unLikeWidth) {
      this.unLikeWidth = unLikeWidth;
   }

   public final void setIsLiked(boolean isLiked) {
      this.setLiked(isLiked);
      ((AppCompatImageButton) this.getChildView(R.id.likeBtn)).setActivated(this.isLiked);
      this.updateLikeTint();
      // Only the liked state zeroes the label and spacer widths; requestLayout is needed for the
      // new widths to take effect.
      if (this.isLiked) {
         ((TideTextView) this.getChildView(R.id.tv_like)).getLayoutParams().width = 0;
         this.getChildView(R.id.empty_view_4_start).getLayoutParams().width = 0;
         ((TideTextView) this.getChildView(R.id.tv_like)).requestLayout();
         this.getChildView(R.id.empty_view_4_start).requestLayout();
      }

   }

   public final void setLiked(boolean liked) {
      this.isLiked = liked;
   }

   /**
    * Caches each child by id on first lookup; the cache is never cleared because the inflated
    * children stay attached for the view's life.
    */
   public View getChildView(int i) {
      if (this.viewCache == null) {
         this.viewCache = new HashMap();
      }

      View view = (View) this.viewCache.get(i);
      if (view == null) {
         view = this.findViewById(i);
         this.viewCache.put(i, view);
      }

      return view;
   }
}
