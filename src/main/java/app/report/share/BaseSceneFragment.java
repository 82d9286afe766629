/*
 * Gives a share-scene fragment default SceneActions behaviour by delegating each hook to the
 * static fallbacks in SceneActions.DefaultSceneActions, and fades a subclass-supplied view in and
 * out. In onActivityCreated2, restoreArguments runs before fadeIn, so a subclass can rebuild its
 * state before the view becomes visible. Dismiss and back press both lead to fadeOut, and the
 * subclass's getAnimators function is attached to that animator. Lookups by id are cached against
 * getAnimatedView, and the cache is emptied in onDestroyView2 so views from a destroyed layout are
 * not handed out again.
 */
package app.report.share;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import app.ui.share.ShareStyle;
import app.ui.share.ShareTarget;
import io.moreless.tide2.base.TideFragment;
import io.moreless.tide2.ui.animation.AnimatorUtils;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public abstract class BaseSceneFragment extends TideFragment implements SceneActions {

    @Override
    public boolean isFullScreen() {
        return SceneActions.DefaultSceneActions.defaultEnabled(this);
    }

    @Override
    public Boolean getOverrideEnabled(ShareTarget target) {
        return SceneActions.DefaultSceneActions.defaultBoolean(this, target);
    }

    @Override
    public Map<String, String> addTrackingParams(Map<String, String> params) {
        return SceneActions.DefaultSceneActions.defaultTrackingParams(this, params);
    }

    @Override
    public void onDismiss() {
        fadeOut();
    }

    @Override
    public boolean isTargetVisible(ShareTarget target) {
        return SceneActions.DefaultSceneActions.defaultVisible(this, target);
    }

    @Override
    public ShareStyle getShareStyle(ShareTarget target) {
        return SceneActions.DefaultSceneActions.defaultRenderer(this, target);
    }

    @Override
    public boolean isTouchOutside(int x, int y) {
        return SceneActions.DefaultSceneActions.defaultTouch(this, x, y);
    }

    @Override
    public void onActivityCreated2(Bundle savedInstanceState) {
        super.onActivityCreated2(savedInstanceState);
        restoreArguments(savedInstanceState);
        fadeIn();
    }

    @Override
    public void onTargetSelected(ShareTarget target) {
        SceneActions.DefaultSceneActions.defaultSelect(this, target);
    }

    /**
     * isEditing is ignored: every back press starts the fade-out and returns true, so the fragment
     * always reports the press as handled.
     */
    @Override
    public boolean dispatchBackPress(boolean isEditing) {
        fadeOut();
        return true;
    }


    /**
     * Maps a view id (autoboxed Integer) to the view found under getAnimatedView; created lazily
     * on first lookup.
     */
    private HashMap viewCache;

    @Override
    public void clearViewCache() {
        if (this.viewCache != null) this.viewCache.clear();
    }

    /**
     * When getAnimatedView is null this returns null and caches nothing. A miss is stored even
     * when findViewById returns null, but get then yields null again, so that id is looked up
     * afresh on every call.
     */
    @Override
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            View root = this.getAnimatedView();
            if (root == null) {
                return null;
            }

            view = root.findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public void onDestroyView2() {
        super.onDestroyView2();
        clearViewCache();
    }

    private void fadeIn() {
        // Returns quietly before the view exists; otherwise alpha animates from its current value
        // up to 1 over 300 ms.
        if (getAnimatedView() == null) return;

        final long animDuration = 300;
        ObjectAnimator.ofFloat(getAnimatedView(), View.ALPHA, 1.0f)
                .setDuration(animDuration)
                .start();
    }

    private void fadeOut() {
        if (getAnimatedView() == null) return;

        // Fades alpha to 0 over 500 ms. The listener wiring on the next line happens before start
        // so it is in place for the whole animation.
        final long animDuration = 500;
        ObjectAnimator animator = ObjectAnimator.ofFloat(getAnimatedView(), View.ALPHA, 0f)
                .setDuration(animDuration);
        AnimatorUtils.addListeners$default(animator, null, getAnimators(), null, null, null, null, 61, null);
        animator.start();
    }

    public abstract void restoreArguments(Bundle savedInstanceState);

    public abstract View getAnimatedView();

    public abstract Function1<Animator, Unit> getAnimators();

}
