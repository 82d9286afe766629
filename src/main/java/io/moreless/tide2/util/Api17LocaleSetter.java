/*
 * Singleton that sets a Configuration's locale through setLocale, an API 17 method; TargetApi(17)
 * silences lint's API level warning for it.
 */
package io.moreless.tide2.util;

import android.annotation.TargetApi;
import android.content.res.Configuration;

import java.util.Locale;

@TargetApi(17)
final class Api17LocaleSetter {
  public static final Api17LocaleSetter INSTANCE = new Api17LocaleSetter();

  private Api17LocaleSetter() {}

  public final void setLocale(Configuration configuration, Locale locale) {
    configuration.setLocale(locale);
  }
}
