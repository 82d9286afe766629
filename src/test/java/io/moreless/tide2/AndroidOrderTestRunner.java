package io.moreless.tide2;

import java.lang.reflect.Method;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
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
        Method getter = sandbox.getClass().getMethod("getTestEnvironment");
        getter.setAccessible(true);
        Object environment = getter.invoke(sandbox);
        environment.getClass().getMethod("setInstallContentProviders", boolean.class)
                .invoke(environment, true);
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }
}
