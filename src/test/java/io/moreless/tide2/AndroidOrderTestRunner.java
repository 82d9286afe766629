/*
 * Runs each Robolectric test with content providers installed at application start and in a
 * sandbox of its own. beforeTest turns on the environment's provider switch before handing over to
 * Robolectric, and createClassLoaderConfig makes each test method's class-loader configuration
 * unique.
 */
package io.moreless.tide2;

import java.lang.reflect.Method;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;

/**
 * Robolectric runner that installs the manifest's content providers before Application.onCreate,
 * in the order Android uses. Robolectric's test environment has that switch
 * (setInstallContentProviders) but leaves it off; TideApplication.onCreate schedules work through
 * WorkManager, which the manifest's androidx.startup InitializationProvider sets up.
 */
public class AndroidOrderTestRunner extends RobolectricTestRunner {
    public AndroidOrderTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod)
            throws Throwable {
        // Both methods are looked up by name on the runtime classes, so a Robolectric without
        // getTestEnvironment or setInstallContentProviders makes getMethod throw, and every test
        // fails here.
        Method getter = sandbox.getClass().getMethod("getTestEnvironment");
        getter.setAccessible(true);
        Object environment = getter.invoke(sandbox);
        environment.getClass().getMethod("setInstallContentProviders", boolean.class)
                .invoke(environment, true);
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }

    /**
     * Each test is one start of the app in a process of its own, as on Android: a sandbox (class
     * loader, so static state such as EventBus subscriptions and service singletons) per test.
     */
    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // No code loads the added class name; it only makes the configuration differ for each
        // method, which keeps Robolectric from reusing another test's sandbox.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquireClass("process." + method.getDeclaringClass().getName() + "." + method.getName())
                .build();
    }
}
