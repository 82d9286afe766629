package io.moreless.tide2.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.os.Build;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import io.moreless.tide2.AnalyticsTracker;
import io.moreless.tide2.download.MarketChannel;
import kotlin.jvm.internal.Intrinsics;

public final class ActivityUtilsKt {
  /**
   * Overlays the build id label at the bottom of the activity when the channel check passes.
   */
  public static final void showWatermark(Activity $this$showWatermark) {
    // The label is added only when checkPrimary passes for this activity.
    if (!MarketChannel.INSTANCE.checkPrimary($this$showWatermark)) {
      return;
    }

    TextView view = new TextView($this$showWatermark);
    view.setPadding(10, 10, 10, 10);
    view.setBackgroundColor(0xFF000000);
    view.setTextColor(0xFFFFFFFF);
    // With alpha 0.33 the black label stays faint over the content.
    view.setAlpha(0.33f);
    view.setText(MarketChannel.INSTANCE.getBuildId());
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    );
    params.gravity = Gravity.BOTTOM;
    params.setMarginStart(30);
    params.bottomMargin = 30;
    // Adds the label on top of the existing content instead of replacing it.
    $this$showWatermark.addContentView(view, params);
  }

  public static final ActivityInfo getActivityInfo2(Activity $this$activityInfo) {
    try {
      return $this$activityInfo.getPackageManager().getActivityInfo(
          new ComponentName($this$activityInfo, $this$activityInfo.getClass()), 0);
    } catch (Throwable thrown) {
      // Rethrows any failure, including NameNotFoundException, without wrapping it.
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Retrieve the label of the current [Activity], falling back to the application label.
   */
  public static final CharSequence getAppLabel(Activity $this$appLabel) {
    ActivityInfo info = getActivityInfo2($this$appLabel);
    // Order: the activity's own label resource, then the application label resource, then
    // loadLabel.
    if (info.labelRes != 0) return $this$appLabel.getText(info.labelRes);
    else if ($this$appLabel.getApplicationInfo().labelRes != 0) {
      return $this$appLabel.getText($this$appLabel.getApplicationInfo().labelRes);
    }
    else return info.loadLabel($this$appLabel.getPackageManager());
  }

  /**
   * Whether the activity has been enabled for export, or its [ActivityInfo.packageName] is the
   * APP's own package.
   */
  public static final boolean isTrustedActivity(ActivityInfo $this$isTrustedPackage) {
    // This returns true for any exported activity, whatever its package.
    return $this$isTrustedPackage.exported || Intrinsics.areEqual($this$isTrustedPackage.packageName, "com.belriTra");
  }

  public static final boolean startFragmentSafely(Fragment $this$startFragmentSafely, Intent intent) {
    Context context = $this$startFragmentSafely.getContext();
    // Throws if the fragment is not attached to a context.
    Intrinsics.checkNotNull(context);
    // Returns false without throwing when no activity can handle the intent.
    if (!ContextUtils.canStartActivity(context, intent)) {
      return false;
    }

    try {
      $this$startFragmentSafely.startActivity(intent);
    } catch (Exception e) {
      // The failure is reported to the tracker and reported as false rather than thrown.
      AnalyticsTracker.getDefaultTracker().onError(e);
      return false;
    }

    return true;
  }

  public static final void setShowOverLockScreen(Activity $this$showOverLockScreen, boolean enabled) {
    // API 27 and above uses the Activity method. Older versions toggle the window flag instead.
    if (Build.VERSION.SDK_INT >= 27) {
      ShowWhenLockedHelper.INSTANCE.setShowWhenLocked($this$showOverLockScreen, enabled);
    }
    else if (enabled) {
      $this$showOverLockScreen.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
    }
    else {
      $this$showOverLockScreen.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
    }
  }

  public static final Point getWindowSize(Activity $this$windowSize) {
    return WindowUtils.getWindowSize($this$windowSize.getWindow());
  }

  public static final boolean startActivityForResultSafely(Activity $this$startActivityForResultSafely, Intent intent, int requestCode) {
    if (!ContextUtils.canStartActivity($this$startActivityForResultSafely, intent)) {
      return false;
    }
    try {
      $this$startActivityForResultSafely.startActivityForResult(intent, requestCode);
    }
    catch (Exception e) {
      AnalyticsTracker.getDefaultTracker().onError(e);
      return false;
    }
    return true;
  }

  /**
   * Start activity with [Context.startActivity] if the intent can be handled; returns whether it
   * was started.
   */
  public static final boolean startActivitySafely(Context $this$startActivitySafely, Intent intent) {
    if (!ContextUtils.canStartActivity($this$startActivitySafely, intent)) {
      return false;
    }

    try {
      $this$startActivitySafely.startActivity(intent);
    } catch (Exception e) {
      AnalyticsTracker.getDefaultTracker().onError(e);
      return false;
    }

    return true;
  }

  // Rethrows the checked exception unchanged, without wrapping it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // Generic erasure lets a checked exception escape without being declared.
    throw (T) thrown;
  }
}
