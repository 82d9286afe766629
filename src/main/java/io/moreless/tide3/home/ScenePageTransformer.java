/*
 * Shrinks and shifts ViewPager2 pages as they move off center. The same off-center amount sets the
 * rounded outline radius that each page is clipped to.
 */
package io.moreless.tide3.home;

import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.viewpager2.widget.ViewPager2;

import io.moreless.tide2.relax.view.outline.RoundedOutlineProvider;
import io.moreless.tide2.util.DimensionKt;
import io.moreless.tide3.base.view.ViewUtilsKt;

public final class ScenePageTransformer implements ViewPager2.PageTransformer {
    private final float minScale = 0.93F;

    @Override
    public void transformPage(View page, float position) {
        ViewUtilsKt.setOutlineClip(page, true);
        int pageWidth = page.getWidth();
        page.getHeight();
        // Only pages within one page of center are changed. At position 0.5 the scale is max(0.93,
        // 0.5) = 0.93 and alpha is 0.07, so the page moves 3.5% of its width to the right and the
        // radius reaches the full 24dp; at 0 the scale is 1 and the radius is 0.
        if (!(position < -1) && position <= (float) 1) {
            float scaleFactor = Math.max(minScale, 1.0f - Math.abs(position));
            float alpha = 1.0f - scaleFactor;
            page.setTranslationX((float) pageWidth * alpha / (float) 2);
            page.setScaleX(scaleFactor);
            page.setScaleY(scaleFactor);
            applyShadow(page, alpha / 0.07f * DimensionKt.dpToPx(page.getContext(), 24f));
        } 
    }

    /**
     * Reuses a RoundedOutlineProvider already on the view, or else installs one. The value passed
     * as elevation becomes the corner radius.
     */
    public final void applyShadow(View view, final float elevation) {
        RoundedOutlineProvider roundedProvider;
        ViewOutlineProvider provider = view.getOutlineProvider();
        if (provider instanceof RoundedOutlineProvider) {
            roundedProvider = (RoundedOutlineProvider) provider;
        } else {
            RoundedOutlineProvider outlineProvider = new RoundedOutlineProvider();
            view.setOutlineProvider(outlineProvider);
            roundedProvider = outlineProvider;
        }

        roundedProvider.setRadius(elevation);
        view.invalidateOutline();
    }
}
