/*
 * Covers provider sign-in from LoginActivity without a session being made. The QQ test checks that
 * loginTertiary starts nothing until labelPolicy is tapped, then builds QQAuthActivity from the
 * recorded intent, waits for it to finish with a non-OK result, and hands that result back to the
 * login page. The second test loops over Google and Facebook in the "more_login_options" sheet,
 * finding each row by its label with row(), and cancels each provider's sign-in activity.
 * Robolectric records starts without launching them, so each step is rebuilt from
 * getNextStartedActivityForResult.
 */
package io.moreless.tide2.fragment.account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import io.moreless.tide2.AndroidOrderTestRunner;
import io.moreless.tide2.R;
import io.moreless.tide2.JobWaits;
import io.moreless.tide2.activity.LoginActivity;
import io.moreless.tide2.activity.auth.FacebookAuthActivity;
import io.moreless.tide2.activity.auth.GoogleAuthActivity;
import io.moreless.tide2.activity.auth.QQAuthActivity;
import io.moreless.tide2.download.TideUserManager;

/**
 * Sign-in page: a third-party button starts nothing until the policy is agreed to; then it opens
 * that provider's sign-in screen, whose SDK (a stand-in: no such app here) fails, and no session starts. Google and
 * Facebook, under "More", open their SDK's own sign-in, and a cancel there returns to the login page.
 */
@RunWith(AndroidOrderTestRunner.class)
public class ThirdPartyLoginTest {

    @Test
    public void thirdPartyButtonNeedsThePolicyThenReachesTheProvider() throws Exception {
        // There is no StandIn rule here; the application comes from RuntimeEnvironment.
        Application app = RuntimeEnvironment.getApplication();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView qq = activity.findViewById(R.id.loginTertiary);
        // The tertiary button is identified by its label, which fixes it as the QQ button.
        assertEquals(activity.getString(R.string.label_login_by_qq), qq.getText().toString());

        qq.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With the policy not yet agreed to, no activity was started, so the shadow returns null.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        activity.findViewById(R.id.labelPolicy).performClick();
        qq.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(QQAuthActivity.class.getName(), started.intent.getComponent().getClassName());

        // Built from the recorded intent, so the auth screen gets the same extras the login page
        // sent.
        QQAuthActivity auth = Robolectric.buildActivity(QQAuthActivity.class, started.intent).setup().get();
        JobWaits.waitFor(auth::isFinishing);
        assertTrue(auth.isFinishing());
        // The code and intent are passed back unchanged, as Android would deliver them to the
        // caller.
        int result = shadowOf(auth).getResultCode();
        assertNotEquals(Activity.RESULT_OK, result);
        shadowOf(activity).receiveResult(started.intent, result, shadowOf(auth).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // No session is made, and the login page stays open.
        assertFalse(TideUserManager.Companion.get(app).isLoggedIn());
        assertFalse(activity.isFinishing());
    }

    /** The view of the sheet's row that reads text, or the row holding it that takes the tap. */
    private static View row(View view, String text) {
        // Searches depth first and returns the first match. contentEquals compares against the
        // CharSequence, so styled text matches too. From the matching TextView it climbs parents
        // until one has a click listener: a label inside a clickable LinearLayout returns that
        // LinearLayout.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            while (!view.hasOnClickListeners()) view = (View) view.getParent();
            return view;
        }
        // A leaf that is not the match ends this branch with null.
        if (!(view instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            View found = row(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void googleAndFacebookUnderMoreOpenTheirSignInAndACancelReturnsToTheLoginPage() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.labelPolicy).performClick();
        // The three arrays are read by the same index i: the row label, the app's auth activity,
        // and the provider activity it should start; they must stay the same length and order.
        int[] labels = {R.string.label_sign_in_with_google, R.string.label_login_by_facebook};
        Class<?>[] auths = {GoogleAuthActivity.class, FacebookAuthActivity.class};
        String[] signIns = {"com.google.android.gms.auth.api.signin.internal.SignInHubActivity", "com.facebook.FacebookActivity"};
        for (int i = 0; i < labels.length; i++) {
            // The sheet is reopened on each pass, since choosing an option dismisses it.
            activity.findViewById(R.id.loginMoreOptions).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            DialogFragment sheet = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("more_login_options");
            row(sheet.requireView(), activity.getString(labels[i])).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(auths[i].getName(), started.intent.getComponent().getClassName());

            // The provider's own sign-in opens; cancelled, the login page stays without a session.
            Activity auth = Robolectric.buildActivity(auths[i].asSubclass(Activity.class), started.intent).setup().get();
            // During setup the auth activity starts the provider's sign-in for result, and that
            // start is checked by its class name.
            ShadowActivity.IntentForResult signIn = shadowOf(auth).getNextStartedActivityForResult();
            assertEquals(signIns[i], signIn.intent.getComponent().getClassName());
            // A cancel with no data makes the auth activity finish with a code other than
            // RESULT_OK.
            shadowOf(auth).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);
            JobWaits.waitFor(auth::isFinishing);
            assertTrue(auth.isFinishing());
            assertNotEquals(Activity.RESULT_OK, shadowOf(auth).getResultCode());
            shadowOf(activity).receiveResult(started.intent, shadowOf(auth).getResultCode(), shadowOf(auth).getResultIntent());
            shadowOf(Looper.getMainLooper()).idle();
            // The activity serves as the context here, giving the same manager as in the QQ test.
            assertFalse(TideUserManager.Companion.get(activity).isLoggedIn());
            assertFalse(activity.isFinishing());
        }
    }
}
