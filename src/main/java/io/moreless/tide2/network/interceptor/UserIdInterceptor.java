/*
 * Adds the stored session value to outgoing requests.
 */
package io.moreless.tide2.network.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the signed-in session with every request of a service made by TideServices.createApi. The
 * value is the Set-Cookie header the login response carried (stored by TideUserManager as userId),
 * sent back as the Cookie header; without a user the request goes out unchanged.
 */
public final class UserIdInterceptor implements Interceptor {
    private final String userId;

    public UserIdInterceptor(String userId) {
        this.userId = userId;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (userId == null || userId.isEmpty()) {
            return chain.proceed(request);
        }
        // OkHttp's header replaces any Cookie header the request already had. A null or empty
        // value skips this, so signed-out requests carry no cookie from here.
        return chain.proceed(request.newBuilder().header("Cookie", userId).build());
    }
}
