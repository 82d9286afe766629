package io.moreless.tide3.scene;

import io.moreless.tide2.app.ApplicationHolder;

/**
 * A process-wide holder whose ScenePlayer is built from the Application by the factory.
 */
public final class SceneRepositoryProvider extends ApplicationHolder<ScenePlayer> {
    public static final SceneRepositoryProvider instance = new SceneRepositoryProvider();

    private SceneRepositoryProvider() {
        super(SceneRepositoryFactory.factory);
    }
}
