/*
 * Signs up by email and opens ModifyProfileActivity with no extras, where the nickname field is
 * shown. It submits blank text and then a real name, checking the field's error, whether the
 * activity finishes, and the nickname held locally and on the server.
 */
package io.moreless.tide2.fragment.account.bindemail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import io.moreless.tide2.AndroidOrderTestRunner;
import io.moreless.tide2.R;
import io.moreless.tide2.StandIn;
import io.moreless.tide2.JobWaits;
import io.moreless.tide2.activity.ModifyProfileActivity;
import io.moreless.tide2.api.TideServices;
import io.moreless.tide2.api.UserApi;
import io.moreless.tide2.download.TideUserManager;
import io.moreless.tide2.model.User;

/** Profile: a new nickname is sent to the server and kept for the signed-in user; an empty one is stopped. */
@RunWith(AndroidOrderTestRunner.class)
public class ModifyNicknameFragmentTest {

    /**
     * Supplies the application and the sign-up helper.
     */
    @Rule
    public final StandIn standIn = new StandIn();

    @Test
    public void newNicknameIsSavedOnTheServerAndKeptLocally() throws Exception {
        TideUserManager users = standIn.signUpEmail("otter@example.com");
        Application app = standIn.app;

        ModifyProfileActivity activity = Robolectric.buildActivity(ModifyProfileActivity.class).setup().get();
        EditText nickname = activity.findViewById(R.id.nicknameEdt);
        // Two spaces are refused like an empty name: the layout shows error_nickname_null and the
        // activity stays open.
        nickname.setText("  ");
        activity.findViewById(R.id.submitBtn).performClick();
        assertEquals(activity.getString(R.string.error_nickname_null),
                String.valueOf(((TextInputLayout) activity.findViewById(R.id.nicknameLayout)).getError()));
        assertFalse(activity.isFinishing());

        nickname.setText("Sea Otter");
        activity.findViewById(R.id.submitBtn).performClick();
        // Saving goes to the server first; the activity finishes only after that answers.
        JobWaits.waitFor(activity::isFinishing);
        assertTrue(activity.isFinishing());
        assertEquals("Sea Otter", users.getUser().getNickname());
        // A fresh UserApi reads the nickname back from the server, so a change kept only locally
        // would fail here.
        User server = TideServices.getInstance(app).createApi(UserApi.class).getCurrentUser().execute().body();
        assertEquals("Sea Otter", server.getNickname());
    }
}
