/*
 * Base state for the focus page's controllers. On attach it looks up the module fragment and keeps
 * it only if it is a FocusFragment. It then resets shared widgets: it hides the immersive end
 * progress, clears the second button's touch listener and the hint, and sets background and title
 * by isBreakMode. Subclasses call attachView first, then read getFocusView, which stays null until
 * an attach succeeds and again after detach.
 */
package io.moreless.tide3.focus.focusscreen;

import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

import io.moreless.tide2.R;
import io.moreless.tide2.common.view.ModuleBottomActionListView;
import io.moreless.tide3.base.module.AnimatedController;
import io.moreless.tide3.base.module.BaseModuleFragment;
import io.moreless.tide3.base.view.ViewUtilsKt;
import io.moreless.tide3.focus.FocusController;
import io.moreless.tide3.focus.FocusFragment;

import kotlin.jvm.internal.Intrinsics;

public class FocusState extends AnimatedController<FocusController> {
    private boolean breakMode;
    private FocusFragment focusView;

    public FocusState(FocusController controller) {
        super(controller);
    }

    @Override
    public void attachView() {
        super.attachView();
        BaseModuleFragment fragment = getController().getModuleFragment();
        // Any fragment that is not a FocusFragment gives null, and attach stops before touching
        // any view.
        FocusFragment focusView = (FocusFragment) (!(fragment instanceof FocusFragment) ? null : fragment);
        if (focusView == null) {

            return;
        }
        this.focusView = focusView;

        if (focusView == null) {
            return;
        }

        ViewUtilsKt.setVisibleIf((ProgressBar) focusView.findCachedViewById(R.id.focusEndProgressImmersive), false);

        focusView.findCachedViewById(R.id.tb_second).setOnTouchListener(null);

        focusView.findCachedViewById(R.id.ll_container).setBackgroundResource(isBreakMode() ? R.color.overlay_rest
                : R.color.background_transparent_dark_Primary);
        TextView textView = (TextView) focusView.findCachedViewById(R.id.tv_title);
        Context requireContext = focusView.getContext();
        // A null context makes checkNotNull throw a NullPointerException instead of returning.
        Intrinsics.checkNotNull(requireContext);
        textView.setText(requireContext.getString(isBreakMode() ? R.string.label_break : R.string.label_focus));

        ((TextView) focusView.findCachedViewById(R.id.tv_exclude)).setText("");

        ((ModuleBottomActionListView) focusView.findCachedViewById(R.id.mba_list)).setChildVisible(0, !focusView.getController().isStarted());
    }

    public final FocusFragment getFocusView() {
        return focusView;
    }

    public boolean isBreakMode() {
        return breakMode;
    }

    public void onFlipChanged(boolean flipped) {
    }

    /** The focus page became active (true) or inactive (false) while this state is current. */
    public void onActiveChanged(boolean active) {
    }

    public final void setFocusView(FocusFragment focusFragment) {
        this.focusView = focusFragment;
    }

    @Override
    public void detachView() {
        super.detachView();
        this.focusView = null;
    }
}
