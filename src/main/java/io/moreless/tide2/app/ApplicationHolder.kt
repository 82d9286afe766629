package io.moreless.tide2.app

import android.app.Application
import android.content.Context
import io.moreless.tide2.TideApplication

/**
 * The initializer runs once against the application context, whatever context is passed to get.
 */
open class ApplicationHolder<T>(initializer: (Application) -> T) :
        Lazy<T, Context> ({ initializer(it.applicationContext as Application) }) {
    val instance: T get() = get(TideApplication.appContext)

    /** The `getInstance(context)` form the holders' Kotlin and Java callers use for [get]. */
    open fun getInstance(context: Context): T = get(context)
}
