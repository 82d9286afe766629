/*
 * Builds a module page. createView inflates the shared layout and lets subclasses fill the main
 * and button areas. onActivityCreated2 then wires the title buttons, builds viewList, attaches
 * this page to the controller, observes the selected scene to redraw the background, and registers
 * for player state events that refresh the bottom action buttons. onStart2 plays the enter
 * animation; a back press plays the exit animation and navigates back only when it ends.
 * onDestroyView2 undoes the attach and registration. Views are read through a lazily filled
 * id-to-view map that holds only while the fragment has a root view.
 */
package io.moreless.tide3.base.module;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.Observer;

import app.util.LiveDataFactory;
import app.core.player.event.PlayerStateEvent;

import io.moreless.tide2.R;
import io.moreless.tide2.AnalyticsTracker;
import io.moreless.tide2.base.TideFragment;
import io.moreless.tide2.common.view.ModuleBottomActionListView;
import io.moreless.tide2.model.Scene;
import io.moreless.tide2.model.SceneKt;
import io.moreless.tide2.preferences.AppPreferences;
import io.moreless.tide2.animation.TranslateYDpProperty;
import io.moreless.tide2.util.FragmentNavKt;
import io.moreless.tide2.util.ViewAnimations;
import io.moreless.tide2.ui.animation.AnimatorUtils;
import io.moreless.tide3.focus.FocusController;
import io.moreless.tide3.scene.ModuleScenesActivity;
import io.moreless.tide3.scene.ScenePlayer;
import io.moreless.tide3.scene.SceneImageLoader;
import io.moreless.tide3.scene.SceneRepositoryProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base module page to be extended.
 */
abstract public class BaseModuleFragment extends TideFragment {

    /**
     * openScenes reads this value: 2 opens the scenes screen as started, 3 defers to the
     * controller's isStarted, and any other value opens it as not started; the same value is also
     * passed to that screen.
     */
    public abstract int getDisplayMode();
    abstract public BaseModule getController();
    public void inflateMainArea(LayoutInflater inflater, FrameLayout parent) {}
    /**
     * The returned list is stored in viewList once, in onActivityCreated2, before the controller
     * is attached.
     */
    public List<View> createViewList() {
        return CollectionsKt.emptyList();
    };

    /**
     * Stays null until onActivityCreated2 runs, so getViewList throws if called earlier.
     */
    public List<? extends View> viewList;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {

        // Inflate main layout
        View v = inflater.inflate(io.moreless.tide2.R.layout.base_module_layout, container, false);

        // Inflate main area
        inflateMainArea(inflater, (FrameLayout) v.findViewById(R.id.fl_main_area));
        // Inflate button area
        inflateButtonArea(inflater, (FrameLayout) v.findViewById(R.id.fl_button_area));

        return v;
    }

    public Animator createTransition2(View view, int transition, AnimatedController<?> enterController, AnimatedController<?> exitController) {
        return null;
    }

    @Override
    public void onStart2() {
        super.onStart2();
        // Runs on every start, so returning to the page replays the fade-in and slide-up from
        // whatever state the exit animation left.
        createEnterAnimator().start();

        // findCachedView returns null when the layout has no such view or the root view is gone,
        // hence the check.
        ModuleBottomActionListView bottomActionListView = (ModuleBottomActionListView) findCachedView(R.id.mba_list);
        if (bottomActionListView != null) bottomActionListView.refreshButtons();
    }

    @Override
    public void onViewCreated2(View view, Bundle savedInstanceState) {
        super.onViewCreated2(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated2(Bundle savedInstanceState) {

        super.onActivityCreated2(savedInstanceState);

        ViewAnimations.animate(getVisibilityAnimator(), (TextView) findCachedView(R.id.tv_title), 0, 0L, 6, null);

        final ImageView leftImageView = (ImageView) findCachedView(R.id.iv_title_left);
        leftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The hide event is tracked only for the focus module; other controllers just go
                // back.
                if (getController() instanceof FocusController) {
                    AnalyticsTracker.defaultTracker.getTracker().onEvent(getString(io.moreless.tide2.R.string.tracking_on_focus_hide), null);
                }
                ComponentActivity activity = getActivity();
                if (activity != null) {
                    // Goes through the activity's own back handling rather than navigating
                    // directly.
                    activity.onBackPressed();
                }
            }
        });

        final ImageView rightImageView = (ImageView) findCachedView(R.id.iv_title_right);
        rightImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The subclass decides how to close; the pending transition then sets
                // push-right-in for the incoming screen and a fade-out for this one.
                onCloseRequested();
                Activity activity = getActivity();
                if (activity != null) {
                    activity.overridePendingTransition(io.moreless.tide2.R.anim.push_right_in, io.moreless.tide2.R.anim.tide3_activity_fade_out);
                }
            }
        });

        // Filled before attachView2 so the list is already set when the controller is attached.
        viewList = createViewList();
        getController().attachView2(this);

        // The scene id preference becomes LiveData mapped to a Scene; observing with the view
        // lifecycle owner stops updates once the view is destroyed.
        SceneKt.getSceneLiveData(LiveDataFactory.toLiveData(AppPreferences.ScenePrefs.INSTANCE.getSceneId()))
                .observe(getViewLifecycleOwner(), new Observer<Scene>() {
            @Override
            public final void onChanged(Scene scene) {
                updateBackground(scene);
                onSceneChanged(scene);
            }
        });

        // Sets the buttons once now; later refreshes come from playerStateChanged.
        refreshBottomActions();
        // Paired with the unregister in onDestroyView2, so each created view registers exactly
        // once.
        EventBus.getDefault().register(this);
    }

    @Override
    public boolean dispatchBackPress(boolean isPress) {
        // The press is always consumed; navigation is deferred to the animator's end listener so
        // the exit animation plays before the page leaves.
        final Animator animator = createExitAnimator();

        AnimatorUtils.addListeners$default(animator, null, new Function1<Animator, Unit>() {
            @Override
            public final Unit invoke(Animator animator) {
                FragmentNavKt.navigateBack(BaseModuleFragment.this);
                return Unit.INSTANCE;
            }
        }, null, null, null, null, 61, null);
        animator.start();

        // Returning true tells the caller the press was handled, whatever isPress is.
        return true;
    }

    /**
     * Brings the module container to full opacity and the main area back to a zero dp offset over
     * 250 ms, undoing createExitAnimator.
     */
    public Animator createEnterAnimator() {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat((FrameLayout) findCachedView(R.id.fl_module_container), View.ALPHA, 1F),
                ObjectAnimator.ofFloat((FrameLayout) findCachedView(R.id.fl_main_area), TranslateYDpProperty.INSTANCE, 0F)
        );
        animatorSet.setDuration(250);

        return animatorSet;
    }

    @Override
    public void onDestroyView2() {
        super.onDestroyView2();
        // Detaches only if the controller still points at this page; another page attached since
        // must not be detached.
        if (Intrinsics.areEqual(getController().getAttachedView(), this)) {
            getController().detachView();
        }
        EventBus.getDefault().unregister(this);
        // Cleared after the view is gone so a recreated view does not get stale views from the
        // map.
        clearViewCache();
    }

    /**
     * Fades ll_container to transparent and shifts the main area down 40 dp over 250 ms;
     * createEnterAnimator reverses this.
     */
    public Animator createExitAnimator() {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat((LinearLayout) findCachedView(R.id.ll_container), View.ALPHA, 0F),
                ObjectAnimator.ofFloat((FrameLayout) findCachedView(R.id.fl_main_area), TranslateYDpProperty.INSTANCE, 40F)
        );
        animatorSet.setDuration(250);

        return animatorSet;
    }

    /**
     * Inflate action buttons layout
     */
    public void inflateButtonArea(LayoutInflater inflater, FrameLayout parent) {}

    public final void onSceneChanged(Scene scene) {}

    /**
     * Update background image from the scene
     */
    public void updateBackground(Scene scene) {
        // Skipped when the layout has no background image view.
        ImageView imageView = (ImageView) findCachedView(R.id.iv_background);
        if (imageView != null) {
            SceneImageLoader.loadSceneImageInto(scene, imageView, this);
        }
    }

    public abstract void onCloseRequested();

    /**
     * Returns the shared singleton typed as a ScenePlayer.
     */
    public final ScenePlayer getSceneRepository() {
        return SceneRepositoryProvider.Companion.getInstance();
    }

    protected final void openScenes() {
        Context context = getContext();
        if (context != null) {
            boolean isStart;
            // Example: display mode 3 with a started controller gives isStart true; mode 3 with a
            // stopped controller gives false.
            switch (getDisplayMode()) {
                case 2:
                    isStart = true;
                    break;
                case 3:
                    isStart = getController().isStarted();
                    break;
                default:
                    isStart = false;
            }
            startActivity(ModuleScenesActivity.IntentBuilder
                    .createIntent$default(ModuleScenesActivity.Companion, context, getDisplayMode(), isStart, false, 8, null));
        }
    }

    public final List<View> getViewList() {
        List<? extends View> viewList = this.viewList;
        if (viewList == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewList");
            throw null;
        }
        // Unchecked cast from the wildcard list; callers must only read views from it.
        return (List<View>) viewList;
    }

    public final void setBottomActions(java.util.List<ActionItem> list) {
        ModuleBottomActionListView buttonListView = (ModuleBottomActionListView) findCachedView(R.id.mba_list);

        // Does nothing when the layout lacks the action list view.
        if (buttonListView != null) {
            buttonListView.addButtons(list);
        }
    }

    /**
     * MAIN delivery runs the handler on the UI thread, so it may touch views even when the event
     * is posted from elsewhere.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void playerStateChanged(PlayerStateEvent event) {
        refreshBottomActions();
    }

    public void refreshBottomActions() {
        ModuleBottomActionListView buttonListView = (ModuleBottomActionListView) findCachedView(R.id.mba_list);
        if (buttonListView != null) buttonListView.refreshButtons();
    }

    /**
     * Immutable description of one bottom action: resource ids for title and icon, optional text
     * title and subtitle, and a click callback receiving the clicked view.
     */
    public static final class ActionItem {

        private final int titleRes;
        private final int iconRes;
        private final String title;
        private final String subtitle;
        private final Function1<View, Unit> onClick;

        public final String getSubtitle() {
            return this.subtitle;
        }

        public final String getTitle() {
            return this.title;
        }

        public final Function1<View, Unit> getOnClick() {
            return this.onClick;
        }

        public final int getIconRes() {
            return this.iconRes;
        }

        public final int getTitleRes() {
            return this.titleRes;
        }

        public ActionItem(int titleRes, int iconRes, String title, String subtitle, Function1<? super View, Unit> onClick) {
            super();
            this.titleRes = titleRes;
            this.iconRes = iconRes;
            this.title = title;
            this.subtitle = subtitle;
            // Narrowing the parameter type from a super-View consumer to a View consumer only
            // limits what it is called with.
            this.onClick = (Function1<View, Unit>) onClick;
        }

        // Default-argument constructor: mask bits 4 and 8 leave title and subtitle null
        public ActionItem(int titleRes, int iconRes, String title, String subtitle, Function1 onClick, int mask, DefaultConstructorMarker marker) {
            this(titleRes, iconRes, (mask & 4) != 0 ? (String)null : title, (mask & 8) != 0 ? (String)null : subtitle, onClick);
        }
    }

    @Override
    public void clearViewCache() {
        // Empties the map but keeps it for reuse by the next view.
        if (this.viewCache57 != null) {
            this.viewCache57.clear();
        }

    }

    @Override
    public View findCachedView(int id) {
        // The map is created on first lookup rather than at construction.
        if (this.viewCache57 == null) {
            this.viewCache57 = new HashMap();
        }

        View view = (View)this.viewCache57.get(id);
        // A null stored for an id missing from the layout also reads as a miss, so that id is
        // searched again on every call.
        if (view == null) {
            View rootView = this.getView();
            if (rootView == null) {
                // Without a root view nothing is cached, so a later call after the view exists
                // still succeeds.
                return null;
            }

            view = rootView.findViewById(id);
            this.viewCache57.put(id, view);
        }

        return view;
    }

    /**
     * Maps view ids to found views; valid only for the current root view until clearViewCache.
     */
    private HashMap viewCache57;
}
