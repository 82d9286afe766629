/*
 * Adapts the scene diff callback's content check into a two-argument Kotlin function, shared
 * through INSTANCE, which RecommendItem.equals uses to compare scenes.
 */
package ad.banner;

import io.moreless.tide2.model.Scene;

final class SceneItemComparator extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {
    public static final SceneItemComparator INSTANCE = new SceneItemComparator();

    public final boolean isSameScene(Scene first, Scene second) {
        return Scene.SceneDiffCallback.INSTANCE.areContentsTheSame(first, second);
    }

    @Override
    public Object invoke(Object first, Object second) {
        return this.isSameScene((Scene) first, (Scene) second);
    }

    SceneItemComparator() {
        super(2);
    }
}
