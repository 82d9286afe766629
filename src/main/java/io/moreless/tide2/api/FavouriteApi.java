/*
 * Declares Retrofit calls that list, add and remove the user's favourite meditations and sleep
 * stories; add and remove send PUT and DELETE to the same id path and return the raw ResponseBody.
 */
package io.moreless.tide2.api;

import io.moreless.tide2.content.Album;
import io.moreless.tide2.content.SleepStoryAlbum;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface FavouriteApi {
    /**
     * Unlike the other paths here this one has no leading slash, so Retrofit appends it to the
     * base URL's path instead of the host root.
     */
    @GET("v1/users/self/favourite_meditations")
    Call<List<Album>> getFavouriteMeditations();
    @PUT("/v1/users/self/favourite_meditations/{id}")
    Call<ResponseBody> addFavouriteMeditation(@Path("id") String id);
    @DELETE("/v1/users/self/favourite_meditations/{id}")
    Call<ResponseBody> removeFavouriteMeditation(@Path("id") String id);

    @GET("/v1/users/self/favourite_sleep_stories")
    Call<List<SleepStoryAlbum>> getFavouriteSleepStories();
    @PUT("/v1/users/self/favourite_sleep_stories/{id}")
    Call<ResponseBody> addFavouriteSleepStory(@Path("id") String id);
    @DELETE("/v1/users/self/favourite_sleep_stories/{id}")
    Call<ResponseBody> removeFavouriteSleepStory(@Path("id") String id);
}
