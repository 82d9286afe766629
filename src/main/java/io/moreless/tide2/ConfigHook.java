/*
 * Singleton whose configure hooks for the application and the HTTP client builder change nothing.
 */
package io.moreless.tide2;

import android.app.Application;

import okhttp3.OkHttpClient;

public final class ConfigHook {
    public static final ConfigHook INSTANCE = new ConfigHook();

    private ConfigHook() {
    }

    public final void configure(Application application) {
    }

    public final void configureHttp(OkHttpClient.Builder builder) {
    }
}
