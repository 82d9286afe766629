/*
 * Walks a newly signed-up user's subscribe page through restore, join and an unpaid payment, and
 * checks that membership never turns on. After each click the main looper is idled so that posted
 * work and toasts land before the assertions. The join click starts the payment activity for a
 * result. The test builds that activity from the same intent, waits for it to finish, and hands
 * its result code and data back to the page with receiveResult, as the system would. At the end
 * both the local user and the server's record are checked.
 */
package io.moreless.tide2.activity.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import io.moreless.tide2.AndroidOrderTestRunner;
import io.moreless.tide2.R;
import io.moreless.tide2.StandIn;
import io.moreless.tide2.JobWaits;
import io.moreless.tide2.activity.SubscribeActivity;
import io.moreless.tide2.activity.payment.AlipayPaymentActivity;
import io.moreless.tide2.api.TideServices;
import io.moreless.tide2.api.UserApi;
import io.moreless.tide2.download.TideUserManager;
import io.moreless.tide2.model.User;

/**
 * Membership page: joining goes through the one payment method offered here; the payment is not made
 * (the payment stand-ins answer unpaid), so the page and the server's user record stay non-member.
 */
@RunWith(AndroidOrderTestRunner.class)
public class SubscribeActivityTest {

    @Rule
    public final StandIn standIn = new StandIn();

    @Test
    public void joinRunsThePaymentWhichIsNotMadeAndMembershipStaysOff() throws Exception {
        TideUserManager users = standIn.signUpEmail("joiner@example.com");
        Application app = standIn.app;

        SubscribeActivity page = Robolectric.buildActivity(SubscribeActivity.class).setup().get();
        TextView state = page.findViewById(R.id.subscribeState);
        // Before any action the status line shows the non-member summary; the same text is checked
        // at the end to show that the failed payment left it unchanged.
        assertEquals(page.getString(R.string.summary_member_card_not_member), state.getText().toString());

        // Restore finds no purchase to restore here.
        page.findViewById(R.id.subscribeRestore).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(page.getString(R.string.toast_restore_failed), ShadowToast.getTextOfLatestToast());

        page.findViewById(R.id.subscribeJoin).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivityForResult removes the intent from the queue of started activities,
        // so it is read once, after the join click. The same intent is used to build the payment
        // activity and to route its result back.
        ShadowActivity.IntentForResult payment = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(AlipayPaymentActivity.class.getName(), payment.intent.getComponent().getClassName());
        assertFalse(payment.intent.getStringExtra("tide:payment:productId").isEmpty());

        AlipayPaymentActivity pay = Robolectric.buildActivity(AlipayPaymentActivity.class, payment.intent).setup().get();
        // The payment activity finishes by itself once its answer comes back, so the test polls
        // isFinishing rather than checking at once.
        JobWaits.waitFor(pay::isFinishing);
        assertTrue(pay.isFinishing());
        int result = shadowOf(pay).getResultCode();
        // Any code other than RESULT_OK counts; the page must treat it as a failed payment.
        assertNotEquals(Activity.RESULT_OK, result);
        Intent data = shadowOf(pay).getResultIntent();
        // Delivers the result to the page as the system would; idling the looper afterwards lets
        // the failure toast and the state refresh run.
        shadowOf(page).receiveResult(payment.intent, result, data);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(page.getString(R.string.toast_payment_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(page.getString(R.string.summary_member_card_not_member), state.getText().toString());
        assertFalse(users.getUser().getMemberAvailable());
        // The server's record is read separately from the local manager, because the two are
        // stored apart and could disagree.
        User server = TideServices.getInstance(app).createApi(UserApi.class).getCurrentUser().execute().body();
        assertFalse(server.getMemberAvailable());
    }
}
