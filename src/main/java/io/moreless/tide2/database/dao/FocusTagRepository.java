/*
 * Abstract focus tag store whose abstract methods read and write tags, with concrete helpers built
 * on them. syncTags writes the presets, and replaceTags clears and then inserts.
 * listTagsWithPresets and observeTagsWithPresets append presets missing from storage, once as a
 * list and once as LiveData. uploadTags sends only the stored tags to RecordSyncApi.
 */
package io.moreless.tide2.database.dao;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import io.moreless.tide2.api.RecordSyncApi;
import io.moreless.tide2.api.TideServices;
import io.moreless.tide2.model.FocusTag;
import io.moreless.tide2.model.Tags;
import io.moreless.tide3.focus.tag.preset.FocusTagPresets;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class FocusTagRepository {
    public final void syncTags() {
        insertTags(FocusTagPresets.getPresetTags());
    }

    public final LiveData<List<FocusTag>> observeTagsWithPresets() {
        MediatorLiveData<List<FocusTag>> tagLiveData = new MediatorLiveData<>();
        // The mediator observes observeAllTags only while it has active observers itself.
        tagLiveData.addSource(observeAllTags(), new FocusTagObserver(tagLiveData));
        return tagLiveData;
    }

    public final void uploadTags() {
        try {
            // Presets that are not stored yet are left out of the upload.
            List<FocusTag> tags = listTags();
            TideServices.Companion.getInstance().createApi(RecordSyncApi.class)
                    .uploadFocusTags(new Tags(tags)).execute();
        } catch (Throwable thrown) {
            // Any failure from reading or sending is rethrown unchanged, checked or not.
            throw sneakyThrow(thrown);
        }
    }

    public final void replaceTags(List<FocusTag> tags) {
        // Clearing first keeps old tags that are absent from the new list from surviving.
        clearTags();
        insertTags(tags);
    }

    // stored tags followed by the presets that are not stored yet
    public final List<FocusTag> listTagsWithPresets() {
        List<FocusTag> distinctId = listTags();
        List<String> tags = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(distinctId, 10));
        for (FocusTag tag : distinctId) {
            tags.add(tag.getId());
        }
        Collection<FocusTag> lackList = new ArrayList<>();
        for (FocusTag it : FocusTagPresets.getPresetTags()) {
            if (!tags.contains(it.getId())) {
                lackList.add(it);
            }
        }
        // Stored tags come first, then missing presets in preset order.
        return CollectionsKt.plus(distinctId, lackList);
    }

    public abstract void clearTags();

    public abstract boolean hasTag(String id);

    public abstract long[] insertTags(Collection<FocusTag> tags);

    public abstract List<FocusTag> listTags();

    public abstract void updateTag(FocusTag tag);

    public abstract long insertTag(FocusTag focusTag);

    public abstract LiveData<List<FocusTag>> observeAllTags();

    // lets checked exceptions such as IOException pass without being declared
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
