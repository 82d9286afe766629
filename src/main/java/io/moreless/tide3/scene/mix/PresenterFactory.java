/*
 * Creates a new MixScenePlayer on each invoke; SceneMixEditActivity wraps the shared INSTANCE in
 * lazy, so only one player is made per activity.
 */
package io.moreless.tide3.scene.mix;

final class PresenterFactory extends kotlin.jvm.internal.Lambda<MixScenePlayer> implements kotlin.jvm.functions.Function0<MixScenePlayer> {
    public static final PresenterFactory INSTANCE = new PresenterFactory();

    PresenterFactory() {
        super(0);
    }

    @Override
    public final MixScenePlayer invoke() {
        return new MixScenePlayer();
    }
}
