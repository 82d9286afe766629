/*
 * Narrows resources to those tagged with any code from the app's ISO 639 language array, comparing
 * both sides in lowercase.
 */
package io.moreless.tide2.content

import io.moreless.tide2.R
import io.moreless.tide2.TideApplication
import java.util.Locale

object LanguageFilter2 {

    /**
     * Keeps the resources in one of the app languages; falls back to English ones.
     */
    fun filterByLanguage(resources: List<Resource>): List<Resource> {
        val context = TideApplication.appContext
        val languages = context.resources.getStringArray(R.array.value_languages_key_iso639)
                .map { it.lowercase(Locale.getDefault()) }
        val filterByLanguages = resources.filter { resource ->
            resource.languages.any { languages.contains(it.lowercase(Locale.getDefault())) }
        }
        if (filterByLanguages.isEmpty()) {
            // The English fallback compares "en" as written, not lowercased, and may still return
            // an empty list.
            return resources.filter { resource -> resource.languages.contains("en") }
        }
        return filterByLanguages
    }
}
