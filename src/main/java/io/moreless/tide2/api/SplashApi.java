/*
 * Declares the splash list endpoint, filtered by recent days, app version, channel and region, and
 * paged with offset and limit.
 */
package io.moreless.tide2.api;

import io.moreless.tide2.model.Splash;

import java.util.List;

import retrofit2.http.Query;

public interface SplashApi {
    @retrofit2.http.GET("v1/splashes")
    retrofit2.Call<List<Splash>> getSplashes(@Query("recent_days") int reverseDays,
                                 @Query("android_version") String apv,
                                 @Query("android_channel") String channel,
                                 @Query("region") String region,
                                 @Query("offset") int offset,
                                 @Query("limit") int limit);
    // Fills in default values for the arguments flagged in the mask.
    final class SplashApiKt {
        /**
         * Only offset and limit have defaults, on bits 16 and 32, so reverseDays, apv, channel and
         * region must be supplied. With i4 = 48 the call asks for the first 100 splashes.
         */
        public static retrofit2.Call getSplashes(SplashApi splashApi, int reverseDays, String apv, String channel, String region, int offset, int limit, int i4, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getSplashes");
            }
            if ((i4 & 16) != 0) {
                offset = 0;
            }
            if ((i4 & 32) != 0) {
                limit = 100;
            }
            return splashApi.getSplashes(reverseDays, apv, channel, region, offset, limit);
        }
    }
}
