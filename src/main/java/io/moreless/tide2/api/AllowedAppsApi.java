package io.moreless.tide2.api;

import android.content.Context;

import io.moreless.tide2.download.HttpClientProvider;
import io.moreless.tide2.download.JsonConfig;
import io.moreless.tide2.download.MarketChannel;
import io.moreless.tide2.model.AllowedAppsSuggestions;

import llll.lIlII;
import llll.llIlI.lIIlI;

/**
 * Loads allowed-apps suggestion JSON files from a static host, not from the main API. Build it
 * through HOLDER.createApi.
 */
public interface AllowedAppsApi {
    AllowedAppsApiHolder HOLDER = AllowedAppsApiHolder.INSTANCE;

    @llll.llIlI.lIl_2("config/android/allowed_apps_suggestions.json")
    llll.ll<AllowedAppsSuggestions> getAllowedAppsSuggestions();

    /**
     * The {bcp47} segment is substituted into the file name, so the file for that locale tag must
     * exist on the host.
     */
    @llll.llIlI.lIl_2("config/android/allowed_apps_suggestions_{bcp47}.json")
    llll.ll<AllowedAppsSuggestions> getAllowedAppsSuggestionsByLocale(
            @lIIlI("bcp47") String locale
    );

    final class AllowedAppsApiHolder {
        static final AllowedAppsApiHolder INSTANCE = new AllowedAppsApiHolder();

        private AllowedAppsApiHolder() {
        }

        /**
         * A new client is built on every call. Cache the result if it is used repeatedly.
         */
        public final AllowedAppsApi createApi(Context context) {
            lIlII.l retrofitBuilder = new lIlII.l()
                    .I(llll.llIIl.I.I.lIl(JsonConfig.INSTANCE.getMoshi()))
                    .lIl(HttpClientProvider.Companion.getClient(context));

            // Secondary-channel builds read from the debug folder. The trailing slash matters
            // because relative paths resolve against it.
            if (MarketChannel.INSTANCE.checkSecondary(context)) {
                retrofitBuilder.l("https://pics.app.example/debug/");
            } else {
                retrofitBuilder.l("https://pics.app.example/");
            }

            lIlII retrofit = retrofitBuilder.ll();
            return retrofit.l(AllowedAppsApi.class);
        }
    }
}
