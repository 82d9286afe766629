/*
 * Declares the Retrofit GET endpoints for the allowed-apps suggestions JSON, one generic and one
 * per locale, and a singleton holder that builds the client for them. Callers go through
 * HOLDER.createApi(context). It wires Moshi parsing and the shared HTTP client, then picks a base
 * URL by market channel.
 */
package io.moreless.tide2.api;

import android.content.Context;

import io.moreless.tide2.download.HttpClientProvider;
import io.moreless.tide2.download.JsonConfig;
import io.moreless.tide2.download.MarketChannel;
import io.moreless.tide2.model.AllowedAppsSuggestions;

import retrofit2.Retrofit;
import retrofit2.http.Path;

public interface AllowedAppsApi {
    AllowedAppsApiHolder HOLDER = AllowedAppsApiHolder.INSTANCE;

    @retrofit2.http.GET("config/android/allowed_apps_suggestions.json")
    retrofit2.Call<AllowedAppsSuggestions> getAllowedAppsSuggestions();

    /**
     * The locale fills the file name. Passing en-US requests allowed_apps_suggestions_en-US.json
     * relative to the chosen base URL.
     */
    @retrofit2.http.GET("config/android/allowed_apps_suggestions_{bcp47}.json")
    retrofit2.Call<AllowedAppsSuggestions> getAllowedAppsSuggestionsByLocale(
            @Path("bcp47") String locale
    );

    final class AllowedAppsApiHolder {
        static final AllowedAppsApiHolder INSTANCE = new AllowedAppsApiHolder();

        private AllowedAppsApiHolder() {
        }

        /**
         * Each call builds a fresh Retrofit instance and service proxy, so callers that want reuse
         * should keep the returned object.
         */
        public final AllowedAppsApi createApi(Context context) {
            Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
                    .addConverterFactory(retrofit2.converter.moshi.MoshiConverterFactory.create(JsonConfig.INSTANCE.getMoshi()))
                    .client(HttpClientProvider.instance.get(context));

            // A secondary channel reads from the debug/ folder. Both base URLs end in a slash,
            // which relative endpoint paths need to resolve under them.
            if (MarketChannel.INSTANCE.checkSecondary(context)) {
                retrofitBuilder.baseUrl("https://pics.app.example/debug/");
            } else {
                retrofitBuilder.baseUrl("https://pics.app.example/");
            }

            Retrofit retrofit = retrofitBuilder.build();
            return retrofit.create(AllowedAppsApi.class);
        }
    }
}
