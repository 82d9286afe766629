/*
 * Converts dp and sp to pixels. Most functions go through the DisplayMetrics extensions, so the
 * result depends on which Resources is used. dpToPxDensity instead uses system metrics and rounds
 * with a 0.5 offset.
 */
package io.moreless.tide2.util

import android.content.Context
import android.content.res.Resources
import android.util.DisplayMetrics
import android.util.TypedValue

import androidx.fragment.app.Fragment

import io.moreless.tide2.TideApplication

import kotlin.math.roundToInt

fun Context.dpToPx(dp: Float): Float {
    return resources.dpToPx(dp)
}

fun Context.dpToPxRounded(dp: Float): Int {
    // Rounds to the nearest pixel: 1.5 dp at density 2.75 is 4.125 px, which gives 4.
    return resources.dpToPx(dp).roundToInt()
}

fun Resources.dpToPx(dp: Float): Float {
    return displayMetrics.dpToPx(dp)
}

fun DisplayMetrics.dpToPx(dp: Float): Float {
    // The result is dp multiplied by the display density.
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, this)
}

fun Context.spToPx(sp: Float): Float {
    return resources.spToPx(sp)
}

fun Resources.spToPx(sp: Float): Float {
    return displayMetrics.spToPx(sp)
}

fun DisplayMetrics.spToPx(sp: Float): Float {
    // The user's font scale also applies.
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, this)
}

fun Context.dpToPxDensity(dp: Float): Int {
    val px = dp * Resources.getSystem().displayMetrics.density
    // Adding 0.5 before truncating rounds positive values to the nearest whole number: 10 dp at
    // density 2.625 is 26.25, which gives 26.
    return (0.5f + px).toInt()
}

/**
 * Uses the application's resources rather than the fragment's, so this works even when the
 * fragment is detached.
 */
fun Fragment.dpToPx(dp: Float): Float {
    return TideApplication.appContext.resources.dpToPx(dp)
}

/**
 * The forms Kotlin callers use with the context as first argument; their JVM names keep them apart
 * from the extensions, which Java calls as dpToPx(context, dp) and spToPx(context, sp).
 */
@JvmName("dpToPxFor")
fun dpToPx(context: Context, dp: Float): Float = context.dpToPx(dp)

@JvmName("spToPxFor")
fun spToPx(context: Context, sp: Float): Float = context.spToPx(sp)
