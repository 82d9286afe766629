/*
 * Keeps one looping `TidePlayer` per scene id in the current mix. `updateScenes` reconciles the
 * map with a new scene list: players whose ids are not in the list are stopped, released and
 * removed, and a player is created for each scene that has none. Scenes that already have a player
 * keep it, including its volume. `updateVolumes` changes only existing players, and `stopAll`
 * releases every player and empties the map. Every player builds its media from one shared source
 * factory backed by a cache data source.
 */
package io.moreless.tide3.scene.mix;

import android.util.Log;

import io.moreless.tide2.download.SceneFileManager;
import io.moreless.tide2.TideApplication;
import io.moreless.tide2.media.MediaUtils;
import io.moreless.tide2.helper.SceneImages;
import io.moreless.tide2.model.Scene;
import io.moreless.tide2.player.TidePlayer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;

public final class MixScenePlayer {
    private final String TAG = "MixScenePlayer";
    /**
     * Keyed by scene id. A scene has a player exactly while its id is a key here.
     */
    private final Map<String, TidePlayer> players = new LinkedHashMap<>();
    /**
     * Built once and reused for every player, so all playback goes through the same cache data
     * source.
     */
    private final ProgressiveMediaSource.Factory playerFactory = new ProgressiveMediaSource.Factory(MediaUtils.createCacheDataSource(TideApplication.Companion.getAppContext()));

    public final void updateScenes(List<Scene> scenes, Map<String, Integer> volumeMap) {
        StringBuilder sb = new StringBuilder();
        sb.append("updateScenes() called with: scenes = ");
        Iterable iterable = scenes;
        // Scene names are collected only for the debug log line.
        Collection arrayList = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(iterable, 10));
        Iterator it = iterable.iterator();
        while (it.hasNext()) {
            arrayList.add(((Scene) it.next()).getName().analyzeString());
        }
        sb.append((List) arrayList);
        sb.append(", volumeMap = ");
        sb.append(volumeMap);
        Log.d(this.TAG, sb.toString());
        Iterable iterable2 = scenes;
        // Ids in the new list, used below to decide which existing players to drop.
        Collection arrayList2 = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(iterable2, 10));
        Iterator it2 = iterable2.iterator();
        while (it2.hasNext()) {
            arrayList2.add(((Scene) it2.next()).getId());
        }
        // Release players whose scene is no longer part of the mix.
        Collection arrayList3 = new ArrayList();
        for (Object next : this.players.keySet()) {
            if (!arrayList2.contains((String) next)) {
                arrayList3.add(next);
            }
        }
        // Ids are collected first and removed in this separate loop, because removing from
        // `players` while iterating its keySet would throw ConcurrentModificationException.
        for (String removedId : (List<String>) arrayList3) {
            TidePlayer tidePlayer = this.players.get(removedId);
            if (tidePlayer != null) {
                // Each dropped player is stopped before it is released, and then its map entry is
                // removed.
                TidePlayer.stop(tidePlayer, false, 1, null);
                tidePlayer.release();
            }
            this.players.remove(removedId);
        }
        // Create players for scenes that were added to the mix.
        Collection arrayList4 = new ArrayList();
        Iterator it3 = scenes.iterator();
        while (it3.hasNext()) {
            Object next2 = it3.next();
            // This runs after the removals, so only scenes with no player at all get a new one.
            if (!this.players.keySet().contains(((Scene) next2).getId())) {
                arrayList4.add(next2);
            }
        }
        for (Scene scene : (List<Scene>) arrayList4) {
            TidePlayer tidePlayer2 = new TidePlayer(null, null, 3, null);
            TidePlayer.prepare(tidePlayer2,
                    SceneImages.buildMediaSource(scene, SceneFileManager.Companion.getInstance(), this.playerFactory),
                    false, 2, null);
            // Repeat-all makes each scene's sound loop without end until the player is stopped.
            tidePlayer2.setRepeatMode(Player.REPEAT_MODE_ALL);
            Integer num = volumeMap.get(scene.getId());
            // A scene missing from `volumeMap` plays at 100. For example, with scenes a and b and
            // `volumeMap` {a=40}, a starts at 40 and b at 100. The same value is passed to both
            // `setVolume` and `setPlayerVolume`.
            if (num == null) {
                num = Integer.valueOf(100);
            }
            tidePlayer2.setVolume(num.intValue());
            num = volumeMap.get(scene.getId());
            if (num == null) {
                num = Integer.valueOf(100);
            }
            tidePlayer2.setPlayerVolume(num.intValue());
            this.players.put(scene.getId(), tidePlayer2);
        }
    }

    public final void updateVolumes(Map<String, Integer> volumeMap) {
        Log.d(this.TAG, "updateVolume() called with: volumeMap = " + volumeMap);
        // Ids in the map that have no player are skipped, and players whose ids are absent from
        // the map keep their current volume.
        for (String sceneId : volumeMap.keySet()) {
            TidePlayer tidePlayer = this.players.get(sceneId);
            if (tidePlayer != null) {
                Integer num = volumeMap.get(sceneId);
                // The default of 100 is used only when a key maps to a null value.
                if (num == null) {
                    num = Integer.valueOf(100);
                }
                tidePlayer.setVolume(num.intValue());
                num = volumeMap.get(sceneId);
                if (num == null) {
                    num = Integer.valueOf(100);
                }
                tidePlayer.setPlayerVolume(num.intValue());
            }
        }
    }

    /**
     * After this the map is empty, so the next `updateScenes` call creates a player for every
     * scene it is given.
     */
    public final void stopAll() {
        for (TidePlayer tidePlayer : this.players.values()) {
            TidePlayer.stop(tidePlayer, false, 1, null);
            tidePlayer.release();
        }
        this.players.clear();
    }
}
