/*
 * Draws the view's bitmap at a point that moves along a track computed by a TrackBubble, which is
 * built from the fixed TrackPoints list. The constructor derives scale factors from the screen
 * size and then resumes or pauses the bubble according to the scene repository's tracking setting.
 * Each onDraw asks the bubble for its animation progress and centres the bitmap on the
 * interpolated position. It keeps requesting frames while the bubble animates and is not paused,
 * and when an animation ends it asks the bubble to generate the next one. scheduleInvalidate links
 * the bubble's first generation back to a redraw.
 */
package io.moreless.tide3.home.common.view.trackimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatImageView;

import io.moreless.tide2.download.DimenUtil;
import io.moreless.tide2.util.DimensionKt;
import io.moreless.tide2.util.WindowUtils;
import io.moreless.tide3.scene.SceneRepositoryProvider;
import io.moreless.tide3.snap.common.widget.alarmbubble.TrackBubble;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class TrackImageView extends AppCompatImageView {
   /**
    * Holds the track data and animation state, shared by onDraw, setTrackingEnabled and
    * scheduleInvalidate.
    */
   private final TrackBubble bubble;
   private final Paint paint;
   /**
    * Ratio of half the screen width, converted by pxToDp, to 180, the same width given to the
    * bubble; for example, if half the width converts to 360, scaleX is 2.0, and scaleY works the
    * same way with the height and 366.
    */
   private final float scaleX;
   private final float scaleY;

   public TrackImageView(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
      DimenUtil dimenUtil = DimenUtil.INSTANCE;
      float screenWidth = WindowUtils.getScreenWidth(this.getContext());
      this.scaleX = dimenUtil.pxToDp(screenWidth / (float)2) / 180.0F;
      float screenHeight = WindowUtils.getScreenHeight(this.getContext());
      this.scaleY = dimenUtil.pxToDp(screenHeight / (float)2) / 366.0F;
      this.bubble = new TrackBubble(180.0F, 366.0F, 1, 15.0D, 21, 3.0F, TrackPoints.getPoints(), null, TrackBubble.TimeMode.TIME_INCREASE, 2000L, 128, null);
      String tag = "TrackImageView" + this.bubble.getTrackId();
      String message = "INIT --------- INIT";
      Log.d(tag, message);
      // Must follow the bubble's creation, since it resumes or pauses the bubble and may start
      // generation.
      this.setTrackingEnabled(SceneRepositoryProvider.instance.get(this.getContext()).isTrackingEnabled());
   }

   public static final TrackBubble getBubble(TrackImageView view) {
      return view.bubble;
   }

   /**
    * Acts only while the bubble is not yet initialized, by installing a block that invalidates
    * this view and starting generation; once the bubble is initialized nothing happens here and
    * frames come from the onDraw loop.
    */
   private final void scheduleInvalidate() {
      String tag = "TrackImageView" + this.bubble.getTrackId();
      String message = "block invalidate isInitialized: ";
      boolean initialized = this.bubble.isInitialized();
      Log.d(tag, message + initialized);
      if(!this.bubble.isInitialized()) {
         // Redraws the view once the bubble has generated its data.
         final class InvalidateBlock extends Lambda implements Function0 {
            InvalidateBlock() {
               super(0);
            }

            @Override
            public Object invoke() {
               this.invokeInvalidate();
               return Unit.INSTANCE;
            }

            public final void invokeInvalidate() {
               String blockTag = "TrackImageView" + TrackImageView.getBubble(TrackImageView.this).getTrackId();
               String blockMessage = "block invalidate";
               Log.d(blockTag, blockMessage);
               TrackImageView.this.invalidate();
            }
         }
         this.bubble.setBlock(new InvalidateBlock());
         this.bubble.startGenerate();
      }

   }

   /**
    * Sets the id that is appended to every per-track log tag.
    */
   public final void setID(int id) {
      this.bubble.setTrackId(id);
   }

   public final void setTrackingEnabled(boolean enabled) {
      String message = "isEnable: ";
      Log.d("TrackImageView", message + enabled);
      if(enabled) {
         this.bubble.resume();
         this.scheduleInvalidate();
      } else {
         this.bubble.pause();
      }

   }

   @Override
   protected void onAttachedToWindow() {
      Log.d("TrackImageView", "onAttachedToWindow");
      super.onAttachedToWindow();
   }

   @Override
   protected void onDetachedFromWindow() {
      Log.d("TrackImageView", "onDetachedFromWindow");
      super.onDetachedFromWindow();
   }

   @Override
   protected void onDraw(Canvas canvas) {
      Drawable drawable = this.getDrawable();
      if(drawable != null) {
         // No drawable, a zero width or height, a drawable that is not a BitmapDrawable, or a null
         // bitmap all draw nothing and request no further frame.
         if(this.getWidth() == 0) {
            return;
         } else if(this.getHeight() == 0) {
            return;
         } else if(!(drawable instanceof BitmapDrawable)) {
            return;
         } else {
            Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
            if(bitmap != null) {
               TrackBubble data = this.bubble;
               float progress = data.stepAnimation();
               // Position is the bubble's point plus its last offset scaled by progress, converted
               // to pixels and multiplied by the screen scale; e.g. x 170, getLastX 10 and
               // progress 0.5 give 175 dp, which at 3 pixels per dp and scaleX 1.0 is 525 px.
               float real_x = DimensionKt.dpToPx(this.getContext(), data.getPosition().x + data.getLastX() * progress) * this.scaleX;
               float real_y = DimensionKt.dpToPx(this.getContext(), data.getPosition().y + progress * data.getLastY()) * this.scaleY;
               // Subtracting half the bitmap size centres the bitmap on the computed point.
               float left = real_x - (float)bitmap.getWidth() / (float)2;
               float top = real_y - (float)bitmap.getHeight() / (float)2;
               canvas.drawBitmap(bitmap, left, top, this.paint);
               boolean animating = false;
               if(data.isAnimating()) {
                  animating = true;
               } else {
                  String tag = "TrackImageView" + data.getTrackId();
                  String message = "generateNextOffsetData";
                  Log.d(tag, message);
                  // This frame requests no redraw, so the next frame depends on a later
                  // invalidate.
                  data.startGenerate();
               }

               // Pausing the bubble ends this self-sustaining redraw loop, and resuming through
               // setTrackingEnabled only invalidates when the bubble is still uninitialized.
               if(animating && !data.isPaused()) {
                  this.invalidate();
               }
            }

         }
      }
   }

   @Override
   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      // Ignores the parent's constraints and forces the view to 1.2 times the screen size, with
      // the fraction truncated; a 1080 by 2340 screen gives roughly 1296 by 2808.
      double scaled = (double)WindowUtils.getScreenWidth(this.getContext()) * 1.2D;
      int width = (int)scaled;
      int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
      scaled = (double)WindowUtils.getScreenHeight(this.getContext()) * 1.2D;
      int height = (int)scaled;
      int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
      super.onMeasure(widthSpec, heightSpec);
   }

   @Override
   public void setImageDrawable(Drawable drawable) {
      Log.d("TrackImageView", "setImageDrawable");
      super.setImageDrawable(drawable);
   }
}
