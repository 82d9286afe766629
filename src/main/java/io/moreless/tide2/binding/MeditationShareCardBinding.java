/*
 * Declares the views of a meditation share card (container, report card, avatars strip and
 * users-count label) and one bindable MeditationReportViewModel. A subclass finds the views and
 * passes them in, and the constructor keeps four of them as fields. The subclass implements
 * setItem, whose value is kept in mItem and read back by getItem.
 */
package io.moreless.tide2.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.common.view.AvatarsView;
import io.moreless.tide2.common.view.constraint.WindowInsetsSpace;
import io.moreless.tide3.meditation.report.MeditationReportViewModel;
import io.moreless.tide3.meditation.share.view.MeditationReportCardView;

public abstract class MeditationShareCardBinding extends ViewDataBinding {

    @NonNull
    public final AvatarsView avatars;

    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final MeditationReportCardView reportCard;

    @NonNull
    public final TextView usersCount;

    /**
     * Null until setItem stores a value.
     */
    protected MeditationReportViewModel mItem;

    protected MeditationShareCardBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                         ConstraintLayout container, MeditationReportCardView reportCard, WindowInsetsSpace footer,
                                         AppCompatButton shareBtn, AvatarsView avatars,
                                         TextView usersCount) {
        super(_bindingComponent, _root, _localFieldCount);
        this.avatars = avatars;
        this.container = container;
        this.reportCard = reportCard;
        this.usersCount = usersCount;
    }

    /**
     * Abstract here; the concrete binding decides how storing the item refreshes the views.
     */
    public abstract void setItem(@Nullable MeditationReportViewModel item);

    public MeditationReportViewModel getItem() {
        return mItem;
    }
}
