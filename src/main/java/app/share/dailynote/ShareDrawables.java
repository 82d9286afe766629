/*
 * Builds the share-page background drawables, and every call returns a new drawable. The corner
 * radii are converted with system display metrics, not with the passed context. Two of the
 * factories give a progress-aware gradient a radius provider that reads the drawable's bounds,
 * then set the progress value last.
 */
package app.share.dailynote;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import org.jetbrains.annotations.NotNull;

import io.moreless.tide2.R;
import app.share.gradient.DayProgressDrawable;
import app.share.gradient.RadialDayProgressDrawable;

import io.moreless.tide2.TideApplication;
import io.moreless.tide2.util.DimensionKt;
import io.moreless.tide2.util.WindowUtils;

import kotlin.ranges.RangesKt;

/**
 * Helper class for generating share page drawables
 */
public final class ShareDrawables {

    @NotNull
    public static final Drawable createLayeredBackground(@NotNull Context context, @ColorInt int mainColor) {
        // create overlay gradient
        int[] mShadowGradient = new int[2];
        // The overlay's two colours are read through the context, from the top stop down to the
        // bottom stop.
        mShadowGradient[0] = ContextCompat.getColor(context, R.color.white_alpha_25);
        mShadowGradient[1] = ContextCompat.getColor(context, R.color.white_alpha_100);
        GradientDrawable shadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, mShadowGradient);
        shadow.setCornerRadius(DimensionKt.dpToPx(Resources.getSystem().getDisplayMetrics(), 16));
        shadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        // create background gradient
        int mainColorRadius = mainColor;
        int mainColorGradient = mainColor;
        GradientDrawable mainGradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{mainColorRadius, mainColorGradient});
        mainGradient.setCornerRadius(DimensionKt.dpToPx(Resources.getSystem().getDisplayMetrics(), 16));
        mainGradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        // LayerDrawable draws its array in order, so the overlay at index 1 paints over the main
        // fill. Both layers use the same 16 dp radius, so their corners line up.
        return new LayerDrawable(new GradientDrawable[]{mainGradient, shadow});
    }

    @NotNull
    public static final Drawable createIndicatorBackground(float facePosition) {
        RadialDayProgressDrawable gradientDrawable = new RadialDayProgressDrawable(GradientDrawable.Orientation.TOP_BOTTOM);
        gradientDrawable.setCornerRadius(DimensionKt.dpToPx(Resources.getSystem().getDisplayMetrics(), 0));

        // The radius is the full screen height of the application context, not the view's size.
        // The centre (0.5, 0) puts the gradient's origin at the top middle of the bounds.
        int screenHeight = WindowUtils.getScreenHeight(TideApplication.Companion.getAppContext());
        gradientDrawable.setRadius(screenHeight);
        gradientDrawable.setCenter(0.5f, 0f);
        gradientDrawable.setType(GradientDrawable.RADIAL_GRADIENT);
        gradientDrawable.setRadiusProvider(new RadialDayProgressDrawable.RadiusProvider() {
            @Override
            public float getRadius(Rect bounds) {
                // Floors the radius at 1, so bounds with zero height still give a positive radius.
                return RangesKt.coerceAtLeast(bounds.height(), 1.0f);
            }
        });

        gradientDrawable.setProgress(facePosition);
        return gradientDrawable;
    }


    @NotNull
    public static final Drawable createTopBackground(float progressPosition) {
        DayProgressDrawable gradientDrawable = new DayProgressDrawable(GradientDrawable.Orientation.TOP_BOTTOM);
        gradientDrawable.setCornerRadius(DimensionKt.dpToPx(Resources.getSystem().getDisplayMetrics(), 16));
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gradientDrawable.setRadiusProvider(new DayProgressDrawable.RadiusProvider() {
            @Override
            public float getRadius(Rect bounds) {
                // Same floor as the indicator's provider: zero-height bounds give a radius of 1,
                // not 0.
                return RangesKt.coerceAtLeast(bounds.height(), 1.0f);
            }
        });
        gradientDrawable.setProgress(progressPosition);
        return gradientDrawable;
    }



}
