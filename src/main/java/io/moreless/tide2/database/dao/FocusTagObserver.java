/*
 * Observer, attached by FocusTagRepository.observeTagsWithPresets, that rebuilds the merged tag
 * list into the mediator it was constructed with each time the stored tags change.
 */
package io.moreless.tide2.database.dao;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import io.moreless.tide2.model.FocusTag;
import io.moreless.tide3.focus.tag.preset.FocusTagPresets;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

// publishes the stored tags followed by the presets that are not stored yet
final class FocusTagObserver implements Observer<List<FocusTag>> {
    private final MediatorLiveData<List<FocusTag>> result;

    @Override
    public final void onChanged(List<FocusTag> tags) {
        List<String> tagIds = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(tags, 10));
        for (FocusTag tag : tags) {
            tagIds.add(tag.getId());
        }
        Collection<FocusTag> lackList = new ArrayList<>();
        for (FocusTag it : FocusTagPresets.getPresetTags()) {
            if (!tagIds.contains(it.getId())) {
                lackList.add(it);
            }
        }
        // setValue needs the main thread, which holds because the mediator delivers source changes
        // there.
        result.setValue(CollectionsKt.plus(tags, lackList));
    }

    FocusTagObserver(MediatorLiveData<List<FocusTag>> mediatorLiveData) {
        this.result = mediatorLiveData;
    }
}
