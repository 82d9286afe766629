/*
 * Picks the Glide RequestManager for a request. If a fragment is given, it uses the fragment's
 * manager, which ties the request to that fragment's lifecycle; otherwise it uses the manager for
 * the context or view.
 */
package io.moreless.tide3.glide;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

public final class RequestManagers {

    @NonNull
    public static final RequestManager getRequestManager(Context context, Fragment fragment) {
        RequestManager requestManager = fragment != null ? Glide.with(fragment) : null;
        // Glide.with returns a manager, so the fallback is reached only when fragment is null.
        return requestManager != null ? requestManager : Glide.with(context);
    }

    @NonNull
    public static final RequestManager getRequestManager(View view, Fragment fragment) {
        RequestManager requestManager = fragment != null ? Glide.with(fragment) : null;
        return requestManager != null ? requestManager : Glide.with(view);
    }
}
