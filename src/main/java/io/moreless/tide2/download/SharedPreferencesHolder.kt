/*
 * One shared holder of the app's SharedPreferences, built on ApplicationHolder; MarketChannel
 * reads its flags through it.
 */
package io.moreless.tide2.download

import android.content.Context
import android.content.SharedPreferences

import io.moreless.tide2.TideApplication
import io.moreless.tide2.app.ApplicationHolder

/**
 * Holds the default SharedPreferences, which SharedPreferencesFactory creates from a Context.
 * Reached as `get(context)`, `instance`, `getPreferences([context])` and `getInstance(context)`.
 */
object SharedPreferencesHolder : ApplicationHolder<SharedPreferences>(SharedPreferencesFactory.INSTANCE) {
    @JvmStatic
    @JvmOverloads
    fun getPreferences(context: Context = TideApplication.appContext): SharedPreferences = get(context)

    /** The `SharedPreferencesHolder.INSTANCE` form Kotlin callers use (Java reads the object's own field). */
    val INSTANCE: SharedPreferencesHolder get() = this
}
