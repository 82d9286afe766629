/*
 * A JUnit rule that points the app at a local server for the test, routes the JVM's HTTPS through
 * a proxy, and offers helpers that create accounts and sessions. before() must run first: it sets
 * app, which every helper reads, and it sets the host that the services used through api() call.
 * The sign-up helpers call the Retrofit API directly and then store the session in TideUserManager
 * themselves. logIn and logOut instead drive the manager's suspend functions on GlobalScope and
 * poll until their jobs finish.
 */
package io.moreless.tide2;

import android.app.Application;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.Consumer;

import org.json.JSONException;
import org.json.JSONObject;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import io.moreless.tide2.api.TideServices;
import io.moreless.tide2.api.UserApi;
import io.moreless.tide2.download.TideUserManager;
import io.moreless.tide2.model.User;
import io.moreless.tide2.model.requestBody.LoginEmailReqBody;
import io.moreless.tide2.model.requestBody.PhoneVerifyCodeReqBody;
import io.moreless.tide2.model.requestBody.RegisterEmailReqBody;
import io.moreless.tide2.model.requestBody.RegisterPhoneReqBody;
import io.moreless.tide2.util.CookieUtilsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.Job;
import retrofit2.Response;
import server.StorageStandIn;
import server.TideStandInServer;

/**
 * The server stand-in for one test (@Rule): started and set as the app's remote host, stopped after; signs new users up.
 * The storage stand-in starts with it; the JVM's HTTPS goes through its tunnel while the test runs.
 */
public final class StandIn extends ExternalResource {
    public Application app;

    @Override
    protected void before() throws IOException {
        app = RuntimeEnvironment.getApplication();
        // The base address that start returns becomes the custom host, so every later TideServices
        // call in this test goes to the local server.
        TideServices.getInstance(app).setCustomHost(TideStandInServer.start(0));
        // The storage SDK asks its zone over HTTPS: through the storage stand-in's CONNECT tunnel, whose
        // certificates the JVM trusts by the stand-in's trust store (kept for the whole JVM: clients built once keep it).
        System.setProperty("javax.net.ssl.trustStore", StorageStandIn.trustStore());
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("javax.net.ssl.trustStorePassword", "standin");
        System.setProperty("https.proxyHost", StorageStandIn.proxyHost());
        System.setProperty("https.proxyPort", String.valueOf(StorageStandIn.proxyPort()));
        // A default TLS factory made before these lines (an SDK's start-up request) lacks that trust store: give it.
        try (java.io.InputStream in = new java.io.FileInputStream(StorageStandIn.trustStore())) {
            java.security.KeyStore store = java.security.KeyStore.getInstance("PKCS12");
            store.load(in, "standin".toCharArray());
            javax.net.ssl.TrustManagerFactory trust = javax.net.ssl.TrustManagerFactory.getInstance(javax.net.ssl.TrustManagerFactory.getDefaultAlgorithm());
            trust.init(store);
            javax.net.ssl.SSLContext tls = javax.net.ssl.SSLContext.getInstance("TLS");
            tls.init(null, trust.getTrustManagers(), null);
            javax.net.ssl.HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        } catch (java.security.GeneralSecurityException e) {
            // Key-store and TLS setup errors are rethrown as IOException, the only checked
            // exception that before() declares.
            throw new IOException(e);
        }
    }

    @Override
    protected void after() {
        TideStandInServer.stop();
        // Only the proxy settings are cleared, so a later test in the same JVM still finds the
        // trust-store properties set.
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
    }

    /** Restarts the stand-in on a copy of its data file that edit changed (a test's own content). */
    public void restartWith(Consumer<JSONObject> edit) throws IOException, JSONException {
        // The file is read relative to the working directory, so the test must run from the module
        // root.
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/stand-in-data.json")), StandardCharsets.UTF_8));
        edit.accept(data);
        File file = File.createTempFile("stand-in", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        // The property is set only around start, and the finally block clears it even when start
        // throws, so later starts in this JVM do not see this test's file.
        System.setProperty("tide.standin.data", file.getPath());
        try {
            TideServices.getInstance(app).setCustomHost(TideStandInServer.start(0));
        } finally {
            System.clearProperty("tide.standin.data");
        }
    }

    public UserApi api() {
        return TideServices.getInstance(app).getApi(UserApi.class);
    }

    /** Signs a new email user up and keeps the session as the sign-in screens do. */
    public TideUserManager signUpEmail(String email) throws IOException {
        return keep(api().registerEmail(new RegisterEmailReqBody(email, "secret12")).execute());
    }

    /** Signs a new +86 phone user up with the code the stand-in sent, and keeps the session. */
    public TideUserManager signUpPhone(String phone) throws IOException {
        api().requestPhoneRegistration(new PhoneVerifyCodeReqBody(phone, "86")).execute();
        // The code is looked up under the +86 number that the server recorded for the request just
        // sent, so the two calls must stay in this order.
        return keep(api().registerPhone(new RegisterPhoneReqBody(phone, "86",
                TideStandInServer.lastCode("+86" + phone), "secret12")).execute());
    }

    /** Registers an email user, then logs in through the app's own login, as the sign-in screen does. */
    public TideUserManager logIn(String email) throws Exception {
        api().registerEmail(new RegisterEmailReqBody(email, "secret12")).execute();
        Response<User> login = api().loginEmail(new LoginEmailReqBody(email, "secret12")).execute();
        TideUserManager users = TideUserManager.Companion.get(app);
        // Calls the suspend login from Java: launch on GlobalScope passes the coroutine's
        // continuation, cast to the raw type, as login's last argument.
        Job job = BuildersKt.launch(GlobalScope.INSTANCE, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (scope, continuation) -> users.login(login.body(), CookieUtilsKt.extractCookies(login), "email", null,
                        (kotlin.coroutines.Continuation) continuation));
        JobWaits.waitFor(job::isCompleted); // login() still syncs and refreshes the user after isLoggedIn turns true
        return users;
    }

    /** Logs out through the app's own logout and waits until it has finished. */
    public static void logOut(TideUserManager users) throws InterruptedException {
        // Uses the same launch pattern as logIn; waitFor idles the main looper so that logout's
        // main-thread steps can run while it polls.
        Job job = BuildersKt.launch(GlobalScope.INSTANCE, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (scope, continuation) -> users.logout((kotlin.coroutines.Continuation) continuation));
        JobWaits.waitFor(job::isCompleted);
    }

    private TideUserManager keep(Response<User> signup) {
        TideUserManager users = TideUserManager.Companion.get(app);
        // The user id comes from the sign-up response's Set-Cookie header, and the user from its
        // body.
        users.setUserId(CookieUtilsKt.getSetCookieHeader(signup));
        users.updateUser(signup.body());
        return users;
    }
}
