/*
 * Declares one request: getUploadTokens("scene_covers", 3) calls
 * v2/attachment/upload_tokens?folder=scene_covers&count=3. A null folder drops that parameter,
 * while count is always sent.
 */
package io.moreless.tide2.api;

import io.moreless.tide2.model.response.FeedbackUploadToken;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Retrofit service for upload tokens of a storage folder (for example "scene_covers"), count tokens
 * per call.
 */
public interface UploadTokenApi {
    @GET("v2/attachment/upload_tokens")
    Call<FeedbackUploadToken> getUploadTokens(@Query("folder") String folder, @Query("count") int count);
}
