/*
 * Shows one Group2 as a list section: a title, an optional summary, a clickable header area and a
 * horizontal RecyclerView of preview items. onCreateViewHolder sets up the horizontal layout
 * manager and spacing decoration once per holder. onBindViewHolder fills the texts and attaches a
 * header click listener that logs an analytics event and then opens the group's URI. It then picks
 * an adapter and item-view factory from the group's type string. Finally it builds a fresh view
 * for each item and measures it, and fixes the row height to the tallest one.
 */
package app.explore.group

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.moreless.tide2.AnalyticsTracker
import io.moreless.tide2.R
import io.moreless.tide2.activity.scheme.SchemeUrlHandler
import io.moreless.tide2.common.view.week.SimpleViewHolder
import io.moreless.tide2.content.Group2
import io.moreless.tide2.util.CollectionUtils
import io.moreless.tide3.base.view.AnalyzerContainerLayout
import io.moreless.tide3.base.view.showIf
import io.moreless.tide3.explore.view.ArticleHorizontalItem
import io.moreless.tide3.explore.view.NormalAlbumView
import io.moreless.tide3.explore.view.SceneRectCardItem
import io.moreless.tide3.explore.view.SleepStoryView
import me.drakeet.multitype.ItemViewBinder

class ExploreSectionBinder : ItemViewBinder<Group2, SimpleViewHolder>() {

    /**
     * String resource id copied into every item view that the factories below create; a factory
     * reads it when it runs, so a change applies to views created after it.
     */
    var analyzerKey = io.moreless.tide2.R.string.tracking_map_value_explore

    /**
     * Captures the holder, group and row view at bind time, so each bind installs a listener for
     * the group now shown.
     */
    private class GroupClickListener(
        private val holder: SimpleViewHolder,
        private val group: Group2,
        private val rowView: View
    ) :
        View.OnClickListener {
        override fun onClick(v: View) {
            val ctx = holder.itemView.context
            AnalyticsTracker.defaultTracker.tracker.onEvent(
                ctx.getString(io.moreless.tide2.R.string.tracking_on_explore_group_click), mapOf(
                    ctx.getString(io.moreless.tide2.R.string.tracking_map_key_group_id) to group.groupId,
                    ctx.getString(io.moreless.tide2.R.string.tracking_map_key_type) to group.type
                )
            )
            // Tracking strings come from holder.itemView's context and navigation uses rowView's
            // context; onBindViewHolder passes holder.itemView as rowView, so both are the same
            // view.
            SchemeUrlHandler.dispatchUrl(rowView.context, group.toUri())
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, group: ViewGroup): SimpleViewHolder {
        val view = inflater.inflate(io.moreless.tide2.R.layout.item_explore_group, group, false)

        view.findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(group.context, RecyclerView.HORIZONTAL, false)
            // Added here, not in bind, because a recycled holder is bound many times and each call
            // would stack another decoration.
            addItemDecoration(HorizontalSpacingDecoration())
        }

        return SimpleViewHolder(view)
    }

    override fun onBindViewHolder(holder: SimpleViewHolder, group: Group2) {
        StaggeredSpanUtils.setFullSpan(holder)

        with(holder.itemView) {
            findViewById<TextView>(R.id.sectionTitle).text = group.name.text()

            val summaryText = group.subTitle?.text()
            findViewById<TextView>(R.id.sectionSummary).apply {
                text = summaryText
                // A null or empty subtitle hides the view; `== true` turns a null result into
                // false.
                showIf(summaryText?.isNotEmpty() == true)
            }

            // Only the header area is clickable, not the preview list; the listener is replaced on
            // every bind so recycled holders open the current group.
            findViewById<ConstraintLayout>(R.id.sectionArea).setOnClickListener(
                GroupClickListener(holder, group, this)
            )

            // An unknown type gives a null adapter, which clears any adapter left from an earlier
            // bind and skips the height sizing below.
            val adapter = when (group.type) {
                "meditation" -> ViewBindingAdapter(group.albums) {
                    NormalAlbumView(it.context).apply {
                        widthGridCount = 7
                        groupName = group.name.analyzeString()
                        analyzerKey = this@ExploreSectionBinder.analyzerKey
                    }
                }

                "sleep_story" -> ViewBindingAdapter(
                    group.sleepStoryAlbums?.filter { it.hasValidContent }?.let {
                        // Invalid sleep stories are removed before the previewCount limit, so they
                        // take no preview slots: 5 albums with 2 invalid and previewCount 3 still
                        // show 3. Meditation albums are neither filtered nor limited.
                        CollectionUtils.limit(it, group.style.previewCount)
                    }
                ) {
                    SleepStoryView(it.context).apply {
                        groupName = group.name.analyzeString()
                        widthGridCount = 7
                        analyzerKey = this@ExploreSectionBinder.analyzerKey
                    }
                }

                "scene" -> ViewBindingAdapter(
                    group.scenes?.let { CollectionUtils.limit(it, group.style.previewCount) }
                ) {
                    SceneRectCardItem(it.context).apply {
                        groupName = group.name.analyzeString()
                        widthGridCount = 7
                        hideMember = true
                        analyzerKey = this@ExploreSectionBinder.analyzerKey
                    }
                }

                "article" -> ViewBindingAdapter(
                    group.articles?.let { CollectionUtils.limit(it, group.style.previewCount) }
                ) {
                    ArticleHorizontalItem(it.context).apply {
                        // Article items get neither groupName nor widthGridCount, unlike the other
                        // types.
                        hideDesc = true
                        analyzerKey = this@ExploreSectionBinder.analyzerKey
                    }
                }

                "mixed_scene" -> ViewBindingAdapter(
                    group.mixScenes?.let { CollectionUtils.limit(it, group.style.previewCount) }
                ) {
                    SceneRectCardItem(it.context).apply {
                        groupName = group.name.analyzeString()
                        widthGridCount = 7
                        hideMember = true
                        analyzerKey = this@ExploreSectionBinder.analyzerKey
                    }
                }

                else -> null
            }

            with(findViewById<RecyclerView>(R.id.recyclerView)) {
                this.adapter = adapter
                // Read back through a star projection to reach the items and factory; this is null
                // when no adapter was chosen.
                val heightAdapter = this.adapter as? ViewBindingAdapter<*, *>

                // Size the row to the tallest of its measured items.
                heightAdapter?.items?.let { items ->
                    val heights = items.map { item ->
                        (heightAdapter.factory(this) as AnalyzerContainerLayout<Any?>).apply {
                            // Each item gets its own new view from the same factory, is bound, and
                            // is measured with 0 for both specs (UNSPECIFIED, size 0), giving its
                            // natural size; these views are never attached.
                            bind(item)
                            measure(0, 0)
                        }.measuredHeight
                    }
                    // An empty item list leaves the height as it was; for heights 180, 210 and 195
                    // the row becomes 210.
                    heights.maxOrNull()?.let { layoutParams.height = it }
                }
            }
        }
    }
}
