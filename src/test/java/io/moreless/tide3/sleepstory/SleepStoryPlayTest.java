/*
 * Robolectric tests follow a sleep story from its detail screen to playback. openDetail launches
 * the detail screen through LAUNCHER, builds the activity from the intent it started, and waits
 * for the loaded description and name. A signed-in user can favourite the story, open the player,
 * start playback, and run the started SleepStoryService by hand. Starting posts notification 60
 * titled with the story name, and ending stores one record. A signed-out start leads to
 * LoginActivity and leaves SleepStoryController idle. Two further tests cover a detail screen with
 * an empty story id, and the demo button after the page's view is rebuilt.
 */
package io.moreless.tide3.sleepstory;

import static io.moreless.tide2.JobWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import io.moreless.tide2.AndroidOrderTestRunner;
import io.moreless.tide2.StandIn;
import io.moreless.tide2.R;
import io.moreless.tide2.activity.LoginActivity;
import io.moreless.tide2.database.TideDatabase;
import io.moreless.tide2.download.TideUserManager;

/**
 * Sleep story: the detail screen loads the story from the server, the favourite button stores it
 * among the user's favourites on the server, the start button opens the player, and starting the
 * story plays it with the ongoing notification (id 60); ending it stores a sleepstory_records row.
 * A user who is not signed in is sent to sign in and nothing plays.
 */
@RunWith(AndroidOrderTestRunner.class)
public class SleepStoryPlayTest {
    /**
     * The same id is launched, then checked against the user's favourites and the controller's
     * current story.
     */
    private static final String STORY = "story-night-train";

    /**
     * The rule supplies the Application, sign-in and restart with edited data.
     */
    @Rule
    public final StandIn standIn = new StandIn();

    /** Opens the story's detail screen as the explore lists do and waits until the story is shown. */
    private static SleepStoryDetailActivity openDetail(Application app) throws Exception {
        // Robolectric does not start activities itself, so the intent LAUNCHER started is taken
        // from the application's shadow and built by hand.
        SleepStoryDetailActivity.LAUNCHER.launch(app, STORY, "explore", null, null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        SleepStoryDetailActivity detail = Robolectric.buildActivity(SleepStoryDetailActivity.class, intent).setup().get();
        TextView desc = detail.findViewById(R.id.tv_desc);
        // A non-empty description means the story has finished loading.
        waitFor(() -> desc.getText().length() > 0);
        assertEquals("A slow ride through snowy hills.", desc.getText().toString());
        // The story's name shows in the head, over the cover.
        assertEquals("The Night Train", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
        return detail;
    }

    @Test
    public void storyIsFavouritedPlayedWithItsNotificationAndRecorded() throws Exception {
        Application app = standIn.app;
        // Signing in is needed here, because the favourite and start actions are the signed-in
        // paths.
        assertTrue(standIn.logIn("sleeper@example.com").isLoggedIn());
        SleepStoryDetailActivity detail = openDetail(app);

        android.view.View favourite = detail.findViewById(R.id.iv_right_second);
        favourite.performClick();
        // The button turns activated once the favourite has been stored, and the user's favourite
        // list then contains the story.
        waitFor(favourite::isActivated);
        assertTrue(favourite.isActivated());
        assertTrue(TideUserManager.Companion.get(app).getUser().getFavouriteSleepStories().contains(STORY));

        // The primary action opens the player screen rather than playing in place.
        detail.findViewById(R.id.primaryAction).performClick();
        Intent playerIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(SleepStoryActivity.class.getName(), playerIntent.getComponent().getClassName());
        // The player screen's starry sky twinkles for ever: frames run only when the test moves the clock.
        ShadowChoreographer.setPaused(true);
        SleepStoryActivity player = Robolectric.buildActivity(SleepStoryActivity.class, playerIntent).setup().get();
        // Playback setup starts when the player screen is created; the test waits until the
        // controller has a player.
        waitFor(() -> SleepStoryController.INSTANCE.getPlayer() != null);
        assertEquals(STORY, SleepStoryController.INSTANCE.getCurrentStory().getId());

        // Before start, neither resume nor pause is visible.
        assertFalse(player.findViewById(R.id.meditationResume).isShown() || player.findViewById(R.id.meditationPause).isShown());
        // Start must switch to playing and swap the start button for pause.
        player.findViewById(R.id.meditationStart).performClick();
        assertTrue(SleepStoryController.INSTANCE.isPlayingStory());
        assertTrue(player.findViewById(R.id.meditationPause).isShown() && !player.findViewById(R.id.meditationStart).isShown());
        // Playback started SleepStoryService. Robolectric only records the intent, so the service
        // is created and started here.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(SleepStoryService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(SleepStoryService.class, service).create().startCommand(0, 1);
        // Lets the service post its ongoing notification.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(notifications).getNotification(60));
        assertEquals("The Night Train",
                shadowOf(shadowOf(notifications).getNotification(60)).getContentTitle().toString());

        // Ending playback stops the controller and writes the record asynchronously, so the test
        // waits before counting.
        player.findViewById(R.id.meditationEnd).performClick();
        assertFalse(SleepStoryController.INSTANCE.isStarted());
        waitFor(() -> recordCount() > 0);
        // Exactly one row, so ending did not store the session twice.
        assertEquals(1, recordCount());
    }

    /**
     * Reads the first page of up to 10 story records on a fresh background thread. Any failure of
     * the query is rethrown unchecked.
     */
    private static int recordCount() {
        try {
            return Executors.newSingleThreadExecutor()
                    .submit(() -> TideDatabase.Companion.getInstance().sleepStoryDao().getRecords(10, 0).size()).get();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void startWithoutSigningInOpensSignInAndPlaysNothing() throws Exception {
        Application app = standIn.app;
        SleepStoryDetailActivity detail = openDetail(app);

        // Taps start while signed out.
        detail.findViewById(R.id.primaryAction).performClick();

        Intent next = shadowOf(app).getNextStartedActivity();
        // The sign-in screen may be started from either the application or the activity context,
        // so both shadows are checked.
        if (next == null) next = shadowOf(detail).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // No story is made current and nothing is started.
        assertNull(SleepStoryController.INSTANCE.getCurrentStory());
        assertFalse(SleepStoryController.INSTANCE.isStarted());
    }

    @Test
    public void favouriteOnADetailWithoutAStoryIdStaysClickable() throws Exception {
        Application app = standIn.app;
        assertTrue(standIn.logIn("keyless@example.com").isLoggedIn());
        // An empty story id goes through the same launch path.
        SleepStoryDetailActivity.LAUNCHER.launch(app, "", "explore", null, null);
        SleepStoryDetailActivity detail = Robolectric.buildActivity(SleepStoryDetailActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        android.view.View favourite = detail.findViewById(R.id.iv_right_second);
        favourite.performClick();
        // The favourite button stays clickable after being tapped on a detail screen without a
        // story.
        assertTrue(favourite.isClickable());
    }

    @Test
    public void demoIconShowsLoadingAfterTheDetailViewIsMadeAgain() throws Exception {
        // The data is restarted so the first story's first resource has a trial_audio entry, which
        // gives the detail screen demo audio to play.
        standIn.restartWith(data -> {
            try {
                data.getJSONArray("sleep_stories").getJSONObject(0).getJSONArray("resources").getJSONObject(0)
                        .put("trial_audio", "https://audio.example/night-train-demo.mp3");
            } catch (org.json.JSONException e) {
                throw new IllegalStateException(e);
            }
        });
        SleepStoryDetailActivity detail = openDetail(standIn.app);
        androidx.fragment.app.FragmentManager fragments = detail.getSupportFragmentManager();
        // The first fragment is the detail page whose view is rebuilt below.
        androidx.fragment.app.Fragment page = fragments.getFragments().get(0);
        // The first demo tap is made on the original view.
        detail.findViewById(R.id.fl_demo).performClick();
        // Detached and attached again: the same fragment, and its player, get a new view.
        fragments.beginTransaction().detach(page).commitNow();
        fragments.beginTransaction().attach(page).commitNow();
        TextView desc = detail.findViewById(R.id.tv_desc);
        // The rebuilt view is bound again once the description is back.
        waitFor(() -> desc.getText().length() > 0);

        detail.findViewById(R.id.fl_demo).performClick();
        // A tap on the new view must start the buffering animator, stored under
        // extra_tag_current_animator on sceneBufferIcon.
        assertNotNull(detail.findViewById(R.id.sceneBufferIcon).getTag(R.id.extra_tag_current_animator));
    }
}
