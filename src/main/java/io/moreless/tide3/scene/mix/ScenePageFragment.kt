/*
 * Shows one page of a paged grid of selectable scenes, taking its page number from the "page"
 * argument. It observes the view model's full scene selection list and passes only this page's
 * slice to the adapter. Each tile either opens the scene catalogue screen (the add-more tile) or
 * toggles its scene in the mix through the shared view model.
 */
package io.moreless.tide3.scene.mix

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.moreless.tide2.R
import com.bumptech.glide.Glide
import app.explore.group.LayoutListAdapter
import io.moreless.tide3.explore.ScenesClassificationActivity
import io.moreless.tide3.explore.view.ColorUtils

class ScenePageFragment : Fragment() {
    private val logTag = "ScenePageFragment"

    val viewModel: SceneMixEditViewModel by activityViewModels()
    /**
     * With no arguments or no "page" key, this falls back to page 0.
     */
    val page: Int
        get() = arguments?.getInt("page") ?: 0

    /**
     * Each item is unpacked into its scene and whether that scene is currently selected, and both
     * values drive the tile's visuals and its click behaviour.
     */
    val adapter: LayoutListAdapter<SceneSelection> by lazy {
        LayoutListAdapter(R.layout.mix_scene_item) { view, (scene, selected), _ ->
            val addMoreView: ImageView = view.findViewById(R.id.iv_add_more)
            addMoreView.visibility = if (scene.isAddMore) View.VISIBLE else View.GONE
            // The add-more tile has no scene image, so any image left over from a recycled view is
            // cleared.
            if (scene.isAddMore) {
                Glide.with(this)
                    .clear(view.findViewById<ImageView>(R.id.image_view))
            } else {
                Glide.with(requireActivity())
                    .load(scene)
                    .circleCrop()
                    .into(view.findViewById<ImageView>(R.id.image_view))
            }
            view.findViewById<TextView>(R.id.text_view).text = scene.name.text()

            view.findViewById<ImageView>(R.id.iv_icon_selected).visibility = if (selected) View.VISIBLE else View.GONE
            // The selected badge is tinted with the scene's primary colour at 0.8 alpha. It is
            // only visible when the scene is selected.
            view.findViewById<ImageView>(R.id.iv_icon_selected).setBackgroundColor(ColorUtils.withAlpha(scene.primaryColor, 0.8f))

            // A click on a selected scene removes it and a click on an unselected one adds it. The
            // view model then posts a new list, and that list redraws the tiles.
            view.setOnClickListener {
                if (scene.isAddMore) {
                    startActivity(Intent(getContext(), ScenesClassificationActivity::class.java))
                } else if (selected) {
                    viewModel.removeScene2(scene)
                } else {
                    viewModel.addScene2(scene)
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_scene_page, container, false)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Log.d(logTag, "onActivityCreated() called with:  $page")
        // The column count comes from the view model, so every page lays out the same grid.
        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager = GridLayoutManager(getContext(), viewModel.columnCount)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter

        // The page's slice runs from page × gridSize up to (page + 1) × gridSize, capped at the
        // list size. For example, with gridSize 8, page 1 and 11 items, it covers indices 8 to 10,
        // three tiles.
        viewModel.sceneItemsLiveData.observe(viewLifecycleOwner) { sceneSelections ->
            adapter.updateItems(sceneSelections.subList(
                    page * viewModel.gridSize,
                    ((page + 1) * viewModel.gridSize).coerceAtMost(sceneSelections.size)
            ))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
