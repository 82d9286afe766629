/*
 * Marks which scenes in a loaded page are purchased and downloaded, changing the page in place.
 */
package io.moreless.tide3.explore;

import io.moreless.tide2.model.Scene;
import io.moreless.tide2.helper.SceneImages;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import ad.banner.ExploreScenePage;

/**
 * Mapper run on each loaded ExploreScenePage before it is delivered.
 */
final class SceneListPopulator extends Lambda implements Function1 {
    public static final SceneListPopulator INSTANCE = new SceneListPopulator();

    /**
     * Replaces the page's scenes with a new ArrayList holding the scenes as marked by SceneImages.
     * When the page has no scenes, or the marking returns null, the list is set empty.
     */
    public final ExploreScenePage fillScenes(ExploreScenePage result) {
        List list = new ArrayList<>();
        List<Scene> scenes = result.getScenes();
        List<Scene> marked;
        if (scenes == null || (marked = SceneImages.markPurchasedAndDownloaded(scenes)) == null) {
            marked = CollectionsKt.emptyList();
        }
        list.addAll(marked);
        result.setScenes(list);
        return result;
    }

    @Override
    public Object invoke(Object data) {
        ExploreScenePage result = (ExploreScenePage) data;
        this.fillScenes(result);
        return result;
    }

    SceneListPopulator() {
        super(1);
    }
}
