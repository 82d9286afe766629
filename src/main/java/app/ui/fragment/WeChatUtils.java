package app.ui.fragment;

import com.tencent.mm.opensdk.openapi.IWXAPI;

public final class WeChatUtils {
    /**
     * Return whether the WeChat app is installed.
     */
    public static final boolean isWxAppInstalled(IWXAPI api) {
        // Any exception from the SDK check is reported as not installed, not thrown.
        try {
            return api.isWXAppInstalled();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Return the larger value; {@code null} is ignored when the other value is present.
     */
    public static final <T extends Comparable<? super T>> T max(T a, T b) {
        if (a == null && b == null) {
            return null;
        } else if (a == null) {
            return b;
        } else if (b == null) {
            return a;
        } else {
            // On a tie b is returned, which matters only when equal values are distinguishable
            // objects.
            return a.compareTo(b) <= 0 ? b : a;
        }
    }

    /**
     * Return {@code x} if it is not NaN, otherwise return {@code defaultValue}
     */
    public static final float nanDefault(float x, float defaultValue) {
        return Float.isNaN(x) ? defaultValue : x;
    }

    // Bit 1 of mask replaces defaultValue with 0.
    public static float nanDefaultWithDefaults(float x, float defaultValue, int mask, Object unused) {
        // With bit 1 set, NaN maps to 0.0F whatever defaultValue was passed.
        return nanDefault(x, (mask & 1) != 0 ? 0.0F : defaultValue);
    }
}
