/*
 * Loads a recommended session for the home screen and decides whether its card is shown. Creating
 * the view model launches a coroutine that fetches recommendations on the IO context. On success
 * it caches the list as JSON; on failure it reads the last cached JSON. Either result goes to
 * selectSuggestion, which publishes the first available item to suggestionLiveData and sets
 * shownLiveData. A daily picture loader for the current date also starts loading during
 * construction.
 */
package io.moreless.tide3.home

import android.app.Application
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.squareup.moshi.Types
import app.ui.fragment.launchOnMain
import app.ui.fragment.withIoContext
import app.net.call.ResponseHelper
import io.moreless.tide2.api.ContentApi
import io.moreless.tide2.api.TideServices
import io.moreless.tide2.observable.ObservableViewModel
import io.moreless.tide2.dailypic.DailyPicLoader
import io.moreless.tide2.content.Recommendation
import io.moreless.tide2.download.JsonConfig
import io.moreless.tide2.download.CommonUtils
import io.moreless.tide2.data.live.daily.DailyPicLiveData
import io.moreless.tide2.download.SharedPreferencesHolder
import io.moreless.tide2.preferences.AppPreferences
import io.moreless.tide2.util.clearTimeOfDay
import io.moreless.tide3.focus.focusscreen.ApplicationHolder
import prefs.delegate.CacheStore
import java.util.Calendar
import java.util.Date

class HomeViewModel(application: Application) : ObservableViewModel(application) {

    /**
     * Starts loading at once for the current date, because date is set before load() inside apply.
     */
    val suggestionRepository = DailyPicLoader(application).apply {
        date = Date()
        load()
    }
    /** The daily picture the home screen shows while it starts. */
    val dailyPic = DailyPicLiveData(application)
    val loadingLiveData = MutableLiveData<Boolean>()
    /**
     * The initializer launches the fetch, so each new view model makes one request. The value
     * stays unset until selectSuggestion finds an available item.
     */
    val suggestionLiveData = MutableLiveData<Recommendation>().apply {
        this@HomeViewModel.viewModelScope.launchOnMain {
            val api = TideServices.Companion.get(application).createApi(ContentApi::class.java)
            val list = try {
                // requireBody turns the response into the list. Any exception from the call or the
                // body check is caught below and becomes null, which selects the cache path.
                withIoContext { api.getMeditationRecommends(CommonUtils.getRegion()).execute().let { ResponseHelper.requireBody(it) } }
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            val moshi = JsonConfig.getMoshi()
            // A List<Recommendation> adapter, so cached JSON is read back as Recommendation objects.
            val adapter = moshi.adapter<List<Recommendation>>(Types.newParameterizedType(List::class.java, Recommendation::class.java))
            val key = AppPreferences.CacheKeys.INSTANCE.homeRecommend
            // Falls back to the cached list when the request fails
            val sessions = if (list != null) {
                val json = adapter.toJson(list)
                // Only a successful response overwrites the cache, so an empty list from the
                // server is stored too and replaces the earlier one.
                CacheStore.write(SharedPreferencesHolder.instance, key, json)
                list
            } else {
                val cache = CacheStore.read(SharedPreferencesHolder.instance, key)
                // An empty cache string means nothing was stored. A corrupt one fails to parse and
                // also yields null, so selectSuggestion hides the card.
                if (cache.isNotEmpty()) {
                    try {
                        adapter.fromJson(cache)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                } else {
                    null
                }
            }
            selectSuggestion(sessions)
        }
    }
    val shownLiveData = MutableLiveData<Boolean>()

    // Whether the stored dismissal day is today
    private fun isFirstLaunchToday(): Boolean {
        val calendar = Calendar.getInstance()
        calendar.clearTimeOfDay()
        val dismissToday = CacheStore.read(SharedPreferencesHolder.instance, AppPreferences.INSTANCE.dismissToday)
        // The match is exact to the millisecond: the stored value must equal today's truncated
        // time, e.g. a value saved at today's start gives true while one from yesterday gives
        // false.
        return calendar.timeInMillis == dismissToday
    }

    /**
     * Picks the first item in list order whose isAvailable check passes. A null or empty list, or
     * one with no available item, sets shownLiveData to false and leaves suggestionLiveData
     * unchanged.
     */
    private fun selectSuggestion(list: List<Recommendation>?) {
        if (list != null) {
            val session = list.firstOrNull {
                it.isAvailable(ApplicationHolder.getApplication())
            }
            if (session != null) {
                suggestionLiveData.value = session
                // The card is shown unless it was dismissed today: when the stored dismissal
                // equals today's start, isFirstLaunchToday is true and v1 is false.
                val v1 = !isFirstLaunchToday()
                Log.d("HomeViewModel", "suggestion() called v1 $v1")
                shownLiveData.value = v1
                return
            }
        }
        Log.d("HomeViewModel", "suggestion() called v2")
        shownLiveData.value = false
    }
}
