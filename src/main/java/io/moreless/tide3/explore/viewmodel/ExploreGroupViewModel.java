/*
 * Creates a ResourceFlow that loads one explore group. The flow runs in the view model's scope,
 * uses GroupFetchTask to load the entry and SceneDecorator to mark its scenes. Each call to
 * fetchGroup builds a new flow.
 */
package io.moreless.tide3.explore.viewmodel;

import android.app.Application;

import androidx.lifecycle.ViewModelKt;

import app.resource.ResourceFlow;

import io.moreless.tide2.observable.ObservableViewModel;
import io.moreless.tide3.explore.model.ExploreGroupEntry;

public final class ExploreGroupViewModel extends ObservableViewModel {
    public ExploreGroupViewModel(Application application) {
        super(application);
    }

    public final ResourceFlow<ExploreGroupEntry> fetchGroup(String groupId, boolean isArticle) {
        // When isArticle is true, groupId is ignored, because GroupFetchTask then requests the
        // article list.
        ResourceFlow<ExploreGroupEntry> flow = new ResourceFlow<ExploreGroupEntry>(
                ViewModelKt.getViewModelScope(this), null,
                ExploreGroupEntry.class,
                SceneDecorator.INSTANCE,
                new GroupFetchTask(isArticle, groupId));

        return flow;
    }
}
