package io.moreless.tide2.activity.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import io.moreless.tide2.AndroidOrderTestRunner;
import io.moreless.tide2.R;
import androidx.fragment.app.Fragment;

import io.moreless.tide2.membership.model.MembershipState;
import io.moreless.tide2.membership.status.MembershipStatusResolver;
import io.moreless.tide2.preferences.BundleArgsKt;
import io.moreless.tide2.api.TideServices;
import io.moreless.tide2.api.UserApi;
import io.moreless.tide2.download.TideUserManager;
import io.moreless.tide2.model.User;
import io.moreless.tide2.model.requestBody.RegisterEmailReqBody;
import io.moreless.tide2.util.CookieUtilsKt;
import retrofit2.Response;
import server.TideStandInServer;

/** Membership: a redeem code is refused by the server, and the user stays a non-member. */
@RunWith(AndroidOrderTestRunner.class)
public class RedeemCodeActivityTest {
    private Application app;
    private TideUserManager users;

    @Before
    public void signIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TideServices.getInstance(app).setCustomHost(TideStandInServer.start(0));
        Response<User> signup = TideServices.getInstance(app).getApi(UserApi.class)
                .registerEmail(new RegisterEmailReqBody("member@example.com", "secret12")).execute();
        users = TideUserManager.Companion.get(app);
        users.setUserId(CookieUtilsKt.getSetCookieHeader(signup));
        users.updateUser(signup.body());
    }

    @After
    public void stopServer() {
        TideStandInServer.stop();
    }

    @Test
    public void refusedCodeShowsInvalidAndGrantsNothing() throws Exception {
        RedeemCodeActivity activity = Robolectric.buildActivity(RedeemCodeActivity.class).setup().get();
        // An empty code is stopped on the screen.
        activity.findViewById(R.id.submitBtn).performClick();
        assertEquals(activity.getString(R.string.redeem_input_null),
                String.valueOf(((TextInputLayout) activity.findViewById(R.id.redeemCodeInputLayout)).getError()));

        ((EditText) activity.findViewById(R.id.redeemCodeEdt)).setText("GIFT2024");
        activity.findViewById(R.id.submitBtn).performClick();
        for (int i = 0; i < 200 && activity.getSupportFragmentManager().findFragmentByTag("redeem code") == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("redeem code");
        assertNotNull(dialog);
        assertEquals(activity.getString(R.string.redeem_dialog_message_failure_invalid),
                BundleArgsKt.getDialogMessageText(dialog.requireArguments()));
        assertFalse(activity.isFinishing());

        User me = TideServices.getInstance(app).createApi(UserApi.class).getCurrentUser().execute().body();
        assertFalse(me.getMemberAvailable());
        assertEquals(MembershipState.NOT_MEMBER, MembershipStatusResolver.resolveMembershipState(me));
        assertFalse(users.getUser().getMemberAvailable());
    }
}
