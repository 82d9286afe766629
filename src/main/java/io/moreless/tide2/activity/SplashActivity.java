/*
 * Chooses, on each launch, between the intro and the home screen using the stored introShown flag,
 * then finishes so it never stays on the back stack.
 */
package io.moreless.tide2.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import io.moreless.tide2.activity.scheme.IntentSchemeDispatcher;
import io.moreless.tide2.download.SharedPreferencesHolder;
import io.moreless.tide2.preferences.AppPreferences.StatePrefs;

import prefs.delegate.CacheStore;

/**
 * The launcher. On first run it opens the intro (which starts the home screen when done);
 * afterwards it opens the home screen, and a link it was started with (a tide:// or web link, or
 * the "tide-open" extra of a push) is then opened through IntentSchemeDispatcher. It shows
 * nothing itself and closes at once.
 */
public final class SplashActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Boolean introShown = CacheStore.read(SharedPreferencesHolder.INSTANCE.get(this), StatePrefs.INSTANCE.getIntroShown());
        // A null flag counts as not shown, so the intro opens until the flag is stored as true. On
        // that path any link in the starting intent is not dispatched.
        if (!Boolean.TRUE.equals(introShown)) {
            startActivity(new Intent(this, IntroActivity.class).putExtra("tide.intro.fade", true));
        } else {
            startActivity(new Intent(this, HomeActivity.class));
            // Home is started first; the dispatcher then receives the splash's own starting
            // intent.
            IntentSchemeDispatcher.dispatch(this, getIntent());
        }
        finish();
    }
}
