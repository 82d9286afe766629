/*
 * Runs a three-page intro over a looping background video. onCreate builds the ExoPlayer and a
 * cache-backed progressive media source factory, then wires the pager, its tab indicator, the
 * page-change listener, the video listeners and the action button. onStart prepares the bundled
 * intro video, onStop stops playback and onDestroy releases the player, so the player's life
 * follows the activity's. The action button moves to the next page. On the last page it records
 * that the intro was shown, sets an OK result, optionally opens HomeActivity, and finishes. Each
 * page change restyles the button from that page's ButtonInfo.
 */
package io.moreless.tide2.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.exoplayer2.video.VideoListener;
import com.google.android.material.tabs.TabLayout;
import io.moreless.tide2.R;
import io.moreless.tide2.adapter.HolderPagerAdapter;
import io.moreless.tide2.binding.IntroPageBinding;
import io.moreless.tide2.common.view.TideButtonAnimator;
import io.moreless.tide2.action.ButtonInfo;
import io.moreless.tide2.download.SharedPreferencesHolder;
import io.moreless.tide2.preferences.AppPreferences.StatePrefs;
import io.moreless.tide2.util.WindowUtils;
import io.moreless.tide2.media.MediaUtils;

import prefs.delegate.CacheStore;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;

public final class IntroActivity extends BaseActivity {
   /**
    * Assigned in onCreate. Every read checks for null and throws an uninitialized-property
    * exception, so nothing may use it before onCreate runs.
    */
   private IntroActivity.IntroPagerAdapter pagerAdapter;
   /**
    * Built in onCreate, prepared in each onStart, stopped in onStop and released in onDestroy.
    * After release it cannot be used again.
    */
   private SimpleExoPlayer exoPlayer;
   private ProgressiveMediaSource.Factory mediaSourceFactory;
   private HashMap _$_findViewCache;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.exoPlayer = (new SimpleExoPlayer.Builder(this)).build();
      // Factory that turns a URI into a progressive source reading through a cache data source for
      // this context. onStart uses it for the asset video.
      mediaSourceFactory = new ProgressiveMediaSource.Factory(MediaUtils.createCacheDataSource$default(this, null, 2, null));
      // Sets a black background behind the transparent window.
      this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
      WindowUtils.makeWindowTransparent(this.getWindow());
      this.setContentView(R.layout.activity_intro);
      this.pagerAdapter = new IntroActivity.IntroPagerAdapter(this);
      ViewPager introPager = (ViewPager)this._$_findCachedViewById(R.id.introPager);
      IntroActivity.IntroPagerAdapter adapter = this.pagerAdapter;
      if (adapter == null) {
         Intrinsics.throwUninitializedPropertyAccessException("pagerAdapter");
         throw null;
      }

      // The adapter fixes the page count at three, and the tab indicator below follows this pager.
      introPager.setAdapter(adapter);
      ((ViewPager)this._$_findCachedViewById(R.id.introPager)).addOnPageChangeListener(new IntroActivity.PageChangeListener());
      ((TabLayout)this._$_findCachedViewById(R.id.introPagerIndicator)).setupWithViewPager((ViewPager)this._$_findCachedViewById(R.id.introPager));
      SimpleExoPlayer player = this.exoPlayer;
      if (player == null) {
         Intrinsics.throwUninitializedPropertyAccessException("exoPlayer");
         throw null;
      }

      // Frames are drawn into the introVideo TextureView. The video listener below then sets that
      // view's transform to crop the video to fill it.
      player.setVideoTextureView((TextureView)this._$_findCachedViewById(R.id.introVideo));
      player = this.exoPlayer;
      if (player == null) {
         Intrinsics.throwUninitializedPropertyAccessException("exoPlayer");
         throw null;
      }

      // Playback begins as soon as onStart prepares the source.
      player.setPlayWhenReady(true);
      player = this.exoPlayer;
      if (player == null) {
         Intrinsics.throwUninitializedPropertyAccessException("exoPlayer");
         throw null;
      }

      // REPEAT_MODE_ALL loops the single intro video endlessly.
      player.setRepeatMode(Player.REPEAT_MODE_ALL);
      player = this.exoPlayer;
      if (player == null) {
         Intrinsics.throwUninitializedPropertyAccessException("exoPlayer");
         throw null;
      }

      player.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
      player = this.exoPlayer;
      if (player == null) {
         Intrinsics.throwUninitializedPropertyAccessException("exoPlayer");
         throw null;
      }

      player.addVideoListener(new VideoListener() {
         // Scales the texture so the video fills the view, cropping the overflow evenly on both sides.
         private final void scaleToFill(Matrix matrix, int vWidth, int vHeight, int textureWidth, int textureHeight) {
            float width = (float)vWidth;
            float height = (float)vHeight;
            float viewRatio = width / height;
            float videoRatio = (float)textureWidth / (float)textureHeight;
            // A view wider than the video needs the y axis stretched and its excess cropped top
            // and bottom. Otherwise the x axis is stretched.
            if (viewRatio > videoRatio) {
               float scale = viewRatio / videoRatio;
               matrix.setScale(1.0F, scale);
               // postTranslate applies after the scale, so the shift is in view pixels. Half the
               // overflow goes off each edge.
               matrix.postTranslate(0.0F, height * (1 - scale) / 2);
            } else {
               float scale = videoRatio / viewRatio;
               matrix.setScale(scale, 1.0F);
               matrix.postTranslate(width * (1 - scale) / 2, 0.0F);
            }
         }

         @Override
         public void onRenderedFirstFrame() {
         }

         @Override
         public void onSurfaceSizeChanged(int width, int height) {
            VideoListener.super.onSurfaceSizeChanged(width, height);
         }

         @Override
         public void onVideoSizeChanged(int vWidth, int vHeight, int unappliedRotationDegrees, float ratio) {
            // The lookup can be null if the layout lacks introVideo. The check skips the transform
            // in that case.
            TextureView view = (TextureView)IntroActivity.this._$_findCachedViewById(R.id.introVideo);
            if (view != null) {
               Matrix matrix = new Matrix();
               // Uses the view's size at the moment the player reports a video size, with the
               // source video dimensions as the texture size.
               this.scaleToFill(matrix, view.getWidth(), view.getHeight(), vWidth, vHeight);
               ((TextureView)IntroActivity.this._$_findCachedViewById(R.id.introVideo)).setTransform(matrix);
            }

         }
      });
      player = this.exoPlayer;
      if (player == null) {
         Intrinsics.throwUninitializedPropertyAccessException("exoPlayer");
         throw null;
      }

      // Adds a listener that only logs playback errors.
      player.addListener(new IntroVideoListener());
      this._$_findCachedViewById(R.id.introAction).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View it) {
            // With three pages, a click on page 0 or 1 moves forward one page. Only a click on
            // page 2 takes the finishing branch.
            if (((ViewPager)IntroActivity.this._$_findCachedViewById(R.id.introPager)).getCurrentItem() < IntroActivity.access$getPagerAdapter$p(IntroActivity.this).getCount() - 1) {
               ViewPager pager = (ViewPager)IntroActivity.this._$_findCachedViewById(R.id.introPager);
               pager.setCurrentItem(pager.getCurrentItem() + 1);
            } else {
               // Persists true under the introShown state preference before leaving.
               CacheStore.write(SharedPreferencesHolder.INSTANCE.get(IntroActivity.this), StatePrefs.INSTANCE.getIntroShown(), Boolean.TRUE);
               // -1 is Activity.RESULT_OK, which the activity that started the intro receives.
               IntroActivity.this.setResult(-1);
               // With the "tide.intro.fade" extra set true, HomeActivity is opened before this
               // finishes. Otherwise the intro only returns its result.
               if (IntroActivity.this.getIntent().getBooleanExtra("tide.intro.fade", false)) {
                  IntroActivity.this.startActivity(new Intent(IntroActivity.this, HomeActivity.class));
               }

               IntroActivity.this.finish();
               // Called right after finish, so these animations are used for leaving this screen.
               IntroActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
            }
         }
      });
      // Styles the button for the starting page, because onPageSelected does not fire for the page
      // shown first.
      this.updateActionButton(((ViewPager)this._$_findCachedViewById(R.id.introPager)).getCurrentItem());
   }

   /**
    * page comes from the pager, so it stays within 0..2. Any other index makes getPage throw
    * ArrayIndexOutOfBoundsException.
    */
   private final void updateActionButton(int page) {
      IntroActivity.IntroPagerAdapter adapter = this.pagerAdapter;
      if (adapter == null) {
         Intrinsics.throwUninitializedPropertyAccessException("pagerAdapter");
         throw null;
      }

      // Each call wraps the page's ButtonInfo in a new binder, which the animator applies to the
      // button.
      ButtonInfo buttonInfo = adapter.getPage(page).getButtonInfo();
      ((TideButtonAnimator)this._$_findCachedViewById(R.id.introAction)).updateNextButton(new IntroButtonBinder(buttonInfo));
   }

   @Override
   public void onBackPressed() {
      super.onBackPressed();
   }

   @Override
   protected void onStart() {
      super.onStart();
      SimpleExoPlayer player = this.exoPlayer;
      if (player == null) {
         Intrinsics.throwUninitializedPropertyAccessException("exoPlayer");
         throw null;
      }

      ProgressiveMediaSource.Factory factory = this.mediaSourceFactory;
      if (factory == null) {
         Intrinsics.throwUninitializedPropertyAccessException("mediaSourceFactory");
         throw null;
      }

      Uri uri = Uri.parse("asset:///videos/intro.webm");
      player.prepare(factory.createMediaSource(uri));
   }

   @Override
   protected void onStop() {
      com.google.android.exoplayer2.ExoPlayer player = this.exoPlayer;
      if (player == null) {
         Intrinsics.throwUninitializedPropertyAccessException("exoPlayer");
         throw null;
      }

      // Stops playback before the base class's onStop runs, so the video does not keep playing
      // while the activity is not visible.
      player.stop();
      super.onStop();
   }

   @Override
   protected void onDestroy() {
      SimpleExoPlayer player = this.exoPlayer;
      if (player == null) {
         Intrinsics.throwUninitializedPropertyAccessException("exoPlayer");
         throw null;
      }

      // Releases the player's resources before the base class's teardown. The field still points
      // at the released player.
      player.release();
      super.onDestroy();
   }

   /**
    * Id-keyed view cache. Missing ids give null and are searched again on each call.
    */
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

   /**
    * Static bridge that lets the anonymous click listener read the private adapter, with the same
    * uninitialized check.
    */
   public static final IntroActivity.IntroPagerAdapter access$getPagerAdapter$p(IntroActivity activity) {
      IntroActivity.IntroPagerAdapter adapter = activity.pagerAdapter;
      if (adapter == null) {
         Intrinsics.throwUninitializedPropertyAccessException("pagerAdapter");
         throw null;
      }

      return adapter;
   }

   /**
    * Static bridge that lets PageChangeListener call the private updateActionButton.
    */
   public static final void access$updateActionButton(IntroActivity activity, int page) {
      activity.updateActionButton(page);
   }

   /**
    * Pager adapter over a fixed array of IntroPage, built once in the constructor. The count and
    * each page come straight from that array.
    */
   private static final class IntroPagerAdapter extends HolderPagerAdapter<IntroActivity.IntroPageViewHolder> {
      private final IntroActivity.IntroPage[] pages;

      @Override
      public int getCount() {
         return this.pages.length;
      }

      public final IntroActivity.IntroPage getPage(int position) {
         return this.pages[position];
      }

      @Override
      public void bindHolder(IntroActivity.IntroPageViewHolder holder, int position, int holderType) {
         // Hands the page to the data binding, which fills the page layout from its icon, title
         // and summary resource ids.
         holder.getBinding().setIntroPage(this.pages[position]);
      }

      @Override
      public IntroActivity.IntroPageViewHolder createHolder(ViewGroup container, int position, int holderType) {
         // Inflates without attaching to the container, leaving the view to be added by the pager
         // adapter.
         return new IntroActivity.IntroPageViewHolder(IntroPageBinding.inflate(LayoutInflater.from(container.getContext()), container, false));
      }

      public IntroPagerAdapter(Context context) {
         // Three pages in display order: focus, sleep, then meditation. The first two use the
         // "continue" label with the primary text color in the fourth color argument and null in
         // the third. The last uses the "finish" label, puts TideRed in the third argument and
         // null in the fourth.
         IntroActivity.IntroPage[] pages = new IntroActivity.IntroPage[3];
         String text = context.getString(R.string.label_intro_continue);
         ColorStateList textColor = ContextCompat.getColorStateList(context, R.color.tide_primary_text_light);
         // The text color must resolve. checkNotNull throws if ContextCompat returns null, while
         // the second color is passed on unchecked.
         Intrinsics.checkNotNull(textColor);
         ColorStateList secondColor = ContextCompat.getColorStateList(context, R.color.tide_primary_text_light);
         pages[0] = new IntroActivity.IntroPage(R.drawable.ic_intro_focus, R.string.label_intro_focus_title, R.string.label_intro_focus_summary, new ButtonInfo(text, textColor, null, secondColor, 0.0F, 0, 0.0F, 112, null));
         text = context.getString(R.string.label_intro_continue);
         textColor = ContextCompat.getColorStateList(context, R.color.tide_primary_text_light);
         Intrinsics.checkNotNull(textColor);
         secondColor = ContextCompat.getColorStateList(context, R.color.tide_primary_text_light);
         pages[1] = new IntroActivity.IntroPage(R.drawable.ic_intro_sleep, R.string.label_intro_sleep_title, R.string.label_intro_sleep_summary, new ButtonInfo(text, textColor, null, secondColor, 0.0F, 0, 0.0F, 112, null));
         text = context.getString(R.string.label_intro_finish);
         textColor = ContextCompat.getColorStateList(context, R.color.tide_primary_text_light);
         Intrinsics.checkNotNull(textColor);
         secondColor = ContextCompat.getColorStateList(context, R.color.TideRed);
         pages[2] = new IntroActivity.IntroPage(R.drawable.ic_intro_meditation, R.string.label_intro_tide_title, R.string.label_intro_tide_summary, new ButtonInfo(text, textColor, secondColor, null, 0.0F, 0, 0.0F, 112, null));
         this.pages = pages;
      }
   }

   private static final class IntroPageViewHolder extends HolderPagerAdapter.PagerHolder {
      private final IntroPageBinding binding;

      public final IntroPageBinding getBinding() {
         return this.binding;
      }

      public IntroPageViewHolder(IntroPageBinding binding) {
         super(binding.getRoot());
         this.binding = binding;
      }
   }

   /**
    * Keeps the action button in step with the pager by restyling it for each newly selected page.
    */
   private final class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
      public PageChangeListener() {
      }

      @Override
      public void onPageSelected(int position) {
         IntroActivity.access$updateActionButton(IntroActivity.this, position);
      }
   }

   /**
    * Immutable value for one intro page, holding icon, title and summary resource ids plus button
    * styling. equals and hashCode cover all four fields.
    */
   public static final class IntroPage {
      private final int icon;
      private final int title;
      private final int summary;
      private final ButtonInfo buttonInfo;

      public final int getIcon() {
         return this.icon;
      }

      public final int getTitle() {
         return this.title;
      }

      public final int getSummary() {
         return this.summary;
      }

      public final ButtonInfo getButtonInfo() {
         return this.buttonInfo;
      }

      public IntroPage(int icon, int title, int summary, ButtonInfo buttonInfo) {
         this.icon = icon;
         this.title = title;
         this.summary = summary;
         this.buttonInfo = buttonInfo;
      }

      @Override
      public String toString() {
         return "IntroPage(icon=" + this.icon + ", title=" + this.title + ", summary=" + this.summary + ", buttonInfo=" + this.buttonInfo + ")";
      }

      @Override
      public int hashCode() {
         // Combines the fields with multiplier 31, wrapping on int overflow. Example: icon 1,
         // title 2, summary 3 and a null buttonInfo give (1 * 31 + 2) = 33, then (33 * 31 + 3) *
         // 31 = 31806, plus 0.
         int result = this.icon * 31 + this.title;
         result = (result * 31 + this.summary) * 31;
         ButtonInfo info = this.buttonInfo;
         int infoHash = 0;
         if (info != null) {
            infoHash = info.hashCode();
         }

         return result + infoHash;
      }

      @Override
      public boolean equals(Object other) {
         // The same instance returns true at once. Otherwise it must be an IntroPage with equal
         // ids and a buttonInfo equal by areEqual, which is null-safe.
         if (this != other) {
            if (other instanceof IntroActivity.IntroPage) {
               IntroActivity.IntroPage page = (IntroActivity.IntroPage)other;
               if (this.icon == page.icon && this.title == page.title && this.summary == page.summary && Intrinsics.areEqual(this.buttonInfo, page.buttonInfo)) {
                  return true;
               }
            }

            return false;
         } else {
            return true;
         }
      }
   }
}
