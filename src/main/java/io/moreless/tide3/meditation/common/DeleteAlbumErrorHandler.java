/*
 * Serves as the failure callback for deleteAlbumMedia: Kovenant passes the exception to invoke,
 * which casts it and logs it under the MeditationExtensions tag, returning Unit. It is stateless,
 * so one instance is shared.
 */
package io.moreless.tide3.meditation.common;

import android.util.Log;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class DeleteAlbumErrorHandler extends Lambda implements Function1 {
    public static final DeleteAlbumErrorHandler INSTANCE = new DeleteAlbumErrorHandler();

    DeleteAlbumErrorHandler() {
        super(1);
    }

    public final void logError(Exception e) {
        Log.e("MeditationExtensions", String.valueOf(e));
    }

    @Override
    public Object invoke(Object o) {
        this.logError((Exception) o);
        return Unit.INSTANCE;
    }
}
