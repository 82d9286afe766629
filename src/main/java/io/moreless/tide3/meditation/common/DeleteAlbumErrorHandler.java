package io.moreless.tide3.meditation.common;

import android.util.Log;

import lIlI.lIllI;
import lIlI.lllll.lI.lIll_2;
import lIlI.lllll.ll.llIl_2;

/**
 * Failure callback for single-album media deletion; it logs the exception and does not retry.
 */
final class DeleteAlbumErrorHandler extends llIl_2 implements lIll_2 {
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
        return lIllI.I;
    }
}
