package io.moreless.tide2.util;

import android.content.res.Configuration;
import android.os.Build;

public final class LocaleKt {
    public static final androidx.core.os.LocaleListCompat getLocales(Configuration $this$locales) {
        return androidx.core.os.ConfigurationCompat.getLocales($this$locales);
    }

    /**
     * Below API 17 only the first locale is applied, written to the locale field. API 17 to 23
     * also applies only the first locale, and API 24 and up applies the full list.
     */
    public static final void setLocales(Configuration $this$this_locales, androidx.core.os.LocaleListCompat value) {
        if (Build.VERSION.SDK_INT < 17) {
            $this$this_locales.locale = value.get(0);
        } else if (Build.VERSION.SDK_INT < 24) {
            Api17LocaleSetter.INSTANCE.setLocale($this$this_locales, value.get(0));
        } else {
            LocaleConfigurator.INSTANCE.applyLocales($this$this_locales, value);
        }
    }
}
