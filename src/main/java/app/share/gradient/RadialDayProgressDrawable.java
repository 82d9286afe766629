/*
 * Draws a gradient on top of ColorGradientDrawable whose two colors come from blending palettes C
 * and D at the stop indices INTERPOLATOR finds for a progress value. Each public setter records
 * its value in RadialState and then applies it to this drawable, and RadialState.newDrawable
 * replays progress, provider, radius, type and center on a new instance. When a radius provider is
 * set it replaces the gradient radius on every bounds change.
 */
package app.share.gradient;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import kotlin.Pair;

public final class RadialDayProgressDrawable extends ColorGradientDrawable {
    /*
     * Provider for radius
     */
    public interface RadiusProvider {
        float getRadius(Rect bounds);
    }

    private final RadialState state;

    public RadialDayProgressDrawable(Orientation orientation) {
        super(orientation);
        // This state starts as a radial gradient with a middle center and zero radius until the setters
        // record values. Only changes made through these setters are copied by newDrawable.
        state = new RadialState(orientation);
    }

    public final RadiusProvider getRadiusProvider() {
        return state.getRadiusProvider();
    }

    @Override
    public Drawable.ConstantState getConstantState() {
        state.setChangingConfigs(getChangingConfigurations());
        return state;
    }

    /**
     * Stores both coordinates before applying them; the state defaults to 0.5, 0.5 until this is
     * called.
     */
    public final void setCenter(float x, float y) {
        state.setCenterX(x);
        state.setCenterY(y);
        setGradientCenter(x, y);
    }

    /**
     * Applies the provider at once using the current bounds, which may be empty before layout;
     * onBoundsChange recomputes it, and null leaves the radius as it is.
     */
    final public void setRadiusProvider(RadiusProvider value) {
        state.setRadiusProvider(value);
        RadiusProvider radiusProvider = getRadiusProvider();
        if (radiusProvider != null) {
            setGradientRadius(radiusProvider.getRadius(getBounds()));
        }
    }

    public final void setProgress(float progress) {
        state.setProgress(progress);
        setColors(companion.getGradientColors(progress));
    }

    /**
     * A fixed radius holds only until the next bounds change if a provider is set, because
     * onBoundsChange then overwrites it.
     */
    public final void setRadius(float value) {
        state.setRadius(value);
        setGradientRadius(value);
    }

    /**
     * Takes GradientDrawable type constants; RadialState starts at RADIAL_GRADIENT.
     */
    public final void setType(int value) {
        state.setType(value);
        setGradientType(value);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        RadiusProvider radiusProvider = getRadiusProvider();
        if (radiusProvider != null) {
            super.setGradientRadius(radiusProvider.getRadius(bounds));
        }
    }

    @Override
    public void setGradientRadius(float gradientRadius) {
        super.setGradientRadius(gradientRadius);
    }

    private static final class RadialState extends Drawable.ConstantState {
        private RadiusProvider radiusProvider;
        private final Orientation orientation;
        private int changingConfigs;
        private float progress;
        private float centerX = 0.5f;
        private float centerY = 0.5f;
        private float radius;
        /**
         * Holds a GradientDrawable type constant, initialised to RADIAL_GRADIENT in the
         * constructor.
         */
        private int type;

        RadialState(Orientation orientation) {
            super();
            this.orientation = orientation;
            type = GradientDrawable.RADIAL_GRADIENT;
        }

        public final RadiusProvider getRadiusProvider() {
            return radiusProvider;
        }

        public final void setRadiusProvider(RadiusProvider radiusProvider) {
            this.radiusProvider = radiusProvider;
        }

        @Override
        public int getChangingConfigurations() {
            return changingConfigs;
        }

        public final void setChangingConfigs(int changingConfigs) {
            this.changingConfigs = changingConfigs;
        }

        public final void setProgress(float progress) {
            this.progress = progress;
        }

        public final void setCenterX(float centerX) {
            this.centerX = centerX;
        }

        public final void setCenterY(float centerY) {
            this.centerY = centerY;
        }

        public final void setRadius(float radius) {
            this.radius = radius;
        }

        public final void setType(int type) {
            this.type = type;
        }

        @Override
        public Drawable newDrawable() {
            RadialDayProgressDrawable drawable = new RadialDayProgressDrawable(this.orientation);
            drawable.setProgress(this.progress);
            drawable.setRadiusProvider(this.radiusProvider);
            // Runs after setRadiusProvider, so on the copy the stored fixed radius is the value in
            // effect until its first bounds change.
            drawable.setRadius(this.radius);
            drawable.setType(this.type);
            drawable.setCenter(this.centerX, this.centerY);
            return drawable;
        }

    }


    public static final class RadialCompanion {
        private RadialCompanion() {
        }

        /**
         * Both colors use the same stop indices: the first from palette C and the second from
         * palette D, in the start/end order setColors expects.
         */
        public final int[] getGradientColors(float progress) {
            Pair<Integer, Integer> stopIndices = INTERPOLATOR.findStopIndices(progress);
            return new int[]{INTERPOLATOR.pickColor(progress, stopIndices, Palettes.ACCESSOR.getPaletteC()),
                    INTERPOLATOR.pickColor(progress, stopIndices, Palettes.ACCESSOR.getPaletteD())};
        }
    }

    /**
     * Shared by every instance, with no per-drawable state of its own.
     */
    public static final RadialDayProgressDrawable.RadialCompanion companion = new RadialDayProgressDrawable.RadialCompanion();

}
