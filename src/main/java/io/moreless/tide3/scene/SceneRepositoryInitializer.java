/*
 * Deferred constructor for SceneDetailsLiveData: it keeps the Application and creates a new
 * instance per invoke, which the lazy delegate in SceneViewModel calls at most once.
 */
package io.moreless.tide3.scene;

import android.app.Application;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class SceneRepositoryInitializer extends Lambda<SceneDetailsLiveData> implements Function0<SceneDetailsLiveData> {
    final Application application;

    @Override
    public final SceneDetailsLiveData invoke() {
        return new SceneDetailsLiveData(this.application);
    }

    SceneRepositoryInitializer(Application application) {
        super(0);
        this.application = application;
    }
}
