/*
 * Shared base for the break-related focus pages. It extends FocusState with an optional session
 * controller, whose remaining time fills the timer label on attach. It also sets a break tip whose
 * text depends on isLongBreak. Subclasses override isBreakMode and isLongBreak, and append their
 * own buttons to the excluded views.
 */
package io.moreless.tide3.focus.focusscreen;

import android.view.View;
import android.widget.LinearLayout;

import io.moreless.tide2.R;
import io.moreless.tide2.R;
import io.moreless.tide2.common.view.TideTextView;
import io.moreless.tide2.focus.view.FocusRippleView;
import io.moreless.tide2.util.DurationFormatKt;
import io.moreless.tide3.base.module.BaseModuleFragment;
import io.moreless.tide3.focus.FocusController;
import io.moreless.tide3.focus.FocusFragment;
import io.moreless.tide3.focus.FocusSessionController;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.collections.CollectionsKt;

public class FocusPageBase extends FocusState {
    private boolean longBreak;
    private final FocusController focusModule;
    /**
     * This may be null: the break page passes null through the masked constructor, and attachView
     * then gives the timer label null text.
     */
    private final FocusSessionController focusSession;

    public FocusPageBase(FocusController focusController, FocusSessionController focusSessionController) {
        super(focusController);

        this.focusModule = focusController;
        this.focusSession = focusSessionController;
    }

    public final FocusController getFocusModule() {
        return this.focusModule;
    }

    public boolean isLongBreak() {
        return this.longBreak;
    }

    @Override
    public List<View> getExcludedViews(BaseModuleFragment baseModuleFragment) {
        List<View> arrayList = new ArrayList();
        arrayList.addAll(CollectionsKt.listOf(new View[]{((FocusRippleView) baseModuleFragment.findCachedViewById(R.id.focusTimerRipple)), ((TideTextView) baseModuleFragment.findCachedViewById(R.id.timerLabel)), ((LinearLayout) baseModuleFragment.findCachedViewById(R.id.ll_scene_name))}));
        if (isBreakMode()) {
            arrayList.add((TideTextView) baseModuleFragment.findCachedViewById(R.id.tv_break_tip));
            arrayList.add(baseModuleFragment.findCachedViewById(R.id.v_background_rest));
        }
        return arrayList;
    }

    @Override
    public void attachView() {
        // super.attachView must run first because it stores the focus view that getFocusView
        // reads; without it this method returns early.
        super.attachView();
        FocusFragment focusView = getFocusView();
        if (focusView == null) {
            return;
        }
        ((TideTextView) focusView.findCachedViewById(R.id.tv_break_tip)).setText(focusView.getText(isLongBreak() ? R.string.label_long_break : R.string.label_short_break));

        ((TideTextView) focusView.findCachedViewById(R.id.timerLabel)).setText(this.focusSession != null ? DurationFormatKt.formatRemaining(this.focusSession) : null);
    }

    @Override
    public void detachView() {
        super.detachView();
        // Clearing the stored fragment leaves the state holding no reference to the view after
        // detaching.
        setFocusView(null);
    }

    /**
     * When bit value 2 is set in i, the session argument is ignored and null is used. For example,
     * the break page passes null with mask 2.
     */
    public FocusPageBase(FocusController focusController, FocusSessionController focusSessionController, int i, DefaultConstructorMarker defaultConstructorMarker) {
        this(focusController, (i & 2) != 0 ? null : focusSessionController);
    }
}
