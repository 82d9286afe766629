/*
 * Deletes downloaded album media from the app's files directory on a Kovenant background task, so
 * callers return without waiting. deleteAlbumMedia removes album_media/<albumName>, and
 * deleteAllAlbumMedia removes the whole album_media folder. Each failure is routed to its matching
 * error handler, which only logs it.
 */
package io.moreless.tide3.meditation.common;

import android.content.Context;
import android.util.Log;

import io.moreless.tide2.TideApplication;
import io.moreless.tide2.download.FileUtils;
import io.moreless.tide2.util.FileUtilsKt;

import kotlin.Unit;
import kotlin.jvm.internal.Lambda;

import nl.komponents.kovenant.KovenantApi;

public final class MeditationExtensionsKt {

    public static final void deleteAlbumMedia(Context context, String albumName) {
        final class DeleteAlbumTask extends Lambda implements kotlin.jvm.functions.Function0 {
            public final void runDelete() {
                Log.d("MeditationExtensions", "deleteAllAlbumMedia.");
                // For example, the album name calm gives the path <filesDir>/album_media/calm,
                // which is deleted recursively.
                FileUtils.recursiveDelete(FileUtilsKt.joinPath(context.getFilesDir(), "album_media", albumName));
            }

            DeleteAlbumTask() {
                super(0);
            }

            @Override
            public Object invoke() {
                this.runDelete();
                return Unit.INSTANCE;
            }
        }

        // fail attaches the logging handler, so a failed deletion is only logged and never
        // reported back to the caller.
        KovenantApi.toSuccessVoid(KovenantApi.task(new DeleteAlbumTask()).fail(DeleteAlbumErrorHandler.INSTANCE), nl.komponents.kovenant.Kovenant.INSTANCE.getContext());
    }

    public static void deleteAllAlbumMedia$default(Context context, int mask, Object marker) {
        // When bit 0 of mask is set, the passed context is ignored and the application context
        // from TideApplication is used instead.
        if ((mask & 1) != 0) {
            Context appContext = TideApplication.Companion.getAppContext();
            deleteAllAlbumMedia(appContext);
        } else {
            deleteAllAlbumMedia(context);
        }

    }

    public static final void deleteAllAlbumMedia(Context context) {
        final class DeleteAllAlbumTask extends Lambda implements kotlin.jvm.functions.Function0 {
            public final void runDelete() {
                Log.d("MeditationExtensions", "deleteAllAlbumMedia.");
                // Removes every album's media at once by deleting the album_media folder itself.
                FileUtils.recursiveDelete(FileUtilsKt.joinPath(context.getFilesDir(), "album_media"));
            }

            DeleteAllAlbumTask() {
                super(0);
            }

            @Override
            public Object invoke() {
                this.runDelete();
                return Unit.INSTANCE;
            }
        }

        // The task runs on Kovenant's worker context; any exception goes to
        // DeleteAllAlbumErrorHandler.
        KovenantApi.toSuccessVoid(KovenantApi.task(new DeleteAllAlbumTask()).fail(DeleteAllAlbumErrorHandler.INSTANCE), nl.komponents.kovenant.Kovenant.INSTANCE.getContext());
    }
}
