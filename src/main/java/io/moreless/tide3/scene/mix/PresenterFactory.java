package io.moreless.tide3.scene.mix;

/**
 * Stateless singleton; each invoke builds a new MixScenePlayer.
 */
final class PresenterFactory extends lIlI.lllll.ll.llIl_2<MixScenePlayer> implements lIlI.lllll.lI.I<MixScenePlayer> {
    public static final PresenterFactory INSTANCE = new PresenterFactory();

    PresenterFactory() {
        super(0);
    }

    @Override
    public final MixScenePlayer invoke() {
        return new MixScenePlayer();
    }
}
