/*
 * Declares the two WeChat OAuth steps. The first exchanges an authorization code, with app id,
 * secret and grant type, for an access token. The second fetches user info with that token and the
 * open id.
 */
package io.moreless.tide2.api;

import io.moreless.tide2.model.wechat.WXAccessTokenEntity;
import io.moreless.tide2.model.wechat.WXUserInfo;

import retrofit2.http.Query;

public interface WeChatApi {
    @retrofit2.http.GET("/sns/oauth2/access_token")
    retrofit2.Call<WXAccessTokenEntity> getWeChatAccessToken(
            @Query("appid") String appId,
            @Query("secret") String appSecret,
            @Query("code") String code,
            @Query("grant_type") String grantType
    );

    @retrofit2.http.GET("/sns/userinfo")
    retrofit2.Call<WXUserInfo> getWeChatUserInfo(
            @Query("access_token") String accessToken,
            @Query("openid") String openId
    );
}
