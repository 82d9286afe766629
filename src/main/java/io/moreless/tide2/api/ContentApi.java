/*
 * Declares content endpoints: meditation recommendations and albums, sleep stories, per-resource
 * download URLs, a HiCar variant and report page recommendations. Every path starts with a slash,
 * so it resolves from the host root of the base URL and drops any path the base URL carries.
 * ContentApiKt fills the region from CommonUtils when bit 1 of the mask is set.
 */
package io.moreless.tide2.api;

import ad.banner.ReportRecommendWrapper;

import io.moreless.tide2.content.Album;
import io.moreless.tide2.content.Recommendation;
import io.moreless.tide2.content.SleepStoryAlbum;
import io.moreless.tide2.download.CommonUtils;
import io.moreless.tide2.model.UrlResponse;

import java.util.List;

import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ContentApi {
    @retrofit2.http.GET("/v1/meditation/recommends")
    retrofit2.Call<List<Recommendation>> getMeditationRecommends(@Query("region") String region);

    @retrofit2.http.GET("/v1/meditation/albums/{id}")
    retrofit2.Call<Album> getMeditationAlbum(@Path("id") String id);

    @retrofit2.http.GET("/v1/sleep_stories/{id}")
    retrofit2.Call<SleepStoryAlbum> getSleepStory(@Path("id") String id);

    @retrofit2.http.GET("/v1/meditation/albums/{id}/resources/{hash}/download_url")
    retrofit2.Call<UrlResponse> getMeditationAlbumDownloadUrl(@Path("id") String id, @Path("hash") String hash);

    /**
     * This is a suspend function. The Continuation receives the UrlResponse, and the Object return
     * may be Kotlin's suspension marker instead.
     */
    @retrofit2.http.GET("/v1/sleep_stories/{id}/resources/{res_id}/download_url")
    Object getSleepStoryResourceUrl(@Path("id") String id, @Path("res_id") String resId, kotlin.coroutines.Continuation<? super UrlResponse> continuation);

    /**
     * Same id and hash shape as the regular album download URL, under the hi_car prefix.
     */
    @retrofit2.http.GET("/v1/hi_car/meditation/albums/{id}/resources/{hash}/download_url")
    retrofit2.Call<UrlResponse> getHiCarAlbumDownloadUrl(@Path("id") String id, @Path("hash") String hash);

    @retrofit2.http.GET("/v1/report_page_recommendations/{region}")
    retrofit2.Call<ReportRecommendWrapper> getReportPageInfo(@Path("region") String region, @Query("type") String type);


    // Fills in default values for the arguments flagged in the mask.
    final class ContentApiKt {
        /**
         * Only bit 1 is checked. With i = 1 the region comes from CommonUtils.getRegion(), and
         * with i = 0 the passed region is used unchanged, even if it is null.
         */
        public static retrofit2.Call getRecommendations(ContentApi contentApi, String region, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getRecommendations");
            }
            if ((i & 1) != 0) {
                region = CommonUtils.getRegion();
            }
            return contentApi.getMeditationRecommends(region);
        }

        // get report page info and return a {@ReportRecommendWrapper}
        public static retrofit2.Call getReportPageInfo(ContentApi contentApi, String region, String type, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getReportPageInfo");
            }
            // Only region has a default, and type always passes through. With i = 1 the region is
            // replaced and type keeps the caller's value.
            if ((i & 1) != 0) {
                region = CommonUtils.getRegion();
            }
            return contentApi.getReportPageInfo(region, type);
        }
    }
}
