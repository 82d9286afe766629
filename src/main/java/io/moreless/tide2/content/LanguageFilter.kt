/*
 * Narrows sleep story resources to those having a language among the app's ISO 639 keys, compared
 * case-insensitively. Fallbacks ensure that a non-empty input never yields an empty result.
 */
package io.moreless.tide2.content

import io.moreless.tide2.R
import io.moreless.tide2.TideApplication

object LanguageFilter {
    fun filterByLocale(origin: List<SleepStoryResource>): List<SleepStoryResource> {
        val keys = TideApplication.appContext
            .resources
            .getStringArray(R.array.value_languages_key_iso639).map {
                it.lowercase()
            }
        // Returning early here guarantees that origin.first() below never runs on an empty list.
        if (origin.isEmpty()) return emptyList()

        var result = origin.filter { s ->
            s.languages.any { l ->
                keys.contains(l.lowercase())
            }
        }
        // Falls back to English items, then to the first item.
        if (result.isEmpty()) {
            result = origin.filter {
                it.languages.contains("en")
            }
        }

        if (result.isEmpty()) {
            result = listOf(origin.first())
        }
        return result
    }
}
