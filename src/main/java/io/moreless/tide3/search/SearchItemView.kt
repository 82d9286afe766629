/*
 * Shows one search result row and reacts to taps on it. Assigning `data`, or calling `bind`,
 * stores the item and rebuilds the whole row. The type label and its colour come from `Group2`.
 * The title and cover are picked by item type, and the tag views are rebuilt from scratch. The
 * click listener is replaced so that it captures the current item. Only the types "scene",
 * "meditation" and "sleep_story" are handled. Any other type gets an empty title, no cover load
 * and a click that does nothing.
 */
package io.moreless.tide3.search

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import io.moreless.tide2.AnalyticsTracker
import io.moreless.tide2.R
import io.moreless.tide2.activity.SceneDetailActivity
import io.moreless.tide2.content.Group2
import io.moreless.tide2.model.Scene
import io.moreless.tide2.util.dpToPxRounded
import io.moreless.tide3.base.view.AnalyzerContainerLayout
import io.moreless.tide3.base.view.addFixedSpacer
import io.moreless.tide3.base.view.inflateLayout
import io.moreless.tide3.base.view.setDebouncedClickListener
import io.moreless.tide3.glide.QiniuImageUrl
import app.image.transform.RoundedCornersTransformation
import ad.banner.SearchItem
import kotlinx.android.synthetic.main.item_search.view.*

class SearchItemView(context: Context) : AnalyzerContainerLayout<SearchItem>(context) {
    // Backing store for `data`. While it is null, `bindData` skips all work and the views keep
    // whatever they last showed.
    private var item: SearchItem? = null
    override var analyzerKey = R.string.tracking_map_value_explore_recommend

    init {
        // The layout is attached to this view, so the synthetic ids such as `iv_cover` and
        // `tv_type` resolve to its children.
        LayoutInflater.from(context).inflate(R.layout.item_search, this, true)
        // Lets child views draw outside this layout's bounds.
        clipChildren = false
    }

    var data: SearchItem?
        get() = item
        set(value) {
            // The value is stored before `bindData` reads `item`. Setting the same item again
            // still reruns the full bind and reloads the cover.
            item = value
            bindData()
        }

    override fun bind(data: SearchItem) {
        this.data = data
    }

    private fun getTitle(): String {
        // Reads the name from whichever sub-object matches the type. A missing sub-object, a
        // missing name or an unknown type all give an empty string.
        return when (item?.type) {
            "scene" -> item?.scene?.name?.text()?.toString() ?: ""
            "meditation" -> item?.meditationAlbum?.name?.text()?.toString() ?: ""
            "sleep_story" -> item?.sleepStory?.name?.text()?.toString() ?: ""
            else -> ""
        }
    }

    private fun loadCover() {
        // For a scene, the `Scene` object itself is handed to Glide. The other types wrap their
        // image string in `QiniuImageUrl`, falling back to an empty string. Every branch rounds
        // the corners with radius 8.
        when (item?.type) {
            "scene" -> Glide.with(context).load(item?.scene)
                .transform(RoundedCornersTransformation(context, 8))
                .into(iv_cover)
            "meditation" -> Glide.with(context).load(QiniuImageUrl(item?.meditationAlbum?.image ?: "")).transform(RoundedCornersTransformation(context, 8)).into(iv_cover)
            "sleep_story" -> Glide.with(context).load(QiniuImageUrl(item?.sleepStory?.image ?: "")).transform(RoundedCornersTransformation(context, 8)).into(iv_cover)
        }
    }

    private fun bindData() {
        item?.let {
            // The listener is replaced on every bind so that clicks act on this item rather than
            // an earlier one.
            setListener(it)
            tv_type.text = Group2.getLabel(it.type)
            tv_type.setTextColor(ContextCompat.getColor(context, Group2.getColor(it.type)))
            tv_title.text = getTitle()
            loadCover()
            val tags = it.getTags(it.type)
            // Old tags are cleared first, so rebinding a reused row does not pile up duplicate
            // tags.
            ll_tags_container.removeAllViews()
            // Tags that end up narrower than 12 dp after layout are hidden by `TagHideRunnable`.
            val hideTheView = context.dpToPxRounded(12f)
            for ((index, v) in tags.withIndex()) {
                val tagView = ll_tags_container.inflateLayout(R.layout.item_seach_tag, false)
                (tagView as? TextView)?.text = v.name?.text()
                ll_tags_container.addView(tagView)
                // A 14 dp spacer goes only between tags. For example, three tags get two spacers
                // and nothing follows the last one.
                if (index != tags.size - 1) {
                    ll_tags_container.addFixedSpacer(context.dpToPxRounded(14f))
                }
                // Posted so the check runs after the tag has been laid out. Before layout, the
                // width would still be 0 and every tag would be hidden.
                tagView.post(TagHideRunnable(tagView, tags, hideTheView, this))
            }
        }
    }

    private fun setListener(it: SearchItem) {
        setDebouncedClickListener { _ ->
            when (it.type) {
                "scene" -> {
                    // `scene!!` throws if an item of type "scene" has no scene object.
                    SceneDetailActivity.launcher.launchScene(context, it.scene!!, context.getString(analyzerKey))
                    // The click event is sent only when `analyzerClickKey` holds a positive
                    // resource id.
                    if (analyzerClickKey > 0) {
                        context.apply {
                            AnalyticsTracker.defaultTracker.tracker.onEvent(context.getString(analyzerClickKey), mapOf(
                                getString(R.string.tracking_map_key_type) to getString(R.string.tracking_map_value_scene),
                                getString(R.string.tracking_map_key_id) to it.scene.id,
                                getString(R.string.tracking_map_key_name) to it.scene.name.analyzeString()
                            ))
                        }
                    }
                }
                "meditation" -> {
                    // If the album is null, nothing opens, but the event is still sent with a null
                    // id and name.
                    it.meditationAlbum?.open(context, context.getString(analyzerKey))
                    if (analyzerClickKey > 0) {
                        context.apply {
                            AnalyticsTracker.defaultTracker.tracker.onEvent(context.getString(analyzerClickKey), mapOf(
                                getString(R.string.tracking_map_key_type) to getString(R.string.tracking_map_value_meditation),
                                getString(R.string.tracking_map_key_id) to it.meditationAlbum?.id,
                                getString(R.string.tracking_map_key_name) to it.meditationAlbum?.name?.analyzeString()
                            ))
                        }
                    }
                }
                "sleep_story" -> {
                    // This call receives the resource id `analyzerKey` itself, whereas the other
                    // branches pass its resolved string.
                    it.sleepStory?.startDetailActivity(context, analyzerKey)
                    if (analyzerClickKey > 0) {
                        context.apply {
                            AnalyticsTracker.defaultTracker.tracker.onEvent(context.getString(analyzerClickKey), mapOf(
                                getString(R.string.tracking_map_key_type) to getString(R.string.tracking_map_value_sleepstory),
                                getString(R.string.tracking_map_key_id) to it.sleepStory?.id,
                                getString(R.string.tracking_map_key_name) to it.sleepStory?.name?.analyzeString()
                            ))
                        }
                    }
                }
            }
        }
    }

    // Hides the tag view once laid out if it is narrower than minWidth
    private class TagHideRunnable(private val view: View, private val list: List<Scene.TagsV2>, private val minWidth: Int, owner: SearchItemView) : Runnable {
        override fun run() {
            // Width is in pixels, matching `minWidth`, which was converted from dp in `bindData`.
            if (view.width < minWidth) {
                view.visibility = View.GONE
            }
        }

    }

}
