/*
 * Base for the sleep states: it stores the given SleepTimer, binds to the SleepController
 * singleton through AnimatedController and reports itself as started. Constructing any subclass
 * acquires the controller's wake lock under the "tide.sleep" tag. getExcludedViews lists the sleep
 * fragment's container, running panel, end-action icon and label, and bottom alarm area.
 */
package io.moreless.tide3.sleep.alarm;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import io.moreless.tide2.R;
import io.moreless.tide3.base.module.AnimatedController;
import io.moreless.tide3.base.module.BaseModuleFragment;
import io.moreless.tide3.base.module.ModuleStatus;
import io.moreless.tide3.sleep.SleepController;
import io.moreless.tide3.sleep.SleepModuleFragment;

import java.util.List;

import kotlin.collections.CollectionsKt;

public abstract class SleepState extends AnimatedController<SleepController> implements ModuleStatus {

    private final SleepTimer listener;
    private final boolean started;

    public SleepState(SleepTimer listener) {
        super(SleepController.INSTANCE);
        this.listener = listener;
        started = true;
        getController().acquireWakeLock("tide.sleep");
    }

    @Override
    public boolean isStarted() {
        return started;
    }

    @Override
    public List<View> getExcludedViews(BaseModuleFragment fragment) {
        // The cast requires a SleepModuleFragment; passing any other BaseModuleFragment throws
        // ClassCastException.
        SleepModuleFragment view = (SleepModuleFragment) fragment;
        return CollectionsKt.listOf(new View[]{
                ((LinearLayout) view.findCachedView(R.id.ll_container)),
                view.findCachedView(R.id.ll_running),
                ((ImageView) view.findCachedView(R.id.iv_end_action)),
                ((TextView) view.findCachedView(R.id.tv_end_action)),
                ((ConstraintLayout) view.findCachedView(R.id.fl_bottom_alarm))});
    }

    public final SleepTimer getListener() {
        return listener;
    }
}
