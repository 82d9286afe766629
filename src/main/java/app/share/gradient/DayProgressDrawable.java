/*
 * Paints a two-color linear gradient whose colors are chosen by truncating a progress value to an
 * index into a 24-entry table built once in the static initializer. Progress and an optional
 * radius provider are recorded in a DayProgressState, which getConstantState hands out; its
 * newDrawable makes a fresh drawable and replays both. The provider, when set, recomputes the
 * gradient radius from the bounds on every bounds change.
 */
package app.share.gradient;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

/**
 * Gradient drawable whose colors are picked from a fixed list by day progress.
 */
public final class DayProgressDrawable extends GradientDrawable {

    /*
     * Provider for radius
     */
    public interface RadiusProvider {
        public float getRadius(Rect bounds);
    }

    /**
     * Created once per drawable and returned by getConstantState, so later setter calls also
     * change what newDrawable copies.
     */
    private final DayProgressState state;

    public static final List getGradients() {
        return GRADIENTS;
    }

    public final DayProgressDrawable.RadiusProvider getRadiusProvider() {
        return state.getRadiusProvider();
    }

    /**
     * Starts with null colors; colors are applied only by setProgress.
     */
    public DayProgressDrawable(Orientation orientation) {
        super(orientation, null);
        state = new DayProgressState(orientation);
    }

    @Override
    public ConstantState getConstantState() {
        // Refreshed on every call so the state reports the drawable's current changing
        // configurations.
        state.setChangingConfigs(getChangingConfigurations());
        return state;
    }

    /**
     * Applies the provider at once against the current bounds, which may still be empty, and
     * onBoundsChange recomputes the radius later; passing null keeps whatever radius is already
     * set.
     */
    public final void setRadiusProvider(DayProgressDrawable.RadiusProvider value) {
        state.setRadiusProvider(value);
        DayProgressDrawable.RadiusProvider radiusProvider = getRadiusProvider();
        if (radiusProvider != null) setGradientRadius(radiusProvider.getRadius(getBounds()));
    }

    public final void setProgress(float progress) {
        state.setProgress(progress);
        setColors(HELPER.getGradientColors(progress));
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        DayProgressDrawable.RadiusProvider radiusProvider = getRadiusProvider();
        if (radiusProvider != null) {
            // Calls the superclass directly; the override below only delegates, so the effect is
            // the same.
            super.setGradientRadius(radiusProvider.getRadius(bounds));
        }
    }

    @Override
    public void setGradientRadius(float gradientRadius) {
        super.setGradientRadius(gradientRadius);
    }

    /*
     * State
     */
    private static final class DayProgressState extends ConstantState {
        private float progress;
        private int changingConfigs;
        private RadiusProvider radiusProvider;
        private final Orientation orientation;

        public DayProgressState(Orientation orientation) {
            this.orientation = orientation;
        }

        public final void setProgress(float progress) {
            this.progress = progress;
        }

        public final void setChangingConfigs(int changingConfigs) {
            this.changingConfigs = changingConfigs;
        }

        public final DayProgressDrawable.RadiusProvider getRadiusProvider() {
            return radiusProvider;
        }

        public final void setRadiusProvider(DayProgressDrawable.RadiusProvider radiusProvider) {
            this.radiusProvider = radiusProvider;
        }

        @Override
        public int getChangingConfigurations() {
            return changingConfigs;
        }

        @Override
        public Drawable newDrawable() {
            // setProgress on the copy rebuilds its colors from the table, so only progress and the
            // provider need copying; changingConfigs is not carried over.
            DayProgressDrawable drawable = new DayProgressDrawable(this.orientation);
            drawable.setProgress(this.progress);
            drawable.setRadiusProvider(this.radiusProvider);
            return drawable;
        }
    }


    private static final class GradientColor {
        private final int start;
        private final int end;

        public GradientColor(int start, int end) {
            super();
            this.start = start;
            this.end = end;
        }

        public final int getStart() {
            return start;
        }

        public final int getEnd() {
            return end;
        }

        @Override
        public boolean equals(Object other) {
            if (this != other) {
                if (other instanceof GradientColor) {
                    GradientColor gradient = (GradientColor) other;
                    if (this.start == gradient.start && this.end == gradient.end) {
                        return true;
                    }
                }

                return false;
            } else {
                return true;
            }
        }

        @Override
        public int hashCode() {
            // Combines both ints with the usual multiplier 31; overflow simply wraps and keeps
            // equal objects equal in hash.
            return this.start * 31 + this.end;
        }

        @Override
        public String toString() {
            return "Gradient(start=" + this.start + ", end=" + this.end + ")";
        }
    }


    public static final class Companion {
        private Companion() {
        }

        public final int[] getGradientColors(float progress) {
            Log.d("getDayProgressGradient", "progress:" + progress);
            // The float is truncated toward zero: 13.7 uses index 13 and -0.5 uses index 0, while
            // 24.0 or -1.0 make List.get throw IndexOutOfBoundsException.
            GradientColor gradientColor = (GradientColor) getGradients().get((int) progress);
            return new int[]{gradientColor.getStart(), gradientColor.getEnd()};
        }
    }


    public static final DayProgressDrawable.Companion HELPER = new DayProgressDrawable.Companion();

    /*
     * static property
     */
    private static final List<GradientColor> GRADIENTS;

    static {
        // One start/end pair per index 0 to 23; Color.parseColor turns each #RRGGBB string into an
        // opaque ARGB int when the loop builds the list.
        Pair[] colorPairs = new Pair[24];
        colorPairs[0] = new Pair<>("#2A2970", "#594384");
        colorPairs[1] = new Pair<>("#1D1C56", "#331860");
        colorPairs[2] = new Pair<>("#1D1455", "#2E355C");
        colorPairs[3] = new Pair<>("#212458", "#435474");
        colorPairs[4] = new Pair<>("#242E59", "#4E6782");
        colorPairs[5] = new Pair<>("#27365B", "#769DB0");
        colorPairs[6] = new Pair<>("#4797D3", "#E4BFD1");
        colorPairs[7] = new Pair<>("#55B0F2", "#8AE1A5");
        colorPairs[8] = new Pair<>("#4CB1EA", "#ACE4BE");
        colorPairs[9] = new Pair<>("#44AFF1", "#B2E1D9");
        colorPairs[10] = new Pair<>("#67B5ED", "#AEE0D7");
        colorPairs[11] = new Pair<>("#44AFF1", "#8ED0E5");
        colorPairs[12] = new Pair<>("#519BDF", "#85D2EA");
        colorPairs[13] = new Pair<>("#6894D5", "#85D2EA");
        colorPairs[14] = new Pair<>("#5B84D4", "#78AEDC");
        colorPairs[15] = new Pair<>("#607BD1", "#6FADE4");
        colorPairs[16] = new Pair<>("#5B83D2", "#AFD3DB");
        colorPairs[17] = new Pair<>("#5E9ADF", "#EECDAF");
        colorPairs[18] = new Pair<>("#6E8DDF", "#E1AFB8");
        colorPairs[19] = new Pair<>("#6F6DC8", "#DC9CCE");
        colorPairs[20] = new Pair<>("#665EC9", "#B18FCB");
        colorPairs[21] = new Pair<>("#5C53B8", "#9480C0");
        colorPairs[22] = new Pair<>("#3A388C", "#8F7CC6");
        colorPairs[23] = new Pair<>("#343286", "#7D6AA6");
        ArrayList<GradientColor> list = new ArrayList<>(24);
        for (int i = 0; i < 24; i++) {
            Pair colorPair = colorPairs[i];
            String start = (String) colorPair.getFirst();
            String end = (String) colorPair.getSecond();
            list.add(new GradientColor(Color.parseColor(start), Color.parseColor(end)));
        }
        GRADIENTS = list;
    }

}
