package io.moreless.tide3.scene;

import android.content.Context;

import io.moreless.tide2.app.ApplicationHolder;

/**
 * A process-wide holder whose ScenePlayer is built from the Application by the factory.
 * Callers reach the one session as instance.get(ctx), instance.getInstance(), INSTANCE.get(ctx),
 * instance.getInstance(ctx) (the holder's), getPlayer(ctx), Companion.getInstance() and Companion.getScenePlayer(ctx).
 */
public final class SceneRepositoryProvider extends ApplicationHolder<ScenePlayer> {
    public static final SceneRepositoryProvider instance = new SceneRepositoryProvider();
    public static final SceneRepositoryProvider INSTANCE = instance;
    public static final Companion Companion = new Companion();

    private SceneRepositoryProvider() {
        super(SceneRepositoryFactory.factory);
    }


    public static ScenePlayer getPlayer(Context context) {
        return instance.get(context);
    }

    public static final class Companion {
        private Companion() {
        }

        public ScenePlayer getInstance() {
            return instance.getInstance();
        }

        public ScenePlayer getScenePlayer(Context context) {
            return instance.get(context);
        }
    }
}
