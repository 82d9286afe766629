/*
 * Shared stateless function that builds a new ScenePlayer for an Application on every invoke;
 * SceneRepositoryProvider passes it to its application holder.
 */
package io.moreless.tide3.scene;

import android.app.Application;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class SceneRepositoryFactory extends Lambda<ScenePlayer> implements Function1<Application, ScenePlayer> {
    public static final SceneRepositoryFactory factory = new SceneRepositoryFactory();

    @Override
    public final ScenePlayer invoke(Application $receiver) {
        return new ScenePlayer($receiver);
    }

    SceneRepositoryFactory() {
        super(1);
    }
}
