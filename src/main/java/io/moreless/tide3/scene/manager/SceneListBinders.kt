/*
 * Row binders for the scene lists other than the scene tiles: section titles, a bottom spacer, the
 * add-scene row and the scene manager's header and footer lines. Each binder inflates its own
 * layout into the shared SimpleHolder. That holder keeps no view references, so each bind looks up
 * tv_title by id again. Every binder also returns a fixed or content-derived item id, so these
 * rows keep stable ids next to the scene tiles.
 */
package io.moreless.tide3.scene.manager

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import io.moreless.tide2.R
import io.moreless.tide3.scene.mix.SceneMixEditActivity
import me.drakeet.multitype.ItemViewBinder

/** Plain holder for the simple rows below. */
class SimpleHolder(view: View) : RecyclerView.ViewHolder(view)

/** A section title row of the scene lists (layout item_subtitle, text in tv_title). */
class TitleItemViewBinder : ItemViewBinder<TitleItemViewBinder.TitleItem, SimpleHolder>() {
    class TitleItem(val title: String)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) =
        SimpleHolder(inflater.inflate(R.layout.item_subtitle, parent, false))

    override fun onBindViewHolder(holder: SimpleHolder, item: TitleItem) {
        holder.itemView.findViewById<TextView>(R.id.tv_title).text = item.title
    }

    /**
     * The id comes from the hash of the title text, so two title rows with the same text share an
     * id.
     */
    override fun getItemId(item: TitleItem): Long = item.title.hashCode().toLong()
}

/** Empty space at the end of a scene list, so the last row clears the sound controls. */
class SpacerItemViewBinder : ItemViewBinder<SpacerItemViewBinder.SpacerItem, SimpleHolder>() {
    /**
     * The height is in dp and is converted to pixels on each bind.
     */
    class SpacerItem(val heightDp: Int = 120)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) =
        SimpleHolder(inflater.inflate(R.layout.item_scene_spacer, parent, false))

    override fun onBindViewHolder(holder: SimpleHolder, item: SpacerItem) {
        /**
         * Worked: 120 dp at density 3.0 gives 360 px, and at 2.625 gives 315 px; toInt drops any
         * fraction.
         */
        val density = holder.itemView.resources.displayMetrics.density
        /**
         * The params object is assigned back to the view so that the view lays out again at the
         * new height.
         */
        holder.itemView.layoutParams = holder.itemView.layoutParams.apply { height = (item.heightDp * density).toInt() }
    }

    /**
     * All spacer rows return this one fixed id.
     */
    override fun getItemId(item: SpacerItem): Long = SPACER_ID

    companion object {
        private const val SPACER_ID = 139811L
    }
}

/** The "add a scene" row of the scene manager: opens the mix editor to build a new scene. */
class AddSceneItemViewBinder : ItemViewBinder<AddSceneItemViewBinder.AddSceneItem, SimpleHolder>() {
    class AddSceneItem : SceneManagerItem

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) =
        SimpleHolder(inflater.inflate(R.layout.item_add_scene, parent, false))

    override fun onBindViewHolder(holder: SimpleHolder, item: AddSceneItem) {
        holder.itemView.setOnClickListener {
            // Passes the scene-manager tracking string resource and null as the last argument to
            // the editor's launcher.
            SceneMixEditActivity.launcher.start(it.context, R.string.tracking_map_value_scene_manager, null)
        }
    }

    /**
     * A fixed id that differs from the spacer's and from the two section ids.
     */
    override fun getItemId(item: AddSceneItem): Long = ADD_ID

    companion object {
        private const val ADD_ID = 139812L
    }
}

/** The header ("my scenes") and footer (hint) lines of the scene manager. */
class SceneListSectionBinder : ItemViewBinder<SceneManagerSection, SimpleHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) =
        SimpleHolder(inflater.inflate(R.layout.item_subtitle, parent, false))

    override fun onBindViewHolder(holder: SimpleHolder, item: SceneManagerSection) {
        // Any section that is not a SceneListHeader, SceneListFooter included, gets the footer
        // hint text.
        holder.itemView.findViewById<TextView>(R.id.tv_title).setText(
            if (item is SceneListHeader) R.string.scene_manager_my_scenes else R.string.scene_manager_footer_hint
        )
        // The scene manager lies over the scene's (dark) picture.
        holder.itemView.findViewById<TextView>(R.id.tv_title).setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.scene_item_text_dark))
    }

    /**
     * Each section kind has its own fixed id, so the header and the footer never share an id with
     * each other or with the spacer and add rows.
     */
    override fun getItemId(item: SceneManagerSection): Long = if (item is SceneListHeader) 139813L else 139814L
}
