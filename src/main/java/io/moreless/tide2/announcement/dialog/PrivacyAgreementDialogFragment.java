/*
 * Turns the alert dialog into a privacy agreement prompt that cannot be cancelled by the back key
 * or by taps outside it. After the base class fills the views, it replaces the negative button's
 * click handler so the negative action runs without closing the dialog. It also turns the privacy
 * and service labels inside the message into pink, non-underlined links that open the policy and
 * terms screens. It keeps its own view cache, which follows the same lookup rules as the base
 * class.
 */
package io.moreless.tide2.announcement.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import io.moreless.tide2.R;
import io.moreless.tide2.activity.faq.PrivacyPolicyActivity;
import io.moreless.tide2.activity.faq.TermsOfServicesActivity;

import java.util.HashMap;

import kotlin.Unit;

public final class PrivacyAgreementDialogFragment extends AlertDialogFragment {

    /**
     * Separate from the base class's private cache. Because findViewById is overridden, the base
     * class's lookups also go through this cache.
     */
    private HashMap viewCache;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Must run first, because the base class sets the message text and the click listeners
        // that the code below reads and replaces.
        super.onActivityCreated(savedInstanceState);

        Dialog dialog = this.getDialog();
        boolean cancelable = false;
        if (dialog != null) {
            // If no dialog exists, both settings are skipped. With cancelling off, onCancel is not
            // reached through the back key.
            dialog.setCancelable(cancelable);
        }

        dialog = this.getDialog();
        cancelable = false;
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(cancelable);
        }

        // Replaces the base listener, so tapping the negative button runs the action but leaves
        // the dialog open; closing it is up to the action.
        this.findViewById(io.moreless.tide2.R.id.tv_alert_negative).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                kotlin.jvm.functions.Function0<Unit> action = PrivacyAgreementDialogFragment.this.getNegativeAction();
                if (action != null) {
                    action.invoke();
                }

            }
        });

        // Copies the message that the base class already set from the arguments, so spans can be
        // added to the copy.
        SpannableString spannable = new SpannableString(((TextView) this.findViewById(io.moreless.tide2.R.id.tv_alert_content)).getText());
        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(View it) {
                PrivacyPolicyActivity.companion.start(PrivacyAgreementDialogFragment.this.requireContext());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Replaces the default link drawing from super with a pink colour and no
                // underline. The colour is read on each draw through requireContext.
                ds.setColor(ContextCompat.getColor(PrivacyAgreementDialogFragment.this.requireContext(), R.color.tide_light_Pink));
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan termsSpan = new ClickableSpan() {
            @Override
            public void onClick(View it) {
                TermsOfServicesActivity.companion.start(PrivacyAgreementDialogFragment.this.requireContext());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(PrivacyAgreementDialogFragment.this.requireContext(), R.color.tide_light_Pink));
                ds.setUnderlineText(false);
            }
        };
        // Each span also covers one character before and after the label.
        String label = this.getString(R.string.label_privacy_agreement);
        // A case-sensitive search from the start that finds only the first occurrence, so any
        // later repeat of the label gets no link.
        int index = kotlin.text.StringsKt.indexOf(spannable, this.getString(R.string.label_privacy_agreement), 0, false);
        boolean hasLabel;
        if (index >= 0) {
            if (label.length() > 0) {
                hasLabel = true;
            } else {
                hasLabel = false;
            }

            if (hasLabel) {
                // Text typed at either edge joins the link.
                spannable.setSpan(privacySpan, index - 1, index + label.length() + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
        }

        // Repeats the same steps for the service label with the terms span. The LinkMovementMethod
        // set afterwards is what lets both spans receive taps.
        label = this.getString(R.string.label_service_agreement);
        index = kotlin.text.StringsKt.indexOf(spannable, this.getString(R.string.label_service_agreement), 0, false);
        if (index >= 0) {
            if (label.length() > 0) {
                hasLabel = true;
            } else {
                hasLabel = false;
            }

            if (hasLabel) {
                spannable.setSpan(termsSpan, index - 1, index + label.length() + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
        }

        ((TextView) this.findViewById(io.moreless.tide2.R.id.tv_alert_content)).setText(spannable);
        ((TextView) this.findViewById(io.moreless.tide2.R.id.tv_alert_content)).setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void dismiss() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }

        super.dismiss();
    }

    @Override
    public View findViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View cached = (View) this.viewCache.get(id);
        View root;
        if ((View) this.viewCache.get(id) == null) {
            root = this.getView();
            if (root == null) {
                return null;
            }

            cached = root.findViewById(id);
            this.viewCache.put(id, cached);
        }

        return cached;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

}
