/*
 * Sets the alpha of a view's outline from API 21 on. The first call installs an outline provider
 * that stores the alpha, and later calls reuse it. Image wrappers get an oval or rounded-rectangle
 * shape from their own settings. Other views keep the shape from their previous provider, wrapped
 * so that alpha is added. Alpha is clamped to 0 to 1 only when the outline is built.
 */
package io.moreless.tide2.widget;

import android.annotation.TargetApi;
import android.graphics.Outline;
import android.os.Build;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.core.math.MathUtils;

import io.moreless.tide2.common.view.ImageBaseWrapper;

public final class OutlineHelper {
    public static final OutlineHelper INSTANCE = new OutlineHelper();

    private OutlineHelper() {

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private abstract static class AlphaOutlineProvider extends ViewOutlineProvider {
        public abstract void setAlpha(float value);

        public AlphaOutlineProvider() {

        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static final class WrappingOutlineProvider extends AlphaOutlineProvider {
        private final ViewOutlineProvider delegate;
        private float alpha;

        public WrappingOutlineProvider(ViewOutlineProvider outlineProvider) {
            this.delegate = outlineProvider;
            // Starts at 0 until setAlpha is called.
            this.alpha = (float) 0;
        }

        @Override
        public void setAlpha(float value) {
            // Only stores the value; the outline picks it up the next time getOutline runs.
            alpha = value;
        }

        @Override
        public void getOutline(View view, Outline outline) {
            // With no earlier provider, the shape is left as the outline already had it, and only
            // the alpha is set.
            if (delegate != null)
                delegate.getOutline(view, outline);
            // Clamped here rather than in setAlpha, so setAlpha(1.5f) stores 1.5 but the outline
            // gets 1.
            outline.setAlpha(MathUtils.clamp(getAlpha(), (float) 0, (float) 1));
        }

        public float getAlpha() {
            return alpha;
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static final class ImageOutlineProvider extends AlphaOutlineProvider {
        private float alpha;

        public ImageOutlineProvider() {
            alpha = (float) 0;
        }

        @Override
        public void setAlpha(float value) {
            alpha = value;
        }

        @Override
        public void getOutline(View view, Outline outline) {
            // Views that are not ImageBaseWrapper get no shape and no alpha from this provider.
            ImageBaseWrapper wrapper = (ImageBaseWrapper) (view instanceof ImageBaseWrapper ? view : null);
            if (wrapper != null) {
                // A circle image gets an oval outline instead of a rounded rectangle
                if (wrapper.isCircle())
                    outline.setOval(0, 0, ((ImageBaseWrapper) view).getWidth(), ((ImageBaseWrapper) view).getHeight());
                else
                    outline.setRoundRect(0, 0, ((ImageBaseWrapper) view).getWidth(), ((ImageBaseWrapper) view).getHeight(), wrapper.getRoundedCornerRadius());
                outline.setAlpha(MathUtils.clamp(getAlpha(), (float) 0, (float) 1));
            }
        }

        public float getAlpha() {
            return alpha;
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private AlphaOutlineProvider getOrCreateProvider(View view) {
        // Reusing an existing AlphaOutlineProvider keeps repeated calls from wrapping a wrapper
        // again.
        ViewOutlineProvider viewOutlineProvider = view.getOutlineProvider();
        if (viewOutlineProvider instanceof AlphaOutlineProvider) return (AlphaOutlineProvider) viewOutlineProvider;
        else {
            // The WrappingOutlineProvider keeps the view's current provider as its delegate, so
            // the earlier shape logic still runs.
            AlphaOutlineProvider provider = view instanceof ImageBaseWrapper ? (AlphaOutlineProvider) new ImageOutlineProvider() : (AlphaOutlineProvider) new WrappingOutlineProvider(viewOutlineProvider);
            view.setOutlineProvider(provider);
            return provider;
        }
    }

    public final void applyAlpha(View view, float alpha) {
        // Does nothing below API 21, where view outlines do not exist.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return;
        getOrCreateProvider(view).setAlpha(alpha);
    }
}
