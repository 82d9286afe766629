/*
 * Singleton function of one argument that takes a fetched ExploreGroupEntry. It passes the entry's
 * scenes list to SceneImages.markPurchasedAndDownloaded and returns the same entry. Mixed scenes
 * and the other lists are left as they are.
 */
package io.moreless.tide3.explore.viewmodel;

import io.moreless.tide2.helper.SceneImages;
import io.moreless.tide2.model.Scene;
import io.moreless.tide3.explore.model.ExploreGroupEntry;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class SceneDecorator extends Lambda implements Function1 {
    public static final SceneDecorator INSTANCE = new SceneDecorator();

    SceneDecorator() {
        super(1);
    }

    public final ExploreGroupEntry decorate(ExploreGroupEntry entry) {
        List<Scene> scenes = entry.getScenes();
        // Groups without a scenes list skip the marking and are returned unchanged.
        if (scenes != null) {
            SceneImages.markPurchasedAndDownloaded(scenes);
        }
        return entry;
    }

    @Override
    public Object invoke(Object p1) {
        // Any argument that is not an ExploreGroupEntry fails here with ClassCastException.
        ExploreGroupEntry entry = (ExploreGroupEntry) p1;
        decorate(entry);
        return entry;
    }
}
