/*
 * Collects the app's startup modules, runs them, and then registers the login and payment options
 * the app offers. The constructor fixes the order of four initializers, and onCreate runs them in
 * that order. It then registers login types and payment methods, and it enables WebView debugging
 * only in the main process of a debug build. onTerminate forwards only to the modules and does not
 * undo the registrations. Each login type pairs a key, icon, label and colours with an
 * availability function of a Context and a factory that builds an AuthProvider from a Context and
 * the LoginType.
 */
package io.moreless.tide2;

import android.app.Application;
import android.webkit.WebView;

import io.moreless.tide2.R;
import io.moreless.tide2.download.MarketChannel;
import io.moreless.tide2.init.AppInitializer;
import io.moreless.tide2.init.NotificationChannelInitializer;
import io.moreless.tide2.init.UMengInitializer;
import io.moreless.tide2.model.LoginType;
import io.moreless.tide2.model.payment.AlipayPaymentMethod;
import io.moreless.tide2.model.payment.GooglePlayPaymentMethod;
import io.moreless.tide2.model.payment.PaymentMethod;
import io.moreless.tide2.model.payment.WeChatPaymentMethod;

import java.util.LinkedList;

public class AppModules extends AppModule {

    /**
     * Insertion order is the order in which both onCreate and onTerminate visit modules; a module
     * added twice runs twice.
     */
    private final LinkedList<AppModule> modules = new LinkedList<>();

    public AppModules() {

        // Notification channels are set up first because onCreate walks this list front to back;
        // the other three initializers follow in the listed order.
        addModule(new NotificationChannelInitializer());
        addModule(new HuaweiPushInitializer());
        addModule(new UMengInitializer());
        addModule(new AppInitializer());
    }

    /**
     * A module added after onCreate has run is not created retroactively, because onCreate walks
     * the list only once.
     */
    public final void addModule(AppModule module) {
        modules.add(module);
    }

    @Override
    public void onCreate(Application application) {
        for (AppModule module : modules) {
            module.onCreate(application);
        }
        // These registrations run only after every module's onCreate has returned.
        registerLoginTypes(application);
        registerPaymentMethods(application);
        // Both checks must pass, so other processes and non-debug builds leave WebView debugging
        // at the platform default.
        if (TideApplication.Companion.isMainProcess(application) && MarketChannel.INSTANCE.isDebugBuild()) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }

    @Override
    public void onTerminate() {
        // Modules terminate in creation order, not in reverse.
        for (AppModule module : modules) {
            module.onTerminate();
        }
    }

    /**
     * Registers nine login types in a fixed order; each uses a shared singleton for its
     * availability check and its factory, so nothing new is allocated per call.
     */
    protected void registerLoginTypes(Application application) {
        LoginType.Companion.register(new LoginType("wechat", R.drawable.ic_login_wechat,
                R.string.label_login_by_wechat,
                new LoginType.Colors(R.color.W0, R.color.color_wechat_green),
                WeChatAvailability.instance,
                WeChatLoginFactory.instance));
        LoginType.Companion.register(new LoginType("qq", R.drawable.ic_login_qq,
                R.string.label_login_by_qq,
                new LoginType.Colors(R.color.W0, R.color.color_qq_blue),
                QqAvailability.instance,
                QqLoginFactory.instance));
        LoginType.Companion.register(new LoginType("weibo", R.drawable.ic_login_weibo,
                R.string.label_login_by_weibo,
                new LoginType.Colors(R.color.W0, R.color.TideRed),
                WeiboAvailability.instance,
                WeiboLoginFactory.instance));
        // Without colours of its own a login type gets the default colours.
        LoginType.Companion.register(new LoginType(
                "google", R.drawable.ic_login_google, R.string.label_sign_in_with_google,
                LoginType.Companion.getDefaultColors(),
                GoogleAvailability.instance,
                GoogleLoginFactory.instance));
        LoginType.Companion.register(new LoginType(
                "facebook", R.drawable.ic_login_facebook, R.string.label_login_by_facebook,
                new LoginType.Colors(R.color.color_facebook_blue, R.color.W0),
                FacebookAvailability.instance,
                FacebookLoginFactory.instance
        ));
        LoginType.Companion.register(new LoginType(
                "phone", R.drawable.ic_login_lock, R.string.label_login_by_phone,
                new LoginType.Colors(R.color.TideRed, R.color.W0),
                PhoneAvailability.instance,
                PhoneLoginFactory.instance
        ));

        // Like google, the username and register_email types take the default colours instead of a
        // pair of their own.
        LoginType.Companion.register(new LoginType(
                "username", R.drawable.ic_login_username, R.string.label_login_by_account,
                LoginType.Companion.getDefaultColors(),
                UsernameAvailability.instance,
                UsernameLoginFactory.instance
        ));
        LoginType.Companion.register(new LoginType(
                "register_email", R.drawable.ic_login_email, R.string.label_register_by_email,
                LoginType.Companion.getDefaultColors(),
                EmailRegisterAvailability.instance,
                EmailRegisterFactory.instance
        ));
        LoginType.Companion.register(new LoginType(
                "register_phone", R.drawable.ic_login_username, R.string.label_register_by_phone,
                new LoginType.Colors(R.color.TideRed, R.color.W0),
                PhoneRegisterAvailability.instance,
                PhoneRegisterFactory.instance
        ));

    }

    /**
     * Registers three payment methods, each as a new instance, in the order shown.
     */
    protected void registerPaymentMethods(Application application) {

        PaymentMethod.Companion.register(new AlipayPaymentMethod());
        PaymentMethod.Companion.register(new WeChatPaymentMethod());
        PaymentMethod.Companion.register(new GooglePlayPaymentMethod());
    }
}
