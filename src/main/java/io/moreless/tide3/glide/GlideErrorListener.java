/*
 * A Glide request listener that reports load failures: the exception goes to the analytics
 * tracker, and one log line records the model, target and exception. Both callbacks return false,
 * so Glide still runs its own error or success handling on the target.
 */
package io.moreless.tide3.glide;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import io.moreless.tide2.AnalyticsTracker;
import io.moreless.tide2.model.Scene;

public final class GlideErrorListener<T> implements RequestListener<T> {
    private final String tag = "GlideExceptionListener";

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<T> target, boolean isFirstResource) {
        if (e != null) {
            AnalyticsTracker.defaultTracker.getTracker().onError(e);
        }

        Object v = model;
        if (model instanceof Scene) {
            // A Scene is logged as the result of analyzeString on its name, not as its own string
            // form.
            v = ((Scene) model).getName().analyzeString();
        }
        com.tencent.mars.xlog.Log.i(tag, "onLoadFailed:  [e:" + e + "]  [model:" + v + "]  [target:" + target + "]  [isFirstResource:" + isFirstResource + "] ");
        return false;
    }

    @Override
    public boolean onResourceReady(@Nullable T resource, Object model, Target<T> target, DataSource dataSource, boolean isFirstResource) {
        return false;
    }
}
