/*
 * Binds Scene items to tiles in a multitype list. Each bind sets the name, picks the text colour
 * from dark mode or compact mode, frames the tile whose id equals the tracked current scene, and
 * loads the cover with round corners through the owning fragment. It also marks the tile whose id
 * equals the tracked downloading scene, as long as that scene is not downloaded yet. The two
 * tracked ids live on the binder, not on the items, so setSceneId and onSceneIdChanged rebind the
 * whole adapter to move the frame and the marker, while setCompact only affects later binds.
 */
package io.moreless.tide3.scene.manager

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import io.moreless.tide2.R
import io.moreless.tide2.model.Scene
import io.moreless.tide3.scene.SceneImageLoader
import me.drakeet.multitype.ItemViewBinder

/**
 * A scene tile of the scene pickers (modules, scene manager): cover, name, a frame on the current
 * scene and a marker on the scene being downloaded. A tap goes through Scene.onPlayClick, which
 * switches to (or toggles) a playable scene and explains a locked one.
 */
class ModuleSceneItemViewBinder(private val isDark: Boolean, private val fragment: Fragment) :
    ItemViewBinder<Scene, ModuleSceneItemViewBinder.ViewHolder>() {

    /**
     * Null until onSceneIdChanged is first called, so no tile is framed before then.
     */
    private var currentSceneId: String? = null
    private var downloadingSceneId: String? = null
    private var compact = false

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val cover: ImageView = view.findViewById(R.id.sceneCover)
        val title: TextView = view.findViewById(R.id.sceneTitle)
        val selected: View = view.findViewById(R.id.v_selected)
        val downloading: View = view.findViewById(R.id.iv_downloading)
    }

    /** The scene whose download is running (ScenePrefs.sceneDownloadEventId). */
    fun setSceneId(sceneId: String) {
        downloadingSceneId = sceneId
        // The old and new downloading tiles are not tracked by position, so every bound tile is
        // rebound to move the marker.
        adapter.notifyDataSetChanged()
    }

    /** The current scene of the session (ScenePrefs.sceneId). */
    fun onSceneIdChanged(sceneId: String?) {
        currentSceneId = sceneId
        adapter.notifyDataSetChanged()
    }

    /** Compact tiles: the scene manager's grid, drawn over the scene's picture, so names take the dark-mode colour. */
    fun setCompact(compact: Boolean) {
        // No refresh happens here, so tiles already bound keep their old text colour until they
        // are bound again.
        this.compact = compact
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
        ViewHolder(inflater.inflate(R.layout.item_module_scene, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, item: Scene) {
        val context = holder.itemView.context
        holder.title.text = item.name.text(context)
        holder.title.setTextColor(ContextCompat.getColor(context, if (isDark || compact) R.color.scene_item_text_dark else R.color.scene_item_text_light))
        // Activated state and visibility follow the same id comparison; INVISIBLE rather than GONE
        // keeps the frame's layout space on unselected tiles.
        holder.selected.isActivated = item.id == currentSceneId
        holder.selected.visibility = if (item.id == currentSceneId) View.VISIBLE else View.INVISIBLE
        // The marker hides once the scene reports downloaded, even while downloadingSceneId still
        // names it.
        holder.downloading.visibility = if (item.id == downloadingSceneId && !item.downloaded) View.VISIBLE else View.GONE
        SceneImageLoader.loadSceneWithRoundCorners(item, holder.cover, fragment)
        holder.itemView.setOnClickListener { item.onPlayClick(it.context) }
    }

    /**
     * The stable id comes from the hash of the scene id, so the same scene keeps its id across
     * rebinds and list changes.
     */
    override fun getItemId(item: Scene): Long = item.id.hashCode().toLong()
}
