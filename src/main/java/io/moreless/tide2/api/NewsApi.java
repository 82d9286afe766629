/*
 * Declares a Kotlin suspend call for recent announcements: the trailing Continuation receives the
 * decoded list, and the four arguments go out as query parameters.
 */
package io.moreless.tide2.api;

import io.moreless.tide2.model.Announcement;

import java.util.List;

import kotlin.coroutines.Continuation;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface NewsApi {
    @GET("v1/news")
    Object getNews(
        @Query("recent_days") int days,
        @Query("android_channel") String channel,
        @Query("android_version") String version,
        @Query("region") String region,
        Continuation<? super List<Announcement>> continuation
    );
}
