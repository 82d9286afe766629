/*
 * Abstract binding for a shareable report card. It exposes the background, card, badge and avatar
 * images, a divider line, the QR group, the bottom share area, the content layout and the nickname
 * and joined-days texts, together with the User shown on the card. setUser is abstract;
 * ShareReportBindingImpl implements it and uses the user to drive the content layout's visibility.
 * inflate builds the tree from R.layout.v3_layout_share_report_common without a parent.
 */
package io.moreless.tide2.binding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.R;
import io.moreless.tide2.model.User;

public abstract class ShareReportBinding extends ViewDataBinding {

    public final AppCompatImageView backgroundImage;
    public final AppCompatImageView cardImage;
    public final AppCompatImageView downloadBadgeImage;
    public final View lineView;
    /**
     * A ConstraintLayout Group: a visibility set on it applies to every view it references.
     */
    public final Group qrGroup;
    public final ConstraintLayout shareBottom;
    public final ConstraintLayout contentLayout;
    public final AppCompatImageView avatarImage;
    public final AppCompatTextView joinedDaysText;
    public final AppCompatTextView nicknameText;
    /**
     * The user last given to setUser. When it is null, ShareReportBindingImpl hides contentLayout.
     */
    protected User mUser;

    protected ShareReportBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                 AppCompatImageView appIcon, AppCompatTextView appName, AppCompatTextView appSummary,
                                 AppCompatImageView backgroundImage, AppCompatImageView cardImage,
                                 AppCompatImageView downloadBadgeImage, View lineView, AppCompatImageView qrCode,
                                 AppCompatTextView qrDownText, Group qrGroup, ConstraintLayout shareBottom,
                                 ConstraintLayout contentLayout, AppCompatImageView avatarImage,
                                 AppCompatTextView joinedDaysText, AppCompatTextView nicknameText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.backgroundImage = backgroundImage;
        this.cardImage = cardImage;
        this.downloadBadgeImage = downloadBadgeImage;
        this.lineView = lineView;
        this.qrGroup = qrGroup;
        this.shareBottom = shareBottom;
        this.contentLayout = contentLayout;
        this.avatarImage = avatarImage;
        this.joinedDaysText = joinedDaysText;
        this.nicknameText = nicknameText;
    }
    public abstract void setUser(User user);

    /**
     * Inflates with DataBindingUtil's default component.
     */
    public static ShareReportBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ShareReportBinding inflate(LayoutInflater inflater,
                                             Object component) {
        // A null parent with attachToRoot false gives a detached tree, and the root's layout_
        // attributes are not turned into LayoutParams. The caller must measure, place or draw the
        // view itself.
        return (ShareReportBinding) ViewDataBinding.inflateInternal(inflater, R.layout.v3_layout_share_report_common, null, false, component);
    }

    public User getUser() {
        return mUser;
    }
}
