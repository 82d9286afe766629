/*
 * Shared flow for the third-party sign-in screens. onPostCreate reads the intent action and calls
 * the subclass's startLoginAuth or startBindAuth, which run the provider SDK. The subclass then
 * passes a function that builds a UserApi call to handleLogin or handleBind. Those methods run the
 * call in a Kovenant background task, then set the result and finish on the main thread. Whether
 * the flow succeeds or fails, the result code tells the caller which of the three outcomes
 * happened.
 */
package io.moreless.tide2.activity.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import io.moreless.tide2.api.TideServices;
import io.moreless.tide2.api.UserApi;
import io.moreless.tide2.auth.AuthProvider;
import io.moreless.tide2.extras.AuthExtras;
import io.moreless.tide2.model.User;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import nl.komponents.kovenant.KovenantApi;
import nl.komponents.kovenant.Promise;
import nl.komponents.kovenant.ui.KovenantUiApi;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Base of the third-party sign-in screens. Started with the login or bind action, it runs the provider's own
 * sign-in (startLoginAuth / startBindAuth) once the subclass is set up; the subclass hands the provider token on
 * as a UserApi call to handleLogin or handleBind. The screen ends with RESULT_OK and the result extras
 * (see AuthExtras), RESULT_CANCELED when the user backs out, or 2 when the sign-in failed.
 */
public abstract class AbstractAuthActivity extends AppCompatActivity {
    public static final String ACTION_LOGIN = "tide.intent.action.auth.LOGIN";
    public static final String ACTION_BIND = "tide.intent.action.auth.BIND";
    /**
     * Differs from RESULT_OK (-1) and RESULT_CANCELED (0), so callers can tell a failure apart
     * from the user backing out.
     */
    public static final int RESULT_FAILED = 2;

    /**
     * A static instance lets Java callers reach the intent builders the same way Kotlin callers
     * reach a companion.
     */
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        /**
         * The action set here is what onPostCreate later switches on.
         */
        public Intent createLoginIntent(Context context, Class<? extends AbstractAuthActivity> activityClass) {
            return new Intent(context, activityClass).setAction(ACTION_LOGIN);
        }

        public Intent createBindIntent(Context context, Class<? extends AbstractAuthActivity> activityClass) {
            return new Intent(context, activityClass).setAction(ACTION_BIND);
        }
    }

    protected abstract void startLoginAuth();

    protected abstract void startBindAuth();

    public abstract String getProviderName();

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Started after the subclass's onCreate, which builds the provider client; a re-created screen waits
        // for the result already under way.
        if (savedInstanceState != null) {
            return;
        }
        String action = getIntent().getAction();
        if (ACTION_LOGIN.equals(action)) {
            startLoginAuth();
        } else if (ACTION_BIND.equals(action)) {
            startBindAuth();
        } else {
            // An intent with neither action has nothing to run, so it ends as a cancel.
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    private UserApi userApi() {
        // A new UserApi is built on each handleLogin or handleBind call.
        return ((TideServices) TideServices.Companion.get(this)).createApi(UserApi.class);
    }

    /** Logs in with the call the request builds; the session cookies of the answer become the token. */
    public final void handleLogin(final Function1<? super UserApi, ? extends Call<User>> request) {
        final UserApi api = userApi();
        // request.invoke runs inside the task, so the subclass's lambda that builds the call also
        // runs off the main thread.
        Promise<AuthProvider.AuthResult, Exception> promise = KovenantApi.task(() -> {
            try {
                return AuthProvider.companion.executeLogin(request.invoke(api));
            } catch (java.io.IOException e) {
                throw sneakyThrow(e);
            }
        });
        KovenantUiApi.successUi(promise, result -> {
            // The result is cast to LoginSuccess. Its user and cookies go into the result intent
            // together with the provider name.
            AuthProvider.AuthResult.LoginSuccess success = (AuthProvider.AuthResult.LoginSuccess) result;
            setResult(Activity.RESULT_OK, AuthExtras.putLoginResult(new Intent(), success.getUser(), success.getCookies(), getProviderName()));
            finish();
            return Unit.INSTANCE;
        });
        // Any failure, including a rethrown IOException, ends with RESULT_FAILED and no extras.
        KovenantUiApi.failUi(promise, error -> {
            setResult(RESULT_FAILED);
            finish();
            return Unit.INSTANCE;
        });
    }

    /** Binds the provider account to the signed-in user with the call the request builds. */
    public final void handleBind(final Function1<? super UserApi, ? extends Call<User>> request) {
        final UserApi api = userApi();
        Promise<User, Exception> promise = KovenantApi.task(() -> {
            try {
                Response<User> response = request.invoke(api).execute();
                // The user in the response body becomes the bind result.
                return app.net.call.ResponseHelper.requireBody(response);
            } catch (java.io.IOException e) {
                throw sneakyThrow(e);
            }
        });
        KovenantUiApi.successUi(promise, user -> {
            setResult(Activity.RESULT_OK, AuthExtras.putBindResult(new Intent(), user));
            finish();
            return Unit.INSTANCE;
        });
        KovenantUiApi.failUi(promise, error -> {
            setResult(RESULT_FAILED);
            finish();
            return Unit.INSTANCE;
        });
    }

    // Lets the task fail with the checked exception itself.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site and the cast is erased, so the
        // checked exception is thrown unchanged without being declared. The RuntimeException
        // return type only lets callers write throw.
        throw (T) thrown;
    }
}
