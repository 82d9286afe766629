/*
 * Takes guided meditation through its screens under Robolectric, running each asynchronous step by
 * hand and polling for its result. openAlbum launches AlbumDetailActivity from a plain activity
 * through its start helper, then waits for section rows. A row click launches MeditationActivity
 * and sets the section on the MeditationController singleton. The test drives the captured
 * downloader intent itself, and only then does the controller get a player. The looper is then
 * idled a second at a time until the section ends. After that the test reads the report intent
 * from the application and the stored rows from Room through offMain.
 */
package io.moreless.tide3.meditation;

import static io.moreless.tide2.JobWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import io.moreless.tide2.AndroidOrderTestRunner;
import io.moreless.tide2.StandIn;
import io.moreless.tide2.R;
import io.moreless.tide2.activity.AlbumDetailActivity;
import io.moreless.tide2.api.FavouriteApi;
import io.moreless.tide2.api.TideServices;
import io.moreless.tide2.content.Album;
import io.moreless.tide2.database.TideDatabase;
import io.moreless.tide2.database.dao.MeditationDao;
import io.moreless.tide2.model.sync.MeditationRecord;
import io.moreless.tide2.service.MeditationDownloaderService;
import io.moreless.tide3.explore.WebviewActivity;
import io.moreless.tide3.meditation.recent.MeditationRecentActivity;
import io.moreless.tide3.meditation.share.activity.MeditationReportActivity;

/**
 * Guided meditation: an album opened from its id (as explore, recent and favourites open it) loads
 * from the server, a tap on a section starts it, the downloader fetches its audio and the player
 * plays it; played to its end, the session is stored (meditation_records, recent_meditations), the
 * report opens and the recent screen lists the album. A members-only section stays locked for a user without membership.
 */
@RunWith(AndroidOrderTestRunner.class)
public class MeditationAlbumTest {
    /**
     * A JUnit rule, so it wraps every test; its app field is the application that the services and
     * database below are built on.
     */
    @Rule
    public final StandIn standIn = new StandIn();


    /** Room refuses queries on the main thread, so they run on a worker, as the app's do. */
    private static <T> T offMain(Callable<T> query) throws Exception {
        // Waits at most ten seconds: a slower query throws TimeoutException, and an exception
        // thrown by the query comes back wrapped in ExecutionException.
        return Executors.newSingleThreadExecutor().submit(query).get(10, TimeUnit.SECONDS);
    }

    private AlbumDetailActivity openAlbum(String albumId) throws Exception {
        // Explore, recent and favourites open an album from their own screen, as this one does.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // start only builds and launches the intent. It is captured from the launching activity's
        // shadow and the detail screen is built from it, so whatever extras start puts in reach
        // the screen.
        AlbumDetailActivity.start(from, albumId, "explore");
        Intent intent = shadowOf(from).getNextStartedActivity();
        AlbumDetailActivity detail = Robolectric.buildActivity(AlbumDetailActivity.class, intent).setup().get();
        // Sections load asynchronously, so waiting for at least one row keeps callers from
        // clicking in an empty list.
        waitFor(() -> {
            ViewGroup rows = detail.findViewById(R.id.ll_sections);
            return rows != null && rows.getChildCount() > 0;
        });
        return detail;
    }

    @Test
    public void aFreeSectionPlayedToItsEndIsStoredAndReported() throws Exception {
        // Logged in, so that the favourite click below can change this user's favourites on the
        // server.
        assertTrue(standIn.logIn("listener@example.com").isLoggedIn());
        AlbumDetailActivity detail = openAlbum("album-breath-basics");
        // The album is added to the user's favourites on the server.
        View favourite = detail.findViewById(R.id.iv_right_first);
        favourite.performClick();
        // The icon turns activated once the favourite call is handled, and waiting for it keeps
        // the server read below from running ahead of the write.
        waitFor(favourite::isActivated);
        assertTrue(favourite.isActivated());
        // Read straight from the API, off the main thread, to show the server changed and not only
        // the icon; get(0) requires the list not to be empty.
        List<Album> favourites = offMain(() -> TideServices.getInstance(standIn.app).createApi(FavouriteApi.class).getFavouriteMeditations().execute().body());
        assertEquals("album-breath-basics", favourites.get(0).getId());

        ViewGroup rows = detail.findViewById(R.id.ll_sections);
        // Three rows: the first is played here, and the third is the members-only one opened in
        // the last test.
        assertEquals(3, rows.getChildCount());
        // The header shows the album's picture (served by the stand-in) under its name.
        waitFor(() -> ((android.widget.ImageView) detail.findViewById(R.id.iv_cover)).getDrawable() != null);
        assertNotNull(((android.widget.ImageView) detail.findViewById(R.id.iv_cover)).getDrawable());
        assertEquals("Breathing Basics", ((android.widget.TextView) detail.findViewById(R.id.tv_name)).getText().toString());

        rows.getChildAt(0).performClick();
        // Idling the main looper lets the work posted by the click run before the started intent
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent screen = shadowOf(detail).getNextStartedActivity();
        assertEquals(MeditationActivity.class.getName(), screen.getComponent().getClassName());
        MeditationController controller = MeditationController.INSTANCE;
        assertEquals("s1", controller.getSection().getId());

        // The controller asked the downloader for the section's audio; the service fetches it.
        Intent download = shadowOf(standIn.app).getNextStartedService();
        assertEquals(MeditationDownloaderService.class.getName(), download.getComponent().getClassName());
        // Robolectric never runs a started service on its own, so the captured intent is driven
        // through create and startCommand.
        Robolectric.buildService(MeditationDownloaderService.class, download).create().startCommand(0, 1);
        // The player exists only after the downloaded file has been handed over, so this wait
        // covers the whole download.
        waitFor(() -> controller.getPlayer() != null);
        assertNotNull("the downloaded file was not handed to the player", controller.getPlayer());

        MeditationActivity player = Robolectric.buildActivity(MeditationActivity.class, screen).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // isShown is false if the view or any parent is not visible, so these checks match what
        // the user would see.
        assertFalse(player.findViewById(R.id.meditationResume).isShown() || player.findViewById(R.id.meditationEnd).isShown());
        player.findViewById(R.id.meditationStart).performClick();
        assertTrue(controller.isPlaying());
        player.findViewById(R.id.meditationPause).performClick();
        assertFalse(controller.isPlaying());
        // Paused: resume and end show, start and pause are gone.
        assertTrue(player.findViewById(R.id.meditationResume).isShown() && player.findViewById(R.id.meditationEnd).isShown());
        assertFalse(player.findViewById(R.id.meditationStart).isShown() || player.findViewById(R.id.meditationPause).isShown());
        // Paused still counts as started; the wait below takes isStarted turning false as the end
        // of the section.
        assertTrue(controller.isStarted());
        player.findViewById(R.id.meditationResume).performClick();
        assertTrue(controller.isPlaying());

        // The player plays the short clip on the test's clock; its STATE_ENDED ends the section.
        waitFor(() -> {
            // Each pass moves the main looper's clock on by one second, so the clip plays to its
            // end on test time; the pass repeats until isStarted is false.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return !controller.isStarted();
        });
        assertFalse("the section did not end by itself", controller.isStarted());
        // The report is started from the application, not from the player activity, so it is read
        // from the application's shadow.
        Intent report = shadowOf(standIn.app).getNextStartedActivity();
        assertNotNull(report);
        assertEquals(MeditationReportActivity.class.getName(), report.getComponent().getClassName());

        MeditationDao dao = TideDatabase.Companion.get(standIn.app).meditationDao();
        // The session is stored asynchronously. A failing query counts as not yet, so the wait
        // retries instead of failing.
        waitFor(() -> {
            try {
                return offMain(() -> dao.getRecentMeditations().size()) > 0;
            } catch (Exception e) {
                return false;
            }
        });
        // Exactly one record was stored, and the recent row points at the album that was just
        // played.
        assertEquals(1, (int) offMain(dao::count));
        assertEquals("album-breath-basics", offMain(() -> dao.getRecentMeditations()).get(0).getAlbum().getId());

        // The finished album is listed on the recent screen.
        MeditationRecentActivity recent = Robolectric.buildActivity(MeditationRecentActivity.class).setup().get();
        RecyclerView recentList = recent.findViewById(R.id.rv_meditation_recent);
        waitFor(() -> recentList.getAdapter() != null && recentList.getAdapter().getItemCount() > 0);
        assertEquals(1, recentList.getAdapter().getItemCount());
    }

    /** A section finished yesterday and one today: the report card shows a two-day streak. */
    @Test
    public void aSectionFinishedOnTheDayAfterAnotherShowsATwoDayStreak() throws Exception {
        // No login here; this test plays the same free first section as the test above.
        AlbumDetailActivity detail = openAlbum("album-breath-basics");
        ((ViewGroup) detail.findViewById(R.id.ll_sections)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent screen = shadowOf(detail).getNextStartedActivity();
        MeditationController controller = MeditationController.INSTANCE;
        // The same download step as the first test: the started service intent is driven directly.
        Robolectric.buildService(MeditationDownloaderService.class, shadowOf(standIn.app).getNextStartedService()).create().startCommand(0, 1);
        waitFor(() -> controller.getPlayer() != null);
        // Yesterday's finished session of the same section.
        Calendar yesterday = Calendar.getInstance();
        // One day back from now, at the same time of day, so the record falls on the calendar day
        // before today.
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        MeditationDao dao = TideDatabase.Companion.get(standIn.app).meditationDao();
        offMain(() -> {
            // The record reuses the controller's resource for the same album and section, and it
            // spans 60000 ms, one minute from yesterday's time.
            dao.insert(new MeditationRecord("", "yesterday", "Android", "3.9.2", "device", new MeditationRecord.Data("album-breath-basics", "s1",
                    controller.getResource(), true, yesterday.getTime(), new Date(yesterday.getTimeInMillis() + 60000), null, null)));
            return null;
        });

        // Playback starts straight away without a pause, then the looper is idled until the
        // section ends, as in the first test.
        Robolectric.buildActivity(MeditationActivity.class, screen).setup().get().findViewById(R.id.meditationStart).performClick();
        waitFor(() -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return !controller.isStarted();
        });
        Intent report = shadowOf(standIn.app).getNextStartedActivity();
        assertEquals(MeditationReportActivity.class.getName(), report.getComponent().getClassName());
        waitFor(() -> {
            try {
                // Two rows: yesterday's inserted one and today's.
                return offMain(dao::count) == 2;
            } catch (Exception e) {
                return false;
            }
        });
        TextView streak = Robolectric.buildActivity(MeditationReportActivity.class, report).setup().get().findViewById(R.id.streakDayTv);
        // The streak text is filled in only after the report loads, so the wait polls it;
        // contentEquals compares the CharSequence with no String needed.
        waitFor(() -> "2".contentEquals(streak.getText()));
        assertEquals("2", streak.getText().toString());
    }

    @Test
    public void aMembersOnlySectionDoesNotPlayForANonMember() throws Exception {
        AlbumDetailActivity detail = openAlbum("album-breath-basics");
        ViewGroup rows = detail.findViewById(R.id.ll_sections);
        // The third row is the members-only section, and no one is logged in, so there is no
        // membership.
        rows.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent page = shadowOf(detail).getNextStartedActivity();
        // Instead of the player, a locked row opens a web page whose Uri extra under tide.uri has
        // the path /member.
        assertEquals("a locked section opens the membership page", WebviewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("/member", page.<android.net.Uri>getParcelableExtra("tide.uri").getPath());
        // No section was set and no service was started, so nothing was fetched for the locked
        // section.
        assertNull(MeditationController.INSTANCE.getSection());
        assertNull(shadowOf(standIn.app).getNextStartedService());
    }
}
