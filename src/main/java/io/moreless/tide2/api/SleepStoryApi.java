/*
 * Declares one request: sleepStory("42") fetches v1/sleep_stories/42 against the service's base
 * URL and parses the album.
 */
package io.moreless.tide2.api;

import io.moreless.tide2.content.SleepStoryAlbum;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * Retrofit service for one sleep story album, as the sleep story detail screen loads it.
 */
public interface SleepStoryApi {
    @GET("v1/sleep_stories/{id}")
    Call<SleepStoryAlbum> sleepStory(@Path("id") String id);
}
