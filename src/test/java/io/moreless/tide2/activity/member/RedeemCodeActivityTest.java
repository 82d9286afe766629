package io.moreless.tide2.activity.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import io.moreless.tide2.AndroidOrderTestRunner;
import io.moreless.tide2.R;

import io.moreless.tide2.membership.model.MembershipState;
import io.moreless.tide2.membership.status.MembershipStatusResolver;
import io.moreless.tide2.api.TideServices;
import io.moreless.tide2.api.UserApi;
import io.moreless.tide2.download.TideUserManager;
import io.moreless.tide2.model.User;
import io.moreless.tide2.model.requestBody.RegisterEmailReqBody;
import io.moreless.tide2.util.CookieUtilsKt;
import retrofit2.Response;
import server.TideStandInServer;

/** Membership: the redeem screen stops an empty code; the signed-in user the server answers for is no member. */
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
    public void emptyCodeIsStoppedAndTheUserStaysANonMember() throws Exception {
        RedeemCodeActivity activity = Robolectric.buildActivity(RedeemCodeActivity.class).setup().get();
        // An empty code is stopped on the screen.
        activity.findViewById(R.id.submitBtn).performClick();
        assertEquals(activity.getString(R.string.redeem_input_null),
                String.valueOf(((TextInputLayout) activity.findViewById(R.id.redeemCodeInputLayout)).getError()));

        User me = TideServices.getInstance(app).createApi(UserApi.class).getCurrentUser().execute().body();
        assertFalse(me.getMemberAvailable());
        assertEquals(MembershipState.NOT_MEMBER, MembershipStatusResolver.resolveMembershipState(me));
        assertFalse(users.getUser().getMemberAvailable());
    }

    @Test
    public void unknownCodeIsRefusedInADialog() throws Exception {
        RedeemCodeActivity activity = Robolectric.buildActivity(RedeemCodeActivity.class).setup().get();
        ((android.widget.EditText) activity.findViewById(R.id.redeemCodeEdt)).setText("ABCD1234");
        activity.findViewById(R.id.submitBtn).performClick();
        io.moreless.tide2.fragment.account.PhoneCodeLoginTest.waitFor(
                () -> activity.getSupportFragmentManager().findFragmentByTag("redeem code") != null);
        androidx.fragment.app.DialogFragment refusal = (androidx.fragment.app.DialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag("redeem code");
        android.view.View shown = refusal.getDialog().getWindow().getDecorView();
        assertEquals(1, count(shown, activity.getString(R.string.redeem_dialog_message_failure_invalid)));
        assertFalse(users.getUser().getMemberAvailable());
    }

    private static int count(android.view.View root, String text) {
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
        root.findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT);
        return found.size();
    }
}
