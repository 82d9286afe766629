/*
 * Abstract binding for the sleep report card layout. It keeps references to the card, the avatar
 * container and spacer views, the share button, the fix tip and trend texts, the avatars view and
 * the user-count text. It also holds the SleepReportViewModel that a subclass receives through
 * setViewModel. The subclass constructor hands in the views from its mapped view array.
 */
package io.moreless.tide2.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.common.view.AvatarsView;
import io.moreless.tide3.sleep.report.viewmodel.SleepReportViewModel;
import io.moreless.tide3.sleep.share.view.SleepReportCardView;

public abstract class SleepReportCardBinding extends ViewDataBinding {
    public final ConstraintLayout avatarsContainer;
    public final View avatarsW24;
    public final View avatarsW48;
    public final AppCompatButton shareButton;
    public final SleepReportCardView sleepCardView;
    public final AppCompatTextView sleepReportFixTip;
    public final View sleepReportFixW16;
    public final View sleepReportFixW70;
    public final AppCompatTextView sleepTrend;
    public final AvatarsView avatars;
    public final TextView userCountText;
    /**
     * The subclass stores this in setViewModel and getViewModel reads it back; it is null until
     * set.
     */
    protected SleepReportViewModel mViewModel;

    /**
     * Arguments arrive in this order from the concrete binding, which casts each one from its slot
     * in the mapped view array.
     */
    protected SleepReportCardBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ConstraintLayout avatarsContainer, View avatarsW24, View avatarsW48,
        AppCompatButton shareButton, SleepReportCardView sleepCardView, LinearLayout sleepReportFixLl,
        AppCompatTextView sleepReportFixTip, View sleepReportFixW16, View sleepReportFixW70,
        AppCompatTextView sleepTrend, AvatarsView avatars, TextView userCountText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.avatarsContainer = avatarsContainer;
        this.avatarsW24 = avatarsW24;
        this.avatarsW48 = avatarsW48;
        this.shareButton = shareButton;
        this.sleepCardView = sleepCardView;
        this.sleepReportFixTip = sleepReportFixTip;
        this.sleepReportFixW16 = sleepReportFixW16;
        this.sleepReportFixW70 = sleepReportFixW70;
        this.sleepTrend = sleepTrend;
        this.avatars = avatars;
        this.userCountText = userCountText;
    }

    /**
     * The concrete binding stores the model, sets a dirty bit and requests a rebind of the avatar
     * and count views.
     */
    public abstract void setViewModel(SleepReportViewModel viewModel);

    public SleepReportViewModel getViewModel() {
        return mViewModel;
    }
}
