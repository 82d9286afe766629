package io.moreless.tide2.api;

import android.os.Build;

import io.moreless.tide2.config.LiveConfig;
import io.moreless.tide2.download.CommonUtils;
import io.moreless.tide2.download.MarketChannel;
import io.moreless.tide2.download.TideUserManager;
import io.moreless.tide2.model.IntResult;
import io.moreless.tide2.model.VipTipsConfig;

import ad.banner.UserDataRecordBody;

import llll.llIlI.lIIll;

import okhttp3.ResponseBody;

/**
 * General app endpoints: remote config, host recommendation, text moderation, metrics upload and
 * the promo tip config.
 */
public interface AppApi {

    @llll.llIlI.lIl_2("v1/configs")
    llll.ll<LiveConfig> getConfigs(@lIIll("keys") String keys);

    @llll.llIlI.lIl_2("v1/recommend_host")
    llll.ll<TideServices.RecommendHost> getRecommendHost();


    @llll.llIlI.lIl_2("v1/text_moderation")
    Object moderateText(@lIIll("content") String key, lIlI.llIll.ll<? super IntResult> continuation);

    @llll.llIlI.lllI_2("v1/client_metrics")
    llll.ll<ResponseBody> uploadClientMetrics(@llll.llIlI.I UserDataRecordBody userDataRecordBody,
                                         @lIIll("apv") String apv,
                                         @lIIll("os") String os,
                                         @lIIll("osv") int osv,
                                         @lIIll("channel") String channel,
                                         @lIIll("local") String local,
                                         @lIIll("login") boolean login);

    @llll.llIlI.lIl_2("v1/mime_page_promo_tip")
    llll.ll<VipTipsConfig> getVipTipsConfig(@lIIll("region") String region, @lIIll("channel") String channel);

    // Fills in default values for the arguments flagged in the mask.
    final class AppApiKt {
        /**
         * Bits 4 to 64 cover os, osv, channel, local and login. The body and apv (str) are never
         * defaulted. Example: a mask of 124 fills all five from the device and session.
         */
        public static llll.ll uploadClientMetrics(AppApi appApi, UserDataRecordBody userDataRecordBody, String str, String str2, int i, String str3, String str4, boolean z, int i2, Object obj) {
            if (obj != null) {
                // The message names dateCollection rather than uploadClientMetrics, so search for
                // that name when tracing this exception.
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: dateCollection");
            }
            String apiParamOs = str2;
            int apiVersionNumber = i;
            String channel = str3;
            String local = str4;
            boolean isLoggedIn = z;
            if ((i2 & 4) != 0) {
                apiParamOs = "android";
            }
            if ((i2 & 8) != 0) {
                // osv is the device's integer SDK level, not a version string.
                apiVersionNumber = Build.VERSION.SDK_INT;
            }
            if ((i2 & 16) != 0) {
                channel = MarketChannel.INSTANCE.getDefaultChannel();
            }
            if ((i2 & 32) != 0) {
                // The "local" query parameter is filled with the region, not a locale.
                local = CommonUtils.getRegion$default(CommonUtils.INSTANCE, null, 1, null);
            }
            if ((i2 & 64) != 0) {
                // Login state is read at call time, so it reflects the session when the upload is
                // built.
                isLoggedIn = TideUserManager.Companion.getInstance().isLoggedIn();
            }
            return appApi.uploadClientMetrics(userDataRecordBody, str, apiParamOs, apiVersionNumber, channel, local, isLoggedIn);
        }
    }
}
