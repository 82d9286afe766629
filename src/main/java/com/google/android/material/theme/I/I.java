package com.google.android.material.theme.I;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import com.google.android.material.R;

public class I
{
    private static final int[] l;
    private static final int[] I;
    
    static {
        I = new int[] { 16842752, R.attr.theme };
        l = new int[] { R.attr.materialThemeOverlay };
    }
    
    /**
     * Reads the overlay from the given attributes, default style attribute and default style.
     * Returns 0 when none is set.
     */
    private static int l(final Context context, final AttributeSet set, final int n, final int n2) {
        final TypedArray obtainStyledAttributes = context.obtainStyledAttributes(set, l, n, n2);
        final int resourceId = obtainStyledAttributes.getResourceId(0, 0);
        obtainStyledAttributes.recycle();
        return resourceId;
    }
    
    /**
     * The first entry in the attribute array wins. The second is used only when the first is
     * absent, and 0 means neither was set.
     */
    private static int I(final Context context, final AttributeSet set) {
        final TypedArray obtainStyledAttributes = context.obtainStyledAttributes(set, I);
        final int resourceId = obtainStyledAttributes.getResourceId(0, 0);
        final int resourceId2 = obtainStyledAttributes.getResourceId(1, 0);
        obtainStyledAttributes.recycle();
        if (resourceId == 0) {
            return resourceId2;
        }
        return resourceId;
    }
    
    // Wraps the context in the overlay theme unless there is none or it is already applied.
    public static Context lI(final Context context, final AttributeSet set, final int n, final int n2) {
        final int overlayResId = l(context, set, n, n2);
        // Skips wrapping a second time when the context is already a wrapper holding this same
        // overlay.
        final boolean b = context instanceof ContextThemeWrapper && ((ContextThemeWrapper)context).getThemeResId() == overlayResId;
        if (overlayResId == 0 || b) {
            return context;
        }
        final ContextThemeWrapper ll = new ContextThemeWrapper(context, overlayResId);
        // Re-applies the theme declared on the view with force set, so it overrides the overlay.
        final int themeResId = I(context, set);
        if (themeResId != 0) {
            ll.getTheme().applyStyle(themeResId, true);
        }
        return ll;
    }
}
