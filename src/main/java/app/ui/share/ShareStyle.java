/*
 * Describes how one share action looks: its label, icon, icon tint, overlay and the colours of its
 * round background, all as Android resource ids. makeBackground resolves the two colour ids
 * through a context and builds a new oval on each call. The other ids are returned by getters for
 * callers to resolve. Equality and hashing cover all six ids, so two styles built from the same
 * ids are equal and hash alike.
 */
package app.ui.share;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import io.moreless.tide2.util.DimensionKt;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ShareStyle {
    @StringRes
    private final int labelRes;
    @DrawableRes
    private final int iconRes;

    @ColorRes
    private final int backgroundColorRes;

    @ColorRes
    private final int borderColorRes;


    @DrawableRes
    private final int overlayRes;

    @ColorRes
    private final int iconTintColorRes;


    /**
     * Both colours are read once, when the drawable is built. The stroke width is 1 dp converted
     * with the given context and truncated toward zero to whole pixels.
     */
    public final Drawable makeBackground(Context context) {

        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        int strokeColor = ContextCompat.getColor(context, borderColorRes);
        int fillColor = ContextCompat.getColor(context, backgroundColorRes);
        drawable.setColor(fillColor);
        drawable.setStroke((int) DimensionKt.dpToPx(context, 1.0f), strokeColor);

        return drawable;
    }

    public final int getIconRes() {
        return iconRes;
    }

    public final int getIconTintColorRes() {
        return iconTintColorRes;
    }

    public final int getOverlayRes() {
        return overlayRes;
    }

    public final int getLabelRes() {
        return labelRes;
    }

    public ShareStyle(@StringRes int labelRes, @DrawableRes int iconRes, @ColorRes int backgroundColorRes,
                      @ColorRes int borderColorRes, @DrawableRes int overlayRes, @ColorRes int iconTintColorRes) {
        this.labelRes = labelRes;
        this.iconRes = iconRes;
        this.backgroundColorRes = backgroundColorRes;
        this.borderColorRes = borderColorRes;
        this.overlayRes = overlayRes;
        this.iconTintColorRes = iconTintColorRes;
    }

    // Default-argument bridge: mask bit 0x10 defaults overlayRes to 0, bit 0x20 defaults iconTintColorRes to -1
    public ShareStyle(@StringRes int labelRes, @DrawableRes int iconRes, @ColorRes int backgroundColorRes,
                      @ColorRes int borderColorRes, @DrawableRes int overlayRes, @ColorRes int iconTintColorRes,
                      int defaultMask, DefaultConstructorMarker marker) {
        // ShareTarget passes either 48 (0x30), which replaces both trailing ids, or 16 (0x10),
        // which replaces only overlayRes. No other mask bit is read, so the first four arguments
        // always come from the caller.
        this(labelRes, iconRes, backgroundColorRes, borderColorRes,
                (defaultMask & 0x10) != 0 ? 0 : overlayRes,
                (defaultMask & 0x20) != 0 ? -1 : iconTintColorRes);
    }


    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof ShareStyle) {
                ShareStyle other = (ShareStyle) o;
                return this.labelRes == other.labelRes &&
                        this.iconRes == other.iconRes &&
                        this.backgroundColorRes == other.backgroundColorRes &&
                        this.borderColorRes == other.borderColorRes &&
                        this.overlayRes == other.overlayRes &&
                        this.iconTintColorRes == other.iconTintColorRes;
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        // Folds the ids in declaration order with a multiplier of 31, matching the fields equals
        // compares. Integer overflow simply wraps.
        int result = labelRes;
        result = 31 * result + iconRes;
        result = 31 * result + backgroundColorRes;
        result = 31 * result + borderColorRes;
        result = 31 * result + overlayRes;
        result = 31 * result + iconTintColorRes;
        return result;
    }

    @Override
    public String toString() {
        // The output is labelled TargetStyle and lists the six ids as raw integers.
        return "TargetStyle(labelRes=" + labelRes + ", iconRes=" + iconRes + ", backgroundColorRes=" + backgroundColorRes + ", borderColorRes=" + borderColorRes + ", overlayRes=" + overlayRes + ", iconTintColorRes=" + iconTintColorRes + ")";
    }
}
