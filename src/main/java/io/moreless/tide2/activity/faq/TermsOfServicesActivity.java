/*
 * Opens the terms of service in the shared web page screen. Both the link and the title are read
 * from string resources, so the intent built by start carries no extras, and a missing link can
 * never close this screen.
 */
package io.moreless.tide2.activity.faq;

import android.content.Context;
import android.content.Intent;

import io.moreless.tide2.R;

/**
 * Shows the terms of service page.
 */
public final class TermsOfServicesActivity extends WebPageActivity {
    public static final Companion Companion = new Companion();
    public static final Companion companion = Companion;

    public static final class Companion {
        private Companion() {
        }

        /**
         * The new-task flag is added only for a non-activity context, since the platform requires
         * a task to launch from one.
         */
        public void start(Context context) {
            Intent intent = new Intent(context, TermsOfServicesActivity.class);
            if (!(context instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    @Override
    public String getUrl() {
        return getString(R.string.link_terms_of_services);
    }

    @Override
    public CharSequence getPageTitle() {
        return getString(R.string.title_terms_of_services);
    }
}
