/*
 * Declares feedback endpoints. One submits a feedback body. The other two request attachment
 * upload tokens, either on the feedback-specific v1 path or the v2 folder-scoped path, with count
 * setting how many tokens to ask for.
 */
package io.moreless.tide2.api;

import io.moreless.tide2.model.requestBody.FeedbackReqBody;
import io.moreless.tide2.model.response.FeedbackUploadToken;

import retrofit2.http.Query;

import okhttp3.ResponseBody;

public interface FeedbackApi {
    @retrofit2.http.POST("/v1/feedbacks")
    retrofit2.Call<ResponseBody> submitFeedback(@retrofit2.http.Body FeedbackReqBody feedback);

    @retrofit2.http.GET("/v1/feedbacks/attachment_upload_tokens")
    retrofit2.Call<FeedbackUploadToken> getUploadTokens(@Query("count") int count);

    @retrofit2.http.GET("/v2/attachment/upload_tokens")
    retrofit2.Call<FeedbackUploadToken> getFolderUploadTokens(@Query("folder") String folder, @Query("count") int count);
}
