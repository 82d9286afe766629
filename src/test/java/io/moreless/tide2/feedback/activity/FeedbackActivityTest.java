package io.moreless.tide2.feedback.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import io.moreless.tide2.AndroidOrderTestRunner;
import io.moreless.tide2.R;
import io.moreless.tide2.api.TideServices;
import server.TideStandInServer;

/** Feedback: the form is posted to v1/feedbacks; a blank message is stopped on the screen. */
@RunWith(AndroidOrderTestRunner.class)
public class FeedbackActivityTest {

    @After
    public void stopServer() {
        TideStandInServer.stop();
    }

    @Test
    public void formIsPostedAndTheScreenCloses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TideServices.getInstance(app).setCustomHost(TideStandInServer.start(0));
        new File(app.getFilesDir(), "xlog").mkdirs();
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();

        ((EditText) activity.findViewById(R.id.feedbackContentEdit)).setText("   ");
        activity.findViewById(R.id.submitBtn).performClick();
        assertEquals(activity.getString(R.string.feedback_input_require),
                String.valueOf(((TextInputLayout) activity.findViewById(R.id.contentInputLayout)).getError()));
        assertFalse(activity.isFinishing());

        ((EditText) activity.findViewById(R.id.emailEdit)).setText("me@example.com");
        ((EditText) activity.findViewById(R.id.feedbackContentEdit)).setText("The alarm rang late.");
        activity.findViewById(R.id.submitBtn).performClick();
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.feedback_commit_success), ShadowToast.getTextOfLatestToast());
    }
}
