/*
 * Each page wires a RecyclerView to the activity-scoped SearchViewModel's live data for its own
 * type, so all pages share one view model while each observes its own stream. Every emission
 * replaces the adapter's whole list and then sets the message. The message is hidden for null,
 * shows the failure text only when an error left no items, shows the no-result text only when a
 * success came back empty, and is hidden otherwise. A scroll that brings the last row into view
 * asks the data for more. The activity's keyword is pushed into the data after the observer is
 * attached.
 */
package io.moreless.tide3.search

import ad.banner.SearchItem
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.moreless.tide2.R
import io.moreless.tide2.preferences.pageType

/**
 * One results page of the search screen: the items of one type (Bundle.pageType: "" for all,
 * "meditation", "sleep_story", "scene") for the activity's current keyword. Scrolling to the end
 * loads the next page; an empty result or a failed request shows a message instead of the list.
 */
class SearchFragment : Fragment() {
    /**
     * activityViewModels scopes the view model to the host activity, so it outlives this page and
     * is shared with the other pages.
     */
    private val viewModel by activityViewModels<SearchViewModel>()
    private val adapter = ResultAdapter()

    /**
     * With no arguments, or no type in them, the type falls back to an empty string.
     */
    private val type: String get() = arguments?.pageType ?: ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_search, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list = view.findViewById<RecyclerView>(R.id.rv_search_result)
        val message = view.findViewById<TextView>(R.id.tv_search_message)
        val layoutManager = LinearLayoutManager(requireContext())
        list.layoutManager = layoutManager
        list.adapter = adapter
        list.addItemDecoration(SearchItemDecoration(type))

        val data = viewModel.getLiveDataForType(type)
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // True once the last adapter row is visible: with 20 items, as soon as position 19
                // shows.
                if (layoutManager.findLastVisibleItemPosition() >= adapter.itemCount - 1) {
                    data.loadMore2()
                }
            }
        })
        // Observed with viewLifecycleOwner, so updates stop when the view is destroyed and a
        // recreated view attaches a fresh observer.
        data.observe(viewLifecycleOwner) { resource ->
            val items = resource?.data.orEmpty()
            adapter.submit(items)
            when {
                resource == null -> message.visibility = View.GONE
                // An error that still carries items shows those items and hides the message,
                // through the else branch.
                resource.isError && items.isEmpty() -> {
                    message.visibility = View.VISIBLE
                    message.setText(R.string.search_load_failed)
                }
                resource.isSuccess && items.isEmpty() -> {
                    message.visibility = View.VISIBLE
                    message.setText(R.string.search_no_result)
                }
                else -> message.visibility = View.GONE
            }
        }
        // A page created after the search already ran picks up the activity's keyword.
        (activity as? SearchActivity)?.searchText?.takeIf { it.isNotEmpty() }?.let { data.keyword = it }
    }

    private class ResultAdapter : RecyclerView.Adapter<ResultAdapter.Holder>() {
        private val items = mutableListOf<SearchItem>()

        /**
         * Replaces the list wholesale and rebinds every row, with no diffing.
         */
        fun submit(newItems: List<SearchItem>) {
            items.clear()
            items.addAll(newItems)
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            // Rows are built in code rather than inflated, so layout params are set here to fill
            // the width and wrap the height.
            val view = SearchItemView(parent.context)
            view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            return Holder(view)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            holder.view.bind(items[position])
        }

        override fun getItemCount(): Int = items.size

        class Holder(val view: SearchItemView) : RecyclerView.ViewHolder(view)
    }
}
