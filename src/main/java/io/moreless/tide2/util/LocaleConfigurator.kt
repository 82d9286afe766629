package io.moreless.tide2.util

import android.annotation.TargetApi
import android.content.res.Configuration
import android.os.Build
import android.os.LocaleList

import androidx.core.lII.lIl_2

/**
 * Configuration.setLocales exists only from API 24, so callers must check the SDK level before
 * using this object.
 */
@TargetApi(Build.VERSION_CODES.N)
internal object LocaleConfigurator {
    fun applyLocales(configuration: Configuration, locales: lIl_2) {
        configuration.setLocales(locales.lIl() as LocaleList)
    }
}
