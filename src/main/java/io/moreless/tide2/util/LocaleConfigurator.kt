/*
 * Sets a Configuration's locales from a compat list by unwrapping it to the framework LocaleList,
 * an API that needs N or later.
 */
package io.moreless.tide2.util

import android.annotation.TargetApi
import android.content.res.Configuration
import android.os.Build
import android.os.LocaleList

import androidx.core.os.LocaleListCompat

@TargetApi(Build.VERSION_CODES.N)
internal object LocaleConfigurator {
    fun applyLocales(configuration: Configuration, locales: LocaleListCompat) {
        configuration.setLocales(locales.unwrap() as LocaleList)
    }
}
