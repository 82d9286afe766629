/*
 * Builds a SceneDownloadManager from the Context it receives; its single INSTANCE is passed to the
 * holder in SceneDownloadManager.Companion, and the null argument only selects the public
 * constructor.
 */
package io.moreless.tide2.download;

import android.content.Context;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

final class SceneDownloadManagerFactory extends kotlin.jvm.internal.Lambda<SceneDownloadManager> implements Function1<Context, SceneDownloadManager> {
    public static final SceneDownloadManagerFactory INSTANCE = new SceneDownloadManagerFactory();

    SceneDownloadManagerFactory() {
        super(1);
    }

    @Override
    public final SceneDownloadManager invoke(Context context) {
        return new SceneDownloadManager(context, null);
    }
}
