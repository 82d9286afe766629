/*
 * Runs the sign-in activity under Robolectric against the server that the StandIn rule provides.
 * The first test registers a phone and asks for a login code through UserApi directly, then types
 * that code into the verification page and checks the saved session and its removal on logout. The
 * second walks phone registration through the screens, starting from the account-login tab. The
 * third opens the "more" sheet and taps its first option. Each UI step is followed by idling the
 * main looper so queued fragment transactions settle, and server round trips are awaited with
 * JobWaits.waitFor; pages are found by tag strings that must match the app's.
 */
package io.moreless.tide2.fragment.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import io.moreless.tide2.AndroidOrderTestRunner;
import io.moreless.tide2.R;
import io.moreless.tide2.JobWaits;
import io.moreless.tide2.StandIn;
import io.moreless.tide2.activity.LoginActivity;
import io.moreless.tide2.api.TideServices;
import io.moreless.tide2.api.UserApi;
import io.moreless.tide2.download.SharedPreferencesHolder;
import io.moreless.tide2.download.TideUserManager;
import io.moreless.tide2.fragment.account.login.LoginPswFragment;
import io.moreless.tide2.model.requestBody.CfmVerifyCodeReqBody;
import io.moreless.tide2.model.requestBody.PhoneVerifyCodeReqBody;
import io.moreless.tide2.model.requestBody.RegisterPhoneReqBody;
import server.TideStandInServer;

/** Account: a new phone registers through the sign-in screens; a registered phone signs in with the code the server sent, the session is kept in tide.session.*, logout clears it. */
@RunWith(AndroidOrderTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneCodeLoginTest {
    /**
     * The server keys its codes by "+86" followed by this number, so lastCode is asked for
     * "+8613800001111".
     */
    private static final String PHONE = "13800001111";

    /**
     * Supplies the application, the API and the sign-up and logout helpers that each test starts
     * from.
     */
    @Rule
    public final StandIn standIn = new StandIn();

    @Test
    public void loginByPhoneCodeSavesTheSessionAndLogoutClearsIt() throws Exception {
        Application app = standIn.app;
        // Registration needs a code from requestPhoneRegistration, which is read back with
        // lastCode before registerPhone.
        UserApi api = standIn.api();
        PhoneVerifyCodeReqBody phone = new PhoneVerifyCodeReqBody(PHONE, "86");
        api.requestPhoneRegistration(phone).execute();
        assertTrue(api.registerPhone(new RegisterPhoneReqBody(PHONE, "86", TideStandInServer.lastCode("+86" + PHONE), "secret12")).execute().isSuccessful());
        // The login request issues a fresh code, so the code is read only after it; reading
        // earlier would return the registration code.
        assertTrue(api.requestPhoneLogin(phone).execute().isSuccessful());
        String code = TideStandInServer.lastCode("+86" + PHONE);

        // setup() takes the activity through create, start and resume, so the fragment container
        // already holds its fragment when it is looked up below.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The page is launched from the fragment in the container, with a body holding the phone,
        // "86" and null in its third slot.
        VerificationCodeFragment.Launcher.launchLogin(
                activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer),
                new CfmVerifyCodeReqBody(PHONE, "86", null));
        // The launch is a queued fragment transaction; until the looper is idled,
        // findFragmentByTag returns null.
        shadowOf(Looper.getMainLooper()).idle();
        VerificationCodeFragment page = (VerificationCodeFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("tide.login.VerificationCodeFragment");
        int[] boxes = {R.id.codeEdt1, R.id.codeEdt2, R.id.codeEdt3, R.id.codeEdt4};
        // Box i gets code.substring(i, i + 1), so a code "4821" puts "4" in codeEdt1 and "1" in
        // codeEdt4; a code shorter than four characters would throw here.
        for (int i = 0; i < boxes.length; i++) {
            ((EditText) page.requireView().findViewById(boxes[i])).setText(code.substring(i, i + 1));
        }
        page.requireView().findViewById(R.id.submitBtn).performClick();

        TideUserManager users = TideUserManager.Companion.get(app);
        JobWaits.waitFor(activity::isFinishing); // login() returns once the user is refreshed from the server
        // These checks are only made after the activity is finishing, which the wait above
        // guarantees.
        assertTrue(users.isLoggedIn());
        assertEquals(PHONE, users.getUser().getPhoneNumber());
        // The session is persisted in the shared preferences from SharedPreferencesHolder under
        // "tide.session.user".
        assertTrue(SharedPreferencesHolder.INSTANCE.get(app).contains("tide.session.user"));

        // The token is kept before logOut clears the session, so it can be sent afterwards to show
        // the server answers 401.
        String token = users.token();
        StandIn.logOut(users);
        assertFalse(users.isLoggedIn());
        assertFalse(SharedPreferencesHolder.INSTANCE.get(app).contains("tide.session.user"));
        // The server ended the session too.
        assertEquals(401, TideServices.getInstance(app).createApi(UserApi.class, token).getCurrentUser().execute().code());
    }

    @Test
    public void registerByPhoneThroughTheSignInScreens() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        FragmentManager fragments = activity.getSupportFragmentManager();
        shadowOf(Looper.getMainLooper()).idle();
        // loginSecondary opens the account login, a LoginFragment whose pages are child fragments.
        activity.findViewById(R.id.loginSecondary).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment login = fragments.findFragmentByTag("tide.login.LoginFragment");
        // The password tab is searched for in the child manager, because it is not registered in
        // the activity's manager; its register button opens "RegisterDialog".
        for (Fragment page : login.getChildFragmentManager().getFragments()) {
            if (page instanceof LoginPswFragment) page.requireView().findViewById(R.id.toRegisterBtn).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ((AppCompatDialogFragment) login.getChildFragmentManager().findFragmentByTag("RegisterDialog"))
                .getDialog()).getListView().performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        View register = fragments.findFragmentByTag("tide.register.RegisterPhoneFragment").requireView();
        ((EditText) register.findViewById(R.id.phoneEdt)).setText("13900002222");
        // The policy label is tapped before submit; ThirdPartyLoginTest shows the sign-in buttons
        // start nothing until it is.
        register.findViewById(R.id.labelPolicy).performClick();
        register.findViewById(R.id.submitBtn).performClick();
        // Submit asks the server for a code asynchronously; the code page appears only after that
        // returns, and only then does lastCode hold the code.
        JobWaits.waitFor(() -> fragments.findFragmentByTag("tide.register.VerificationCodeFragment") != null);
        // The key is "+86" joined with the number typed above.
        String code = TideStandInServer.lastCode("+8613900002222");
        View codePage = fragments.findFragmentByTag("tide.register.VerificationCodeFragment").requireView();
        int[] boxes = {R.id.codeEdt1, R.id.codeEdt2, R.id.codeEdt3, R.id.codeEdt4};
        // Same one-character-per-box fill as in the first test, with no submit click this time.
        for (int i = 0; i < boxes.length; i++) {
            ((EditText) codePage.findViewById(boxes[i])).setText(code.substring(i, i + 1));
        }
        // The fourth digit submits the code (its button is disabled while that runs).
        JobWaits.waitFor(() -> fragments.findFragmentByTag("tide.register.RegisterSetPswFragment") != null);
        View password = fragments.findFragmentByTag("tide.register.RegisterSetPswFragment").requireView();
        ((EditText) password.findViewById(R.id.pswEdt)).setText("secret12");
        password.findViewById(R.id.submitBtn).performClick();
        // Setting the password completes registration, and the activity finishes once the user is
        // signed in.
        JobWaits.waitFor(activity::isFinishing);
        TideUserManager users = TideUserManager.Companion.get(standIn.app);
        assertTrue(users.isLoggedIn());
        assertEquals("13900002222", users.getUser().getPhoneNumber());
    }

    /** "More" on the sign-in page opens the sheet of the other ways to sign in; choosing one starts it. */
    @Test
    public void moreSignInOptionsOpenTheirSheetAndOneIsChosen() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The policy is agreed to first, since otherwise the chosen option would start nothing.
        activity.findViewById(R.id.labelPolicy).performClick();
        activity.findViewById(R.id.loginMoreOptions).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment sheet = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("more_login_options");
        RecyclerView options = sheet.requireView().findViewById(R.id.recyclerView);
        // The list is measured and laid out by hand, 1050 px wide and at most 2000 px tall, so
        // that it binds view holders; without this, findViewHolderForAdapterPosition(0) returns
        // null.
        options.measure(View.MeasureSpec.makeMeasureSpec(1050, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        options.layout(0, 0, 1050, options.getMeasuredHeight());
        assertTrue(options.getAdapter().getItemCount() > 0);
        options.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The first option starts an activity for result whose class is in the ".auth." package,
        // where the provider sign-in activities live.
        assertTrue(shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName().contains(".auth."));
        // Choosing an option dismisses the sheet, so its dialog is gone.
        assertEquals(null, sheet.getDialog());
    }
}
