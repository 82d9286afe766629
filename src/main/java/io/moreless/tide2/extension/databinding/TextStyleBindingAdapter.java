/*
 * Two binding attribute names, dimensionRatio and aspectRatio, run the same code. It writes the
 * ratio string straight into the view's ConstraintLayout.LayoutParams and sets the params back on
 * the view.
 */
package io.moreless.tide2.extension.databinding;

import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.BindingAdapter;

/**
 * Binding adapters that size a view inside a ConstraintLayout by a ratio string such as "6:5" or
 * "H,3:2". A view whose parent is not a ConstraintLayout, or a null ratio, is left as it is.
 */
public final class TextStyleBindingAdapter {

    private TextStyleBindingAdapter() {
    }

    @BindingAdapter("dimensionRatio")
    public static void setDimensionRatio(View view, String ratio) {
        applyRatio(view, ratio);
    }

    @BindingAdapter("aspectRatio")
    public static void setAspectRatio(View view, String ratio) {
        applyRatio(view, ratio);
    }

    private static void applyRatio(View view, String ratio) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (ratio == null || !(params instanceof ConstraintLayout.LayoutParams)) {
            return;
        }
        ConstraintLayout.LayoutParams constraintParams = (ConstraintLayout.LayoutParams) params;
        // An unchanged ratio returns early, so a rebind with the same value does not call
        // setLayoutParams and request a new layout.
        if (ratio.equals(constraintParams.dimensionRatio)) {
            return;
        }
        constraintParams.dimensionRatio = ratio;
        // Setting the params back is what makes the view request layout; changing the field alone
        // is not picked up until some later layout pass.
        view.setLayoutParams(constraintParams);
    }
}
