package io.moreless.tide2.util;

import retrofit2.Response;

public final class CookieUtilsKt {
  public static final <T> String getSetCookieHeader(Response<T> $this$setCookieHeader) {
    // Only one Set-Cookie value is returned even when the response sends several.
    return $this$setCookieHeader.headers().get("Set-Cookie");
  }
}
