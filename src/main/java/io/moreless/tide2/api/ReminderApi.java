/*
 * Two POST calls send the same ReminderPushRequest body to provider-specific v2 paths and return
 * the raw response body.
 */
package io.moreless.tide2.api;

import io.moreless.tide2.model.push.ReminderPushRequest;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ReminderApi {

    @POST("v2/umeng/reminders")
    Call<ResponseBody> pushUmengReminder(@Body ReminderPushRequest request);

    @POST("v2/huawei/reminders")
    Call<ResponseBody> pushHuaweiReminder(@Body ReminderPushRequest request);

}
