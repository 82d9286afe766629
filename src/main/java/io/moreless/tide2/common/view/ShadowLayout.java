/*
 * In its only constructor, sets a 12 dp rounded outline over the view's whole bounds and a 6 dp
 * elevation, from which the platform draws the shadow. Children are not clipped to the outline.
 */
package io.moreless.tide2.common.view;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

/**
 * Frame that casts a soft shadow around its rounded content, as the toast card does; the shadow
 * comes from the view's elevation and a rounded outline.
 */
public class ShadowLayout extends FrameLayout {

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converted once with the display density: at density 2 the radius is 24 pixels and the
        // elevation 12.
        final float radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, getResources().getDisplayMetrics());
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setElevation(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f, getResources().getDisplayMetrics()));
    }
}
