/*
 * Row that opens this app's store listing when clicked. It builds the intent fresh on each click
 * and launches it through a helper.
 */
package io.moreless.tide2.preference;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.preference.Preference;

import io.moreless.tide2.util.ActivityUtilsKt;

public final class MarketDetailsPreference extends Preference {

    public MarketDetailsPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Prefers the installing store, then any market app, then the web page
    private Intent buildMarketIntent() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getContext().getPackageName()));
        PackageManager packageManager = getContext().getPackageManager();
        // Restricting the intent to the installer package makes only that store answer the first
        // resolve check.
        intent.setPackage(packageManager.getInstallerPackageName(getContext().getPackageName()));

        if (intent.resolveActivity(packageManager) != null) {
            return intent;
        }

        // Clearing the package lets any app that handles market links resolve the same URI.
        intent.setPackage(null);

        if (intent.resolveActivity(packageManager) != null) {
            return intent;
        }

        // The final fallback is a web URL, returned without a resolve check so that some handler
        // can still be tried.
        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getContext().getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    protected void onClick() {
        Context context = getContext();
        ActivityUtilsKt.startActivitySafely(context, buildMarketIntent());
    }
}
