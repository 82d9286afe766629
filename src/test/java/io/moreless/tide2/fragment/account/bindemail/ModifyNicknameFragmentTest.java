package io.moreless.tide2.fragment.account.bindemail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import io.moreless.tide2.AndroidOrderTestRunner;
import io.moreless.tide2.R;
import io.moreless.tide2.activity.ModifyProfileActivity;
import io.moreless.tide2.api.TideServices;
import io.moreless.tide2.api.UserApi;
import io.moreless.tide2.download.TideUserManager;
import io.moreless.tide2.fragment.account.PhoneCodeLoginTest;
import io.moreless.tide2.model.User;
import io.moreless.tide2.model.requestBody.RegisterEmailReqBody;
import io.moreless.tide2.util.CookieUtilsKt;
import retrofit2.Response;
import server.TideStandInServer;

/** Profile: a new nickname is sent to the server and kept for the signed-in user; an empty one is stopped. */
@RunWith(AndroidOrderTestRunner.class)
public class ModifyNicknameFragmentTest {

    @After
    public void stopServer() {
        TideStandInServer.stop();
    }

    @Test
    public void newNicknameIsSavedOnTheServerAndKeptLocally() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TideServices.getInstance(app).setCustomHost(TideStandInServer.start(0));
        Response<User> signup = TideServices.getInstance(app).getApi(UserApi.class)
                .registerEmail(new RegisterEmailReqBody("otter@example.com", "secret12")).execute();
        TideUserManager users = TideUserManager.Companion.get(app);
        users.setUserId(CookieUtilsKt.getSetCookieHeader(signup));
        users.updateUser(signup.body());

        ModifyProfileActivity activity = Robolectric.buildActivity(ModifyProfileActivity.class).setup().get();
        EditText nickname = activity.findViewById(R.id.nicknameEdt);
        nickname.setText("  ");
        activity.findViewById(R.id.submitBtn).performClick();
        assertEquals(activity.getString(R.string.error_nickname_null),
                String.valueOf(((TextInputLayout) activity.findViewById(R.id.nicknameLayout)).getError()));
        assertFalse(activity.isFinishing());

        nickname.setText("Sea Otter");
        activity.findViewById(R.id.submitBtn).performClick();
        PhoneCodeLoginTest.waitFor(activity::isFinishing);
        assertTrue(activity.isFinishing());
        assertEquals("Sea Otter", users.getUser().getNickname());
        User server = TideServices.getInstance(app).createApi(UserApi.class).getCurrentUser().execute().body();
        assertEquals("Sea Otter", server.getNickname());
    }
}
