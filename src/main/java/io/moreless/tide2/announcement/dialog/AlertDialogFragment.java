/*
 * Shows a frameless alert dialog whose title, message, button labels and optional banner image
 * come from the fragment arguments, read through BundleArgsKt. onCreateView chooses the banner
 * layout when a banner resource is set. onActivityCreated fills the views, hides any whose text is
 * empty, and wires the close, positive, negative and neutral clicks. Callbacks live in fields that
 * the caller sets before showing the dialog. Views are found through a per-view cache that is
 * cleared on dismiss and on view destruction. AlertDialogBuilder collects resource ids and
 * callbacks and passes them to AlertDialogFactory to create the fragment.
 */
package io.moreless.tide2.announcement.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import io.moreless.tide2.R;
import io.moreless.tide2.base.BaseActivity;
import io.moreless.tide2.preferences.BundleArgsKt;
import io.moreless.tide2.util.FragmentNavKt;
import io.moreless.tide3.base.view.ViewUtilsKt;

import java.util.HashMap;

import kotlin.Unit;

public class AlertDialogFragment extends BaseActivity {

    /**
     * Log tag for the lifecycle messages; it is fixed in the constructor and is separate from the
     * tag passed to show.
     */
    private final String tag;
    /**
     * Invoked from both onCancel and onDismiss. Because every button click ends in a dismiss, it
     * also runs after a button's own action.
     */
    private kotlin.jvm.functions.Function0<Unit> cancelAction;
    /**
     * Each of these three runs after its button closes the dialog. A null action means that button
     * only closes the dialog.
     */
    private kotlin.jvm.functions.Function0<Unit> negativeAction;
    private kotlin.jvm.functions.Function0<Unit> neutralAction;
    private kotlin.jvm.functions.Function0<Unit> positiveAction;
    private HashMap viewCache;

    /**
     * Empty or null text hides the view rather than showing a blank button or line.
     */
    private final void setTextOrHide(TextView view, String text) {
        if (!TextUtils.isEmpty(text)) {
            view.setText(text);
        } else {
            view.setVisibility(View.GONE);
        }

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String logMessage = "onCreateDialog() called with: savedInstanceState = " + savedInstanceState;
        Log.d(this.tag, logMessage);
        // Dialog creation is left to the base class; the dialog's content comes from onCreateView.
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // If a fragment is already registered under this tag, the call does nothing, so repeated
        // show calls do not stack duplicate dialogs.
        if (manager.findFragmentByTag(tag) != null) {
            return;
        }
        super.show(manager, tag);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String logMessage = "onActivityCreated() called with: savedInstanceState = " + savedInstanceState;
        Log.d(this.tag, logMessage);

        // All lookups go through the cached findViewById, which returns null until getView is set.
        // That is why this work happens after onCreateView.
        TextView toast = (TextView) this.findViewById(io.moreless.tide2.R.id.tv_alert_title);
        // requireArguments throws if the fragment was created without arguments.
        String message = BundleArgsKt.getDialogTitle(this.requireArguments());
        this.setTextOrHide(toast, message);

        toast = (TextView) this.findViewById(io.moreless.tide2.R.id.tv_alert_content);
        message = BundleArgsKt.getMessage(this.requireArguments());
        this.setTextOrHide(toast, message);

        // The confirm label goes into the view whose id ends in position. Hiding this view when
        // the label is empty also affects the divider check below.
        toast = (TextView) this.findViewById(io.moreless.tide2.R.id.tv_alert_position);
        message = BundleArgsKt.getDialogActionConfirmText(this.requireArguments());
        this.setTextOrHide(toast, message);

        toast = (TextView) this.findViewById(io.moreless.tide2.R.id.tv_alert_negative);
        message = BundleArgsKt.getDialogActionCancel(this.requireArguments());
        this.setTextOrHide(toast, message);

        // Checked for null because the inflated layout may not contain a neutral view.
        if ((TextView) this.findViewById(io.moreless.tide2.R.id.tv_neutral_position) != null) {
            toast = (TextView) this.findViewById(io.moreless.tide2.R.id.tv_neutral_position);
            message = BundleArgsKt.getDialogActionNeutral(this.requireArguments());
            this.setTextOrHide(toast, message);
        }

        // The divider is shown only when both buttons are visible.
        View divider = this.findViewById(io.moreless.tide2.R.id.v_divider);
        if (divider != null) {
            ViewUtilsKt.setVisibleIfDefault(divider,
                    ViewUtilsKt.isVisible((TextView) this.findViewById(io.moreless.tide2.R.id.tv_alert_negative))
                    && ViewUtilsKt.isVisible((TextView) this.findViewById(io.moreless.tide2.R.id.tv_alert_position)), 0, 2, null);
        }

        // Any positive resource id loads the banner through Glide. onCreateView applies the same
        // test, greater than 0, to choose the banner layout.
        int resId = BundleArgsKt.getAlertBanner(this.requireArguments());
        if (resId > 0) {
            ImageView banner = (ImageView) this.findViewById(io.moreless.tide2.R.id.iv_alert_banner);
            if (banner != null) {
                com.bumptech.glide.Glide.with(banner).load(resId).into(banner);
            }
        }

        // The close icon dismisses the dialog without running any button action, but onDismiss
        // still runs cancelAction.
        ImageView closeButton = (ImageView) this.findViewById(io.moreless.tide2.R.id.iv_alert_close);
        if (closeButton != null) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    AlertDialogFragment.this.dismissAllowingStateLoss();
                }
            });
        }

        // dismissAllowingStateLoss avoids an exception if the click arrives after state was saved.
        // The action runs after the dismiss is requested.
        this.findViewById(io.moreless.tide2.R.id.tv_alert_position).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                AlertDialogFragment.this.dismissAllowingStateLoss();
                kotlin.jvm.functions.Function0<Unit> action = AlertDialogFragment.this.getPositiveAction();
                if (action != null) {
                    action.invoke();
                }

            }
        });
        this.findViewById(io.moreless.tide2.R.id.tv_alert_negative).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                AlertDialogFragment.this.dismissAllowingStateLoss();
                kotlin.jvm.functions.Function0<Unit> action = AlertDialogFragment.this.getNegativeAction();
                if (action != null) {
                    action.invoke();
                }

            }
        });
        TextView neutralButton = (TextView) this.findViewById(io.moreless.tide2.R.id.tv_neutral_position);
        if (neutralButton != null) {
            neutralButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    // Closes through FragmentNavKt.navigateBack rather than
                    // dismissAllowingStateLoss, then runs the neutral action.
                    FragmentNavKt.navigateBack(AlertDialogFragment.this);
                    kotlin.jvm.functions.Function0<Unit> action = AlertDialogFragment.this.getNeutralAction();
                    if (action != null) {
                        action.invoke();
                    }

                }
            });
        }

    }

    public final kotlin.jvm.functions.Function0<Unit> getNegativeAction() {
        return this.negativeAction;
    }

    public final kotlin.jvm.functions.Function0<Unit> getNeutralAction() {
        return this.neutralAction;
    }

    public final kotlin.jvm.functions.Function0<Unit> getPositiveAction() {
        return this.positiveAction;
    }

    public final void setCancelAction(kotlin.jvm.functions.Function0<Unit> cancelAction) {
        this.cancelAction = cancelAction;
    }

    public final void setNegativeAction(kotlin.jvm.functions.Function0<Unit> negativeAction) {
        this.negativeAction = negativeAction;
    }

    public final void setPositiveAction(kotlin.jvm.functions.Function0<Unit> positiveAction) {
        this.positiveAction = positiveAction;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = this.getArguments();
        kotlin.jvm.internal.Intrinsics.checkNotNull(args);
        // A banner id of 0 or less picks fragment_tide_alert_dialog; any positive id picks the
        // banner layout. Missing arguments make checkNotNull throw first.
        int layoutId = BundleArgsKt.getAlertBanner(args) <= 0 ? R.layout.fragment_tide_alert_dialog : R.layout.fragment_tide_alert_banner_dialog;
        return inflater.inflate(layoutId, container, false);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Read into a local before the null check so that the value checked is the value invoked.
        kotlin.jvm.functions.Function0<Unit> cancelAction = this.cancelAction;
        if (cancelAction != null) {
            cancelAction.invoke();
        }

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        kotlin.jvm.functions.Function0<Unit> cancelAction = this.cancelAction;
        if (cancelAction != null) {
            cancelAction.invoke();
        }

    }

    /**
     * The cache is emptied before the base dismiss, so later lookups search the view again.
     */
    @Override
    public void dismiss() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }
        super.dismiss();
    }

    /**
     * Memoizes view lookups by id against the fragment's root view and returns null while there is
     * no view. A null lookup result is stored, but the next call searches again, because a stored
     * null looks the same as a missing entry.
     */
    public View findViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View cache = (View) this.viewCache.get(id);
        if (cache == null) {
            cache = this.getView();
            if (cache == null) {
                return null;
            }

            cache = cache.findViewById(id);
            this.viewCache.put(id, cache);
        }

        return cache;
    }

    /**
     * Clearing the cache here drops references to views from the destroyed hierarchy, so a
     * recreated view is searched afresh.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    public AlertDialogFragment() {
        // Sets the dialog style and theme before any dialog is created, so they apply to every
        // instance, including subclasses.
        this.setStyle(2, R.style.Theme_Tide_Dialog_NoFrame);
        this.tag = "TideAlertDialogFragment";
    }

    /**
     * Collects string resource ids and callbacks for the factory. By default the positive label is
     * action_ok, the dialog is cancelable, the other ids are 0 and the callbacks are null.
     */
    public static final class AlertDialogBuilder {

        private boolean cancelable;
        private final Context context;
        private int message;
        private kotlin.jvm.functions.Function0<Unit> negativeAction;
        private int negativeLabel;
        private kotlin.jvm.functions.Function0<Unit> positiveAction;
        private int positiveLabel;
        private int title;

        // Uses a null action when bit 2 of the mask is set.
        public static AlertDialogBuilder setNegative$default(AlertDialogBuilder builder, int label, kotlin.jvm.functions.Function0 action, int mask, Object marker) {
            // The marker argument is ignored. For example, mask 2 drops the passed action and mask
            // 0 keeps it.
            if ((mask & 2) != 0) {
                action = null;
            }

            return builder.setNegative(label, action);
        }

        public final AlertDialogFragment build() {
            // The banner and neutral label are left at 0, the factory's defaults for them.
            AlertDialogFragment dialog = AlertDialogFactory.INSTANCE.newInstance(this.context, this.title, this.message, this.positiveLabel, this.negativeLabel, 0, 0);
            // Callbacks are set on the new instance after the factory call, so they are held only
            // in fields and not in the arguments.
            dialog.setNegativeAction(this.negativeAction);
            dialog.setPositiveAction(this.positiveAction);
            dialog.setCancelable(this.cancelable);
            return dialog;
        }

        public final AlertDialogFragment.AlertDialogBuilder setMessage(int message) {
            this.message = message;
            return this;
        }

        public final AlertDialogFragment.AlertDialogBuilder setNegative(int label, kotlin.jvm.functions.Function0<Unit> action) {
            this.negativeLabel = label;
            this.negativeAction = action;
            return this;
        }

        public final AlertDialogFragment.AlertDialogBuilder setPositive(int label, kotlin.jvm.functions.Function0<Unit> action) {
            this.positiveLabel = label;
            this.positiveAction = action;
            return this;
        }

        public final AlertDialogFragment.AlertDialogBuilder setTitle(int title) {
            this.title = title;
            return this;
        }

        public final void show(Context context, String tag) {
            // Builds a new fragment on every call and hands it to showDialogSafely with the given
            // context and tag.
            FragmentNavKt.showDialogSafely(this.build(), context, tag);
        }

        public AlertDialogBuilder(Context context) {
            this.context = context;
            this.positiveLabel = R.string.action_ok;
            this.cancelable = true;
        }
    }

}
