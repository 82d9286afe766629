/*
 * A single shared no-argument loader that returns `SceneRepository.Companion.fetchScenes()` on
 * each call. `MixSceneListFragment` hands it to `LoadLiveData` as the source of its scene list.
 */
package io.moreless.tide3.scene.mix;

import io.moreless.tide2.database.dao.SceneRepository;
import io.moreless.tide2.model.Scene;

import java.util.List;

final class MixSceneListSupplier extends kotlin.jvm.internal.Lambda<List<? extends Scene>>
        implements kotlin.jvm.functions.Function0<List<? extends Scene>> {
    public static final MixSceneListSupplier INSTANCE = new MixSceneListSupplier();

    @Override
    public final List<Scene> invoke() {
        return SceneRepository.Companion.fetchScenes();
    }

    MixSceneListSupplier() {
        super(0);
    }
}
