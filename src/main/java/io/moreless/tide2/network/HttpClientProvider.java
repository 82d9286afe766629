/*
 * Builds an OkHttpClient from a builder the caller supplies. Companion.createClient makes a new
 * HttpClientProvider on every call and delegates to its instance method, so a subclass override is
 * not reached through Companion.
 */
package io.moreless.tide2.network;

import kotlin.jvm.internal.DefaultConstructorMarker;

import okhttp3.OkHttpClient;

public class HttpClientProvider {
    public static final Factory Companion = new Factory(null);

    public static final class Factory {
        private Factory() {
        }

        public /* synthetic */ Factory(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Client creation is delegated to a provider instance.
         */
        public final OkHttpClient createClient(OkHttpClient.Builder builder) {
            return new HttpClientProvider().createClient(builder);
        }
    }


    public OkHttpClient createClient(OkHttpClient.Builder builder) {
        // Each call builds a new client. Nothing is cached.
        return builder.build();
    }
}
