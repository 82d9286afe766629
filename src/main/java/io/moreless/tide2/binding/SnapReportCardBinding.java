/*
 * Abstract binding for the snap report card layout. It keeps the card view, a constraint layout
 * exposed as rootLayout, the avatars view and the user-count text, plus the SnapReportViewModel
 * set through the abstract setViewModel.
 */
package io.moreless.tide2.binding;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.common.view.AvatarsView;
import io.moreless.tide3.snap.report.SnapReportViewModel;
import io.moreless.tide3.snap.share.view.SnapReportCardView;

public abstract class SnapReportCardBinding extends ViewDataBinding {
    public final ConstraintLayout rootLayout;
    public final SnapReportCardView snapCardView;
    public final AvatarsView avatars;
    public final TextView userCountText;
    /**
     * Set by the subclass's setViewModel and returned by getViewModel; null until then.
     */
    protected SnapReportViewModel mViewModel;

    protected SnapReportCardBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ConstraintLayout rootLayout, AppCompatButton shareButton, SnapReportCardView snapCardView,
        AvatarsView avatars, TextView userCountText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.snapCardView = snapCardView;
        this.avatars = avatars;
        this.userCountText = userCountText;
    }

    /**
     * The concrete binding stores the model, sets a dirty bit and requests a rebind.
     */
    public abstract void setViewModel(SnapReportViewModel viewModel);

    public SnapReportViewModel getViewModel() {
        return mViewModel;
    }
}
