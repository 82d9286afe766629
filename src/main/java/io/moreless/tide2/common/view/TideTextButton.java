/*
 * A button whose two styled attributes are applied at construction. The colour list becomes the
 * background tint; if that attribute is absent, getColorStateList returns null and the tint is set
 * to null. The elevation attribute defaults to the view's current elevation, so leaving it out
 * keeps the elevation unchanged.
 */
package io.moreless.tide2.common.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.view.ViewCompat;

import io.moreless.tide2.R;

public final class TideTextButton extends AppCompatButton {
    public TideTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TideTextButton);
        ColorStateList color = typedArray.getColorStateList(0);
        float elevation = typedArray.getDimension(1, ViewCompat.getElevation(this));
        ViewCompat.setBackgroundTintList(this, color);
        ViewCompat.setElevation(this, elevation);
        typedArray.recycle();
    }
}
