package io.moreless.tide2.fragment.account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import io.moreless.tide2.AndroidOrderTestRunner;
import io.moreless.tide2.R;
import io.moreless.tide2.JobWaits;
import io.moreless.tide2.activity.LoginActivity;
import io.moreless.tide2.activity.auth.QQAuthActivity;
import io.moreless.tide2.download.TideUserManager;

/**
 * Sign-in page: a third-party button starts nothing until the policy is agreed to; then it opens
 * that provider's sign-in screen, whose SDK (a stand-in: no such app here) fails, and no session starts.
 */
@RunWith(AndroidOrderTestRunner.class)
public class ThirdPartyLoginTest {

    @Test
    public void thirdPartyButtonNeedsThePolicyThenReachesTheProvider() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView qq = activity.findViewById(R.id.loginTertiary);
        assertEquals(activity.getString(R.string.label_login_by_qq), qq.getText().toString());

        qq.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        activity.findViewById(R.id.labelPolicy).performClick();
        qq.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(QQAuthActivity.class.getName(), started.intent.getComponent().getClassName());

        QQAuthActivity auth = Robolectric.buildActivity(QQAuthActivity.class, started.intent).setup().get();
        JobWaits.waitFor(auth::isFinishing);
        assertTrue(auth.isFinishing());
        int result = shadowOf(auth).getResultCode();
        assertNotEquals(Activity.RESULT_OK, result);
        shadowOf(activity).receiveResult(started.intent, result, shadowOf(auth).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(TideUserManager.Companion.get(app).isLoggedIn());
        assertFalse(activity.isFinishing());
    }
}
