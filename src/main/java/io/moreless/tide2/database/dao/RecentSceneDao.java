/*
 * Declares storage for recent scenes: insert, update and delete them, and list them by id or by
 * type.
 */
package io.moreless.tide2.database.dao;

import io.moreless.tide2.model.RecentScene;

import java.util.List;

public interface RecentSceneDao {
    void insertScene(RecentScene scene);

    List<RecentScene> getRecentScenes(String id);

    List<RecentScene> getScenesOfType(String type);

    void deleteScene(String id);

    void updateScene(RecentScene scene);
}
