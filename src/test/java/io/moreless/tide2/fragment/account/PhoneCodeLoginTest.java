package io.moreless.tide2.fragment.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import io.moreless.tide2.AndroidOrderTestRunner;
import io.moreless.tide2.R;
import io.moreless.tide2.JobWaits;
import io.moreless.tide2.StandIn;
import io.moreless.tide2.activity.LoginActivity;
import io.moreless.tide2.api.TideServices;
import io.moreless.tide2.api.UserApi;
import io.moreless.tide2.download.SharedPreferencesHolder;
import io.moreless.tide2.download.TideUserManager;
import io.moreless.tide2.model.requestBody.CfmVerifyCodeReqBody;
import io.moreless.tide2.model.requestBody.PhoneVerifyCodeReqBody;
import io.moreless.tide2.model.requestBody.RegisterPhoneReqBody;
import server.TideStandInServer;

/** Account: a registered phone signs in with the code the server sent, the session is kept in tide.session.*, logout clears it. */
@RunWith(AndroidOrderTestRunner.class)
public class PhoneCodeLoginTest {
    private static final String PHONE = "13800001111";

    @Rule
    public final StandIn standIn = new StandIn();

    @Test
    public void loginByPhoneCodeSavesTheSessionAndLogoutClearsIt() throws Exception {
        Application app = standIn.app;
        UserApi api = standIn.api();
        PhoneVerifyCodeReqBody phone = new PhoneVerifyCodeReqBody(PHONE, "86");
        api.requestPhoneRegistration(phone).execute();
        assertTrue(api.registerPhone(new RegisterPhoneReqBody(PHONE, "86", TideStandInServer.lastCode("+86" + PHONE), "secret12")).execute().isSuccessful());
        assertTrue(api.requestPhoneLogin(phone).execute().isSuccessful());
        String code = TideStandInServer.lastCode("+86" + PHONE);

        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        VerificationCodeFragment.Launcher.launchLogin(
                activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer),
                new CfmVerifyCodeReqBody(PHONE, "86", null));
        shadowOf(Looper.getMainLooper()).idle();
        VerificationCodeFragment page = (VerificationCodeFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("tide.login.VerificationCodeFragment");
        int[] boxes = {R.id.codeEdt1, R.id.codeEdt2, R.id.codeEdt3, R.id.codeEdt4};
        for (int i = 0; i < boxes.length; i++) {
            ((EditText) page.requireView().findViewById(boxes[i])).setText(code.substring(i, i + 1));
        }
        page.requireView().findViewById(R.id.submitBtn).performClick();

        TideUserManager users = TideUserManager.Companion.get(app);
        JobWaits.waitFor(activity::isFinishing); // login() returns once the user is refreshed from the server
        assertTrue(users.isLoggedIn());
        assertEquals(PHONE, users.getUser().getPhoneNumber());
        assertTrue(SharedPreferencesHolder.INSTANCE.get(app).contains("tide.session.user"));

        String token = users.token();
        StandIn.logOut(users);
        assertFalse(users.isLoggedIn());
        assertFalse(SharedPreferencesHolder.INSTANCE.get(app).contains("tide.session.user"));
        // The server ended the session too.
        assertEquals(401, TideServices.getInstance(app).createApi(UserApi.class, token).getCurrentUser().execute().code());
    }
}
