package io.moreless.tide2.api;

import io.moreless.tide2.model.requestBody.FeedbackReqBody;
import io.moreless.tide2.model.response.FeedbackUploadToken;

import llll.llIlI.lIIll;

import okhttp3.ResponseBody;

/**
 * Feedback submission and attachment upload tokens. The count parameter sets how many tokens one
 * request asks for.
 */
public interface FeedbackApi {
    @llll.llIlI.lllI_2("/v1/feedbacks")
    llll.ll<ResponseBody> submitFeedback(@llll.llIlI.I FeedbackReqBody feedback);

    @llll.llIlI.lIl_2("/v1/feedbacks/attachment_upload_tokens")
    llll.ll<FeedbackUploadToken> getUploadTokens(@lIIll("count") int count);

    /**
     * This is the same kind of token request as above, but on the v2 path with a folder parameter.
     */
    @llll.llIlI.lIl_2("/v2/attachment/upload_tokens")
    llll.ll<FeedbackUploadToken> getFolderUploadTokens(@lIIll("folder") String folder, @lIIll("count") int count);
}
