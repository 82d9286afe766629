/*
 * Abstract binding for layout_share_daily_note. It exposes a nested DailyNoteBinding for the share
 * card, a constraint Group, cover and QR images, and title and subtitle labels, plus DailyPic and
 * User variables. Subclasses implement the two setters, and inflate creates the binding without a
 * parent view.
 */
package io.moreless.tide2.binding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.Group;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.R;
public abstract class ShareDailyNoteBinding2 extends ViewDataBinding {
    // views
    public final Group contentGroup;
    public final androidx.appcompat.widget.AppCompatImageView coverImage;
    public final androidx.appcompat.widget.AppCompatImageView qrImage;
    /**
     * A nested binding for an included layout rather than a view; its own views are reached
     * through it.
     */
    public final DailyNoteBinding shareCard;
    public final android.widget.TextView subtitleLabel;
    public final android.widget.TextView titleLabel;
    // variables
    protected io.moreless.tide2.model.DailyPic mDailyPic;
    protected io.moreless.tide2.model.User mUser;

    /**
     * Parameters come in a different order from the fields; NoteText is accepted but not stored in
     * any field.
     */
    protected ShareDailyNoteBinding2(Object _bindingComponent, View _root, int _localFieldCount
        , DailyNoteBinding ShareCard
        , Group ContentGroup
        , androidx.appcompat.widget.AppCompatImageView QrImage
        , android.widget.TextView NoteText
        , androidx.appcompat.widget.AppCompatImageView CoverImage
        , android.widget.TextView TitleLabel
        , android.widget.TextView SubtitleLabel
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.shareCard = ShareCard;
        this.contentGroup = ContentGroup;
        this.coverImage = CoverImage;
        this.qrImage = QrImage;
        this.subtitleLabel = SubtitleLabel;
        this.titleLabel = TitleLabel;
    }
    public abstract void setDailyPic(io.moreless.tide2.model.DailyPic DailyPic);
    public abstract void setUser(io.moreless.tide2.model.User User);
    public static ShareDailyNoteBinding2 inflate(LayoutInflater inflater) {
        // Uses the default binding component.
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ShareDailyNoteBinding2 inflate(LayoutInflater inflater, Object bindingComponent) {
        // The null parent and attachToRoot false leave the inflated root detached, and its layout
        // parameters are not resolved against any parent; the caller has to attach or measure the
        // view.
        return (ShareDailyNoteBinding2)inflateInternal(inflater, R.layout.layout_share_daily_note, null, false, bindingComponent);
    }

    public io.moreless.tide2.model.DailyPic getDailyPic() {
        // Returns the last DailyPic stored, or null before setDailyPic is called.
        return mDailyPic;
    }

    public io.moreless.tide2.model.User getUser() {
        return mUser;
    }
}
