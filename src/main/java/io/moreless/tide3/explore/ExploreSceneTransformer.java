/*
 * Prepares a loaded ExplorePage in place. It fills the daily picture from the local database for
 * the current date, then passes the scene list of each group whose type is "scene" to
 * SceneImages.markPurchasedAndDownloaded. invoke runs this and returns the same page object, which
 * is the form ExploreDataSourceFactory passes to its ResourceFlow.
 */
package io.moreless.tide3.explore;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import io.moreless.tide2.content.ExplorePage;
import io.moreless.tide2.content.Group2;
import io.moreless.tide2.database.TideDatabase;
import io.moreless.tide2.model.Scene;
import io.moreless.tide2.helper.SceneImages;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ExploreSceneTransformer extends Lambda implements Function1 {
    public static final ExploreSceneTransformer INSTANCE = new ExploreSceneTransformer();


    public final ExplorePage applyScenes(ExplorePage page) {
        // Replaces whatever daily picture the page had with the database result for today's date.
        page.setDaily(TideDatabase.Companion.getInstance().dailyPicDao().getByDate(new Date()));

        Iterable groups = page.getGroups();
        ArrayList sceneGroups = new ArrayList();

        for (Object element : groups) {
            // areEqual is null-safe, so a group with a null type is skipped instead of throwing.
            if (Intrinsics.areEqual(((Group2) element).getType(), "scene")) {
                sceneGroups.add(element);
            }
        }

        Iterator iterator = sceneGroups.iterator();

        while (iterator.hasNext()) {
            List<Scene> scenes = ((Group2) iterator.next()).getScenes();
            // Scene groups without a scene list are skipped.
            if (scenes != null) {
                SceneImages.markPurchasedAndDownloaded(scenes);
            }
        }

        return page;
    }

    @Override
    public Object invoke(Object p1) {
        // The cast throws ClassCastException for anything but an ExplorePage; applyScenes mutates
        // and returns that same object.
        ExplorePage it = (ExplorePage) p1;
        this.applyScenes(it);
        return it;
    }

    ExploreSceneTransformer() {
        super(1);
    }
}
