package io.moreless.tide2.extension.databinding;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.view.View;

import androidx.core.content.ContextCompat;

import io.moreless.tide2.R;
import io.moreless.tide2.download.DimensionUnit;
import io.moreless.tide2.util.DimensionKt;
import io.moreless.tide3.base.view.ViewUtilsKt;

import java.util.List;

import kotlin.text.StringsKt;

public final class ShapeBindings {
    public static final void setVisible(View view, boolean visible) {
        ViewUtilsKt.applyVisibility(view, visible);
    }

    private static final Animator getTranslateZAnimator(View view) {
        Object tag = view.getTag(R.id.extra_tag_translate_z_animator);
        // Any tag that is not an Animator reads as no animator.
        return (Animator) (!(tag instanceof Animator) ? null : tag);
    }

    public static final void setRoundedBackground(View view, String radius, String colorString, Integer resId) {
        // Without a radius string the corners default to 8dp; a colour string wins over resId,
        // which falls back to white.
        float radiusPixels = radius != null
                ? DimensionUnit.Companion.parseToPixels(radius, view.getResources().getDisplayMetrics())
                : DimensionKt.dpToPx(view.getResources(), 8.0F);
        float[] radii = new float[8];
        // RoundRectShape takes eight values, an x and y radius for each of the four corners.
        for (int i = 0; i < 8; i++) {
            radii[i] = radiusPixels;
        }
        RoundRectShape shape = new RoundRectShape(radii, null, null);
        ShapeDrawable drawable = new ShapeDrawable(shape);
        drawable.getPaint()
                .setColor(colorString != null ? Color.parseColor(colorString)
                : ContextCompat.getColor(view.getContext(),
                resId != null ? resId.intValue() : android.R.color.white));
        view.setBackground(drawable);
    }

    // Kotlin default-argument bridge for setCornerBackground
    public static void setCornerBackground$default(View view, int color, String radii, String radius, int mask, Object marker) {
        // Bit 2 of mask means radii was left out, bit 4 means radius was; either becomes null.
        setCornerBackground(view, color, (mask & 2) != 0 ? null : radii, (mask & 4) != 0 ? null : radius);
    }

    private static final void setTranslateZAnimator(View view, Animator animator) {
        view.setTag(R.id.extra_tag_translate_z_animator, animator);
    }

    /**
     * The radii list wins when it parses to exactly eight values, else radius sets all corners;
     * with neither, corners stay square.
     */
    public static final void setCornerBackground(View view, int color, String radii, String radius) {
        int index = 0;
        float[] borderRadii;
        // per-corner radii from a comma-separated list, otherwise one radius for all corners
        parse: {
            if (radii != null) {
                List parts = StringsKt.split(radii, new String[]{","}, false, 0);
                // A list of any other length, for example four values, is ignored rather than
                // half-applied.
                if (parts.size() != 8) {
                    borderRadii = null;
                } else {
                    int size = parts.size();
                    borderRadii = new float[size];
                    for (int i = 0; i < size; i++) {
                        borderRadii[i] = DimensionUnit.Companion.parseToPixels((String) parts.get(i),
                                view.getResources().getDisplayMetrics());
                    }
                }
                if (borderRadii != null) {
                    break parse;
                }
            }
            if (radius != null) {
                float pixels = DimensionUnit.Companion.parseToPixels(radius, view.getResources().getDisplayMetrics());
                borderRadii = new float[8];
                for (; index < 8; index++) {
                    borderRadii[index] = pixels;
                }
            } else {
                borderRadii = null;
            }
        }
        ShapeDrawable drawable = new ShapeDrawable(new RoundRectShape(borderRadii, null, null));
        drawable.getPaint().setColor(color);
        view.setBackground(drawable);
    }

    /**
     * A running animation is cancelled first so two animators never fight over translationZ.
     */
    public static final void setTranslateZ(View view, float translateZ) {
        Animator animator = getTranslateZAnimator(view);
        if (animator != null) {
            animator.cancel();
        }
        // Below API 21 there is no elevation, so the value is dropped after cancelling.
        if (Build.VERSION.SDK_INT < 21) {
            return;
        }
        // The animator is kept in the view's tag so the next call can cancel it.
        ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Z, new float[]{translateZ}).setDuration(150L);
        translateAnimator.start();
        setTranslateZAnimator(view, translateAnimator);
    }
}
