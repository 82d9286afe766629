/*
 * Function with no arguments that fetches one explore group synchronously each time it is invoked.
 * It builds an ExploreApi from TideServices. It then either requests articles in the language of
 * the app locale and labels the result as an article group, or requests the group with groupId.
 * Any throwable, checked or not, reaches the caller unchanged.
 */
package io.moreless.tide3.explore.viewmodel;

import app.net.call.ResponseHelper;
import app.api.ExploreApi;

import io.moreless.tide2.R;
import io.moreless.tide2.api.TideServices;
import io.moreless.tide2.download.CommonUtils;
import io.moreless.tide2.model.LocalizedString;
import io.moreless.tide3.explore.model.ExploreGroupEntry;
import io.moreless.tide3.focus.focusscreen.ApplicationHolder;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class GroupFetchTask extends Lambda<ExploreGroupEntry> implements Function0<ExploreGroupEntry> {
    final boolean isArticle;
    final String groupId;

    GroupFetchTask(boolean isArticle, String groupId) {
        // The 0 passed here is the function's arity, which matches the Function0 contract.
        super(0);
        this.isArticle = isArticle;
        this.groupId = groupId;
    }

    @Override
    public final ExploreGroupEntry invoke() {
        try {
            ExploreGroupEntry entry;

            ExploreApi api = ((TideServices) TideServices.Companion.getInstance()).createApi(ExploreApi.class);

            if (isArticle) {
                entry = (ExploreGroupEntry) ResponseHelper.execute(ExploreApi.DefaultImpls.getExploreArticles$default(api,
                        CommonUtils.INSTANCE.getAppLocale(ApplicationHolder.getApplication()).getLanguage(), 0, 0, 6, null));
                // The fetched entry is labeled with a fixed string resource and the type
                // "article", whatever name and type the response carried.
                entry.setName(new LocalizedString.Resource(R.string.explore_group_article_label));
                entry.setType("article");
            } else {
                // The $default call fills the parameter left out by its mask with its default
                // value.
                entry = (ExploreGroupEntry) ResponseHelper.execute(ExploreApi.DefaultImpls.getExploreGroup$default(api,
                        groupId, null, 2, null));
            }
            return entry;
        } catch (Throwable thrown) {
            // rethrow never returns. Its RuntimeException return type only lets the throw
            // statement compile, while the original throwable is what actually propagates.
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is erased at runtime, so this cast does no check and the throwable is thrown as it is,
        // even when it is a checked exception.
        throw (T) thrown;
    }
}
