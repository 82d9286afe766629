package io.moreless.tide2.database.dao;

/**
 * Access to the `scene_purchases` table that TideDatabase hands out. The purchased-scene queries
 * themselves live in SceneRepository (insertScenePurchases, getPurchasedSceneIds).
 */
public interface ScenePurchaseDao {
}
