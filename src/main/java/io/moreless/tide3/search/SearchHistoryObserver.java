/*
 * Turns the stored search-history JSON string into the list published by a MediatorLiveData: null
 * or empty input publishes an empty list, and any other input is parsed by Moshi as a List of
 * String and published.
 */
package io.moreless.tide3.search;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import io.moreless.tide2.download.JsonConfig;

import java.util.List;

import kotlin.collections.CollectionsKt;

import com.squareup.moshi.Types;
import com.squareup.moshi.JsonAdapter;

final class SearchHistoryObserver<T> implements Observer<String> {
    final MediatorLiveData mediator;

    SearchHistoryObserver(MediatorLiveData mediator) {
        this.mediator = mediator;
    }

    @Override
    public final void onChanged(String json) {
        if (json == null || json.length() == 0) {
            this.mediator.setValue(CollectionsKt.emptyList());
            return;
        }
        JsonAdapter<List<String>> adapter = JsonConfig.INSTANCE.getMoshi().adapter(Types.newParameterizedType(List.class, String.class));
        try {
            this.mediator.setValue(adapter.fromJson(json));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
