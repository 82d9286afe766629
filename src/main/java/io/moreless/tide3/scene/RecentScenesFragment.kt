/*
 * Fills the scene picker list. Each time the scene list changes, the list is rebuilt from scratch:
 * a title, then the playable non-placeholder scenes, then the mix entry and the more row. The
 * adapter gets a copy and is fully redrawn.
 */
package io.moreless.tide3.scene

import io.moreless.tide2.R
import io.moreless.tide2.model.Scene
import io.moreless.tide3.scene.item.StartMixSceneItem
import io.moreless.tide3.scene.manager.MoreItem
import io.moreless.tide3.scene.manager.TitleItemViewBinder.TitleItem

/**
 * The scene picker a module opens (ModuleScenesActivity; extras "type", "isDark", "isInner"):
 * the playable scenes on the device under a title, then the mix entry and the more-scenes row.
 */
class RecentScenesFragment : GeneralSceneFragment() {

    /**
     * A null list returns before anything is cleared, so the previous items stay. For example,
     * three scenes with one placeholder give five rows: the title, two scenes, the mix entry and
     * the more row.
     */
    override fun onScenesChanged(scenes: List<Scene>?) {
        val playable = (scenes ?: return).filter { it.isValidForPlay && !it.isPlaceHolder }
        sceneItems.clear()
        sceneItems.add(TitleItem(getString(R.string.scene_list_title_my_scenes)))
        sceneItems.addAll(playable)
        sceneItems.add(StartMixSceneItem())
        sceneItems.add(MoreItem())
        // The adapter gets a snapshot, so a later clear of sceneItems does not change what it
        // shows.
        scenesAdapter.items = sceneItems.toList()
        scenesAdapter.notifyDataSetChanged()
    }
}
