/*
 * Account cancellation screen: the user must tick an agreement checkbox and confirm in a dialog,
 * and is then sent to an e-mail app with a prefilled cancellation request. The checkbox state
 * drives the submit button's enabled flag, and the click handler checks it again before going on.
 * The confirmation dialog is built through executeAfterResumed, and its positive action calls
 * Mailer.sendEmail with the host activity. Mailer builds the message body from string resources,
 * build information, the market channel and the signed-in user's nickname and id. Views are
 * reached through a lazily filled id cache that is emptied in onDestroyView.
 */
package io.moreless.tide2.fragment.account.cancellation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.appcompat.widget.Toolbar;

import io.moreless.tide2.R;
import io.moreless.tide2.app.ApplicationHolder;
import io.moreless.tide2.base.TideFragment;
import io.moreless.tide2.base.TransitionHost;
import io.moreless.tide2.announcement.dialog.AlertDialogFragment;
import io.moreless.tide2.download.TideUserManager;
import io.moreless.tide2.download.MarketChannel;
import io.moreless.tide2.model.User;
import io.moreless.tide2.util.FragmentNavKt;
import io.moreless.tide2.ui.view.ToolbarIcons;

import java.util.Calendar;
import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class CancellationFragment extends TideFragment {
    /**
     * Static helper that composes the cancellation e-mail and launches it.
     */
    public static final Mailer Companion = new Mailer();

    /**
     * View id to view cache, filled by findCachedView and emptied by clearViewCache.
     */
    private HashMap viewCache;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ToolbarIcons.applyBackArrow((Toolbar) findCachedView(R.id.toolbar), getContext());
        ((Toolbar) findCachedView(R.id.toolbar)).setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Back goes to the activity's back handling; nothing happens when the fragment has
                // no activity.
                ComponentActivity it2 = getActivity();
                if (it2 != null) {
                    it2.onBackPressed();
                }
            }
        });
        // The initial enabled state is copied from the checkbox's current value, because the
        // listener attached next only fires on later changes.
        findCachedView(R.id.submitBtn).setEnabled(((CheckBox) findCachedView(R.id.agreement)).isChecked());
        ((CheckBox) findCachedView(R.id.agreement)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                CancellationFragment.this.findCachedView(R.id.submitBtn).setEnabled(isChecked);
            }
        });
        findCachedView(R.id.submitBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Checked again on click; when the box is unchecked, a toast is shown and no
                // dialog is scheduled.
                if (!((CheckBox) CancellationFragment.this.findCachedView(R.id.agreement)).isChecked()) {
                    Toast.makeText(CancellationFragment.this.getContext(), io.moreless.tide2.R.string.account_cancellation_agreement_required, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Asks for confirmation once the fragment is resumed
                final class ShowConfirmDialog extends Lambda implements Function1 {
                    @Override
                    public Object invoke(Object obj) {
                        showDialog((TideFragment) obj);
                        return Unit.INSTANCE;
                    }

                    public final void showDialog(TideFragment resumedFragment) {
                        // requireContext throws IllegalStateException if the fragment has no
                        // context by the time this runs.
                        AlertDialogFragment.AlertDialogBuilder builder = new AlertDialogFragment.AlertDialogBuilder(CancellationFragment.this.requireContext());
                        builder.setMessage(io.moreless.tide2.R.string.account_cancellation_confirm_message);
                        final class SendEmailAction extends Lambda implements Function0 {
                            @Override
                            public Object invoke() {
                                run();
                                return Unit.INSTANCE;
                            }

                            public final void run() {
                                // getActivity can return null here; sendEmail then does nothing.
                                CancellationFragment.Companion.sendEmail(CancellationFragment.this.getActivity());
                            }

                            SendEmailAction() {
                                super(0);
                            }
                        }
                        builder.setPositive(io.moreless.tide2.R.string.account_cancellation_alert_action, new SendEmailAction());
                        // Shows the dialog under the tag "cancellation_confirm", using the
                        // fragment's current context.
                        FragmentNavKt.showDialogSafely(builder.build(), CancellationFragment.this.getContext(), "cancellation_confirm");
                    }

                    ShowConfirmDialog() {
                        super(1);
                    }
                }
                // The dialog code runs through executeAfterResumed rather than being shown
                // directly inside the click handler.
                CancellationFragment.this.executeAfterResumed(false, new ShowConfirmDialog());
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(io.moreless.tide2.R.layout.fragment_account_cancellation, container, false);
    }

    @Override
    public void clearViewCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    @Override
    public View findCachedView(int id) {
        // Same lookup rule as the fragment's other cache: cached view if present, otherwise a
        // search of the root view, and null with no caching when there is no root view.
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View)viewCache.get(id);
        if (view == null) {
            View fragmentView = getView();
            if (fragmentView == null) {
                return null;
            }
            view = fragmentView.findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // super runs first, then the cache is emptied, so views from the destroyed hierarchy are
        // not returned after a new view is created.
        super.onDestroyView();
        clearViewCache();
    }

    public static final class Mailer {
        private Mailer() {}

        // App, device and account details for the support team
        private final String buildEmailBody(Context context) {
            // The body is the start text, then the input template filled with six values, then the
            // end text filled with the current date formatted by DateUtils.
            StringBuilder builder = new StringBuilder()
                    .append(context.getString(io.moreless.tide2.R.string.account_cancellation_email_content_start));
            Object[] args = new Object[6];
            args[0] = context.getString(io.moreless.tide2.R.string.app_name);
            // The version label is fixed text; only the market channel is read at runtime.
            args[1] = "3.9.2 (1319, " + MarketChannel.INSTANCE.getChannel(context) + ")";
            args[2] = "Android " + Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT + ")";
            args[3] = Build.BRAND + " " + Build.MODEL;
            ApplicationHolder userManagerHolder = TideUserManager.Companion;
            User user = ((TideUserManager) userManagerHolder.getInstance(context)).getUser();
            // With no signed-in user, String.valueOf(null) yields "null", so the template always
            // receives six non-null strings.
            args[4] = String.valueOf(user != null ? user.getNickname() : null);
            // The user is read from the manager a second time for the id, so the nickname and id
            // come from separate reads.
            User user1 = ((TideUserManager) userManagerHolder.getInstance(context)).getUser();
            args[5] = String.valueOf(user1 != null ? user1.getId() : null);
            return builder.append(context.getString(io.moreless.tide2.R.string.account_cancellation_email_content_input, args))
                    .append(context.getString(io.moreless.tide2.R.string.account_cancellation_email_content_end,
                    DateUtils.formatDateTime(context, Calendar.getInstance().getTimeInMillis(), 4))).toString();
        }

        public final void sendEmail(Activity activity) {
            // A null activity means no e-mail is composed and nothing is launched.
            if (activity != null) {
                // SENDTO with a bare mailto: URI limits the targets to apps that handle mailto
                // links; recipient, subject and body travel as extras.
                Intent shareIntent = new Intent("android.intent.action.SENDTO", Uri.parse("mailto:"));
                shareIntent.putExtra("android.intent.extra.EMAIL", new String[]{"deactivate@mail.example"});
                shareIntent.putExtra("android.intent.extra.SUBJECT", activity.getString(io.moreless.tide2.R.string.account_cancellation_email_title));
                shareIntent.putExtra("android.intent.extra.TEXT", buildEmailBody(activity));
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Wrapped in a chooser with no title, so the user picks the e-mail app; the
                // request code is 1.
                activity.startActivityForResult(Intent.createChooser(shareIntent, null), 1);
            }
        }
    }

}
