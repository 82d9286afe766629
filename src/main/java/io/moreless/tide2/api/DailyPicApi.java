/*
 * Declares Retrofit calls for daily pictures: a from/to range, a single date, like and unlike with
 * PUT and DELETE on the same path, the like count, and the user's liked list paged by offset and
 * limit. DefaultImpls fills in the Kotlin default limit for that paged call.
 */
package io.moreless.tide2.api;

import io.moreless.tide2.model.DailyPic;
import io.moreless.tide2.model.FavoriteDailyPics;
import io.moreless.tide2.model.response.CountResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface DailyPicApi {
    @GET("v1/dailypics")
    Call<List<DailyPic>> getDailyPics(@Query("from") String from, @Query("to") String to);

    /**
     * The leading slash makes this path resolve from the host root, while paths without it are
     * appended to the base URL's own path.
     */
    @GET("/v1/users/self/my_liked_daily_pics")
    Call<List<DailyPic>> favoriteDailyPics(
            @Query("offset") int offset, @Query("limit") int limit
    );

    @GET("v1/dailypics/{date}")
    Call<DailyPic> getDailyPic(@Path("date") String date);

    @PUT("v1/dailypics/{date}/like")
    Call<FavoriteDailyPics> likeDailyPic(@Path("date") String date);

    @DELETE("v1/dailypics/{date}/like")
    Call<FavoriteDailyPics> unlikeDailyPic(@Path("date") String date);

    @GET("v1/dailypics/{date}/like_count")
    Call<CountResponse> getLikeCount(@Path("date") String date);

    final class DefaultImpls {
        // limit defaults to 10 when bit 2 of the mask is set
        public static Call favoriteDailyPics$default(DailyPicApi api, int offset, int limit, int mask, Object marker) {
            // A non-null marker signals a super call, which this helper rejects outright.
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: favoriteDailyPics");
            }
            // Example: mask 2 calls favoriteDailyPics(offset, 10) whatever limit was passed; mask
            // 0 passes limit through; offset is never defaulted.
            return api.favoriteDailyPics(offset, (mask & 2) != 0 ? 10 : limit);
        }
    }
}
