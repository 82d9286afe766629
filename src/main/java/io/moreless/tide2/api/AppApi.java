/*
 * Declares app-level endpoints: remote config by keys, the recommended host, text moderation,
 * client metrics upload and the promo tip config. The nested AppApiKt fills default values into
 * uploadClientMetrics for arguments flagged in a bit mask, then calls the interface method.
 */
package io.moreless.tide2.api;

import android.os.Build;

import io.moreless.tide2.config.LiveConfig;
import io.moreless.tide2.download.CommonUtils;
import io.moreless.tide2.download.MarketChannel;
import io.moreless.tide2.download.TideUserManager;
import io.moreless.tide2.model.IntResult;
import io.moreless.tide2.model.VipTipsConfig;

import ad.banner.UserDataRecordBody;

import retrofit2.http.Query;

import okhttp3.ResponseBody;

public interface AppApi {

    @retrofit2.http.GET("v1/configs")
    retrofit2.Call<LiveConfig> getConfigs(@Query("keys") String keys);

    @retrofit2.http.GET("v1/recommend_host")
    retrofit2.Call<TideServices.RecommendHost> getRecommendHost();


    /**
     * This is a Kotlin suspend function. The Continuation is the coroutine callback, and the
     * Object return is either the IntResult or Kotlin's suspension marker.
     */
    @retrofit2.http.GET("v1/text_moderation")
    Object moderateText(@Query("content") String key, kotlin.coroutines.Continuation<? super IntResult> continuation);

    @retrofit2.http.POST("v1/client_metrics")
    retrofit2.Call<ResponseBody> uploadClientMetrics(@retrofit2.http.Body UserDataRecordBody userDataRecordBody,
                                         @Query("apv") String apv,
                                         @Query("os") String os,
                                         @Query("osv") int osv,
                                         @Query("channel") String channel,
                                         @Query("local") String local,
                                         @Query("login") boolean login);

    @retrofit2.http.GET("v1/mime_page_promo_tip")
    retrofit2.Call<VipTipsConfig> getVipTipsConfig(@Query("region") String region, @Query("channel") String channel);

    // Fills in default values for the arguments flagged in the mask.
    final class AppApiKt {
        /**
         * Mask bits follow parameter order after the receiver. Bit 4 sets os to android, 8 sets
         * osv to the SDK level, 16 the default channel, 32 the region and 64 the login state. The
         * body (bit 1) and apv (bit 2) have no default. Example: i2 = 124 fills all five, while i2
         * = 4 replaces only os.
         */
        public static retrofit2.Call uploadClientMetrics(AppApi appApi, UserDataRecordBody userDataRecordBody, String str, String str2, int i, String str3, String str4, boolean z, int i2, Object obj) {
            // A non-null trailing argument marks a super call, which this helper refuses.
            if (obj != null) {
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
                apiVersionNumber = Build.VERSION.SDK_INT;
            }
            if ((i2 & 16) != 0) {
                channel = MarketChannel.INSTANCE.getDefaultChannel();
            }
            if ((i2 & 32) != 0) {
                local = CommonUtils.getRegion();
            }
            // Login state is read when the call is built, not when it executes.
            if ((i2 & 64) != 0) {
                isLoggedIn = TideUserManager.Companion.getInstance().isLoggedIn();
            }
            return appApi.uploadClientMetrics(userDataRecordBody, str, apiParamOs, apiVersionNumber, channel, local, isLoggedIn);
        }
    }
}
