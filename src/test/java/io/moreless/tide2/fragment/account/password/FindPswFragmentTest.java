package io.moreless.tide2.fragment.account.password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import io.moreless.tide2.AndroidOrderTestRunner;
import io.moreless.tide2.R;
import io.moreless.tide2.StandIn;
import io.moreless.tide2.JobWaits;
import io.moreless.tide2.activity.LoginActivity;
import io.moreless.tide2.api.UserApi;
import io.moreless.tide2.model.requestBody.LoginEmailReqBody;
import io.moreless.tide2.model.requestBody.RegisterEmailReqBody;
import server.TideStandInServer;

/** Forgotten password: the mailed code leads to a new password, which then signs in; a malformed address is stopped. */
@RunWith(AndroidOrderTestRunner.class)
public class FindPswFragmentTest {
    private static final String EMAIL = "forgot@example.com";

    @Rule
    public final StandIn standIn = new StandIn();

    @Test
    public void mailedCodeSetsANewPasswordThatSignsIn() throws Exception {
        UserApi api = standIn.api();
        // Registering first creates the account whose password gets replaced; its original
        // password "secret12" is the one that must be refused at the end.
        api.registerEmail(new RegisterEmailReqBody(EMAIL, "secret12")).execute();

        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        FragmentManager fragments = activity.getSupportFragmentManager();
        // start receives the fragment currently hosted in fragmentContainer. Idling the main
        // looper afterwards lets the fragment transaction commit, so findFragmentByTag can find
        // the new page.
        FindPswFragment.Companion.start(fragments.findFragmentById(R.id.fragmentContainer));
        shadowOf(Looper.getMainLooper()).idle();
        View page = fragments.findFragmentByTag("tide.account.FindPswFragment").requireView();
        EditText email = page.findViewById(R.id.emailEdt);
        // An address without "@" must be stopped on the page: the click puts error_email_error on
        // the input layout. String.valueOf turns a missing error into "null", so the assertion
        // fails instead of throwing.
        email.setText("forgot.example.com");
        page.findViewById(R.id.nextBtn).performClick();
        assertEquals(activity.getString(R.string.error_email_error),
                String.valueOf(((TextInputLayout) page.findViewById(R.id.emailInputLayout)).getError()));

        email.setText(EMAIL);
        page.findViewById(R.id.nextBtn).performClick();
        // The code request goes to the server, so the code page only appears later; waitFor polls
        // until the tagged fragment exists.
        JobWaits.waitFor(() -> fragments.findFragmentByTag("tide.findPsw.VerificationCodeFragment") != null);
        View codePage = fragments.findFragmentByTag("tide.findPsw.VerificationCodeFragment").requireView();
        String code = TideStandInServer.lastCode(EMAIL);
        int[] boxes = {R.id.codeEdt1, R.id.codeEdt2, R.id.codeEdt3, R.id.codeEdt4};
        for (int i = 0; i < boxes.length; i++) {
            ((EditText) codePage.findViewById(boxes[i])).setText(code.substring(i, i + 1));
        }
        codePage.findViewById(R.id.submitBtn).performClick();
        JobWaits.waitFor(() -> fragments.findFragmentByTag("tide.account.FindPswSetPswFragment") != null);
        Fragment setPassword = fragments.findFragmentByTag("tide.account.FindPswSetPswFragment");
        ((EditText) setPassword.requireView().findViewById(R.id.pswEdt)).setText("newsecret34");
        setPassword.requireView().findViewById(R.id.submitBtn).performClick();
        // The activity finishing is the sign that the new password was accepted.
        JobWaits.waitFor(activity::isFinishing);
        assertTrue(activity.isFinishing());

        // The old password now gets a 400 response, while the new one signs in.
        assertEquals(400, api.loginEmail(new LoginEmailReqBody(EMAIL, "secret12")).execute().code());
        assertTrue(api.loginEmail(new LoginEmailReqBody(EMAIL, "newsecret34")).execute().isSuccessful());
    }
}
