package ad.banner;

import io.moreless.tide2.model.Scene;

/**
 * Two-argument function adapter passed to ValueEquality.objectsEqual for scenes.
 */
final class SceneItemComparator extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {
    public static final SceneItemComparator INSTANCE = new SceneItemComparator();

    public final boolean isSameScene(Scene o, Scene n) {
        return Scene.SceneDiffCallback.INSTANCE.areContentsTheSame(o, n);
    }

    @Override
    public Object invoke(Object var1, Object var2) {
        return this.isSameScene((Scene) var1, (Scene) var2);
    }

    SceneItemComparator() {
        super(2);
    }
}
