/*
 * Reuses the web page screen for the membership terms, supplying its url and title through the two
 * overrides, both read from string resources. The companion's start opens it from any context.
 */
package io.moreless.tide2.member.activity;

import android.content.Context;
import android.content.Intent;

import io.moreless.tide2.R;
import io.moreless.tide2.activity.faq.WebPageActivity;
/**
 * Shows the membership terms page.
 */
public final class MembershipTermsActivity extends WebPageActivity {
    public static final Companion Companion = new Companion();
    /**
     * Both names refer to the same instance, so Java callers can use either spelling.
     */
    public static final Companion companion = Companion;

    public static final class Companion {
        private Companion() {
        }

        public void start(Context context) {
            Intent intent = new Intent(context, MembershipTermsActivity.class);
            // Starting an activity from a context that is not an activity, such as the
            // application, requires a new task, or startActivity throws.
            if (!(context instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    @Override
    public String getUrl() {
        return getString(R.string.link_membership_terms);
    }

    @Override
    public CharSequence getPageTitle() {
        return getString(R.string.title_membership_terms);
    }
}
