/*
 * A zero-argument function object that restores every stored focus tag. It clears each tag's
 * deleted flag, writes the tags back and then uploads them, returning Unit when invoked.
 */
package io.moreless.tide2.fragment.settings;

import io.moreless.tide2.database.TideDatabase;
import io.moreless.tide2.database.dao.FocusTagRepository;
import io.moreless.tide2.model.FocusTag;

import java.util.ArrayList;
import java.util.Collection;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class RestoreFocusTagsAction extends Lambda implements Function0 {
    public static final RestoreFocusTagsAction INSTANCE = new RestoreFocusTagsAction();

    @Override
    public Object invoke() {
        this.restoreTags();
        return Unit.INSTANCE;
    }

    public final void restoreTags() {
        FocusTagRepository daoR = TideDatabase.Companion.getInstance().focusTagDao();
        Iterable tags = daoR.listTags();
        // The initial capacity is the tag count when listTags returns a Collection, and 10
        // otherwise.
        Collection<FocusTag> restored = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(tags, 10));

        for (FocusTag tag : (Iterable<FocusTag>) tags) {
            tag.set_deleted(false);
            restored.add(tag);
        }

        // An empty tag list still reaches insertTags and uploadTags, with nothing to insert.
        daoR.insertTags(restored);
        daoR.uploadTags();
    }

    RestoreFocusTagsAction() {
        super(0);
    }
}
