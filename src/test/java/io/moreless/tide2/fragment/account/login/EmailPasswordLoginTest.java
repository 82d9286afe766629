/*
 * Walks email registration through LoginActivity. openAccountLogin opens the account login and
 * returns the password tab's view; its register button opens RegisterDialog, where item 1 leads to
 * RegisterEmailFragment, and the OK of ConfirmEmailFragment finishes sign-up. After
 * StandIn.logOut, a second LoginActivity logs in first with a wrong password and then the right
 * one. The user id, the session token kind and the server's user are compared with those from
 * sign-up.
 */
package io.moreless.tide2.fragment.account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import io.moreless.tide2.AndroidOrderTestRunner;
import io.moreless.tide2.JobWaits;
import io.moreless.tide2.R;
import io.moreless.tide2.StandIn;
import io.moreless.tide2.activity.LoginActivity;
import io.moreless.tide2.api.TideServices;
import io.moreless.tide2.api.UserApi;
import io.moreless.tide2.download.TideUserManager;
import io.moreless.tide2.model.User;
import io.moreless.tide2.util.ContextUtils;

/**
 * Account by email: a new user signs up with an email and a password through the sign-in screens
 * (account login, "register", "by email"), logs out, and logs in again with the email and password;
 * a wrong password is refused (10005) and the password field gets the focus.
 */
@RunWith(AndroidOrderTestRunner.class)
public class EmailPasswordLoginTest {
    /**
     * The address used for both sign-up and the later password login.
     */
    private static final String EMAIL = "new.user@example.com";

    @Rule
    public final StandIn standIn = new StandIn();

    @Test
    public void registerByEmailThenLogInAgainWithThePassword() throws Exception {
        // The manager is fetched once; the same instance is read after each step below.
        TideUserManager users = TideUserManager.Companion.get(standIn.app);
        LoginActivity signUp = Robolectric.buildActivity(LoginActivity.class).setup().get();
        FragmentManager fragments = signUp.getSupportFragmentManager();
        View login = openAccountLogin(signUp);
        login.findViewById(R.id.toRegisterBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog methods = (AlertDialog) ((AppCompatDialogFragment) fragments
                .findFragmentByTag("tide.login.LoginFragment").getChildFragmentManager()
                .findFragmentByTag("RegisterDialog")).getDialog();
        // Item 1 chooses email, where PhoneCodeLoginTest picks item 0 for phone.
        methods.getListView().performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        View register = fragments.findFragmentByTag("tide.register.RegisterEmailFragment").requireView();
        ((EditText) register.findViewById(R.id.emailEdt)).setText(EMAIL);
        ((EditText) register.findViewById(R.id.pswEdt)).setText("secret12");
        register.findViewById(R.id.nextBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The OK of ConfirmEmailFragment completes registration; the activity finishes once the
        // user is signed in.
        fragments.findFragmentByTag("tide.register.ConfirmEmailFragment").requireView().findViewById(R.id.okBtn).performClick();
        JobWaits.waitFor(signUp::isFinishing);
        assertTrue(users.isLoggedIn());
        // The id is kept to show that the later password login reaches the same account.
        String id = users.getUser().getId();
        assertEquals(EMAIL, users.getUser().getEmail());
        // After email sign-up getSessionToken reads "register_email"; after the password login
        // below it reads "username".
        assertEquals("register_email", users.getSessionToken());

        StandIn.logOut(users);
        assertFalse(users.isLoggedIn());

        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View pswLogin = openAccountLogin(again);
        EditText password = pswLogin.findViewById(R.id.pswEdt);
        ((EditText) pswLogin.findViewById(R.id.usernameEdt)).setText(EMAIL);
        // "secret13" differs from the registered "secret12" only in its last character.
        password.setText("secret13");
        // One toast at a time: its view clears the gate 3 s later once attached to a window, which Robolectric never does.
        ContextUtils.setToastShowing(false);
        pswLogin.findViewById(R.id.submitBtn).performClick();
        // Submit is disabled while the request runs; waiting for it to be enabled again means the
        // refusal has been handled.
        JobWaits.waitFor(() -> pswLogin.findViewById(R.id.submitBtn).isEnabled());
        assertEquals(again.getString(R.string.toast_password_error),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString());
        // On refusal, focus is moved to the password field.
        assertTrue(password.hasFocus());

        password.setText("secret12");
        pswLogin.findViewById(R.id.submitBtn).performClick();
        JobWaits.waitFor(again::isFinishing);
        assertTrue(users.isLoggedIn());
        assertEquals(id, users.getUser().getId());
        assertEquals("username", users.getSessionToken());
        // The API is built with users.token() so the server answers for this session.
        User me = TideServices.getInstance(standIn.app).createApi(UserApi.class, users.token()).getCurrentUser().execute().body();
        assertEquals(id, me.getId());
        assertEquals(EMAIL, me.getEmail());
        // isPwdSet is true because sign-up set a password.
        assertTrue(me.isPwdSet());
    }

    /** Presses "log in by account" on the sign-in page and returns the password login tab. */
    private static View openAccountLogin(LoginActivity activity) {
        // Idling first lets the activity's initial fragments attach before loginSecondary is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.loginSecondary).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The tabs are child fragments of LoginFragment, so they are searched in its child
        // manager.
        for (Fragment page : activity.getSupportFragmentManager().findFragmentByTag("tide.login.LoginFragment")
                .getChildFragmentManager().getFragments()) {
            if (page instanceof LoginPswFragment) {
                return page.requireView();
            }
        }
        // Fails the test with a clear message when no LoginPswFragment is among the tabs.
        throw new AssertionError("no password login tab");
    }
}
