package io.moreless.tide2.app

import android.app.Application
import android.content.Context
import io.moreless.tide2.TideApplication

/**
 * The initializer runs once against the application context, whatever context is passed to get.
 */
open class ApplicationHolder<out T>(initializer: (Application) -> T) :
        Lazy<T, Context> ({ (it.applicationContext as Application).initializer() }) {
    val instance: T get() = get(TideApplication.appContext)
}
