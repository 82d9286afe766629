/*
 * Locale helpers that check the configured locales against a fixed list of supported tags and
 * resolve resource names, written as references or xml paths, to ids. They also switch the app's
 * locale.
 */
package io.moreless.tide2.util;

import android.content.res.Configuration;
import android.content.res.Resources;

import androidx.core.os.LocaleListCompat;

import java.util.Locale;

import kotlin.collections.ArraysKt;
import kotlin.text.MatchResult;
import kotlin.text.Regex;

public final class LocaleUtilsKt {
  private static final Regex XML_RES_PATTERN = new Regex("res/xml/([\\w_]+)\\.xml");
  private static final Regex RESOURCE_REF_PATTERN = new Regex("@([\\w_]+)/([\\w_]+)");

  /**
   * Supported locale tags.
   */
  private static final String[] SUPPORTED_LOCALES = new String[]{"ko-KR", "ru-RU", "es-ES"};

  public static final String[] getSupportedLocales() {
    return SUPPORTED_LOCALES;
  }

  /**
   * @return the first configured locale whose tag is not supported, or null if all locales supported.
   */
  public static final Locale findUnsupportedLocale(Resources resources) {
    LocaleListCompat locales = LocaleKt.getLocales(resources.getConfiguration());
    // An empty list is turned into null, so the check below falls through to return null.
    if (!(!locales.isEmpty())) {
      locales = null;
    }

    if (locales != null && !locales.isEmpty()) {
      int start = 0;
      int index = locales.size() - 1;

      if (start <= index) {
        while (true) {
          Locale locale = locales.get(start);
          String tag = locale.toLanguageTag();
          // Tags are compared as exact strings: with locales en-US then ko-KR the loop returns
          // en-US at index 0, and a plain "ko" tag would also count as unsupported.
          if (!ArraysKt.contains(SUPPORTED_LOCALES, tag)) {
            return locale;
          }

          if (start == index) {
            break;
          } else {
            start++;
          }
        }
      }
    }

    return null;
  }

  /**
   * @param resourceName match the pattern '@([\w_]+)/([\w_]+)' or 'res/xml/([\w_]+)\.xml'
   * @return resource id identified by [resourceName] if there is a match, or [Resources.ID_NULL].
   */
  public static final int getResourceId(Resources resources, String resourceName) {
    MatchResult typeMatcher = RESOURCE_REF_PATTERN.matchEntire(resourceName);
    if (typeMatcher != null) {
      // For "@drawable/icon", group 1 "drawable" is the type and group 2 "icon" is the name,
      // looked up in a fixed package; getIdentifier returns 0 if nothing matches.
      return resources.getIdentifier(typeMatcher.getGroupValues().get(2), typeMatcher.getGroupValues().get(1), "com.belriTra");
    }

    // Parse 'res/xml/([\w_]+)\.xml'
    MatchResult xmlMatcher = XML_RES_PATTERN.matchEntire(resourceName);
    if (xmlMatcher != null) {
      // For "res/xml/prefs.xml" the name is "prefs" and the type is always xml.
      return resources.getIdentifier(xmlMatcher.getGroupValues().get(1), "xml", "com.belriTra");
    }

    return Resources.ID_NULL;
  }

  public static final void setAppLocale(Resources resources, Locale locale) {
    // The JVM default locale changes along with the resources configuration, so formatting that
    // uses Locale.getDefault follows the new locale too.
    Locale.setDefault(locale);
    Configuration configuration = resources.getConfiguration();
    LocaleKt.setLocales(configuration, LocaleListCompat.create(locale));
    resources.updateConfiguration(configuration, resources.getDisplayMetrics());
  }
}
