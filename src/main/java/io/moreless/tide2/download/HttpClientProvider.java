/*
 * Holds one shared instance that passes HttpClientFactory to ApplicationHolder as the function
 * that makes its OkHttpClient from an Application.
 */
package io.moreless.tide2.download;

import io.moreless.tide2.app.ApplicationHolder;
import okhttp3.OkHttpClient;

public final class HttpClientProvider extends ApplicationHolder<OkHttpClient> {
   public static final HttpClientProvider instance = new HttpClientProvider();

   private HttpClientProvider() {
      super(HttpClientFactory.INSTANCE);
   }
}
