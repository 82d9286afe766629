/*
 * Declares the views of a share-card layout (a report card inside a container, an avatars strip
 * and a users-count label) together with one bindable report variable. A subclass locates the
 * views, passes them to the constructor, and implements setReport. The subclass reads the stored
 * report in mReport when it refreshes avatars and usersCount.
 */
package io.moreless.tide2.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.common.view.AvatarsView;
import io.moreless.tide3.focus.report.FocusReportUpdater;
import io.moreless.tide3.focus.share.view.FocusReportCardView;

public abstract class FocusShareCardBinding extends ViewDataBinding {

    @NonNull
    public final AvatarsView avatars;

    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final FocusReportCardView reportCard;

    @NonNull
    public final AppCompatTextView subBtn;

    @NonNull
    public final TextView usersCount;

    /**
     * Last value given to setReport, read by the subclass during each binding pass; null until
     * set.
     */
    protected FocusReportUpdater mReport;

    protected FocusShareCardBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                    ConstraintLayout container, FocusReportCardView reportCard, AppCompatButton shareBtn,
                                    AppCompatTextView subBtn, AvatarsView avatars,
                                    TextView usersCount) {
        super(_bindingComponent, _root, _localFieldCount);
        this.avatars = avatars;
        this.container = container;
        this.reportCard = reportCard;
        this.subBtn = subBtn;
        this.usersCount = usersCount;
    }

    /**
     * Implemented below by storing the value in mReport, marking it dirty and scheduling a rebind.
     */
    public abstract void setReport(@Nullable FocusReportUpdater report);

    public FocusReportUpdater getReport() {
        return mReport;
    }
}
