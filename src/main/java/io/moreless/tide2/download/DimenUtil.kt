/*
 * Converts between dp and pixels using the display density, and reports whether a connected
 * network is active.
 */
package io.moreless.tide2.download

import android.content.Context
import android.content.res.Resources
import android.net.ConnectivityManager
import kotlin.math.roundToInt

/** Density conversions on the system resources and a network check. */
object DimenUtil {

    /**
     * Uses the system display metrics, so no Context is needed; for example, 10dp at density 2.75
     * gives 27.5, which rounds to 28 px.
     */
    @JvmStatic
    fun dpToPx(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density).roundToInt()

    @JvmStatic
    fun dp(dp: Float): Int = dpToPx(dp)

    /**
     * The result is not rounded: 28 px at density 2.75 gives about 10.18 dp.
     */
    @JvmStatic
    fun pxToDp(px: Float): Float = px / Resources.getSystem().displayMetrics.density

    @JvmStatic
    @Suppress("DEPRECATION")
    fun isNetworkAvailable(context: Context): Boolean {
        // Without a ConnectivityManager, or with no active network, the answer is false.
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        return manager.activeNetworkInfo?.isConnected == true
    }

    object DensityUtils {
        @JvmStatic
        fun dpToPx(dp: Float): Int = DimenUtil.dpToPx(dp)

        @JvmStatic
        fun dpToPx(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density).roundToInt()

        @JvmStatic
        fun getStatusBarHeight(context: Context): Int {
            // getIdentifier returns 0 when the platform has no such dimen, and the height then
            // falls back to 0.
            val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
            return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
        }
    }
}
