package io.moreless.tide2.fragment.account.bindemail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import io.moreless.tide2.AndroidOrderTestRunner;
import io.moreless.tide2.R;
import io.moreless.tide2.activity.ModifyProfileActivity;
import io.moreless.tide2.activity.account.SecurityActivity;
import io.moreless.tide2.api.TideServices;
import io.moreless.tide2.api.UserApi;
import io.moreless.tide2.download.TideUserManager;
import io.moreless.tide2.fragment.account.PhoneCodeLoginTest;
import io.moreless.tide2.fragment.account.SecurityFragment;
import io.moreless.tide2.model.User;
import io.moreless.tide2.model.requestBody.PhoneVerifyCodeReqBody;
import io.moreless.tide2.model.requestBody.RegisterPhoneReqBody;
import io.moreless.tide2.util.CookieUtilsKt;
import retrofit2.Response;
import server.TideStandInServer;

/** Account security: a phone user binds an email with the code sent to it; a wrong code is refused. */
@RunWith(AndroidOrderTestRunner.class)
public class BindEmailTest {
    private static final String PHONE = "13800000015";
    private static final String EMAIL = "heron@example.com";

    @After
    public void stopServer() {
        TideStandInServer.stop();
    }

    @Test
    public void emailIsBoundWithItsCodeAndAWrongCodeIsRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TideServices.getInstance(app).setCustomHost(TideStandInServer.start(0));
        UserApi api = TideServices.getInstance(app).getApi(UserApi.class);
        api.requestPhoneRegistration(new PhoneVerifyCodeReqBody(PHONE, "86")).execute();
        Response<User> signup = api.registerPhone(new RegisterPhoneReqBody(PHONE, "86",
                TideStandInServer.lastCode("+86" + PHONE), "secret12")).execute();
        TideUserManager users = TideUserManager.Companion.get(app);
        users.setUserId(CookieUtilsKt.getSetCookieHeader(signup));
        users.updateUser(signup.body());

        // Account security → email (none bound yet) opens the bind-email screen.
        SecurityActivity security = Robolectric.buildActivity(SecurityActivity.class).setup().get();
        SecurityFragment settings = (SecurityFragment) security.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        settings.onPreferenceTreeClick(settings.findPreference("securityEmailPref"));
        Intent next = shadowOf(security).getNextStartedActivity();
        ModifyProfileActivity activity = Robolectric.buildActivity(ModifyProfileActivity.class, next).setup().get();
        ((EditText) activity.findViewById(R.id.emailEdt)).setText(EMAIL);
        activity.findViewById(R.id.nextBtn).performClick();
        PhoneCodeLoginTest.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("tide.findPsw.VerificationCodeFragment") != null);
        Fragment page = activity.getSupportFragmentManager().findFragmentByTag("tide.findPsw.VerificationCodeFragment");
        String code = TideStandInServer.lastCode(EMAIL);
        assertNotNull(code);

        String wrong = code.substring(0, 3) + (char) ('0' + (code.charAt(3) - '0' + 1) % 10);
        enterCode(page, wrong);
        String refused = activity.getString(R.string.toast_verify_code_error);
        PhoneCodeLoginTest.waitFor(() -> refused.equals(latestToast()));
        assertEquals(refused, latestToast());
        assertFalse(activity.isFinishing());

        enterCode(page, code);
        PhoneCodeLoginTest.waitFor(activity::isFinishing);
        assertTrue(activity.isFinishing());
        assertEquals(EMAIL, users.getUser().getEmail());
        User server = TideServices.getInstance(app).createApi(UserApi.class).getCurrentUser().execute().body();
        assertEquals(EMAIL, server.getEmail());
        assertTrue(server.getEmailVerified());
    }

    private static String latestToast() {
        if (ShadowToast.getLatestToast() == null) return null;
        return String.valueOf(((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText());
    }

    private static void enterCode(Fragment page, String code) {
        int[] boxes = {R.id.codeEdt1, R.id.codeEdt2, R.id.codeEdt3, R.id.codeEdt4};
        for (int i = 0; i < boxes.length; i++) {
            ((EditText) page.requireView().findViewById(boxes[i])).setText(code.substring(i, i + 1));
        }
        page.requireView().findViewById(R.id.submitBtn).performClick();
    }
}
