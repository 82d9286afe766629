/*
 * Builds an OkHttpClient from an Application as a Kotlin one-argument function. A fresh builder
 * first gets the HttpClientConfigurer settings with the flag false, then the ConfigHook settings,
 * and the network package's HttpClientProvider companion creates the client from that builder.
 */
package io.moreless.tide2.download;

import android.app.Application;
import io.moreless.tide2.ConfigHook;
import io.moreless.tide2.util.HttpClientConfigurer;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import okhttp3.OkHttpClient;

final class HttpClientFactory extends Lambda<OkHttpClient> implements Function1<Application, OkHttpClient> {
   public static final HttpClientFactory INSTANCE = new HttpClientFactory();

   HttpClientFactory() {
      super(1);
   }

   @Override
   public final OkHttpClient invoke(Application application) {
      OkHttpClient.Builder builder = new OkHttpClient.Builder();
      HttpClientConfigurer.configure(builder, application, false);
      ConfigHook.INSTANCE.configureHttp(builder);
      return io.moreless.tide2.network.HttpClientProvider.Companion.createClient(builder);
   }
}
