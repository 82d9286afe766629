/*
 * View model exposing the stored scene id as LiveData and a SceneDetailsLiveData repository that
 * is built on the first getRepository call and then reused.
 */
package io.moreless.tide3.scene;

import android.app.Application;

import androidx.lifecycle.LiveData;

import app.util.LiveDataFactory;

import io.moreless.tide2.observable.ObservableViewModel;
import io.moreless.tide2.preferences.AppPreferences;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class SceneViewModel extends ObservableViewModel {
    private final LiveData<String> sceneId = LiveDataFactory.toLiveData(AppPreferences.ScenePrefs.INSTANCE.getSceneId());
    private final Lazy repository$delegate;

    public final LiveData<String> getSceneId() {
        return this.sceneId;
    }

    public final SceneDetailsLiveData getRepository() {
        return (SceneDetailsLiveData) this.repository$delegate.getValue();
    }

    public SceneViewModel(Application application) {
        super(application);
        // Kotlin's default lazy is synchronized, so concurrent first calls still create a single
        // repository.
        this.repository$delegate = LazyKt.lazy(new SceneRepositoryInitializer(application));
    }
}
