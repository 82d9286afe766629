/*
 * Builds the list of scenes of one type for reactive observers. The optional leading scene and
 * then the optional trailing scene come first. Next come the locally stored scenes of that type,
 * marked as downloaded and checked for valid media, and last the server scenes whose ids are not
 * stored locally. A failed server request just leaves out the server scenes, so local scenes still
 * appear.
 */
package io.moreless.tide2.datasource;

import remote.core.network.response.CallUnwrapKt;
import android.content.Context;

import io.moreless.tide2.api.SceneApi;
import io.moreless.tide2.api.TideServices;
import io.moreless.tide2.data.live.ReactiveLiveData;
import io.moreless.tide2.database.TideDatabase;
import io.moreless.tide2.download.SceneFileManager;
import io.moreless.tide2.model.Scene;
import io.moreless.tide2.helper.SceneImages;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class SceneLoader
        extends ReactiveLiveData<List<? extends Scene>> {

    private final String id;
    private final Context context;
    private final Scene trailingScene;
    private final Scene leadingScene;

    @Override
    protected List<Scene> compute() {
        // The API client and file manager are looked up on every compute, not kept as fields.
        SceneApi sceneApi = TideServices.Companion.get(this.context).createApi(SceneApi.class);
        SceneFileManager fileManager = SceneFileManager.Companion.get(this.context);
        List<Scene> localById = TideDatabase.Companion.getInstance().sceneDao().getScenesByType(this.id);
        ArrayList result = new ArrayList();
        Scene scene = this.leadingScene;
        if (scene != null)
            result.add(scene);
        Scene scene2 = this.trailingScene;
        if (scene2 != null)
            result.add(scene2);
        Iterable remote;
        try {
            // Any exception from the request or the unwrap becomes an empty remote list instead of
            // failing the whole compute.
            remote = (List<Scene>) CallUnwrapKt.unwrap(sceneApi.getScenesByTypes(this.id));
        } catch (Exception e) {
            remote = CollectionsKt.emptyList();
        }
        Collection local = new ArrayList(CollectionsKt.collectionSizeOrDefault(localById, 10));
        for (Scene it : localById) {
            it.setHaveDemo(true);
            it.setDownloaded(true);
            // A stored scene is flagged corrupted when its media fails validation against the file
            // manager, yet it stays in the list.
            it.setCorrupted(!SceneImages.isMediaValid(it, fileManager));
            local.add(it);
        }
        CollectionsKt.addAll(result, local);
        // Remote scenes that are not stored locally
        Collection remoteOnly = new ArrayList();
        for (Object item : remote) {
            Scene it = (Scene) item;
            it.setHaveDemo(true);
            boolean stored = false;
            // Remote scenes are matched to stored ones by id, so a scene both stored and on the
            // server appears once, as the local copy with its downloaded flags.
            if (!(localById instanceof Collection) || !localById.isEmpty()) {
                Iterator<Scene> localIterator = localById.iterator();
                while (localIterator.hasNext()) {
                    Scene localScene = localIterator.next();
                    if (kotlin.jvm.internal.Intrinsics.areEqual(it.getId(), localScene.getId())) {
                        stored = true;
                        break;
                    }
                }
            }
            if (!stored)
                remoteOnly.add(item);
        }
        CollectionsKt.addAll(result, remoteOnly);
        return result;
    }

    public SceneLoader(Context context, String id, Scene leadingScene, Scene trailingScene) {
        super(false);
        this.context = context;
        this.id = id;
        this.leadingScene = leadingScene;
        this.trailingScene = trailingScene;
    }
}
