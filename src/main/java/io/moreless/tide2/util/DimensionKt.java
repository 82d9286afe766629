package io.moreless.tide2.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import androidx.fragment.app.Fragment;

import io.moreless.tide2.TideApplication;

public final class DimensionKt {

    public static final float dpToPx(Context $this$dpToPx, float dp) {
        Resources resources = $this$dpToPx.getResources();
        return dpToPx(resources, dp);
    }

    public static final int dpToPxRounded(Context $this$dpToPxRounded, float dp) {
        Resources resources = $this$dpToPxRounded.getResources();
        return kotlin.math.MathKt.roundToInt(dpToPx(resources, dp));
    }

    public static final float dpToPx(Resources $this$dpToPx, float dp) {
        DisplayMetrics displayMetrics = $this$dpToPx.getDisplayMetrics();
        return dpToPx(displayMetrics, dp);
    }

    public static final float dpToPx(DisplayMetrics $this$dpToPx, float dp) {
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the result is dp multiplied by the display
        // density.
        return TypedValue.applyDimension(1, dp, $this$dpToPx);
    }

    public static final float spToPx(Context $this$spToPx, float sp) {
        Resources resources = $this$spToPx.getResources();
        return spToPx(resources, sp);
    }

    public static final float spToPx(Resources $this$spToPx, float sp) {
        DisplayMetrics displayMetrics = $this$spToPx.getDisplayMetrics();
        return spToPx(displayMetrics, sp);
    }

    public static final float spToPx(DisplayMetrics $this$spToPx, float sp) {
        // Unit 2 is COMPLEX_UNIT_SP, so the user's font scale also applies.
        return TypedValue.applyDimension(2, sp, $this$spToPx);
    }

    public static final int dpToPxDensity(Context $this$dpToPxDensity, float dp) {
        float px = dp / Resources.getSystem().getDisplayMetrics().density;
        return (int) (0.5f + px);
    }

    /**
     * Uses the application's resources rather than the fragment's, so this works even when the
     * fragment is detached.
     */
    public static final float dpToPx(Fragment $this$dpToPx, float dp) {
        Resources resources = TideApplication.Companion.getAppContext().getResources();
        return dpToPx(resources, dp);
    }
}
