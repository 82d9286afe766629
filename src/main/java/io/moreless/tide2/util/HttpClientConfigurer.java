/*
 * Configures the app's OkHttp builders. Every client gets the same timeouts, and only API clients
 * also get the device-header and network interceptors. getBody turns a missing response body into
 * an IOException, so callers handle it like any other call failure.
 */
package io.moreless.tide2.util;

import android.app.Application;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import io.moreless.tide2.net.interceptor.DeviceHeaderInterceptor;
import io.moreless.tide2.net.interceptor.TideNetworkInterceptor;

import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Shared settings of the app's OkHttp clients. The API client (downloadOnly false) gets the device
 * headers on every request and, as a network interceptor, the gzip and multi-login handling.
 */
public final class HttpClientConfigurer {
    private HttpClientConfigurer() {
    }

    public static void configure(OkHttpClient.Builder builder, Application application, boolean downloadOnly) {
        // A connection fails after 15 s; reads and writes fail after 30 s without progress.
        builder.connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS);
        if (!downloadOnly) {
            builder.addInterceptor(new DeviceHeaderInterceptor(application));
            // As a network interceptor it runs for each request that goes to the network,
            // including redirects, unlike the application interceptor above.
            builder.addNetworkInterceptor(new TideNetworkInterceptor(application));
        }
    }

    /**
     * The body of a response that must have one; a missing body is an I/O failure of the call.
     */
    public static ResponseBody getBody(Response response) throws IOException {
        ResponseBody body = response.body();
        if (body == null) {
            throw new IOException("Response has no body: " + response);
        }
        return body;
    }
}
