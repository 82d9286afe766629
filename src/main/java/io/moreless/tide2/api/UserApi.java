/*
 * Declares Retrofit calls for the user account: reading and editing the profile, logging in or
 * registering by phone, email or third-party token, password change and reset, redeeming codes,
 * binding and unbinding third-party accounts, and phone and email verification. Calls that return
 * the account are decoded into User; the rest return a raw ResponseBody, a response type or Void.
 */
package io.moreless.tide2.api;

import io.moreless.tide2.model.User;
import io.moreless.tide2.model.requestBody.BindEmailReqBody;
import io.moreless.tide2.model.requestBody.BindEmailVerifyCodeReqBody;
import io.moreless.tide2.model.requestBody.BindPhoneReqBody;
import io.moreless.tide2.model.requestBody.CfmBindEmailReqBody;
import io.moreless.tide2.model.requestBody.CfmResetPswCodeEmailReqBody;
import io.moreless.tide2.model.requestBody.CfmVerifyCodeReqBody;
import io.moreless.tide2.model.requestBody.ChangePswReqBody;
import io.moreless.tide2.model.requestBody.CodeReqBody;
import io.moreless.tide2.model.requestBody.HuaweiTokenRequestBodyV2;
import io.moreless.tide2.model.requestBody.LoginEmailReqBody;
import io.moreless.tide2.model.requestBody.LoginPhoneReqBody;
import io.moreless.tide2.model.requestBody.ModifyNicknameReqBody;
import io.moreless.tide2.model.requestBody.PhoneVerifyCodeReqBody;
import io.moreless.tide2.model.requestBody.RegisterEmailReqBody;
import io.moreless.tide2.model.requestBody.RegisterPhoneReqBody;
import io.moreless.tide2.model.requestBody.ResetPswByEmailCodeReqBody;
import io.moreless.tide2.model.requestBody.ResetPswByEmailReqBody;
import io.moreless.tide2.model.requestBody.TokenRequestBody;
import io.moreless.tide2.model.requestBody.UpdateAvatarReqBody;
import io.moreless.tide2.model.requestBody.UpdateBirthdayReqBody;
import io.moreless.tide2.model.requestBody.UpdateGenderReqBody;
import io.moreless.tide2.model.requestBody.WeChatReqBody;
import io.moreless.tide2.model.response.PhoneRCodeResBody;
import io.moreless.tide2.model.response.RedeemCodeResBody;
import io.moreless.tide2.model.response.UploadToken;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;

public interface UserApi {
    /**
     * Fetches the signed-in account; the self path refers to the account the request is made for.
     */
    @GET("v1/users/self")
    Call<User> getCurrentUser();

    /**
     * updateNickname, updateGender and updateBirthday all PATCH this same path, so which field
     * changes depends only on what the request body serializes.
     */
    @PATCH("v1/users/self")
    Call<User> updateNickname(@Body ModifyNicknameReqBody reqBody);

    @PATCH("v1/users/self")
    Call<User> updateGender(@Body UpdateGenderReqBody reqBody);

    /**
     * The avatar has its own PATCH sub-path and a separate call for an upload token.
     */
    @PATCH("v1/users/self/avatar")
    Call<User> updateAvatar(@Body UpdateAvatarReqBody reqBody);

    @PATCH("v1/users/self")
    Call<User> updateBirthday(@Body UpdateBirthdayReqBody reqBody);

    @POST("v1/users/self/change_password")
    Call<User> changePassword(@Body ChangePswReqBody reqBody);

    /**
     * The reply is decoded into CodeReqBody, the same type redeemCode sends as its body.
     */
    @GET("v1/users/self/login_code")
    Call<CodeReqBody> getLoginCode();

    @POST("v1/users/self/redeem_codes")
    Call<RedeemCodeResBody> redeemCode(@Body CodeReqBody body);

    @GET("v1/users/self/avatar/upload_token")
    Call<UploadToken> getAvatarUploadToken();

    // Register and Login APIs
    @POST("v1/request_phone_login")
    Call<Void> requestPhoneLogin(@Body PhoneVerifyCodeReqBody reqBody);

    /**
     * Takes a LoginPhoneReqBody on v1/login; loginByPhoneCode instead posts a CfmVerifyCodeReqBody
     * to v1/phone_login.
     */
    @POST("v1/login")
    Call<User> loginPhone(@Body LoginPhoneReqBody reqBody);

    @POST("v1/email_login")
    Call<User> loginEmail(@Body LoginEmailReqBody reqBody);

    /**
     * Weibo, QQ, Google and Facebook logins share TokenRequestBody and differ only by path; WeChat
     * uses WeChatReqBody.
     */
    @POST("v1/weibo_login")
    Call<User> loginWeibo(@Body TokenRequestBody reqBody);

    @POST("v1/wechat_login")
    Call<User> loginWechat(@Body WeChatReqBody reqBody);

    @POST("v1/qq_login")
    Call<User> loginQq(@Body TokenRequestBody reqBody);

    @POST("v1/google_login")
    Call<User> loginGoogle(@Body TokenRequestBody reqBody);

    @POST("v1/facebook_login")
    Call<User> loginFacebook(@Body TokenRequestBody reqBody);

    /**
     * Huawei login is the only one on a v2 path, with its own body type.
     */
    @POST("v2/huawei_login")
    Call<User> loginHuawei(@Body HuaweiTokenRequestBodyV2 reqBody);

    @POST("v1/phone_login")
    Call<User> loginByPhoneCode(@Body CfmVerifyCodeReqBody reqBody);

    /**
     * Sends no body and returns the raw response.
     */
    @POST("v1/logout")
    Call<ResponseBody> logout();

    /**
     * The phone sign-up calls are three separate requests (ask for a code, confirm it, register);
     * the interface does not order them.
     */
    @POST("v1/request_phone_registration")
    Call<PhoneRCodeResBody> requestPhoneRegistration(@Body PhoneVerifyCodeReqBody request);

    @POST("v1/confirm_phone_registration_code")
    Call<ResponseBody> confirmPhoneRegistrationCode(@Body CfmVerifyCodeReqBody request);

    @POST("v1/phone_registration")
    Call<User> registerPhone(@Body RegisterPhoneReqBody reqBody);

    @POST("v1/email_signup")
    Call<User> registerEmail(@Body RegisterEmailReqBody reqBody);

    /**
     * Email reset mirrors phone sign-up: request, confirm code, then reset, which returns the
     * User.
     */
    @POST("v1/request_email_reset_password")
    Call<ResponseBody> requestEmailResetPassword(@Body ResetPswByEmailCodeReqBody reqBody);

    @POST("v1/confirm_email_reset_password_code")
    Call<ResponseBody> confirmEmailResetPasswordCode(@Body CfmResetPswCodeEmailReqBody reqBody);

    @POST("v1/email_reset_password")
    Call<User> resetPasswordByEmail(@Body ResetPswByEmailReqBody reqBody);


    //region phone third party binding

    @DELETE("v1/users/self/wechat")
    Call<User> unbindWeChat();
    /**
     * Each provider's bind and unbind share one path: POST with a token body binds, DELETE with no
     * body unbinds, and both return the updated User.
     */
    @POST("v1/users/self/wechat")
    Call<User> bindWechat(@Body WeChatReqBody reqBody);

    @DELETE("v1/users/self/weibo")
    Call<User> unbindWeibo();
    @POST("v1/users/self/weibo")
    Call<User> bindWeibo(@Body TokenRequestBody reqBody);

    @DELETE("v1/users/self/qq")
    Call<User> unbindQQ();
    @POST("v1/users/self/qq")
    Call<User> bindQq(@Body TokenRequestBody reqBody);

    @DELETE("v1/users/self/google")
    Call<User> unbindGoogle();
    @POST("v1/users/self/google")
    Call<User> bindGoogle(@Body TokenRequestBody reqBody);

    @DELETE("v1/users/self/facebook")
    Call<User> unbindFacebook();
    @POST("v1/users/self/facebook")
    Call<User> bindFacebook(@Body TokenRequestBody reqBody);

    /**
     * Sends a DELETE with no body to the v1 huawei path, while bindHuawei posts to the v2 path.
     */
    @DELETE("v1/users/self/huawei")
    Call<User> getHuaweiBinding();
    @POST("v2/users/self/huawei")
    Call<User> bindHuawei(@Body HuaweiTokenRequestBodyV2 reqBody);

    /**
     * Sends a DELETE with no body to the phone path and returns the User.
     */
    @DELETE("v1/users/self/phone")
    Call<User> getPhoneBinding();

    //endregion

    @POST("v1/users/self/phone/request_verification")
    Call<ResponseBody> requestPhoneVerification(@Body PhoneVerifyCodeReqBody reqBody);

    /**
     * Starts binding an email; resendEmailVerification repeats the request with no body.
     */
    @POST("v1/users/self/email/request_verification")
    Call<ResponseBody> requestBindEmailVerification(@Body BindEmailVerifyCodeReqBody reqBody);

    @POST("v1/users/self/email/resend_verification")
    Call<ResponseBody> resendEmailVerification();

    /**
     * Confirms only the phone code and returns the raw body; confirmBindPhone sends the binding
     * itself and returns the User.
     */
    @POST("v1/users/self/phone/confirm_verification_code")
    Call<ResponseBody> confirmBindPhoneCode(@Body CfmVerifyCodeReqBody reqBody);

    @POST("v1/users/self/phone/confirm_verification")
    Call<User> confirmBindPhone(@Body BindPhoneReqBody reqBody);

    /**
     * Confirms the email binding and returns the User, unlike confirmBindEmailCode below, which
     * returns the raw body.
     */
    @POST("v1/users/self/email/confirm_verification")
    Call<User> confirmBindEmail(@Body BindEmailReqBody body);

    @POST("v1/users/self/email/confirm_verification_code")
    Call<ResponseBody> confirmBindEmailCode(@Body CfmBindEmailReqBody body);
}
