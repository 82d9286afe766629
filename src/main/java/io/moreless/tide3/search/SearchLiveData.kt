/*
 * Holds paged search results for one content type and reloads whenever the keyword changes.
 * Setting a new non-empty keyword clears the results and fetches page 0. `loadMore2` fetches the
 * next page only while the last page came back full. Each load first sets loading, then sets
 * success with the whole accumulated list, or posts error. Requests run on the IO dispatcher
 * inside the view model's scope.
 */
package io.moreless.tide3.search

import android.util.Log
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.MutableLiveData
import ad.banner.SearchItem
import ad.banner.SearchResponse
import app.net.call.ResponseHelper
import app.ui.fragment.launchWithExceptionCatch
import app.resource.Resource
import io.moreless.tide2.api.SearchApi
import io.moreless.tide2.api.TideServices
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

class SearchLiveData(val type: String, val source: SearchViewModel) :
    MutableLiveData<Resource<List<SearchItem>>>() {
    private val logTag = "SearchLiveData"
    /**
     * An empty type pages by 10 items, and a specific type pages by 120.
     */
    val pageSize = if (type.isEmpty()) 10 else 120
    private var loadJob: Job? = null
    val results = mutableListOf<SearchItem>()

    // A new non-empty keyword restarts the search from the first page
    var keyword: String = ""
        set(value) {
            // Re-setting the same keyword, or setting an empty one, leaves the current results and
            // page untouched.
            val isSame = field == value
            field = value
            if (!isSame && value.isNotEmpty()) {
                results.clear()
                pageIndex = 0
                firstLoad2()
            }
        }

    var pageIndex = 0

    private fun loadData() {
        this@SearchLiveData.setValue(Resource.loading())
        loadJob = source.viewModelScope.launchWithExceptionCatch(onError = {
            // A load cancelled by a newer keyword posts nothing, so it cannot overwrite the newer result.
            if (it !is CancellationException) this@SearchLiveData.postValue(Resource.error())
        }) {
            // The keyword is captured once, so the request uses the value current at launch. The
            // offset is the page index times the page size, for example page 2 with size 120
            // starts at 240.
            val requestKeyword = keyword
            val offset = pageIndex * pageSize
            val response = withContext(Dispatchers.IO) {
                ResponseHelper.requireBody((SearchApi.SearchApiKt.search(TideServices.get(source.getApplication()).getApi(SearchApi::class.java), requestKeyword, type, offset, pageSize, null, null, 48, null) as retrofit2.Call<SearchResponse>).execute())
            }
            results.addAll(response.items)
            pageIndex++
            this@SearchLiveData.setValue(Resource.success(results))
        }
    }

    fun hasMore(): Boolean {
        // A full last page means more may follow. With size 10 and two pages loaded, 20 results
        // give true and 17 give false. Before any page loads, the index is 0, so the result is
        // false.
        return (results.size == pageSize * pageIndex) && pageIndex != 0
    }

    fun loadMore2() {
        // Only one load may run at a time, so a request in flight is never duplicated.
        if (loadJob?.isActive == true) {
            return
        }
        if (hasMore()) {
            Log.d(logTag, "loadMore() called")
            loadData()
        }
    }

    fun firstLoad2() {
        Log.d(logTag, "firstLoad() called")
        // The previous load is cancelled so that results from an old keyword are not appended to
        // the new list.
        loadJob?.cancel(null)
        loadData()
    }
}
