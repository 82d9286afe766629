/*
 * Explore group page. onViewCreated builds the list and sets the title from the arguments, then
 * load() asks ExploreGroupViewModel for the group and observes the result. Each result drives the
 * progress bar and either show() or a retry message. show() rebuilds the whole list on every
 * update: one ExploreHeader first, then the rows of a single content kind. It registers the
 * ItemBatch binder that fits that kind just before submitting, so each kind of card gets its own
 * row layout. The title set from the arguments is replaced only when the loaded group has a
 * non-empty name.
 */
package io.moreless.tide3.explore

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.explore.group.GenericRowBinder
import io.moreless.tide2.R
import io.moreless.tide2.content.Article
import io.moreless.tide2.preferences.group_id
import io.moreless.tide2.preferences.group_name
import io.moreless.tide2.preferences.pageType
import io.moreless.tide3.explore.adapter.ExploreGroupAdapter
import io.moreless.tide3.explore.adapters.ArticleBinder
import io.moreless.tide3.explore.adapters.ExploreDescriptionBinder
import io.moreless.tide3.explore.adapters.ExploreHeader
import io.moreless.tide3.explore.model.ExploreGroupEntry
import io.moreless.tide3.explore.view.NormalAlbumView
import io.moreless.tide3.explore.view.SceneRectCardItem
import io.moreless.tide3.explore.view.SleepStoryView
import io.moreless.tide3.explore.viewmodel.ExploreGroupViewModel

/**
 * One explore group (Bundle.group_id, title Bundle.group_name) or, with Bundle.pageType
 * "article", the articles page: a header with the group's name and description, then its
 * articles, scenes, mixes, meditations or sleep stories in rows. A failed load shows a message
 * that retries on tap.
 */
class ExploreFragment2 : Fragment() {
    /**
     * Created with the fragment, not the view, so it survives view re-creation; the binders are
     * registered again on each onViewCreated.
     */
    private val adapter = ExploreGroupAdapter()

    /**
     * Missing arguments or any page type other than "article" load a normal group.
     */
    private val isArticle: Boolean get() = arguments?.pageType == PAGE_ARTICLE

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_explore_group, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.iv_left_first).setOnClickListener { activity?.onBackPressed() }
        // Shown at once, before the load; show() overwrites it only with a non-empty loaded name.
        view.findViewById<TextView>(R.id.tv_title).text = arguments?.group_name.orEmpty()
        val list = view.findViewById<RecyclerView>(R.id.recyclerView)
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = adapter
        adapter.register(ExploreHeader::class.java, ExploreDescriptionBinder())
        adapter.register(Article::class.java, ArticleBinder())
        // Runs after the adapter and its binders are set up, so the first result can be rendered
        // straight away.
        load()
    }

    private fun load() {
        // The retry click can fire after the view is gone; without a view there is nothing to
        // bind, so it stops here.
        val view = view ?: return
        val message = view.findViewById<TextView>(R.id.tv_message)
        val progress = view.findViewById<View>(R.id.pb_loading)
        val groupId = arguments?.group_id.orEmpty()
        // Scoped to this fragment, so every retry reuses the same ViewModel instance; each call
        // adds a new observer tied to the view's lifecycle.
        val viewModel = ViewModelProvider(this).get(ExploreGroupViewModel::class.java)
        viewModel.fetchGroup(groupId, isArticle).observe(viewLifecycleOwner) { resource ->
            progress.visibility = if (resource.isLoading) View.VISIBLE else View.GONE
            val entry = resource.data
            // Data wins over error: a result that carries data is shown even if it is also flagged
            // as failed. A loading result without data leaves the message as it was.
            if (entry != null) {
                message.visibility = View.GONE
                show(entry)
            } else if (resource.isError) {
                message.visibility = View.VISIBLE
                message.setText(R.string.explore_group_load_failed)
                // The retry hides the message first and calls load() again, which attaches a fresh
                // observer to a new fetch.
                message.setOnClickListener {
                    message.visibility = View.GONE
                    load()
                }
            }
        }
    }

    private fun show(entry: ExploreGroupEntry) {
        val context = requireContext()
        // The name and texts are resolved against the context; a null name gives "", which keeps
        // the title from the arguments.
        val title = entry.name?.text(context)?.toString().orEmpty()
        if (title.isNotEmpty()) view?.findViewById<TextView>(R.id.tv_title)?.text = title
        val items = mutableListOf<Any>()
        // The header is always the first item, even when every content list is empty, so an empty
        // group still shows its name and description.
        items.add(ExploreHeader(title, entry.subTitle?.text(context)?.toString(), entry.description?.text(context)?.toString()))
        // Only the first non-empty kind is shown, in this order: articles, scenes plus mixes,
        // meditations, sleep stories. A group with both meditations and sleep stories lists only
        // the meditations.
        when {
            !entry.articles.isNullOrEmpty() -> items.addAll(entry.articles)
            !entry.scenes.isNullOrEmpty() || !entry.mixedScenes.isNullOrEmpty() -> {
                adapter.register(ItemBatch::class.java, GenericRowBinder(itemFactory = { SceneRectCardItem(it) }))
                // Scenes come before mixed scenes in the combined list, and both are grouped three
                // per row with the same card type.
                items.addAll(ItemGrouper.group(entry.scenes.orEmpty() + entry.mixedScenes.orEmpty(), SCENES_PER_ROW))
            }
            !entry.meditations.isNullOrEmpty() -> {
                adapter.register(ItemBatch::class.java, GenericRowBinder(itemFactory = { NormalAlbumView(it) }))
                items.addAll(ItemGrouper.group(entry.meditations, ALBUMS_PER_ROW))
            }
            !entry.sleepStories.isNullOrEmpty() -> {
                adapter.register(ItemBatch::class.java, GenericRowBinder(itemFactory = { SleepStoryView(it) }))
                items.addAll(ItemGrouper.group(entry.sleepStories, ALBUMS_PER_ROW))
            }
        }
        // The full list replaces the previous one on each observed update.
        adapter.submitItems(items, false)
    }

    companion object {
        const val PAGE_ARTICLE = "article"
        private const val SCENES_PER_ROW = 3
        private const val ALBUMS_PER_ROW = 2
    }
}
