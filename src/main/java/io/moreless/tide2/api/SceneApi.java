/*
 * Declares Retrofit calls for scenes: fetching market scenes by a list of ids, by types or by a
 * single id, reading, updating and deleting the user's mixed scenes by local id, and submitting a
 * scene for review.
 */
package io.moreless.tide2.api;

import io.moreless.tide2.scene.SceneUpdateRequest;
import io.moreless.tide2.model.Scene;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface SceneApi {
    /**
     * The ids travel in the SceneUpdateRequest body, not in the URL.
     */
    @POST("/v1/scenes/get_by_ids")
    Call<List<Scene>> getScenesByIds(@Body SceneUpdateRequest sceneUpdateRequest);

    /**
     * Retrofit repeats the parameter once per vararg, so ("a", "b") sends types=a&types=b, and an
     * empty array adds no parameter.
     */
    @GET("/v1/market/scenes")
    Call<List<Scene>> getScenesByTypes(@Query("types") String... types);

    @GET("/v1/market/scenes/{id}")
    Call<Scene> get(@Path("id") String id);

    /**
     * The mixedUuid argument fills the local_id path segment; the delete and update calls below
     * use the same mapping.
     */
    @GET("/v1/users/self/mixed_scenes/{local_id}")
    Call<Scene> getMixedScene(@Path("local_id") String mixedUuid);

    @DELETE("/v1/users/self/mixed_scenes/{local_id}")
    Call<ResponseBody> deleteMixedScene(@Path("local_id") String mixedUuid);

    @PUT("/v1/users/self/mixed_scenes/{local_id}")
    Call<Scene> updateMixedScene(@Path("local_id") String mixedUuid, @Body Scene scene);

    @POST("/v1/reviewer/scenes")
    Call<ResponseBody> submitReviewerScene(@Body Scene scene);
}
