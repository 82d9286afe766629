/*
 * Reads and writes a configuration's locales, choosing the mechanism by Android API level. Below
 * 17 it sets the field directly, through 23 it uses a single-locale setter, and from 24 on it
 * applies the full list.
 */
package io.moreless.tide2.util;

import android.content.res.Configuration;
import android.os.Build;

public final class LocaleKt {
    public static final androidx.core.os.LocaleListCompat getLocales(Configuration configuration) {
        return androidx.core.os.ConfigurationCompat.getLocales(configuration);
    }

    public static final void setLocales(Configuration configuration, androidx.core.os.LocaleListCompat value) {
        // Before API 24 only the first locale in the list is applied, and the rest are dropped.
        if (Build.VERSION.SDK_INT < 17) {
            configuration.locale = value.get(0);
        } else if (Build.VERSION.SDK_INT < 24) {
            Api17LocaleSetter.INSTANCE.setLocale(configuration, value.get(0));
        } else {
            LocaleConfigurator.INSTANCE.applyLocales(configuration, value);
        }
    }
}
