/*
 * Resolves theme overlays for a view's context from its XML attributes and default style. The
 * public wrap method reads the material overlay first and returns the context unchanged when that
 * overlay is absent or already in place. Otherwise it builds a ContextThemeWrapper with that
 * overlay, then forces the view's own theme (android or app namespace) on top of it.
 */
package com.google.android.material.theme.I;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import com.google.android.material.R;

public class I
{
    private static final int[] MATERIAL_THEME_OVERLAY_ATTRS;
    private static final int[] THEME_ATTRS;
    
    static {
        // The order is relied on by index: slot 0 is the platform theme attribute and slot 1 is
        // the app theme attribute.
        THEME_ATTRS = new int[] { android.R.attr.theme, R.attr.theme };
        MATERIAL_THEME_OVERLAY_ATTRS = new int[] { R.attr.materialThemeOverlay };
    }
    
    /**
     * Looks up the overlay in the XML attributes, then in defStyleAttr, then in defStyleRes, and
     * returns 0 when none of them sets it.
     */
    private static int obtainMaterialThemeOverlayId(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, MATERIAL_THEME_OVERLAY_ATTRS, defStyleAttr, defStyleRes);
        final int resourceId = typedArray.getResourceId(0, 0);
        typedArray.recycle();
        return resourceId;
    }
    
    /**
     * The platform theme wins when both are set; the app theme is used only when the platform one
     * resolves to 0, so the result is 0 only when neither is set.
     */
    private static int obtainAndroidThemeOverlayId(final Context context, final AttributeSet attrs) {
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, THEME_ATTRS);
        final int androidThemeId = typedArray.getResourceId(0, 0);
        final int appThemeId = typedArray.getResourceId(1, 0);
        typedArray.recycle();
        if (androidThemeId == 0) {
            return appThemeId;
        }
        return androidThemeId;
    }
    
    // Wraps the context in the overlay theme unless there is none or it is already applied.
    public static Context wrap(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        final int overlayResId = obtainMaterialThemeOverlayId(context, attrs, defStyleAttr, defStyleRes);
        // Comparing theme ids keeps repeated wraps of the same context from stacking identical
        // wrappers.
        final boolean alreadyWrapped = context instanceof ContextThemeWrapper && ((ContextThemeWrapper)context).getThemeResId() == overlayResId;
        if (overlayResId == 0 || alreadyWrapped) {
            return context;
        }
        final ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(context, overlayResId);
        final int themeResId = obtainAndroidThemeOverlayId(context, attrs);
        if (themeResId != 0) {
            // Forcing the style lets the view's explicit theme override the overlay's values.
            contextThemeWrapper.getTheme().applyStyle(themeResId, true);
        }
        return contextThemeWrapper;
    }
}
