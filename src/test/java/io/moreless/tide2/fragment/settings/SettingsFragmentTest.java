/*
 * Robolectric tests that drive the settings screen through its preference list. Each test builds a
 * fresh DashBoardSettingActivity and takes the PreferenceFragmentCompat held in fragmentContainer.
 * clickRow taps a row by key, and postedAfterAppNotification measures whether the app may post.
 * The logout tests answer the confirmation AlertDialog. The About test follows the application's
 * queue of started-activity intents into the terms page and the guide screens. The steps of each
 * test share the app's SharedPreferences, which the switches and the language choice write and
 * later screens read.
 */
package io.moreless.tide2.fragment.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import app.util.ToastUtilsKt;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.moreless.tide2.AndroidOrderTestRunner;
import io.moreless.tide2.R;
import io.moreless.tide2.StandIn;
import io.moreless.tide2.JobWaits;
import io.moreless.tide2.activity.DashBoardSettingActivity;
import io.moreless.tide2.activity.faq.OptimizationGuidePagesActivity;
import io.moreless.tide2.activity.faq.OptimizationGuidesActivity;
import io.moreless.tide2.download.SharedPreferencesHolder;
import io.moreless.tide2.download.TideUserManager;
import io.moreless.tide3.explore.WebviewActivity;

/**
 * Settings: the notification switch decides whether the app posts notifications; log out ends the session; About
 * opens with its logo and its rows open the terms page and the optimization guides, a tapped guide its page.
 */
@RunWith(AndroidOrderTestRunner.class)
public class SettingsFragmentTest {

    /**
     * Supplies standIn.app and signUpEmail, which the logout and About tests use to get the
     * application and a signed-up user before the screen is built.
     */
    @Rule
    public final StandIn standIn = new StandIn();

    /**
     * Taps the row of a preference key the way a user would, then idles the main looper. The row
     * is found by adapter position, not by order in the XML, because category headers take
     * positions of their own. A key not on the page leaves no view holder, and the click throws.
     */
    static void clickRow(PreferenceFragmentCompat page, String key) {
        RecyclerView list = page.getListView();
        // The list adapter of a PreferenceFragmentCompat implements PreferencePositionCallback, so
        // the cast maps the Preference object to its row.
        int position = ((PreferenceGroup.PreferencePositionCallback) list.getAdapter())
                .getPreferenceAdapterPosition(page.findPreference(key));
        // Scrolling first makes the target row the layout anchor, so a row further down than the
        // first screen still gets bound.
        list.scrollToPosition(position);
        // The list is measured and laid out at an exact 1080 by 4000 pixels so RecyclerView binds
        // its rows. Without this, findViewHolderForAdapterPosition returns null.
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(4000, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Runs the work the click posted, such as preference listeners, dialogs and fragment
        // transactions, before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns 1 when the app's reminder helper posts a notification and 0 when it suppresses it.
     * cancelAll runs first so that earlier calls don't count; without it, the third call in the
     * switch test would see 2.
     */
    private static int postedAfterAppNotification(Application app) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
        ToastUtilsKt.showReminder(app, "Focus finished", "25 min today", 12, null);
        return shadowOf(manager).getAllNotifications().size();
    }

    @Test
    public void notificationSwitchTurnsTheAppsNotificationsOffAndOn() {
        Application app = RuntimeEnvironment.getApplication();
        DashBoardSettingActivity activity = Robolectric.buildActivity(DashBoardSettingActivity.class).setup().get();
        PreferenceFragmentCompat page = (PreferenceFragmentCompat) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragmentContainer);
        assertEquals(activity.getString(R.string.title_settings),
                ((TextView) activity.findViewById(R.id.preferencesTitle)).getText().toString());
        // The switch starts on, so the baseline reminder is posted.
        assertEquals(1, postedAfterAppNotification(app));

        clickRow(page, "tide.general.notification");
        // The default of true means a false result can only come from a stored false, not from a
        // missing key.
        assertFalse(SharedPreferencesHolder.INSTANCE.get(app).getBoolean("tide.general.notification", true));
        assertEquals(0, postedAfterAppNotification(app));

        clickRow(page, "tide.general.notification");
        // Here the default is false, so true proves that the second tap stored true.
        assertTrue(SharedPreferencesHolder.INSTANCE.get(app).getBoolean("tide.general.notification", false));
        assertEquals(1, postedAfterAppNotification(app));
    }

    @Test
    public void logoutAsksFirstThenClearsTheSessionAndClosesSettings() throws Exception {
        // The user is signed up before the activity is built, so the logout row acts on a live
        // session.
        TideUserManager users = standIn.signUpEmail("leaving@example.com");
        Application app = standIn.app;

        DashBoardSettingActivity activity = Robolectric.buildActivity(DashBoardSettingActivity.class).setup().get();
        PreferenceFragmentCompat page = (PreferenceFragmentCompat) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragmentContainer);
        // Cancelling the confirmation keeps the user signed in.
        clickRow(page, "settings.logout");
        // getLatestDialog returns the dialog the logout row just showed.
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((AlertDialog) confirm).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancelling must leave the session in place. The same row is tapped again below.
        assertTrue(users.isLoggedIn());

        clickRow(page, "settings.logout");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Logout finishes asynchronously. The assertions below expect the session to be cleared by
        // the time the activity is finishing.
        JobWaits.waitFor(activity::isFinishing);
        assertFalse(users.isLoggedIn());
        assertFalse(SharedPreferencesHolder.INSTANCE.get(app).contains("tide.session.user"));
        assertTrue(activity.isFinishing());
        // The toast uses a custom view, so its text is read from the message TextView inside that
        // view.
        assertEquals(activity.getString(R.string.toast_logout_success),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString());
    }

    @Test
    public void logoutConfirmedAfterTheScreenIsRecreatedStillLogsOut() throws Exception {
        TideUserManager users = standIn.signUpEmail("turning@example.com");
        org.robolectric.android.controller.ActivityController<DashBoardSettingActivity> screen =
                Robolectric.buildActivity(DashBoardSettingActivity.class).setup();
        clickRow((PreferenceFragmentCompat) screen.get().getSupportFragmentManager().findFragmentById(R.id.fragmentContainer), "settings.logout");
        // recreate() hands back a new activity instance. Idling lets the dialog come back before
        // its button is found.
        DashBoardSettingActivity recreated = screen.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        JobWaits.waitFor(recreated::isFinishing);
        assertFalse(users.isLoggedIn());
    }

    @Test
    public void aboutOpensFromSettingsAndItsRowsOpenTheTermsAndTheGuides() throws Exception {
        Application app = standIn.app;
        DashBoardSettingActivity activity = Robolectric.buildActivity(DashBoardSettingActivity.class).setup().get();
        // Tapping About replaces the fragment in the same container, so the container is looked up
        // again on the next line.
        clickRow((PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer), "settings.about");
        PreferenceFragmentCompat about = (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        // The fragment's toString is the failure message, which names the fragment found instead.
        assertTrue(String.valueOf(about), about instanceof AboutFragment);
        // The logo lives in a row of the list, so it is searched from the list view rather than
        // the activity.
        assertEquals(View.VISIBLE, about.getListView().findViewById(R.id.aboutLargeIcon).getVisibility());

        clickRow(about, "aboutTermsPref");
        // getNextStartedActivity takes one intent off the queue. Each click is therefore checked
        // in order: terms first, then guides.
        Intent terms = shadowOf(app).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), terms.getComponent().getClassName());
        // The terms page gets its address as a Uri extra under "tide.uri".
        assertEquals(activity.getString(R.string.link_terms_of_services), terms.<Uri>getParcelableExtra("tide.uri").toString());

        clickRow(about, "aboutGuidesPref");
        Intent guides = shadowOf(app).getNextStartedActivity();
        assertEquals(OptimizationGuidesActivity.class.getName(), guides.getComponent().getClassName());
        // The guides activity is built from the captured intent so it sees the same extras the row
        // sent.
        RecyclerView list = Robolectric.buildActivity(OptimizationGuidesActivity.class, guides).setup().get().findViewById(R.id.recyclerView);
        // Header, the generic multitask and task-manager guides, footer.
        JobWaits.waitFor(() -> list.getAdapter().getItemCount() == 4);
        assertEquals(4, list.getAdapter().getItemCount());

        // A tapped guide opens its page.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        // Position 1 is the first row after the header, which is the multitask guide whose title
        // is checked below.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(OptimizationGuidePagesActivity.class.getName(), open.getComponent().getClassName());
        ViewPager pager = Robolectric.buildActivity(OptimizationGuidePagesActivity.class, open).setup().get().findViewById(R.id.guidePager);
        // The tapped guide opens on a single page.
        assertEquals(1, pager.getAdapter().getCount());
        // The title is the first child of the page's root ViewGroup.
        TextView title = (TextView) ((ViewGroup) pager.getChildAt(0)).getChildAt(0);
        assertEquals(activity.getString(R.string.optimization_guide_multitask_title), title.getText().toString());
        android.widget.ImageView picture = pager.getChildAt(0).findViewById(R.id.pageImage);
        // The picture loads asynchronously, so the test waits for a drawable before asserting.
        JobWaits.waitFor(() -> picture.getDrawable() != null);
        assertTrue("the page's picture loads", picture.getDrawable() != null);
    }

    @Test
    public void pickingALanguageStoresItAndTheNextScreenUsesIt() {
        Application app = RuntimeEnvironment.getApplication();
        DashBoardSettingActivity activity = Robolectric.buildActivity(DashBoardSettingActivity.class).setup().get();
        PreferenceFragmentCompat page = (PreferenceFragmentCompat) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragmentContainer);
        clickRow(page, "tide.general.language");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("zh-CN", SharedPreferencesHolder.INSTANCE.get(app).getString("tide.general.language", null));
        // A new activity is built so it applies the stored language on creation. The earlier
        // activity is not checked.
        DashBoardSettingActivity next = Robolectric.buildActivity(DashBoardSettingActivity.class).setup().get();
        assertEquals(java.util.Locale.SIMPLIFIED_CHINESE, next.getResources().getConfiguration().getLocales().get(0));
        assertEquals("设置", ((TextView) next.findViewById(R.id.preferencesTitle)).getText().toString());
    }
}
