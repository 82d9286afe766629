/*
 * Serves as the failure callback for deleteAllAlbumMedia. invoke casts the exception Kovenant
 * passes in, logs it with Log.e under the MeditationExtensions tag and returns Unit. It keeps no
 * state, so its single INSTANCE is reused.
 */
package io.moreless.tide3.meditation.common;

import android.util.Log;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class DeleteAllAlbumErrorHandler extends Lambda implements Function1 {
    public static final DeleteAllAlbumErrorHandler INSTANCE = new DeleteAllAlbumErrorHandler();

    DeleteAllAlbumErrorHandler() {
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
