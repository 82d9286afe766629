package io.moreless.tide2.api;

import io.moreless.tide2.model.wechat.WXAccessTokenEntity;
import io.moreless.tide2.model.wechat.WXUserInfo;

import llll.llIlI.lIIll;

/**
 * Calls the WeChat OAuth endpoints directly. These paths resolve against ApiClient's base URL.
 */
public interface WeChatApi {
    @llll.llIlI.lIl_2("/sns/oauth2/access_token")
    llll.ll<WXAccessTokenEntity> getWeChatAccessToken(
            @lIIll("appid") String appId,
            @lIIll("secret") String appSecret,
            @lIIll("code") String code,
            @lIIll("grant_type") String grantType
    );

    @llll.llIlI.lIl_2("/sns/userinfo")
    llll.ll<WXUserInfo> getWeChatUserInfo(
            @lIIll("access_token") String accessToken,
            @lIIll("openid") String openId
    );
}
