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

import lIlI.lIllI;

import llll.llIlI.lIIlI;
import llll.llIlI.lIIll;

import okhttp3.ResponseBody;

/**
 * Syncs the user's records for focus, meditation, sleep, breath and sleep stories, along with
 * album progress, purchased scenes, notices and activities. All paths act on the logged-in user
 * ("self").
 */
public interface RecordSyncApi {

    // Focus
    @llll.llIlI.lIl_2("/v2/users/self/focus/records")
    llll.ll<List<FocusRecord>> getFocusRecords(@lIIll("from") long from,
                                          @lIIll("limit") int limit,
                                          @lIIll("offset") int offset);

    /**
     * The explicit JSON content type marks every body upload in this interface.
     */
    @llll.llIlI.lIlI_2("Content-Type: application/json")
    @llll.llIlI.lllI_2("/v1/users/self/focus/records")
    llll.ll<UploadResult> uploadFocusRecords(@llll.llIlI.I RecordsUploadPayload<FocusRecord> payloads);

    /**
     * Records are deleted one at a time by server id.
     */
    @llll.llIlI.l("/v1/users/self/focus/records/{id}")
    llll.ll<ResponseBody> deleteFocusRecord(@lIIlI("id") String id);

    @llll.llIlI.lIlI_2("Content-Type: application/json")
    @llll.llIlI.llll_2("/v1/users/self/focus/tags")
    llll.ll<ResponseBody> uploadFocusTags(@llll.llIlI.I Tags tag);
    // Meditation
    @llll.llIlI.lIl_2("/v1/users/self/meditation/records")
    llll.ll<List<MeditationRecord>> getMeditationRecords(@lIIll("updated_at") long since,
                                                    @lIIll("offset") int offset,
                                                    @lIIll("limit") int limit);

    @llll.llIlI.lIlI_2("Content-Type: application/json")
    @llll.llIlI.lllI_2("/v1/users/self/meditation/record")
    llll.ll<MeditationRecord> uploadMeditationRecord(@llll.llIlI.I MeditationRecord record);

    @llll.llIlI.lIlI_2("Content-Type: application/json")
    @llll.llIlI.lllI_2("/v1/users/self/meditation/records")
    llll.ll<ResponseBody> uploadMeditationRecords(@llll.llIlI.I List<MeditationRecord> records);

    @llll.llIlI.l("/v1/users/self/meditation/records/{id}")
    llll.ll<ResponseBody> deleteMeditationRecord(@lIIlI("id") String id);

    /**
     * This updates one section's progress and returns the whole album progress.
     */
    @llll.llIlI.lIlI_2("Content-Type: application/json")
    @llll.llIlI.llll_2("/v1/users/self/meditation/albums/{albumId}/sections/{sectionId}/progress")
    llll.ll<AlbumProgress> updateMeditationProgress(
            @lIIlI("albumId") String albumId, @lIIlI("sectionId") String sectionId, @llll.llIlI.I SectionProgressUpdate update);

    @llll.llIlI.lIl_2("/v1/users/self/meditation/albums/{albumId}/my_progress")
    llll.ll<AlbumProgress> getMeditationAlbumProgress(@lIIlI("albumId") String albumId);

    @llll.llIlI.lIl_2("/v1/users/self/meditation/albums_progresses")
    llll.ll<List<AlbumProgress>> getMeditationAlbumsProgresses(@lIIll("offset") int offset, @lIIll("limit") int limit);

    @llll.llIlI.lIl_2("/v1/users/self/scenes/{id}/resources_urls")
    llll.ll<List<ResourcesUrls>> getSceneResourcesUrls(@lIIlI("id") String id);

    /**
     * The HiCar variant does not go under users/self.
     */
    @llll.llIlI.lIl_2("/v1/hi_car/scenes/{scene_id}/resources_urls")
    llll.ll<List<ResourcesUrls>> getHiCarSceneResourcesUrls(@lIIlI("scene_id") String id);

    @llll.llIlI.lIl_2("/v1/users/self/purchased_scenes/ids")
    llll.ll<List<String>> getPurchasedSceneIds();

    // Sleep
    @llll.llIlI.lIl_2("/v1/users/self/sleep/records")
    llll.ll<List<SleepRecord>> getSleepRecords(@lIIll("from") long from,
                                          @lIIll("limit") int limit,
                                          @lIIll("offset") int offset);

    @llll.llIlI.lIlI_2("Content-Type: application/json")
    @llll.llIlI.lllI_2("/v1/users/self/sleep/records")
    llll.ll<UploadResult> uploadSleepRecords(@llll.llIlI.I RecordsUploadPayload<SleepRecord> payloads);

    @llll.llIlI.l("/v1/users/self/sleep/records/{id}")
    llll.ll<ResponseBody> deleteSleepRecord(@lIIlI("id") String id);

    // Breath
    @llll.llIlI.lIl_2("/v1/users/self/breath/records")
    llll.ll<List<BreathRecord>> getBreathRecords(@lIIll("from") long from,
                                            @lIIll("limit") int limit,
                                            @lIIll("offset") int offset);

    @llll.llIlI.lIlI_2("Content-Type: application/json")
    @llll.llIlI.lllI_2("/v1/users/self/breath/records")
    llll.ll<UploadResult> uploadBreathRecords(@llll.llIlI.I RecordsUploadPayload<BreathRecord> payloads);

    @llll.llIlI.l("/v1/users/self/breath/records/{id}")
    llll.ll<ResponseBody> deleteBreathRecord(@lIIlI("id") String id);

    // sleep story record
    @llll.llIlI.lIl_2("/v1/users/self/sleep_story/records")
    llll.ll<List<SleepStoryRecord>> getSleepStoryRecords(@lIIll("updated_at") long updateTime,
                                                    @lIIll("offset") int offset,
                                                    @lIIll("limit") int limit);

    @llll.llIlI.lIlI_2("Content-Type: application/json")
    @llll.llIlI.lllI_2("/v1/users/self/sleep_story/records")
    llll.ll<ResponseBody> uploadSleepStoryRecords(@llll.llIlI.I List<SleepStoryRecord> records);

    @llll.llIlI.lIl_2("/v1/users/self/hostcontents/{type}")
    llll.ll<NoticeReadResponse> getHostContents(
            @lIIlI("type") String type,
            @lIIll("last_updated") long lastSyncUtc
    );

    /**
     * Posting read ids to a host content type returns the updated read state. The GET above
     * fetches only changes since lastSyncUtc.
     */
    @llll.llIlI.llll_2("/v1/users/self/hostcontents/{type}")
    @llll.llIlI.lIlI_2("Content-Type: application/json")
    llll.ll<NoticeReadResponse> postHostContents(
            @lIIlI("type") String type,
            @llll.llIlI.I NoticeReadIds ids
    );

    // Activities
    @llll.llIlI.lIl_2("/v1/users/self/activities/{type}/status")
    llll.ll<IntStatus> getActivityStatus(@lIIlI("type") String type);

    /**
     * The response body is ignored. Check getActivityStatus for the result.
     */
    @llll.llIlI.lllI_2("/v1/users/self/activities/{type}/take")
    llll.ll<lIllI> takeActivity(@lIIlI("type") String type);
}
