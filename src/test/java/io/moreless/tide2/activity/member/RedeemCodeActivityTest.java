/*
 * Exercises RedeemCodeActivity for an account signed up before each test: an empty submit must set
 * the input layout's error, and an unknown code must bring up a refusal dialog fragment tagged
 * "redeem code". Both tests then check that the user cached in TideUserManager is still no member;
 * the first also asks the server for the current user and runs it through
 * MembershipStatusResolver.
 */
package io.moreless.tide2.activity.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Rule;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import io.moreless.tide2.AndroidOrderTestRunner;
import io.moreless.tide2.R;
import io.moreless.tide2.JobWaits;
import io.moreless.tide2.StandIn;

import io.moreless.tide2.membership.model.MembershipState;
import io.moreless.tide2.membership.status.MembershipStatusResolver;
import io.moreless.tide2.api.TideServices;
import io.moreless.tide2.api.UserApi;
import io.moreless.tide2.download.TideUserManager;
import io.moreless.tide2.model.User;

/** Membership: the redeem screen stops an empty code; the signed-in user the server answers for is no member. */
@RunWith(AndroidOrderTestRunner.class)
public class RedeemCodeActivityTest {
    @Rule
    public final StandIn standIn = new StandIn();
    private TideUserManager users;

    @Before
    public void signIn() throws Exception {
        // The manager is kept so each test can read the user this sign-up stored.
        users = standIn.signUpEmail("member@example.com");
    }

    @Test
    public void emptyCodeIsStoppedAndTheUserStaysANonMember() throws Exception {
        RedeemCodeActivity activity = Robolectric.buildActivity(RedeemCodeActivity.class).setup().get();
        // An empty code is stopped on the screen.
        activity.findViewById(R.id.submitBtn).performClick();
        // getError returns a CharSequence, so String.valueOf turns it into text; a missing error
        // becomes "null" and fails the match.
        assertEquals(activity.getString(R.string.redeem_input_null),
                String.valueOf(((TextInputLayout) activity.findViewById(R.id.redeemCodeInputLayout)).getError()));

        // Calls the server synchronously with execute; both the raw flag and the resolved state
        // must say not a member.
        User me = TideServices.getInstance(standIn.app).createApi(UserApi.class).getCurrentUser().execute().body();
        assertFalse(me.getMemberAvailable());
        assertEquals(MembershipState.NOT_MEMBER, MembershipStatusResolver.resolveMembershipState(me));
        assertFalse(users.getUser().getMemberAvailable());
    }

    @Test
    public void unknownCodeIsRefusedInADialog() throws Exception {
        RedeemCodeActivity activity = Robolectric.buildActivity(RedeemCodeActivity.class).setup().get();
        ((android.widget.EditText) activity.findViewById(R.id.redeemCodeEdt)).setText("ABCD1234");
        activity.findViewById(R.id.submitBtn).performClick();
        // The refusal arrives after a server round trip, so the test waits until the tagged dialog
        // fragment is added.
        JobWaits.waitFor(
                () -> activity.getSupportFragmentManager().findFragmentByTag("redeem code") != null);
        androidx.fragment.app.DialogFragment refusal = (androidx.fragment.app.DialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag("redeem code");
        android.view.View shown = refusal.getDialog().getWindow().getDecorView();
        // The failure text must appear exactly once in the dialog's view tree.
        assertEquals(1, count(shown, activity.getString(R.string.redeem_dialog_message_failure_invalid)));
        // The message is shown in the message view, which takes the message gravity and scrolls.
        assertEquals(activity.getString(R.string.redeem_dialog_message_failure_invalid),
                ((android.widget.TextView) shown.findViewById(R.id.messageView)).getText().toString());
        assertFalse(users.getUser().getMemberAvailable());
    }

    /**
     * Collects every view under root whose text matches and returns how many were found.
     */
    private static int count(android.view.View root, String text) {
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
        root.findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT);
        return found.size();
    }
}
