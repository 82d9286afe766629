/*
 * Declares the sync endpoints for the user's focus, meditation, sleep, breath and sleep story
 * records. It also covers meditation progress, scene resource URLs, host content read state and
 * activities. Reads are paged with offset and limit and bounded by a from or updated_at timestamp,
 * so a full history takes repeated calls with a growing offset. Uploads send JSON, either a
 * RecordsUploadPayload answered by an UploadResult or a plain list. Every path starts with a slash
 * and resolves from the host root of the base URL.
 */
package io.moreless.tide2.api;

import io.moreless.tide2.content.AlbumProgress;
import io.moreless.tide2.content.SectionProgressUpdate;
import io.moreless.tide2.model.BreathRecord;
import io.moreless.tide2.model.FocusRecord;
import io.moreless.tide2.model.IntStatus;
import io.moreless.tide2.model.RecordsUploadPayload;
import io.moreless.tide2.model.ResourcesUrls;
import io.moreless.tide2.model.SleepRecord;
import io.moreless.tide2.model.Tags;
import io.moreless.tide2.model.UploadResult;
import io.moreless.tide2.model.sync.MeditationRecord;
import io.moreless.tide2.model.sync.SleepStoryRecord;
import io.moreless.tide2.notice.NoticeReadIds;
import io.moreless.tide2.notice.NoticeReadResponse;

import java.util.List;

import kotlin.Unit;

import retrofit2.http.Path;
import retrofit2.http.Query;

import okhttp3.ResponseBody;

/**
 * Focus, sleep and breath reads take from, limit, offset in that order. Meditation and sleep story
 * reads take updated_at, offset, limit. Swapping the two ints still compiles but sends wrong
 * paging, so check each signature.
 */
public interface RecordSyncApi {

    // Focus
    @retrofit2.http.GET("/v2/users/self/focus/records")
    retrofit2.Call<List<FocusRecord>> getFocusRecords(@Query("from") long from,
                                          @Query("limit") int limit,
                                          @Query("offset") int offset);

    /**
     * Focus, sleep and breath uploads share one shape: a RecordsUploadPayload typed to the record
     * class, answered by an UploadResult.
     */
    @retrofit2.http.Headers("Content-Type: application/json")
    @retrofit2.http.POST("/v1/users/self/focus/records")
    retrofit2.Call<UploadResult> uploadFocusRecords(@retrofit2.http.Body RecordsUploadPayload<FocusRecord> payloads);

    /**
     * Each record type has its own DELETE by id. It returns a raw ResponseBody, which OkHttp
     * expects the caller to close.
     */
    @retrofit2.http.DELETE("/v1/users/self/focus/records/{id}")
    retrofit2.Call<ResponseBody> deleteFocusRecord(@Path("id") String id);

    @retrofit2.http.Headers("Content-Type: application/json")
    @retrofit2.http.PUT("/v1/users/self/focus/tags")
    retrofit2.Call<ResponseBody> uploadFocusTags(@retrofit2.http.Body Tags tag);
    // Meditation
    @retrofit2.http.GET("/v1/users/self/meditation/records")
    retrofit2.Call<List<MeditationRecord>> getMeditationRecords(@Query("updated_at") long since,
                                                    @Query("offset") int offset,
                                                    @Query("limit") int limit);

    /**
     * The singular path uploads one record and parses the reply as a MeditationRecord. The plural
     * path below takes a list and returns a raw body.
     */
    @retrofit2.http.Headers("Content-Type: application/json")
    @retrofit2.http.POST("/v1/users/self/meditation/record")
    retrofit2.Call<MeditationRecord> uploadMeditationRecord(@retrofit2.http.Body MeditationRecord record);

    @retrofit2.http.Headers("Content-Type: application/json")
    @retrofit2.http.POST("/v1/users/self/meditation/records")
    retrofit2.Call<ResponseBody> uploadMeditationRecords(@retrofit2.http.Body List<MeditationRecord> records);

    @retrofit2.http.DELETE("/v1/users/self/meditation/records/{id}")
    retrofit2.Call<ResponseBody> deleteMeditationRecord(@Path("id") String id);

    /**
     * Album and section ids fill path segments, and the reply is parsed as the same AlbumProgress
     * type the two reads below return.
     */
    @retrofit2.http.Headers("Content-Type: application/json")
    @retrofit2.http.PUT("/v1/users/self/meditation/albums/{albumId}/sections/{sectionId}/progress")
    retrofit2.Call<AlbumProgress> updateMeditationProgress(
            @Path("albumId") String albumId, @Path("sectionId") String sectionId, @retrofit2.http.Body SectionProgressUpdate update);

    @retrofit2.http.GET("/v1/users/self/meditation/albums/{albumId}/my_progress")
    retrofit2.Call<AlbumProgress> getMeditationAlbumProgress(@Path("albumId") String albumId);

    /**
     * Paged with offset then limit and no timestamp, so each call returns a slice of all album
     * progress.
     */
    @retrofit2.http.GET("/v1/users/self/meditation/albums_progresses")
    retrofit2.Call<List<AlbumProgress>> getMeditationAlbumsProgresses(@Query("offset") int offset, @Query("limit") int limit);

    @retrofit2.http.GET("/v1/users/self/scenes/{id}/resources_urls")
    retrofit2.Call<List<ResourcesUrls>> getSceneResourcesUrls(@Path("id") String id);

    /**
     * This HiCar route sits outside users/self, unlike the scene resource route above.
     */
    @retrofit2.http.GET("/v1/hi_car/scenes/{scene_id}/resources_urls")
    retrofit2.Call<List<ResourcesUrls>> getHiCarSceneResourcesUrls(@Path("scene_id") String id);

    /**
     * Returns only the purchased scene ids as strings, not scene objects.
     */
    @retrofit2.http.GET("/v1/users/self/purchased_scenes/ids")
    retrofit2.Call<List<String>> getPurchasedSceneIds();

    // Sleep
    @retrofit2.http.GET("/v1/users/self/sleep/records")
    retrofit2.Call<List<SleepRecord>> getSleepRecords(@Query("from") long from,
                                          @Query("limit") int limit,
                                          @Query("offset") int offset);

    @retrofit2.http.Headers("Content-Type: application/json")
    @retrofit2.http.POST("/v1/users/self/sleep/records")
    retrofit2.Call<UploadResult> uploadSleepRecords(@retrofit2.http.Body RecordsUploadPayload<SleepRecord> payloads);

    @retrofit2.http.DELETE("/v1/users/self/sleep/records/{id}")
    retrofit2.Call<ResponseBody> deleteSleepRecord(@Path("id") String id);

    // Breath
    @retrofit2.http.GET("/v1/users/self/breath/records")
    retrofit2.Call<List<BreathRecord>> getBreathRecords(@Query("from") long from,
                                            @Query("limit") int limit,
                                            @Query("offset") int offset);

    @retrofit2.http.Headers("Content-Type: application/json")
    @retrofit2.http.POST("/v1/users/self/breath/records")
    retrofit2.Call<UploadResult> uploadBreathRecords(@retrofit2.http.Body RecordsUploadPayload<BreathRecord> payloads);

    @retrofit2.http.DELETE("/v1/users/self/breath/records/{id}")
    retrofit2.Call<ResponseBody> deleteBreathRecord(@Path("id") String id);

    // sleep story record
    @retrofit2.http.GET("/v1/users/self/sleep_story/records")
    retrofit2.Call<List<SleepStoryRecord>> getSleepStoryRecords(@Query("updated_at") long updateTime,
                                                    @Query("offset") int offset,
                                                    @Query("limit") int limit);

    @retrofit2.http.Headers("Content-Type: application/json")
    @retrofit2.http.POST("/v1/users/self/sleep_story/records")
    retrofit2.Call<ResponseBody> uploadSleepStoryRecords(@retrofit2.http.Body List<SleepStoryRecord> records);

    /**
     * The same {type} path serves this read, bounded by last_updated, and the PUT below, which
     * sends read ids.
     */
    @retrofit2.http.GET("/v1/users/self/hostcontents/{type}")
    retrofit2.Call<NoticeReadResponse> getHostContents(
            @Path("type") String type,
            @Query("last_updated") long lastSyncUtc
    );

    /**
     * Retrofit ignores annotation order, so Headers after PUT acts the same as the header-first
     * form elsewhere.
     */
    @retrofit2.http.PUT("/v1/users/self/hostcontents/{type}")
    @retrofit2.http.Headers("Content-Type: application/json")
    retrofit2.Call<NoticeReadResponse> postHostContents(
            @Path("type") String type,
            @retrofit2.http.Body NoticeReadIds ids
    );

    // Activities
    @retrofit2.http.GET("/v1/users/self/activities/{type}/status")
    retrofit2.Call<IntStatus> getActivityStatus(@Path("type") String type);

    @retrofit2.http.POST("/v1/users/self/activities/{type}/take")
    retrofit2.Call<Unit> takeActivity(@Path("type") String type);
}
