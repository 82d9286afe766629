package io.moreless.tide3.scene.mix;

import io.moreless.tide2.database.dao.SceneRepository;
import io.moreless.tide2.model.Scene;

import java.util.List;

/**
 * Supplies the mix scenes from the repository each time it is invoked.
 */
final class MixSceneListSupplier extends lIlI.lllll.ll.llIl_2<List<? extends Scene>>
        implements lIlI.lllll.lI.I<List<? extends Scene>> {
    public static final MixSceneListSupplier INSTANCE = new MixSceneListSupplier();

    @Override
    public final List<Scene> invoke() {
        return SceneRepository.companion.getMixScenes();
    }

    MixSceneListSupplier() {
        super(0);
    }
}
