/*
 * Builds one Retrofit instance when the class loads. It uses Moshi for JSON and an OkHttp client
 * adjusted by ConfigHook, and points at the WeChat API host. create returns service proxies that
 * share that instance.
 */
package io.moreless.tide2.api;

import io.moreless.tide2.ConfigHook;
import io.moreless.tide2.download.JsonConfig;

import kotlin.Unit;

import retrofit2.Retrofit;

import okhttp3.OkHttpClient;

public final class ApiClient {

    public static final ApiClient INSTANCE = new ApiClient();

    private final static Retrofit retrofit;

    static {
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();

        retrofitBuilder.addConverterFactory(retrofit2.converter.moshi.MoshiConverterFactory.create(JsonConfig.INSTANCE.getMoshi()));

        OkHttpClient.Builder clientBuilder = new OkHttpClient().newBuilder();

        // This runs before build(), so whatever ConfigHook adds to the builder ends up in the
        // client.
        ConfigHook.INSTANCE.configureHttp(clientBuilder);

        Unit unit = Unit.INSTANCE;

        final OkHttpClient client = clientBuilder.build();

        retrofitBuilder.client(client);

        retrofitBuilder.baseUrl("https://api.weixin.qq.com/");

        retrofit = retrofitBuilder.build();
    }

    private ApiClient() {
    }

    public final <T> T create(final Class<T> service) {
        return retrofit.create(service);
    }
}
