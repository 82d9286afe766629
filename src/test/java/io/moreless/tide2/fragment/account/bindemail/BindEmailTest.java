/*
 * Works through the account-security screens for a user signed up by phone. openFromSecurity
 * clicks a row of SecurityFragment and then builds ModifyProfileActivity from the intent that
 * click recorded, because Robolectric records starts but does not launch them. One test binds an
 * email through the code page, first with a code changed in its last digit; the other tries to
 * unbind the phone before and after an email is bound through the API. Results are checked in both
 * TideUserManager's user and the server's current user, using the shared helpers latestToast and
 * enterCode.
 */
package io.moreless.tide2.fragment.account.bindemail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import io.moreless.tide2.AndroidOrderTestRunner;
import io.moreless.tide2.JobWaits;
import io.moreless.tide2.R;
import io.moreless.tide2.StandIn;
import io.moreless.tide2.activity.ModifyProfileActivity;
import io.moreless.tide2.activity.account.SecurityActivity;
import io.moreless.tide2.api.TideServices;
import io.moreless.tide2.api.UserApi;
import io.moreless.tide2.download.TideUserManager;
import io.moreless.tide2.fragment.account.SecurityFragment;
import io.moreless.tide2.model.User;
import io.moreless.tide2.model.requestBody.BindEmailReqBody;
import io.moreless.tide2.model.requestBody.BindEmailVerifyCodeReqBody;
import server.TideStandInServer;

/** Account security: a phone user binds an email with the code sent to it (a wrong code is refused), and unbinds the phone once it is not the only sign-in. */
@RunWith(AndroidOrderTestRunner.class)
public class BindEmailTest {
    /**
     * Email codes are keyed by the address itself in lastCode, unlike phone codes, which carry
     * "+86".
     */
    private static final String PHONE = "13800000015";
    private static final String EMAIL = "heron@example.com";

    @Rule
    public final StandIn standIn = new StandIn();

    /** Account security → the row of the key: the profile screen the row starts. */
    private static ModifyProfileActivity openFromSecurity(String key) {
        // setup() attaches SecurityFragment, so the preference lookups below find their rows.
        SecurityActivity security = Robolectric.buildActivity(SecurityActivity.class).setup().get();
        SecurityFragment settings = (SecurityFragment) security.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        // The row click is delivered through onPreferenceTreeClick directly, without a layout pass
        // or a touch.
        settings.onPreferenceTreeClick(settings.findPreference(key));
        // The recorded intent keeps the row's extras, which decide which profile screen opens.
        return Robolectric.buildActivity(ModifyProfileActivity.class, shadowOf(security).getNextStartedActivity()).setup().get();
    }

    @Test
    public void emailIsBoundWithItsCodeAndAWrongCodeIsRefused() throws Exception {
        // signUpPhone leaves the manager holding a signed-in user with only a phone.
        TideUserManager users = standIn.signUpPhone(PHONE);

        // Account security → email (none bound yet) opens the bind-email screen.
        ModifyProfileActivity activity = openFromSecurity("securityEmailPref");
        ((EditText) activity.findViewById(R.id.emailEdt)).setText(EMAIL);
        activity.findViewById(R.id.nextBtn).performClick();
        // Next requests the code asynchronously; the code page is added under its "tide.findPsw."
        // tag only when that returns.
        JobWaits.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("tide.findPsw.VerificationCodeFragment") != null);
        Fragment page = activity.getSupportFragmentManager().findFragmentByTag("tide.findPsw.VerificationCodeFragment");
        String code = TideStandInServer.lastCode(EMAIL);
        assertNotNull(code);

        // The first three characters are kept and the last digit is raised by one modulo 10, so
        // "4829" becomes "4820"; it always differs from the real code when the last character is a
        // digit.
        String wrong = code.substring(0, 3) + (char) ('0' + (code.charAt(3) - '0' + 1) % 10);
        enterCode(page, wrong);
        String refused = activity.getString(R.string.toast_verify_code_error);
        // The refusal comes back asynchronously, so the wait is keyed on the toast's text rather
        // than on any toast.
        JobWaits.waitFor(() -> refused.equals(latestToast()));
        assertEquals(refused, latestToast());
        assertFalse(activity.isFinishing());

        // The same page is reused: enterCode overwrites all four boxes before submitting again.
        enterCode(page, code);
        JobWaits.waitFor(activity::isFinishing);
        assertTrue(activity.isFinishing());
        assertEquals(EMAIL, users.getUser().getEmail());
        // Reading the user back from the server shows the email is stored and verified there, not
        // only locally.
        User server = TideServices.getInstance(standIn.app).createApi(UserApi.class).getCurrentUser().execute().body();
        assertEquals(EMAIL, server.getEmail());
        assertTrue(server.getEmailVerified());
    }

    @Test
    public void phoneIsUnboundOnlyWhileAnotherSignInIsLeft() throws Exception {
        TideUserManager users = standIn.signUpPhone(PHONE);
        ModifyProfileActivity activity = openFromSecurity("securityPhonePref");
        Button unbind = activity.findViewById(R.id.unbindBtn);

        // The phone is this user's only way to sign in, so the server keeps it.
        unbind.performClick();
        // The button is disabled right after the click while the request runs; re-enabling marks
        // the refusal handled, which the next line waits on.
        assertFalse(unbind.isEnabled());
        JobWaits.waitFor(unbind::isEnabled);
        assertEquals(activity.getString(R.string.toast_unbind_phone_failed), latestToast());
        assertFalse(activity.isFinishing());
        assertEquals(PHONE, users.getUser().getPhoneNumber());

        UserApi api = TideServices.getInstance(standIn.app).createApi(UserApi.class);
        // An email is bound through the API rather than the screen, giving the account a second
        // way to sign in before the same button is tapped again.
        api.requestBindEmailVerification(new BindEmailVerifyCodeReqBody(EMAIL)).execute();
        assertTrue(api.confirmBindEmail(new BindEmailReqBody(EMAIL, TideStandInServer.lastCode(EMAIL), null)).execute().isSuccessful());
        unbind.performClick();
        JobWaits.waitFor(activity::isFinishing);
        assertTrue(activity.isFinishing());
        // Both the local user and the server's user report no phone.
        assertFalse(users.getUser().getHasPhone());
        assertFalse(api.getCurrentUser().execute().body().getHasPhone());
    }

    /**
     * Returns null before any toast is shown; otherwise the text comes from the R.id.message view
     * inside the toast's view, so toasts must be built with that view.
     */
    private static String latestToast() {
        if (ShadowToast.getLatestToast() == null) return null;
        return String.valueOf(((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText());
    }

    private static void enterCode(Fragment page, String code) {
        // Fills one character per box like the phone tests, then clicks submit explicitly.
        int[] boxes = {R.id.codeEdt1, R.id.codeEdt2, R.id.codeEdt3, R.id.codeEdt4};
        for (int i = 0; i < boxes.length; i++) {
            ((EditText) page.requireView().findViewById(boxes[i])).setText(code.substring(i, i + 1));
        }
        page.requireView().findViewById(R.id.submitBtn).performClick();
    }
}
