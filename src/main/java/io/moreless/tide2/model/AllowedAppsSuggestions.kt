/*
 * Builds one set of app allow-list suggestions by joining a base list and a localized list, each
 * decoded from JSON with the shared Moshi adapter. The offline path reads both lists from bundled
 * raw resources. The online path requests each list from the API and falls back to the matching
 * raw resource when that request throws. Lists are joined base entries first, with no
 * de-duplication.
 */
package io.moreless.tide2.model

import android.content.Context
import io.moreless.tide2.R
import io.moreless.tide2.api.AllowedAppsApi
import io.moreless.tide2.download.JsonConfig
import io.moreless.tide2.extension.moshi.JsonAssetLoader
import io.moreless.tide2.util.executeForBody
import io.moreless.tide2.util.PromiseTimeouts
import remote.core.network.response.unwrap
import com.squareup.moshi.Json
import java.util.concurrent.TimeUnit

data class AllowedAppsSuggestions(
    @field:Json(name = "suggested") val suggested: List<String>,
    @field:Json(name = "discouraged") val discouraged: List<String>
) {
    companion object {
        fun load(context: Context): AllowedAppsSuggestions {
            val adapter = JsonConfig.moshi.adapter(AllowedAppsSuggestions::class.java)
            val suggestions =
                JsonAssetLoader.loadFromRaw<AllowedAppsSuggestions>(
                    adapter,
                    context.resources,
                    R.raw.allowed_apps_suggestions
                )
            val localizedSuggestions =
                JsonAssetLoader.loadFromRaw<AllowedAppsSuggestions>(
                    adapter,
                    context.resources,
                    R.raw.allowed_apps_suggestions_l10n
                )
            return AllowedAppsSuggestions(
                suggested = suggestions.suggested + localizedSuggestions.suggested,
                discouraged = suggestions.discouraged + localizedSuggestions.discouraged
            )
        }

        // Each request falls back to the bundled raw resource when it fails.
        fun loadOnline(context: Context): AllowedAppsSuggestions {
            val adapter = JsonConfig.moshi.adapter(AllowedAppsSuggestions::class.java)
            val api =
                AllowedAppsApi.HOLDER.createApi(context)
            val suggestions =
                try {
                    val deferred = api.getAllowedAppsSuggestions()
                        .executeForBody()
                    // Puts a five-second deadline on the pending result; any exception from get()
                    // or from the cast lands in the catch and yields the bundled base list.
                    PromiseTimeouts.failAfterDeadline(deferred, 5, TimeUnit.SECONDS)
                    deferred.get() as AllowedAppsSuggestions
                } catch (e: Exception) {
                    JsonAssetLoader.loadFromRaw<AllowedAppsSuggestions>(
                        adapter,
                        context.resources,
                        R.raw.allowed_apps_suggestions
                    )
                }
            val localizedSuggestions =
                try {
                    // The language key string resource selects the locale; any exception from the
                    // call or unwrap() falls back to the localized raw file, and no deadline is
                    // set here.
                    api.getAllowedAppsSuggestionsByLocale(context.getString(R.string.value_language_key_bcp47)).unwrap()
                } catch (e: Exception) {
                    JsonAssetLoader.loadFromRaw<AllowedAppsSuggestions>(
                        adapter,
                        context.resources,
                        R.raw.allowed_apps_suggestions_l10n
                    )
                }
            // Example: online base suggested ["a"] plus fallback localized ["b"] gives ["a","b"],
            // and an entry found in both sources appears twice.
            return AllowedAppsSuggestions(
                suggested = suggestions.suggested + localizedSuggestions.suggested,
                discouraged = suggestions.discouraged + localizedSuggestions.discouraged
            )
        }
    }
}
