/*
 * Declares the abstract square share-card binding. It holds the author and quote text views and
 * the current DailyPic, and it inflates its layout. A subclass supplies setDailyPic and the
 * binding logic.
 */
package io.moreless.tide2.binding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.R;
import io.moreless.tide2.common.view.TideTextView;
import io.moreless.tide2.model.DailyPic;

public abstract class ShareDailyNoteSquareBinding extends ViewDataBinding  {

    public final TideTextView authorView;
    public final TideTextView quoteView;
    /**
     * Written by the subclass's setDailyPic and returned unchanged by getDailyPic.
     */
    protected DailyPic dailyPic;

    protected ShareDailyNoteSquareBinding(Object bindingComponent, View root, int localFieldCount
        , TideTextView authorView
        , TideTextView quoteView
        ) {
        super(bindingComponent, root, localFieldCount);
        this.authorView = authorView;
        this.quoteView = quoteView;
    }

    public abstract void setDailyPic(DailyPic dailyPic);

    public static ShareDailyNoteSquareBinding inflate(LayoutInflater inflater) {
        // Delegates with the default binding component taken from DataBindingUtil.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates the square share layout with the given binding component.
     * @param inflater The LayoutInflater used to inflate the view.
     */
    @Deprecated
    public static ShareDailyNoteSquareBinding inflate(LayoutInflater inflater,
      Object bindingComponent) {
        // Inflates with no parent and without attaching, so the caller must add the root view
        // itself, and the root's layout parameters are not resolved against any parent.
        return (ShareDailyNoteSquareBinding)inflateInternal(inflater, R.layout.layout_share_daily_note_square, null, false, bindingComponent);
    }

    public DailyPic getDailyPic() {
        return dailyPic;
    }
}
