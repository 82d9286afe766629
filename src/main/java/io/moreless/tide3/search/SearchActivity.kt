/*
 * Runs a search screen where the keyboard's search action or a tap on a history row records the
 * query, hides the history panel and keyboard, and refreshes a tabbed result pager. The tab strip
 * and the ViewPager2 both write the view model's pageCounter. Its observer moves both back to that
 * index and passes the current keyword to that tab's live data. The tab labels and the tabs key
 * list are indexed by the same counter, so they must keep the same order. Pager pages come from
 * getFragment and are tracked in a map that each new search empties.
 */
package io.moreless.tide3.search

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager2.widget.ViewPager2
import app.ui.fragment.FragmentFactoryHolder
import app.explore.group.LayoutListAdapter
import io.moreless.tide2.R
import io.moreless.tide2.activity.BaseActivity
import io.moreless.tide2.AnalyticsTracker
import io.moreless.tide2.preferences.pageType
import io.moreless.tide2.util.makeWindowTransparent
import io.moreless.tide2.util.setNavigationBarLightMode
import io.moreless.tide2.util.setStatusBarLight
import io.moreless.tide2.util.showKeyboardDelayed
import io.moreless.tide3.explore.view.TabItem2
import kotlinx.android.synthetic.main.activity_search.*

class SearchActivity : BaseActivity() {
    private val TAG = "SearchActivity"

    // The last submitted query, not the live field text. Only searchAction2 sets it, and each tab
    // switch passes it to that tab's live data.
    var searchText = ""
        private set

    val viewModel by viewModels<SearchViewModel>()
    // Holds the latest fragment per page key. It is emptied on every search just before the pager
    // is told to rebind.
    private val fragments = mutableMapOf<String, SearchFragment>()

    // Binds one history row. The delete icon drops the entry through the view model, and the
    // history observer then refreshes the list. A tap fills the field and runs the same search as
    // the keyboard action, then logs the entry as the event content.
    val historyAdapter: LayoutListAdapter<String> by lazy {
        LayoutListAdapter<String>(
            R.layout.item_search_history
        ) { view, item, index ->
            view.findViewById<TextView>(R.id.tv_item).text = item
            view.findViewById<ImageView>(R.id.iv_delete).setOnClickListener {
                viewModel.removeFromHistory(item)
            }
            view.setOnClickListener {
                et_search.setText(item)
                // Puts the cursor after the last character, so a four-letter entry gets selection
                // 4.
                et_search.setSelection(item.length)
                searchAction2(item)
                AnalyticsTracker.defaultTracker.tracker.onEvent(
                    getString(R.string.tracking_on_search_history_click),
                    mapOf("content" to item)
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d(TAG, "onCreate() called with: p0 = $savedInstanceState")
        val window = window
        window.makeWindowTransparent()
        window.setStatusBarLight(true)
        window.setNavigationBarLightMode(true)
        window.allowEnterTransitionOverlap = true
        setContentView(R.layout.activity_search)

        // A click listener makes the panel consume taps on its empty area instead of letting them
        // fall through to the views beneath.
        ll_history.setOnClickListener(NoOpClickListener)

        initTabLayout2()

        setupHistoryList()

        initSearch2()

        // Emptying the field makes afterTextChanged hide this icon and show tv_search again.
        // Refocusing then makes the focus listener show the history panel.
        iv_clear.setOnClickListener {
            et_search.setText("")
            et_search.requestFocus()
        }

        tv_cancle.setOnClickListener {
            finishAfterTransition()
            AnalyticsTracker.defaultTracker.tracker.onEvent(getString(R.string.tracking_on_explore_search_cancel), null)
        }
    }

    private fun setupHistoryList() {
        rv_history.layoutManager = LinearLayoutManager(this)
        rv_history.adapter = historyAdapter
        // Replaces all rows whenever the history list changes, including after addToHistory and
        // removeFromHistory.
        viewModel.searchHistory.observe(this) {
            historyAdapter.updateItems(it)
        }
    }

    private fun initSearch2() {
        Log.d(TAG, "initSearch() called")
        // Opens the keyboard after a 300 ms delay.
        et_search?.showKeyboardDelayed(300)
        et_search.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // An empty field returns false, so the action is not consumed and no search or
                    // tracking happens.
                    if (et_search.text.isNullOrEmpty()) {
                        return false
                    }
                    val text = et_search.text.toString()
                    AnalyticsTracker.defaultTracker.tracker.onEvent(
                        getString(R.string.tracking_on_search_start),
                        mapOf("content" to text)
                    )
                    searchAction2(text)
                    return true
                }
                return false
            }
        })
        et_search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                //// does nothing
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                //// does nothing
            }

            // Any text hides tv_search and shows the clear icon, and an empty field does the
            // reverse. A null Editable counts as length 0.
            override fun afterTextChanged(s: Editable?) {
                val length = s?.length ?: 0
                val showSearch = length > 0
                tv_search.visibility = if (showSearch) View.GONE else View.VISIBLE
                iv_clear.visibility = if (showSearch) View.VISIBLE else View.GONE
            }

        })

        et_search.setOnFocusChangeListener { v, hasFocus ->
            Log.d(TAG, "initSearch() called with:  hasFocus = $hasFocus")
            // Gaining focus shows the history panel, but losing it does not hide the panel;
            // searchAction2 hides it explicitly.
            if (hasFocus) {
                ll_history.visibility = View.VISIBLE
            }
        }

    }

    private fun initTabLayout2() {
        val sleepStoryEnable = resources.getBoolean(R.bool.sleepstory_enable)
        // Labels follow the same order as tabs. With sleep stories enabled, that tab is inserted
        // at index 2, giving four tabs with sound at index 3; without it there are three.
        val data = mutableListOf(
            TabItem2(getString(R.string.all), getColor(R.color.tide_light_Pink)),
            TabItem2(getString(R.string.label_meditation), getColor(R.color.tide_light_Cyan)),
            TabItem2(getString(R.string.label_title_sound), getColor(R.color.tide_light_Green))
        )
        if (sleepStoryEnable) {
            data.add(2, TabItem2(getString(R.string.epxlore_sleep_story_tab), getColor(R.color.tide_light_Indigo)))
        }
        tab_layout.setData(data)
        // A tab tap only sets pageCounter; the observer below then moves the pager. The tap is
        // also logged by the key at that index.
        tab_layout.onTabChangedListener = {
            Log.d(TAG, "initTabLayout() called with: index = $it")
            viewModel.pageCounter.value = it
            trackTabClick(it)
        }
        view_pager.adapter = SearchPagerAdapter(this)
        // The pager does not save or restore its own state along with the activity.
        view_pager.isSaveEnabled = false
        //// 监听 viewpager 页面切换
        view_pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // Swiping writes the same counter, so the tab strip follows the pager.
            override fun onPageSelected(position: Int) {
                viewModel.pageCounter.value = position
            }
        })

        // Keeps the tab strip and pager at one index and hands searchText to that tab's live data.
        // For example, with sleep stories on, index 2 gives the key "sleep_story".
        viewModel.pageCounter.observe(this) {
            Log.d(TAG, "initTabLayout() called $it")
            tab_layout.setCurrentItem(it)
            val liveData = viewModel.getLiveDataForType(tabs[it])
            liveData.keyword = searchText
            view_pager.currentItem = it
        }
    }

    private fun searchAction2(query: String) {
        Log.d(TAG, "searchAction(v1) called with: s = $query")
        searchText = query
        et_search.clearFocus()
        ll_history.visibility = View.GONE
        fl_search_result.alpha = 1f
        tab_layout.requestLayout()

        // The current tab's entry is fetched and given the keyword before the map is cleared. It
        // is then put back as the only entry, so entries for the other tabs are dropped.
        val data = viewModel.getLiveDataForType(getCurrentTabName())
        data.keyword = searchText
        viewModel.liveDataMap.clear()
        viewModel.liveDataMap[getCurrentTabName()] = data

        viewModel.addToHistory(query)

        //  更新 Adapter 数据
        fragments.clear()
        // After the fragment map is emptied, this makes the pager rebind its pages for the new
        // query.
        view_pager.adapter?.notifyDataSetChanged()

        //// 隐藏软键盘
        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(
            et_search.windowToken,
            0
        )
    }

    // These page keys are indexed by pageCounter and must match the label order in initTabLayout2.
    // The first key belongs to the all tab.
    val tabs: List<String> by lazy {
        val sleepStoryEnable = resources.getBoolean(R.bool.sleepstory_enable)
        mutableListOf<String>("", "meditation", "scene").also {
            if (sleepStoryEnable) {
                it.add(2, "sleep_story")
            }
        }
    }

    // A key outside the four known ones falls back to the all-tab event.
    private fun trackTabClick(i: Int) {
        when (tabs[i]) {
            "" -> {
                AnalyticsTracker.defaultTracker.tracker.onEvent(
                    getString(R.string.tracking_on_search_all_click), null
                )
            }

            "meditation" -> {
                AnalyticsTracker.defaultTracker.tracker.onEvent(
                    getString(R.string.tracking_on_search_meditation_click), null
                )
            }

            "scene" -> {
                AnalyticsTracker.defaultTracker.tracker.onEvent(
                    getString(R.string.tracking_on_search_sound_click), null
                )
            }

            "sleep_story" -> {
                AnalyticsTracker.defaultTracker.tracker.onEvent(
                    getString(R.string.tracking_on_search_sleep_click), null
                )
            }

            else -> {
                AnalyticsTracker.defaultTracker.tracker.onEvent(
                    getString(R.string.tracking_on_search_all_click), null
                )
            }
        }
    }

    // Before pageCounter has a value, the index falls back to 0, the first tab.
    fun getCurrentTabName(): String {
        return tabs[viewModel.pageCounter.value ?: 0]
    }

    // Each call builds a fresh fragment, as the pager asks again after dropping a page; the map
    // keeps the latest one per page key until the next search clears it. The page key goes into
    // the fragment's arguments.
    fun getFragment(page: String): SearchFragment {
        val sf = FragmentFactoryHolder.INSTANCE.createFragment(this, SearchFragment::class.java.name, Bundle().apply { pageType = page }) as SearchFragment
        fragments[page] = sf
        return sf
    }

    // A stateless singleton whose click does nothing, used only so the history panel swallows
    // taps.
    private object NoOpClickListener : View.OnClickListener {
        override fun onClick(v: View?) {}
    }
}
