package io.moreless.tide2.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import io.moreless.tide2.StandIn;
import io.moreless.tide2.download.JsonConfig;
import io.moreless.tide2.model.RequestError;
import io.moreless.tide2.model.User;
import io.moreless.tide2.model.requestBody.LoginEmailReqBody;
import io.moreless.tide2.model.requestBody.RegisterEmailReqBody;
import io.moreless.tide2.util.CookieUtilsKt;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import retrofit2.Response;

/**
 * Account registration and login against the stand-in server, through the app's own UserApi as
 * TideServices builds it from the remote-host preference.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StandInServerAccountTest {
    @Rule
    public final StandIn standIn = new StandIn();

    @Test
    public void registerByEmailThenLoginAndReadTheStoredUser() throws Exception {
        TideServices services = TideServices.Companion.get(standIn.app);
        UserApi api = services.getApi(UserApi.class);

        Response<User> registered = api.registerEmail(new RegisterEmailReqBody("new.user@example.com", "secret12")).execute();
        assertTrue(registered.isSuccessful());

        // A wrong password is refused with the code LoginPswFragment maps to the password field.
        Response<User> refused = api.loginEmail(new LoginEmailReqBody("new.user@example.com", "secret13")).execute();
        assertEquals(400, refused.code());
        RequestError error = JsonConfig.INSTANCE.getMoshi().adapter(RequestError.class).fromJson(refused.errorBody().string());
        assertEquals(10005, error.getCode());

        Response<User> login = api.loginEmail(new LoginEmailReqBody("new.user@example.com", "secret12")).execute();
        String cookie = CookieUtilsKt.getSetCookieHeader(login);
        assertNotNull(cookie);

        User me = services.createApi(UserApi.class, cookie).getCurrentUser().execute().body();
        assertEquals(registered.body().getId(), me.getId());
        assertEquals("new.user@example.com", me.getEmail());
        assertTrue(me.isPwdSet());
    }
}
