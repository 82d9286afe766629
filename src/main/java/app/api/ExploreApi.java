/*
 * Retrofit interface declaring the explore-section GET endpoints. Each call returns a Call for a
 * page, group, scene list or recommendation list, most of them keyed by a region plus optional
 * tag, offset, limit or resolve parameters. DefaultImpls holds one static helper per method: it
 * takes a bit mask and, for each set bit, replaces the matching argument with a default before
 * calling the interface method on the given api. Region defaults to CommonUtils.getSimCountry on
 * the app context, offset to 0, tag to null, resolve to true, and limit to 512 or 511 depending on
 * the method.
 */
package app.api;

import ad.banner.ExploreMeditationPage;
import ad.banner.ExploreScenePage;
import ad.banner.RecommendItem;

import io.moreless.tide2.content.ExplorePage;
import io.moreless.tide2.TideApplication;
import io.moreless.tide2.download.CommonUtils;
import io.moreless.tide2.model.Scene;
import io.moreless.tide3.explore.model.ExploreGroupEntry;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ExploreApi {

    /**
     * Whole explore page for a region; Retrofit URL-encodes the region string into the path.
     */
    @GET("/v2/explorer/pages/{region}")
    Call<ExplorePage> getExplorePages(
            @Path("region") String region
    );

    @GET("/v2/explorer/meditation_pages/{region}")
    Call<ExploreMeditationPage> getExploreMeditationPage(
            @Path("region") String region,
            @Query("tag") String tag );

    @GET("/v2/explorer/sleep_story_pages/{region}")
    Call<ExploreMeditationPage> getExploreSleepPage(@Path("region") String region,
                                                          @Query("tag") String tag);

    @GET("/v2/explorer/scene_pages/{region}")
    Call<ExploreScenePage> getExploreScenePage(@Path("region") String region,
                                               @Query("tag") String tag);

    /**
     * Paged by offset and limit instead of a tag, with both sent as int query values.
     */
    @GET("/v2/explorer/sleep_scene_pages/{region}")
    Call<ExploreScenePage> getSleepScenePage(@Path("region") String region,
                                                    @Query("offset") int offset,
                                                    @Query("limit") int limit);

    @GET("/v2/explorer/sleep_meditation_pages/{region}")
    Call<ExploreMeditationPage> getExploreSleep(@Path("region") String region,
                                                @Query("tag") String tag);

    @GET("/v2/explorer/mixed_scene_pages/{region}")
    Call<ExploreScenePage> getExploreMixScenePage(@Path("region") String region);

    /**
     * The only endpoint here with no region. It sits under /v1 on the users/self path, and resolve
     * is sent as true or false.
     */
    @GET("/v1/users/self/mixed_scenes")
    Call<List<Scene>> getMyMixScene(@Query("offset") int offset,
                                    @Query("limit") int limit,
                                    @Query("resolve") boolean resolve);

    /**
     * Here the region is a query parameter rather than a path segment, and the group id fills the
     * path.
     */
    @GET("/v2/explorer/group/{id}")
    Call<ExploreGroupEntry> getExploreGroup(@Path("id") String id,
                                            @Query("region") String region);

    /**
     * Returns the same ExploreGroupEntry type as getExploreGroup, but paged by offset and limit.
     */
    @GET("/v2/explorer/articles_pages/{region}")
    Call<ExploreGroupEntry> getExploreArticles(@Path("region") String region,
                                               @Query("offset") int offset,
                                               @Query("limit") int limit);

    /**
     * The sleep and nap topic calls take only a region and return ExplorePage, like
     * getExplorePages.
     */
    @GET("/v2/explorer/sleep_topic_pages/{region}")
    Call<ExplorePage> getSleepTopicPage(@Path("region") String region);

    @GET("/v2/explorer/nap_topic_pages/{region}")
    Call<ExplorePage> getNapTopicPage(@Path("region") String region);

    /**
     * Returns a bare list of RecommendItem rather than a page wrapper, paged by offset and limit.
     */
    @GET("/v2/explorer/today_recommendations/{region}")
    Call<List<RecommendItem>> getRecommendationList(@Path("region") String region,
                                                    @Query("offset") int offset,
                                                    @Query("limit") int limit);

    // Static helpers that fill in default arguments selected by the mask bits.
    final class DefaultImpls {
        /**
         * Bit 1 is never tested, so region always passes through. Bit 2 makes offset 0 and bit 4
         * makes limit 512. Example: mask 6 sends offset 0 and limit 512.
         */
        public static Call getExploreArticles$default(ExploreApi api, String region, int offset, int limit,
                                                      int mask, Object superCall) {
            // Each helper rejects a non-null superCall with UnsupportedOperationException before
            // touching the arguments.
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getExploreArticles");
            }
            return api.getExploreArticles(region, (mask & 2) != 0 ? 0 : offset, (mask & 4) != 0 ? 512 : limit);
        }

        /**
         * Bit 1 (id) has no default. Bit 2 replaces region with the SIM country from CommonUtils.
         */
        public static Call getExploreGroup$default(ExploreApi api, String id, String region, int mask,
                                                   Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getExploreGroup");
            }
            return api.getExploreGroup(id,
                    (mask & 2) != 0 ? CommonUtils.INSTANCE.getSimCountry(TideApplication.Companion.getAppContext()) : region);
        }

        /**
         * Bit 1 replaces region with the SIM country, and bit 2 sends a null tag, which drops the
         * tag parameter. Example: mask 3 requests the SIM country's page with no tag.
         */
        public static Call getExploreMeditationPage$default(ExploreApi api, String region, String tag, int mask,
                                                            Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getExploreMeditationPage");
            }
            return api.getExploreMeditationPage(
                    (mask & 1) != 0 ? CommonUtils.INSTANCE.getSimCountry(TideApplication.Companion.getAppContext()) : region,
                    (mask & 2) != 0 ? null : tag);
        }

        /**
         * Same bit layout as getExploreMeditationPage$default: bit 1 for region, bit 2 for tag.
         */
        public static Call getExploreScenePage$default(ExploreApi api, String region, String tag, int mask,
                                                       Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getExploreScenePage");
            }
            return api.getExploreScenePage(
                    (mask & 1) != 0 ? CommonUtils.INSTANCE.getSimCountry(TideApplication.Companion.getAppContext()) : region,
                    (mask & 2) != 0 ? null : tag);
        }

        /**
         * Only bit 1 is tested; it defaults region to the SIM country.
         */
        public static Call getNapTopicPage$default(ExploreApi api, String region, int mask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getNapTopicPage");
            }
            return api.getNapTopicPage(
                    (mask & 1) != 0 ? CommonUtils.INSTANCE.getSimCountry(TideApplication.Companion.getAppContext()) : region);
        }

        /**
         * Bits 1, 2 and 4 default region, offset and limit to the SIM country, 0 and 512.
         */
        public static Call getRecommendationList$default(ExploreApi api, String region, int offset, int limit,
                                                         int mask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getRecommendationList");
            }
            return api.getRecommendationList(
                    (mask & 1) != 0 ? CommonUtils.INSTANCE.getSimCountry(TideApplication.Companion.getAppContext()) : region,
                    (mask & 2) != 0 ? 0 : offset,
                    (mask & 4) != 0 ? 512 : limit);
        }

        /**
         * Bit 1 for region and bit 2 for tag, as in the other tag helpers.
         */
        public static Call getExploreSleep$default(ExploreApi api, String region, String tag, int mask,
                                                   Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getExploreSleep");
            }
            return api.getExploreSleep(
                    (mask & 1) != 0 ? CommonUtils.INSTANCE.getSimCountry(TideApplication.Companion.getAppContext()) : region,
                    (mask & 2) != 0 ? null : tag);
        }

        /**
         * Limit defaults to 511 here, while the articles and recommendation helpers use 512. Bit 1
         * sets region, bit 2 sets offset to 0 and bit 4 sets limit.
         */
        public static Call getSleepScenePage$default(ExploreApi api, String region, int offset, int limit,
                                                     int mask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getSleepScenePage");
            }
            return api.getSleepScenePage(
                    (mask & 1) != 0 ? CommonUtils.INSTANCE.getSimCountry(TideApplication.Companion.getAppContext()) : region,
                    (mask & 2) != 0 ? 0 : offset,
                    (mask & 4) != 0 ? 511 : limit);
        }

        /**
         * Bit 1 alone defaults region to the SIM country.
         */
        public static Call getSleepTopicPage$default(ExploreApi api, String region, int mask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getSleepTopicPage");
            }
            return api.getSleepTopicPage(
                    (mask & 1) != 0 ? CommonUtils.INSTANCE.getSimCountry(TideApplication.Companion.getAppContext()) : region);
        }

        /**
         * Bit 1 alone, since region is the only argument.
         */
        public static Call getExploreMixScenePage$default(ExploreApi api, String region, int mask,
                                                          Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getExploreMixScenePage");
            }
            return api.getExploreMixScenePage(
                    (mask & 1) != 0 ? CommonUtils.INSTANCE.getSimCountry(TideApplication.Companion.getAppContext()) : region);
        }

        /**
         * Bit 1 for region and bit 2 for tag. The result is an ExploreMeditationPage call, like
         * getExploreMeditationPage.
         */
        public static Call getExploreSleepPage$default(ExploreApi api, String region, String tag, int mask,
                                                       Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getExploreSleepPage");
            }
            return api.getExploreSleepPage(
                    (mask & 1) != 0 ? CommonUtils.INSTANCE.getSimCountry(TideApplication.Companion.getAppContext()) : region,
                    (mask & 2) != 0 ? null : tag);
        }

        /**
         * There is no region here, so the bits start at offset: bit 1 sets offset 0, bit 2 sets
         * limit 511 and bit 4 sets resolve true. Example: mask 7 sends offset 0, limit 511 and
         * resolve true.
         */
        public static Call getMyMixScene$default(ExploreApi api, int offset, int limit, boolean resolve, int mask,
                                                 Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getMyMixScene");
            }
            return api.getMyMixScene((mask & 1) != 0 ? 0 : offset, (mask & 2) != 0 ? 511 : limit,
                    (mask & 4) != 0 ? true : resolve);
        }
    }
}
