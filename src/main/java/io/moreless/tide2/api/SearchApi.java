/*
 * Declares a paged search endpoint and a helper that fills in omitted arguments before calling it.
 */
package io.moreless.tide2.api;

import io.moreless.tide2.R;
import ad.banner.SearchResponse;

import io.moreless.tide2.TideApplication;
import io.moreless.tide2.download.CommonUtils;

import retrofit2.http.Query;

public interface SearchApi {

    @retrofit2.http.GET("/v1/search")
    retrofit2.Call<SearchResponse> search(
            @Query("keyword") String keyword,
            @Query("type") String type,
            @Query("offset") int offset,
            @Query("limit") int limit,
            @Query("locale") String locale,
            @Query("region") String region
    );

    // Fills in default values for the arguments flagged in the mask.
    final class SearchApiKt {
        /**
         * Bits 4 and 8 set offset to 0 and limit to 10. Bit 16 reads the locale from a string
         * resource, and bit 32 takes the region from CommonUtils. Keyword and type have no
         * defaults. Example: i = 12 returns the first 10 results with the caller's locale and
         * region.
         */
        public static retrofit2.Call search(SearchApi searchApi, String keyword, String type, int offset, int limit, String locale, String region, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: search");
            }
            if ((i & 4) != 0) {
                offset = 0;
            }
            if ((i & 8) != 0) {
                limit = 10;
            }
            if ((i & 16) != 0) {
                // Read through the application context, so the value follows the app's current
                // resource configuration.
                locale = TideApplication.Companion.getAppContext().getString(R.string.value_language_key_iso639);
            }
            if ((i & 32) != 0) {
                region = CommonUtils.getRegion();
            }
            return searchApi.search(keyword, type, offset, limit, locale, region);
        }
    }
}
