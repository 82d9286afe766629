/*
 * Hosts the mix editor: it inflates activity_mix_edit, adds MixSelectorFragment with the launch
 * extras on first creation, and wires the activity-scoped SceneMixEditViewModel to a lazily
 * created MixScenePlayer. Scene list changes drive both the renderer colors and the player's
 * scenes, and volume changes go to the player. On creation it stops the scene player, meditation
 * and sleep story playback, and it stops the mix player both in finish and in onDestroy.
 */
package io.moreless.tide3.scene.mix;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;

import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelLazy;

import app.ui.fragment.FragmentFactoryHolder;

import io.moreless.tide2.R;
import io.moreless.tide2.activity.FragmentHostActivity;
import io.moreless.tide2.activity.LoginActivity;
import io.moreless.tide2.download.TideUserManager;
import io.moreless.tide2.model.Scene;
import io.moreless.tide2.util.WindowUtils;
import io.moreless.tide3.meditation.MeditationController;
import io.moreless.tide3.scene.ScenePlayer;
import io.moreless.tide3.sleepstory.SleepStoryController;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Reflection;

public final class SceneMixEditActivity extends FragmentHostActivity {
    private HashMap viewCache;
    private final String TAG = "SceneMixEditActivity";
    /**
     * Built through PresenterFactory on the first getPresenter call, then reused for the life of
     * the activity.
     */
    private final kotlin.Lazy presenterLazy = kotlin.LazyKt.lazy(PresenterFactory.INSTANCE);
    public static final Launcher launcher = new Launcher(null);

    public final static class Launcher {
        private Launcher() {
        }

        /**
         * Bit 4 of defaultsMask marks scene as omitted and turns it into null; the other bits and
         * the last argument are not used.
         */
        public static /* synthetic */ void start(Launcher launcher, Context context, int fromRes, Scene scene, int defaultsMask, Object unused) {
            if ((defaultsMask & 4) != 0) {
                scene = null;
            }
            launcher.start(context, fromRes, scene);
        }

        /**
         * Signed-out users are sent to login, and this activity is not started. Otherwise from is
         * a string resource id, resolved to its text before it goes into the extras under "from",
         * beside the scene under "tide.scene".
         */
        public final void start(Context context, int from, Scene scene) {
            if (!TideUserManager.Companion.getInstance().isLoggedIn()) {
                LoginActivity.Companion.start$default(LoginActivity.companion, context, null, 2, null);
                return;
            }
            Intent intent = new Intent(context, SceneMixEditActivity.class);
            intent.putExtra("tide.scene", scene);
            intent.putExtra("from", context.getString(from));
            context.startActivity(intent);
        }

        public /* synthetic */ Launcher(kotlin.jvm.internal.DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    @Override
    public void finish() {
        // Stopping before super.finish halts playback as soon as the screen starts closing;
        // onDestroy calls stopAll again later.
        getPresenter().stopAll();
        super.finish();
    }

    public final String getFragmentClassName() {
        return MixSelectorFragment.class.getName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mix_edit);

        Log.d(TAG, "onCreate() called with: " + getFragmentClassName());

        // Added only on a fresh start; on recreation the fragment manager restores the existing
        // fragment, and adding it again would duplicate it. The intent extras become its
        // arguments.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.root_fragment_container_view, FragmentFactoryHolder.INSTANCE.createFragment(this, getFragmentClassName(), getIntent().getExtras()));
            transaction.commitAllowingStateLoss();
        }

        ActivityViewModelFactoryProvider viewModelFactoryProvider = new ActivityViewModelFactoryProvider(this);
        // Lazy over the activity's own store and default factory; a fragment that asks the
        // activity for its store gets this same instance.
        kotlin.Lazy viewModelLazy = new ViewModelLazy<>(Reflection.getOrCreateKotlinClass(SceneMixEditViewModel.class), new ActivityViewModelStoreProvider(this), viewModelFactoryProvider);

        ((SceneMixEditViewModel) viewModelLazy.getValue()).getScenesLiveData().observe(this, new ColorsObserver<>(this));
        ((SceneMixEditViewModel) viewModelLazy.getValue()).getScenesLiveData().observe(this, new Observer() {
            @Override
            public final void onChanged(Object scenes) {
                SceneMixEditActivity.this.getPresenter().updateScenes((List) scenes, ((SceneMixEditViewModel) viewModelLazy.getValue()).getTrackVolumes());
            }
        });

        ((SceneMixEditViewModel) viewModelLazy.getValue()).getTrackVolumesLiveData().observe(this, new Observer() {
            @Override
            public final void onChanged(Object trackVolumes) {
                SceneMixEditActivity.this.getPresenter().updateVolumes((Map) trackVolumes);
            }
        });

        Window window = getWindow();
        WindowUtils.makeWindowTransparent(window);
        WindowUtils.setStatusBarLight(window, false);
        WindowUtils.setNavigationBarLightMode(window, false);

        ScenePlayer.stop(ScenePlayer.Companion.getInstance(), false, 1, null);
        MeditationController.INSTANCE.stop();
        SleepStoryController.INSTANCE.stopPlayback(false, false);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        getPresenter().stopAll();
    }

    @Override
    public int getPageTitleRes() {
        return R.string.tracking_on_mix_dashboard_show;
    }


    @Override
    public int getContainerId() {
        return R.id.root_fragment_container_view;
    }

    /**
     * Unlike the fragment version, this searches the whole activity window, so it works once
     * setContentView has run. A null result is cached but reads as a miss, so that id is searched
     * again.
     */
    public View findViewCached(int resId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(resId));
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(resId);
        this.viewCache.put(Integer.valueOf(resId), findViewById);
        return findViewById;
    }


    public final MixScenePlayer getPresenter() {
        return (MixScenePlayer) this.presenterLazy.getValue();
    }
}
