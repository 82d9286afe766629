/*
 * Abstract binding for the layout_common_daily_note layout. It exposes the layout's views as
 * public final fields and holds five bound variables: a daily picture, its content, a date, a
 * watermark position and a watermark flag. Callers get an instance from inflate and push values
 * through the abstract setters, which a concrete subclass implements. The getters only read back
 * the protected fields that the subclass fills in.
 */
package io.moreless.tide2.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.R;
import io.moreless.tide2.common.view.SecretTextView;
import io.moreless.tide2.common.view.TideTextView;
import io.moreless.tide2.common.view.constraint.WindowInsetsSpace;
import io.moreless.tide2.model.DailyPic;
import io.moreless.tide3.base.view.TideLottieAnimationView;

import java.util.Date;

public abstract class DailyNoteBinding extends ViewDataBinding {

    public final ConstraintLayout root;
    public final FrameLayout container;
    public final TideLottieAnimationView animation;
    public final ImageView background;
    public final View divider;
    public final LinearLayout watermarkLayout;
    public final AppCompatImageButton closeButton;
    public final TideTextView dateText;
    public final TideTextView footerText;
    public final TideTextView subtitleText;
    public final AppCompatImageView shareIcon;
    public final AppCompatImageView moreIcon;
    public final TideTextView titleText;
    public final Space spacer;
    public final AppCompatImageView watermarkIcon;
    public final SecretTextView secretText;
    /**
     * State for the five variables. Each field keeps its Java default, null or false, until a
     * subclass writes it.
     */
    protected DailyPic mDailyPic;
    protected DailyPic.Content mContent;
    protected Date mDate;
    protected DailyPic.WatermarkPosition mWatermarkPosition;
    protected boolean mWatermarkVisible;

    /**
     * Passes the binding component, root view and local field count to ViewDataBinding, then keeps
     * the views exposed as fields. Callers must pass every view in exactly this parameter order,
     * because the parameters are positional and several share a type.
     */
    protected DailyNoteBinding(Object _bindingComponent, View _root, int _localFieldCount, Barrier barrier, TideTextView titleText, ConstraintLayout root, WindowInsetsSpace topWindowInsetsSpace, FrameLayout container, WindowInsetsSpace bottomWindowInsetsSpace, TideTextView dateText, TideTextView date, TideLottieAnimationView animation, AppCompatImageView shareIcon, ImageView weatherLocationIcon, ImageView weatherTemperatureIcon, AppCompatImageButton closeButton, Space spacer, TideTextView subtitleText, ImageView background, View divider, LinearLayout watermarkLayout, SecretTextView secretText, AppCompatImageView watermarkIcon, AppCompatImageView moreIcon, TideTextView footerText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.root = root;
        this.container = container;
        this.animation = animation;
        this.background = background;
        this.divider = divider;
        this.watermarkLayout = watermarkLayout;
        this.closeButton = closeButton;
        this.dateText = dateText;
        this.footerText = footerText;
        this.subtitleText = subtitleText;
        this.shareIcon = shareIcon;
        this.moreIcon = moreIcon;
        this.titleText = titleText;
        this.spacer = spacer;
        this.watermarkIcon = watermarkIcon;
        this.secretText = secretText;
    }

    /**
     * The setters are abstract, so how a value reaches the views is decided entirely by the
     * concrete binding class.
     */
    public abstract void setDailyPic(DailyPic DailyPic);

    public abstract void setContent(DailyPic.Content Content);

    public abstract void setDate(Date Date);

    public abstract void setWatermarkPosition(DailyPic.WatermarkPosition WatermarkPosition);

    public abstract void setWatermarkVisible(boolean WatermarkVisible);

    /**
     * Delegates to the overload below, passing DataBindingUtil's default binding component. As
     * with LayoutInflater, attachToRoot false uses root only for layout parameters.
     */
    public static DailyNoteBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static DailyNoteBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object bindingComponent) {
        // The cast requires the inflated layout to be backed by a DailyNoteBinding subclass;
        // otherwise it throws ClassCastException.
        return (DailyNoteBinding) ViewDataBinding.inflateInternal(inflater, R.layout.layout_common_daily_note, root, attachToRoot, bindingComponent);
    }

    /**
     * Like the other getters, returns what a subclass last stored, or null before any set.
     */
    public DailyPic getDailyPic() {
        return mDailyPic;
    }

    public DailyPic.Content getContent() {
        return mContent;
    }

    public Date getDate() {
        return mDate;
    }

    public DailyPic.WatermarkPosition getWatermarkPosition() {
        return mWatermarkPosition;
    }

    /**
     * Boolean getter for the watermark flag; it is false until a subclass sets it.
     */
    public boolean getWatermarkVisible() {
        return mWatermarkVisible;
    }
}
