/*
 * Settings row that opens an email composer for feedback and hides itself when no app can handle a
 * mailto intent. The shared static helper does both jobs: it runs that check, builds the intent
 * with a subject from resources and a body of app, system, device and account details, and starts
 * it through a chooser.
 */
package io.moreless.tide2.preference;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;

import androidx.preference.Preference;

import io.moreless.tide2.R;
import io.moreless.tide2.download.TideUserManager;
import io.moreless.tide2.download.MarketChannel;
import io.moreless.tide2.model.User;

import kotlin.text.StringsKt;

public final class EmailFeedbackPreference extends Preference {

    public static final FeedbackHelper helper = new FeedbackHelper();

    public EmailFeedbackPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setVisible is called with whether any app handles a mailto intent.
        setVisible(helper.canSendEmail(context));
    }

    @Override
    protected void onClick() {
        helper.sendFeedback(getContext());
    }

    /**
     * Holds no state, and its private constructor makes the static field the only instance.
     */
    public static final class FeedbackHelper {

        private FeedbackHelper() {
        }

        private String buildFeedbackBody(Context context) {
            String header = "\n\n\n\n\n" +
                    "                Version: 3.9.2 (1319, " + MarketChannel.INSTANCE.getChannel(context) + ")\n" +
                    "                System: Android " + Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT + ")\n" +
                    "                Device: " + Build.BRAND + ' ' + Build.MODEL + '\n' +
                    "                User: ";
            User user = TideUserManager.Companion.getInstance(context).getUser();
            // trimIndent drops the blank first and last lines and strips the common 16-space
            // indent. The body therefore starts with blank lines, followed by the unindented
            // Version, System, Device and User lines, and the account id ends the last line.
            return StringsKt.trimIndent(header + (user != null ? user.getId() : null) + '\n' +
                    "            ");
        }

        public final boolean canSendEmail(Context context) {
            // resolveActivity returns null when no installed activity accepts the intent.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
            return intent.resolveActivity(context.getPackageManager()) != null;
        }

        public final void sendFeedback(Context context) {
            String[] addresses = {"deactivate@feedback.example"};
            String titel = null;
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:"));
            intent.putExtra(Intent.EXTRA_EMAIL, addresses);
            String resString = context.getString(R.string.email_feedback_subject);
            intent.putExtra(Intent.EXTRA_SUBJECT, resString);

            String text = buildFeedbackBody(context);
            intent.putExtra(Intent.EXTRA_TEXT, text);

            // Starting an activity from a context that is not an activity requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(Intent.createChooser(intent, titel));
        }

    }
}
