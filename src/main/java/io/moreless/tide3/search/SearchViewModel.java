/*
 * Keeps the search screen's state: a history list read from the cache, one SearchLiveData per
 * result type created on first request, and a page counter that starts at 0. History edits are
 * written back to the cache as Moshi JSON and do not change the LiveData directly. The list
 * reaches searchHistory through the mediator source built from the same cache key, which
 * SearchHistoryObserver parses.
 */
package io.moreless.tide3.search;

import android.app.Application;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import app.util.LiveDataFactory;

import io.moreless.tide2.download.JsonConfig;
import io.moreless.tide2.download.SharedPreferencesHolder;
import io.moreless.tide2.observable.ObservableViewModel;
import io.moreless.tide2.preferences.AppPreferences.CacheKeys;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;

import com.squareup.moshi.Types;
import com.squareup.moshi.JsonAdapter;

import prefs.delegate.CacheStore;

public final class SearchViewModel extends ObservableViewModel {
    private final LiveData<List<String>> searchHistory;
    /**
     * LinkedHashMap keeps the types in the order they were first requested.
     */
    private final Map<String, SearchLiveData> liveDataMap = new LinkedHashMap<>();
    private final MutableLiveData<Integer> pageCounter = new MutableLiveData<>(0);
    private final String tag = "SearchViewModel";

    public SearchViewModel(Application application) {
        super(application);
        MediatorLiveData mediator = new MediatorLiveData<>();
        mediator.addSource(LiveDataFactory.toLiveData(CacheKeys.INSTANCE.getSearchHistory()), new SearchHistoryObserver<>(mediator));
        this.searchHistory = mediator;
    }

    public final LiveData<List<String>> getSearchHistory() {
        return this.searchHistory;
    }

    public final SearchLiveData getLiveDataForType(String type) {
        Log.d(this.tag, "getLiveDataByType() called with: type = " + type);
        SearchLiveData searchLiveData = this.liveDataMap.get(type);
        // Later calls with the same type return the same instance, so observers share one result
        // stream per type.
        if (searchLiveData == null) {
            searchLiveData = new SearchLiveData(type, this);
            this.liveDataMap.put(type, searchLiveData);
        }
        return searchLiveData;
    }

    public final Map<String, SearchLiveData> getLiveDataMap() {
        return this.liveDataMap;
    }

    public final MutableLiveData<Integer> getPageCounter() {
        return this.pageCounter;
    }

    public final void addToHistory(String keyword) {
        List<String> history = this.searchHistory.getValue();
        List keywords;
        // Before the history has loaded its value is null, and editing starts from an empty list.
        if (history == null || (keywords = CollectionsKt.toMutableList(history)) == null) {
            keywords = new ArrayList();
        }
        // Removing the keyword first moves an existing entry to the front instead of duplicating
        // it; for example, [a, b, c] plus b becomes [b, a, c].
        keywords.remove(keyword);
        keywords.add(0, keyword);
        JsonAdapter<List<String>> adapter = JsonConfig.INSTANCE.getMoshi().adapter(Types.newParameterizedType(List.class, String.class));
        // Only the first ten entries are written, so an eleventh keyword drops the oldest one.
        CacheStore.write(SharedPreferencesHolder.INSTANCE.getInstance(), CacheKeys.INSTANCE.getSearchHistory(), adapter.toJson(keywords.subList(0, kotlin.ranges.RangesKt.coerceAtMost(keywords.size(), 10))));
    }

    public final void removeFromHistory(String keyword) {
        List<String> history = this.searchHistory.getValue();
        List keywords;
        if (history == null || (keywords = CollectionsKt.toMutableList(history)) == null) {
            keywords = new ArrayList();
        }
        // List.remove takes out only the first matching entry, and the result is written without a
        // length cap.
        keywords.remove(keyword);
        JsonAdapter<List<String>> adapter = JsonConfig.INSTANCE.getMoshi().adapter(Types.newParameterizedType(List.class, String.class));
        CacheStore.write(SharedPreferencesHolder.INSTANCE.getInstance(), CacheKeys.INSTANCE.getSearchHistory(), adapter.toJson(keywords));
    }
}
