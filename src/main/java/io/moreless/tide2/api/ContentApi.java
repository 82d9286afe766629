package io.moreless.tide2.api;

import ad.banner.ReportRecommendWrapper;

import io.moreless.tide2.content.Album;
import io.moreless.tide2.content.Recommendation;
import io.moreless.tide2.content.SleepStoryAlbum;
import io.moreless.tide2.download.CommonUtils;
import io.moreless.tide2.model.UrlResponse;

import java.util.List;

import llll.llIlI.lIIlI;
import llll.llIlI.lIIll;

/**
 * Meditation and sleep-story content endpoints: recommendations, albums, download URLs and
 * report-page recommendations.
 */
public interface ContentApi {
    @llll.llIlI.lIl_2("/v1/meditation/recommends")
    llll.ll<List<Recommendation>> getMeditationRecommends(@lIIll("region") String region);

    @llll.llIlI.lIl_2("/v1/meditation/albums/{id}")
    llll.ll<Album> getMeditationAlbum(@lIIlI("id") String id);

    @llll.llIlI.lIl_2("/v1/sleep_stories/{id}")
    llll.ll<SleepStoryAlbum> getSleepStory(@lIIlI("id") String id);

    /**
     * The download URL is per resource hash inside an album and is fetched on demand, not embedded
     * in album data.
     */
    @llll.llIlI.lIl_2("/v1/meditation/albums/{id}/resources/{hash}/download_url")
    llll.ll<UrlResponse> getMeditationAlbumDownloadUrl(@lIIlI("id") String id, @lIIlI("hash") String hash);

    @llll.llIlI.lIl_2("/v1/sleep_stories/{id}/resources/{res_id}/download_url")
    Object getSleepStoryResourceUrl(@lIIlI("id") String id, @lIIlI("res_id") String resId, lIlI.llIll.ll<? super UrlResponse> continuation);

    /**
     * This is a separate HiCar path with the same shape as the album download URL.
     */
    @llll.llIlI.lIl_2("/v1/hi_car/meditation/albums/{id}/resources/{hash}/download_url")
    llll.ll<UrlResponse> getHiCarAlbumDownloadUrl(@lIIlI("id") String id, @lIIlI("hash") String hash);

    /**
     * The region is a path segment here, not a query parameter, so a null or empty value breaks
     * the URL.
     */
    @llll.llIlI.lIl_2("/v1/report_page_recommendations/{region}")
    llll.ll<ReportRecommendWrapper> getReportPageInfo(@lIIlI("region") String region, @lIIll("type") String type);


    // Fills in default values for the arguments flagged in the mask.
    final class ContentApiKt {
        /**
         * Bit 1 defaults the region from CommonUtils. The public name getRecommendations differs
         * from the interface method getMeditationRecommends.
         */
        public static llll.ll getRecommendations(ContentApi contentApi, String str, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getRecommendations");
            }
            if ((i & 1) != 0) {
                str = CommonUtils.getRegion$default(CommonUtils.INSTANCE, null, 1, null);
            }
            return contentApi.getMeditationRecommends(str);
        }

        // get report page info and return a {@ReportRecommendWrapper}
        public static llll.ll getReportPageInfo(ContentApi contentApi, String region, String type, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getReportPageInfo");
            }
            if ((i & 1) != 0) {
                region = CommonUtils.getRegion$default(CommonUtils.INSTANCE, null, 1, null);
            }
            return contentApi.getReportPageInfo(region, type);
        }
    }
}
