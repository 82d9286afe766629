/*
 * Binds one day of a daily-note pager to its data-binding layout and plays the page's animations.
 * The adapter fills the page through bindInfo or bindPic, then calls onSelectedChanged when the
 * page gains or loses selection. A day with a picture whose DayInfo is not yet animated gets a
 * fade-in on first selection, and the adapter's selection callback fires when that fade-in ends.
 * Three fields carry state between these calls: boundInfo is the day last animated, currentInfo
 * the day last bound, and boundPic the picture last loaded by bindInfo. The constructor builds one
 * entry animator that is reused; cancelling it, on restart or on a rebind to another day, skips
 * the pending end action.
 */
package io.moreless.tide3.daily.dailynote;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.Uri;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import io.moreless.tide2.R;
import io.moreless.tide2.activity.scheme.SchemeUrlHandler;
import io.moreless.tide2.adapter.HolderPagerAdapter;
import io.moreless.tide2.AnalyticsTracker;
import io.moreless.tide2.AnalyticsTracker.TrackerUtils;
import io.moreless.tide2.binding.DailyNoteBinding;
import io.moreless.tide2.common.view.SecretTextView;
import io.moreless.tide2.common.view.TideTextView;
import io.moreless.tide2.download.SharedPreferencesHolder;
import io.moreless.tide2.extension.databinding.BindingAdapters;
import io.moreless.tide2.model.DailyPic;
import io.moreless.tide2.model.StyledString;
import io.moreless.tide2.model.dailynote.DayInfo;
import io.moreless.tide2.preferences.AppPreferences;
import io.moreless.tide2.util.DimensionKt;
import io.moreless.tide2.ui.animation.AnimatorSets;
import io.moreless.tide2.ui.animation.AnimatorUtils;
import io.moreless.tide2.animation.TranslateXDpProperty;
import io.moreless.tide3.base.view.TideLottieAnimationView;
import io.moreless.tide3.base.view.ViewUtilsKt;

import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.SpreadBuilder;

public final class DailyNoteViewHolder extends HolderPagerAdapter.PagerHolder {
   public static final DailyNoteViewHolder.Companion Companion = new DailyNoteViewHolder.Companion((DefaultConstructorMarker)null);
   /**
    * Set only by playEntryAnimation; onSelectedChanged compares against it so the same day is not
    * animated twice.
    */
   private DayInfo boundInfo;
   /**
    * Read only by rebindInfo to tell whether a running entry animation belongs to a different day.
    */
   private DayInfo currentInfo;
   /**
    * Lets bindInfo skip reloading the image when the new picture has the same date; bindPic leaves
    * it untouched.
    */
   private DailyPic boundPic;
   private final DailyNoteBinding binding;
   private final NoteViewPagerAdapter callbacks;
   private final TideTextView titleView;
   private final TideTextView subtitleView;
   private final SecretTextView secretTextView;
   private final TideTextView dateView;
   private final View overlayView;
   private final AppCompatImageView thumbnailView;
   /**
    * The nine views the entry animation fades in, one alpha animator each; resetViews sets them
    * all to transparent.
    */
   private final View[] fadeViews;
   /**
    * One set shared by every run; each run attaches its own CancelAwareEndListener.
    */
   private final Animator entryAnimator;
   /**
    * Selection state as of the previous onSelectedChanged call. It decides whether the selection
    * is reported at once, after the animation, or not at all.
    */
   private boolean visibleToUser;
   private final String TAG = "DailyNoteViewHolder";

   public DailyNoteViewHolder(DailyNoteBinding binding, final NoteViewPagerAdapter callbacks) {
      super(binding.getRoot());
      this.binding = binding;
      this.callbacks = callbacks;
      this.titleView = binding.footerText;
      this.subtitleView = binding.dateText;
      this.secretTextView = binding.secretText;
      this.dateView = binding.titleText;
      this.overlayView = binding.divider;
      this.thumbnailView = binding.watermarkIcon;
      this.fadeViews = new View[]{this.titleView, this.subtitleView, this.dateView, this.overlayView, binding.animation, binding.watermarkLayout, this.thumbnailView, binding.closeButton, binding.subtitleText};
      // Must come after the view fields are assigned, because createEntryAnimator reads fadeViews
      // and secretTextView.
      this.entryAnimator = this.createEntryAnimator();
      binding.setWatermarkPosition(DailyPic.WatermarkPosition.BOTTOM);
      binding.setWatermarkVisible(true);
      binding.closeButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View it) {
            callbacks.onPageClick(DailyNoteViewHolder.this.getPosition());
         }
      });
      // Returning true from onDown and onSingleTapUp claims the gesture, so the detector keeps
      // receiving events and can tell single taps from double taps.
      GestureDetector detector = new GestureDetector(this.getItemView().getContext(), new GestureDetector.SimpleOnGestureListener() {
         @Override
         public boolean onDown(MotionEvent e) {
            return true;
         }

         @Override
         public boolean onSingleTapUp(MotionEvent e) {
            return true;
         }

         @Override
         public boolean onSingleTapConfirmed(MotionEvent e) {
            // Only asks the adapter whether the page is enabled. The answer becomes the touch
            // result, and no other action is taken.
            return callbacks.isPageEnabled(DailyNoteViewHolder.this.getPosition());
         }

         @Override
         public boolean onDoubleTapEvent(MotionEvent e) {
            // Action 0 is MotionEvent.ACTION_DOWN, so the long-click callback fires once, on the
            // second tap's down event. Later events of the double tap return false.
            if (e.getAction() != 0) {
               return false;
            } else {
               return callbacks.onPageLongClick(DailyNoteViewHolder.this.getPosition());
            }
         }
      });
      binding.getRoot().setOnTouchListener(new GestureTouchListener(detector));
   }

   // The picture always goes into the share icon; the given view only supplies the context.
   private final void loadImage(final AppCompatImageView imageView, String url) {
      Context context = imageView.getContext();
      // The same flat colour serves as Glide's placeholder and as the fallback image when the load
      // throws.
      ColorDrawable drawable = new ColorDrawable(ContextCompat.getColor(context, io.moreless.tide2.R.color.daily_pic_placeholder_color));

      try {
         // CenterCrop runs before the colour transformation, which gets the fill colour as its
         // argument.
         Glide.with(context).load(url).placeholder(drawable)
               .transform(new CenterCrop(), new app.image.transform.ColorTransformation(ContextCompat.getColor(context, io.moreless.tide2.R.color.fill_light_F1)))
               .into(this.binding.shareIcon);
      } catch (Exception e) {
         // On failure the error is logged, and the share icon still shows the placeholder instead
         // of an old picture.
         com.tencent.mars.xlog.Log.e(this.TAG, "Exception: " + e);
         this.binding.shareIcon.setImageDrawable(drawable);
      }

   }

   /**
    * Gives the local listener classes in createEntryAnimator access to the private secretTextView.
    */
   public static final SecretTextView access$getSecretTextView$p(DailyNoteViewHolder holder) {
      return holder.secretTextView;
   }

   /**
    * Returns the page to its state before the entry animation: fade views transparent and secret
    * text hidden. Without this, a replay would fade from whatever alpha the views last had.
    */
   private final void resetViews() {
      View[] views = this.fadeViews;

      for (View it : views) {
         it.setAlpha(0.0F);
      }

      this.secretTextView.setTextVisible(false);
   }

   /**
    * Areas that compare equal, including null against null, leave a running animation alone. A
    * different day cancels it, so its end action never runs for the wrong day.
    */
   private final void rebindInfo(DayInfo info) {
      if (!Intrinsics.areEqual(this.currentInfo, info)) {
         this.entryAnimator.cancel();
      }

      this.currentInfo = info;
   }

   /**
    * All children play together, so the set lasts as long as the longest child. For example, if
    * getAnimDuration returns 1200, the nine fades finish at 600 ms and the set ends at 1200 ms.
    */
   private final Animator createEntryAnimator() {
      SpreadBuilder builder = new SpreadBuilder(2);
      View[] views = this.fadeViews;
      int length = views.length;
      ObjectAnimator[] fadeAnimators = new ObjectAnimator[length];

      for (int i = 0; i < length; ++i) {
         ObjectAnimator result = ObjectAnimator.ofFloat(views[i], View.ALPHA, new float[]{0.0F, 1.0F});
         AnimatorUtils.setDuration(result, 600L, TimeUnit.MILLISECONDS);
         fadeAnimators[i] = result;
      }

      builder.addSpread(fadeAnimators);
      // No update listener is added, so this animator drives nothing. It only stretches the set to
      // the secret text's own duration.
      ValueAnimator secretAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
      AnimatorUtils.setDuration(secretAnimator, this.secretTextView.getAnimDuration(), TimeUnit.MILLISECONDS);
      builder.add(secretAnimator);
      AnimatorSet set = AnimatorSets.playTogether((Animator[]) builder.toArray(new Animator[builder.size()]));

      class SecretStartAction extends Lambda implements Function1 {
         public final void call(Animator it) {
            DailyNoteViewHolder.access$getSecretTextView$p(DailyNoteViewHolder.this).startAnimation();
         }

         @Override
         public Object invoke(Object o) {
            this.call((Animator) o);
            return Unit.INSTANCE;
         }

         SecretStartAction() {
            super(1);
         }
      }

      SecretStartAction startAction = new SecretStartAction();

      class SecretCancelAction extends Lambda implements Function1 {
         public final void call(Animator it) {
            DailyNoteViewHolder.access$getSecretTextView$p(DailyNoteViewHolder.this).cancelAnimation();
         }

         @Override
         public Object invoke(Object o) {
            this.call((Animator) o);
            return Unit.INSTANCE;
         }

         SecretCancelAction() {
            super(1);
         }
      }

      // The set's listeners call the secret text's startAnimation and cancelAnimation, so that
      // text animates alongside the set instead of being driven directly.
      AnimatorUtils.addListeners$default(set, null, null, new SecretCancelAction(), null, startAction, null, 43, null);
      return set;
   }

   /**
    * Cancels any run still in progress first, so its end action is skipped. Then it clears the
    * views and starts again from transparent.
    */
   private final void playEntryAnimation(DayInfo info, final Function0<Unit> onEnd) {
      if (this.entryAnimator.isRunning()) {
         this.entryAnimator.cancel();
      }

      this.resetViews();
      this.entryAnimator.addListener(new CancelAwareEndListener(onEnd));
      this.entryAnimator.start();
      // Marked animated at start, not at end, so a bindInfo arriving mid-run does not reset the
      // views.
      info.setAnimated(true);
      this.boundInfo = info;
   }

   /**
    * Shows a festival badge only when content exists and has a valid festival. Otherwise the badge
    * and the guide animation stay hidden.
    */
   private final void bindFestival(final DailyPic.Content content) {
      final Context context = this.binding.getRoot().getContext();
      StyledString festival;
      if (content != null) {
         festival = content.getValidFestival();
      } else {
         festival = null;
      }

      LinearLayout layout = (LinearLayout) this.binding.getRoot().findViewById(R.id.ll_festival);
      TideLottieAnimationView lottieView = (TideLottieAnimationView) this.binding.getRoot().findViewById(R.id.itemLottie);
      // Hidden first so a page reused from a festival day shows no stale badge.
      ViewUtilsKt.setVisibleIf(layout, false);
      ViewUtilsKt.setVisibleIf(lottieView, false);
      if (festival != null && content != null) {
         // Returns early, badge still hidden, when the page's activity is finishing, before any
         // Glide load is started on its context.
         Activity activity = (Activity) (!(context instanceof Activity) ? null : context);
         if (activity != null && activity.isFinishing()) {
            return;
         }

         // Cleared because only a day with a link sets a new listener; otherwise a previous day's
         // link would stay clickable.
         layout.setOnClickListener(null);
         ViewUtilsKt.setVisibleIf(layout, true);
         // Read once per bind and captured by the click listener. Pages bound after the guide is
         // turned off read false and never show it.
         final boolean showGuide = prefs.delegate.CacheStore.read(SharedPreferencesHolder.INSTANCE.getInstance(), AppPreferences.INSTANCE.getShowDailyGuide()).booleanValue();
         ImageView icon = (ImageView) this.binding.getRoot().findViewById(R.id.iv_festival_icon);
         ImageView point = (ImageView) this.binding.getRoot().findViewById(R.id.iv_festival_link);
         CharSequence festivalIcon = content.getFestivalIcon();
         // An empty or null icon string hides the icon instead of starting a load.
         if (festivalIcon != null && festivalIcon.length() > 0) {
            ViewUtilsKt.setVisibleIf(icon, true);
            Glide.with(context).load(content.getFestivalIcon()).centerCrop().into(icon);
         } else {
            ViewUtilsKt.setVisibleIf(icon, false);
         }

         CharSequence festivalLink = content.getFestivalLink();
         if (festivalLink != null && festivalLink.length() > 0) {
            ViewUtilsKt.setVisibleIf(point, true);
            // The guide animation appears only for a clickable link and only while the stored flag
            // is still true.
            ViewUtilsKt.setVisibleIf(lottieView, showGuide);
            layout.setOnClickListener(new View.OnClickListener() {
               @Override
               public final void onClick(View it) {
                  TrackerUtils.onEvent$default(AnalyticsTracker.defaultTracker.getTracker(), context.getString(io.moreless.tide2.R.string.tracking_on_daily_link_click), null, 2, null);
                  SchemeUrlHandler.dispatchUrlWithDefaults(context, Uri.parse(content.getFestivalLink()));
                  if (showGuide) {
                     // The guide is shown only once: turn it off and hide it on every page.
                     prefs.delegate.CacheStore.write(SharedPreferencesHolder.INSTANCE.getInstance(), AppPreferences.INSTANCE.getShowDailyGuide(), Boolean.FALSE);
                     // Hides the animation view in every holder the adapter has, not just this
                     // one, because the flag change alone does not rebind those pages.
                     Iterator iterator = HolderPagerAdapter.getAllHolders$default(DailyNoteViewHolder.this.getCallbacks(), 0, 1, null).iterator();

                     while (iterator.hasNext()) {
                        DailyNoteViewHolder holder = (DailyNoteViewHolder) iterator.next();
                        ViewUtilsKt.setVisibleIf(holder.getBinding().animation, false);
                     }
                  }

               }
            });
         } else {
            ViewUtilsKt.setVisibleIf(point, false);
         }

         TideTextView label = (TideTextView) this.binding.getRoot().findViewById(R.id.festivalLabel);
         label.setText(festival.getText());
         label.setTextColor(festival.getColor());
         // Eight values, an x and a y radius for each of the four corners, all 4 dp. At density 3
         // that is 12 px.
         float[] radii = new float[8];

         for (int i = 0; i < 8; i++) {
            radii[i] = DimensionKt.dpToPx(context, 4.0F);
         }

         RoundRectShape shape = new RoundRectShape(radii, null, null);
         ShapeDrawable background = new ShapeDrawable(shape);
         background.getPaint().setColor(festival.getBackgroundColor());
         // The cast truncates, so at density 1.5 the 5 dp vertical padding becomes 7 px. A
         // drawable's padding is applied to the view it backs.
         int vertical = (int) DimensionKt.dpToPx(context, 5.0F);
         int horizontal = (int) DimensionKt.dpToPx(context, 8.0F);
         background.setPadding(horizontal, vertical, horizontal, vertical);
         layout.setBackground(background);
      }

   }

   /**
    * Selection is reported to the adapter's callback only when the page was not already visible.
    * It happens after the entry animation for a fresh day, or at once otherwise. While the entry
    * animation is running, a repeated selection does nothing, and the pending end action handles
    * it.
    */
   @Override
   public void onSelectedChanged(boolean selected) {
      DayInfo info = NoteViewPagerAdapter.getDayInfoAtPositionWithDefaults(this.callbacks, this.getPosition(), false, 2, null);
      if (selected && info.getDailyPic() != null) {
         if (!info.getAnimated() && !Intrinsics.areEqual(info, this.boundInfo)) {
            // Captured before visibleToUser is updated below. The end action therefore sees the
            // state from before this selection, even though it runs much later.
            final boolean wasVisible = this.visibleToUser;
            final int position = this.getPosition();

            class SelectOnEndAction extends Lambda implements Function0 {
               @Override
               public Object invoke() {
                  this.selectIfNeeded();
                  return Unit.INSTANCE;
               }

               public final void selectIfNeeded() {
                  if (!wasVisible) {
                     NoteViewPagerAdapter.Callback callback = DailyNoteViewHolder.this.getCallbacks().getCallback();
                     if (callback != null) {
                        callback.onSelected(position);
                     }
                  }

               }

               SelectOnEndAction() {
                  super(0);
               }
            }

            this.playEntryAnimation(info, new SelectOnEndAction());
         } else if (!this.entryAnimator.isRunning()) {
            if (!this.visibleToUser) {
               NoteViewPagerAdapter.Callback callback = this.callbacks.getCallback();
               if (callback != null) {
                  callback.onSelected(this.getPosition());
               }
            }

            BindingAdapters.resetOverlayAlpha(this.binding);
         }
      }

      // Updated on every call, including deselection, so the next selection counts as newly
      // visible.
      this.visibleToUser = selected;
   }

   /**
    * Pop-in, then fade-out on the background view. Alpha rises over 200 ms while both scales grow
    * from 0 to 1 over 600 ms. The overshoot interpolator briefly pushes the scale past 1. After an
    * 800 ms delay the view fades out over 200 ms, so one reveal lasts 600 + 800 + 200 = 1600 ms.
    */
   public final void playRevealAnimation() {
      Animator current = ViewUtilsKt.getCurrentAnimator(this.binding.background);
      if (current != null) {
         current.cancel();
      }

      Animator[] sequence = new Animator[2];
      Animator[] together = new Animator[3];
      ObjectAnimator alpha = ObjectAnimator.ofFloat(null, View.ALPHA, new float[]{0.0F, 1.0F});
      TimeUnit unit = TimeUnit.MILLISECONDS;
      AnimatorUtils.setDuration(alpha, 200L, unit);
      together[0] = alpha;
      ObjectAnimator scaleX = ObjectAnimator.ofFloat(null, View.SCALE_X, new float[]{0.0F, 1.0F});
      AnimatorUtils.setDuration(scaleX, 600L, unit);
      together[1] = scaleX;
      ObjectAnimator scaleY = ObjectAnimator.ofFloat(null, View.SCALE_Y, new float[]{0.0F, 1.0F});
      AnimatorUtils.setDuration(scaleY, 600L, unit);
      together[2] = scaleY;
      AnimatorSet popIn = AnimatorSets.playTogether(together);
      AnimatorUtils.setInterpolator(popIn, new OvershootInterpolator());
      sequence[0] = popIn;
      ObjectAnimator fadeOut = ObjectAnimator.ofFloat(null, View.ALPHA, new float[]{1.0F, 0.0F});
      AnimatorUtils.setStartDelay(fadeOut, 800L, unit);
      AnimatorUtils.setDuration(fadeOut, 200L, unit);
      sequence[1] = fadeOut;
      AnimatorSet set = AnimatorSets.playSequentially(sequence);
      // The child animators are built with null targets. Setting the target on the whole set gives
      // every child the background view.
      set.setTarget(this.binding.background);
      // The shared singletons toggle the background view's visibility from the set's listeners.
      // They find the view through the set's target.
      AnimatorUtils.addListeners$default(set, null, HideViewOnEnd.INSTANCE, null, null, ShowViewOnEnd.INSTANCE, null, 45, null);
      set.start();
      // Stored on the view so the next call can cancel this set before starting a new one.
      ViewUtilsKt.setCurrentAnimator(this.binding.background, set);
   }

   public final void setSwipeGuideVisible(boolean visible) {
      ConstraintLayout label = (ConstraintLayout) this.getItemView().findViewById(R.id.noteSwipeGuideLabel);
      // A layout without the guide label makes the call a no-op.
      if (label != null) {
         ViewUtilsKt.setVisibleIf(label, visible);
         ImageView icon = (ImageView) label.findViewById(R.id.noteSwipeGuideIcon);
         if (visible) {
            Animator current = ViewUtilsKt.getCurrentAnimator(icon);
            if (current != null) {
               current.cancel();
            }

            AnimatorSet animator = new AnimatorSet();
            animator.playTogether(new Animator[]{ObjectAnimator.ofFloat(null, View.ALPHA, new float[]{1.0F, 0.0F}), ObjectAnimator.ofFloat(null, TranslateXDpProperty.INSTANCE, new float[]{0.0F, 20.0F})});
            AnimatorUtils.setDuration(animator, 1L, TimeUnit.SECONDS);
            animator.setTarget(icon);
            // The listener sets a 500 ms start delay on the set, and the set is then set to
            // repeat. Each cycle fades the icon from 1 to 0 while moving it 0 to 20 along
            // TranslateXDpProperty over one second.
            AnimatorUtils.addListeners$default(animator, null, StartDelayInitializer.INSTANCE, null, null, null, null, 61, null);
            AnimatorUtils.repeatAnimation$default(animator, 0, 1, null);
            animator.start();
            ViewUtilsKt.setCurrentAnimator(icon, animator);
         } else {
            // Hiding only cancels the icon's animation. The label itself is hidden by the
            // setVisibleIf call above.
            Animator current = ViewUtilsKt.getCurrentAnimator(icon);
            if (current != null) {
               current.cancel();
            }
         }
      }

   }

   /**
    * Binds a picture without a DayInfo. Unlike bindInfo, it always reloads the image and leaves
    * boundPic and the animation state untouched. Executing pending bindings applies the new values
    * now rather than on the next frame.
    */
   public final void bindPic(DailyPic pic) {
      DailyPic.Content content = pic.content(this.getItemView().getContext());
      this.bindFestival(content);
      this.binding.setDate(pic.getParsedDate());
      this.binding.setDailyPic(pic);
      this.binding.setContent(content);
      BindingAdapters.resetOverlayAlpha(this.binding);
      this.loadImage(this.binding.shareIcon, pic.getPicUrl());
      this.binding.executePendingBindings();
   }

   /**
    * The image is reloaded only when the picture's date differs from boundPic's, so rebinding the
    * same day keeps the loaded image. A day without a picture passes a null URL.
    */
   public final void bindInfo(DayInfo info) {
      Context context = this.getItemView().getContext();
      DailyPic pic = info.getDailyPic();
      this.binding.setDate(info.getDate());
      this.binding.setDailyPic(pic);
      DailyPic.Content content;
      if (pic != null) {
         content = pic.content(context);
      } else {
         content = null;
      }

      this.binding.setContent(content);
      this.bindFestival(content);
      DailyPic previousPic = this.boundPic;
      // Reload the picture only when the day changes.
      if (!Intrinsics.areEqual(previousPic != null ? previousPic.getDate() : null, pic != null ? pic.getDate() : null)) {
         this.loadImage(this.binding.shareIcon, pic != null ? pic.getPicUrl() : null);
      }

      // A fresh day that is off screen is made transparent, ready for its entry animation. On
      // screen, or for a day already animated, only the overlay alpha is restored.
      if (info.getDailyPic() != null && !info.getAnimated()) {
         if (!this.visibleToUser) {
            this.resetViews();
         } else {
            BindingAdapters.resetOverlayAlpha(this.binding);
         }
      } else {
         BindingAdapters.resetOverlayAlpha(this.binding);
      }

      // Runs before boundPic is replaced, and may cancel an entry animation that belongs to a
      // different day.
      this.rebindInfo(info);
      this.boundPic = pic;
      this.binding.executePendingBindings();
   }

   public final NoteViewPagerAdapter getCallbacks() {
      return this.callbacks;
   }

   public final DailyNoteBinding getBinding() {
      return this.binding;
   }

   public final DailyPic getBoundPic() {
      return this.boundPic;
   }

   public static final class Companion {
      private Companion() {
      }

      /**
       * Appends the view's measured size to the watermark URL. For example, a 1080×1920 view gives
       * url + "?imageView2/2/w/1080/h/1920". Before layout the measured size is 0, giving w/0/h/0.
       */
      public static String buildWatermarkUrl(View view, DailyPic.Watermark watermark) {
         return watermark.getUrl() + "?imageView2/2/w/" + view.getMeasuredWidth() + "/h/" + view.getMeasuredHeight();
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
