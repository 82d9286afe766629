/*
 * Robolectric tests of the message center and of the announcement dialog on Home, run against the
 * app's StandIn rule. The first test sets the new-notice flag and opens NoticeActivity. It then
 * lays out the list so rows exist, checks the stored row through stored(), follows the banner into
 * ImagePreviewActivity, and finally taps the row and polls the database until the row reads as
 * read. The other two tests start HomeActivity or a signed-in NoticeActivity, then inspect the
 * dialog's view tree with containsText or the server's record of listed ids.
 */
package io.moreless.tide2.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.Executors;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import io.moreless.tide2.AndroidOrderTestRunner;
import io.moreless.tide2.R;
import io.moreless.tide2.activity.HomeActivity;
import io.moreless.tide2.JobWaits;
import io.moreless.tide2.StandIn;
import io.moreless.tide2.api.RecordSyncApi;
import io.moreless.tide2.api.TideServices;
import io.moreless.tide2.database.TideDatabase;
import io.moreless.tide2.download.SharedPreferencesHolder;
import io.moreless.tide2.model.Announcement;
import io.moreless.tide2.preferences.AppPreferences;
import prefs.delegate.CacheStore;

/**
 * Message center: the server's news (NewsApi) are listed and stored in the announcements table;
 * opening a message marks it read; read ids are kept on the server per user.
 */
@RunWith(AndroidOrderTestRunner.class)
public class NoticeActivityTest {
    @Rule
    public final StandIn standIn = new StandIn();

    /**
     * Runs listAll on a fresh single-thread executor and blocks on get(), so the Room query never
     * runs on the test thread; the scan returns the first row whose id equals the argument, or
     * null when none does, and a failing query reaches the caller wrapped in an
     * ExecutionException.
     */
    private Announcement stored(String id) throws Exception {
        return Executors.newSingleThreadExecutor().submit(() -> {
            for (Announcement a : TideDatabase.Companion.getDatabase(standIn.app).announcementFilter().listAll()) {
                if (a.getId().equals(id)) return a;
            }
            return null;
        }).get();
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w400dp-h800dp")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void newsAreListedAndStoredAndOpeningOneMarksItRead() throws Exception {
        // The flag is committed synchronously as true before the activity exists, so the later
        // read, which also defaults to true, can only return false if the activity itself wrote
        // it.
        SharedPreferencesHolder.INSTANCE.get(standIn.app).edit().putBoolean("tide.state.sync.has_new_notice", true).commit();
        NoticeActivity activity = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The adapter is filled asynchronously, so this polls until at least one row is present
        // before the exact count is checked.
        JobWaits.waitFor(() -> list.getAdapter().getItemCount() > 0);
        // Two rows are expected: the ids "news-welcome" and "news-popup" that the last test finds
        // on the server.
        assertEquals(2, list.getAdapter().getItemCount());
        // A RecyclerView creates and binds no view holders until it is measured and laid out;
        // without this, findViewHolderForAdapterPosition below would return null.
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(4000, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        // The row view's toString() is the failure message, so a failed match shows which view was
        // searched.
        assertTrue(row.itemView.toString(), containsText(row.itemView, "Welcome"));

        Announcement news = stored("news-welcome");
        // The title is read through content(context) rather than a plain field, so the stored row
        // is resolved with the app context.
        assertEquals("Welcome", news.content(standIn.app).getTitle());
        assertFalse(news.getRead());
        // Opening the message center clears the new-message badge.
        assertFalse(SharedPreferencesHolder.INSTANCE.get(standIn.app).getBoolean("tide.state.sync.has_new_notice", true));

        // The message's picture (served by the stand-in) shows in the list and opens in the image preview.
        io.moreless.tide2.binding.AnnouncementBinding binding = androidx.databinding.DataBindingUtil.getBinding(row.itemView);
        // The banner image loads asynchronously; this polls until a drawable is set on it.
        JobWaits.waitFor(() -> binding.bannerView.getDrawable() != null);
        assertNotNull(binding.bannerView.getDrawable());
        // Lays the list out again and advances the main looper by 100 ms of test time, so the work
        // posted after the image arrived runs before the banner is clicked.
        list.requestLayout();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        binding.bannerView.performClick();
        // getNextStartedActivity removes the recorded intent, so the preview intent can be read
        // only once.
        android.content.Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        // Example: an extra ending in "/images/news/news-welcome.png" passes; the host part in
        // front of it is not checked.
        assertTrue(preview.getStringExtra("tide.url"), preview.getStringExtra("tide.url").endsWith("/images/news/news-welcome.png"));
        // The preview is built from the captured intent alone, so the image must load from its
        // "tide.url" extra.
        ImagePreviewActivity shown = Robolectric.buildActivity(ImagePreviewActivity.class, preview).setup().get();
        android.widget.ImageView picture = shown.findViewById(R.id.previewImage);
        JobWaits.waitFor(() -> picture.getDrawable() != null);
        assertNotNull(picture.getDrawable());

        // Tapping the row itself, not its banner, marks the message read; the write is
        // asynchronous, so the database is polled.
        row.itemView.performClick();
        JobWaits.waitFor(() -> {
            try {
                return stored("news-welcome").getRead();
            } catch (Exception e) {
                // A failed read is rethrown as an AssertionError, so the test fails at once
                // instead of the poll treating the failure as false.
                throw new AssertionError(e);
            }
        });
        assertTrue(stored("news-welcome").getRead());
    }

    /** Home pops up, 1 s after start, the unread news marked show_dialog whose rules the user passes ("news-popup"), not "news-welcome". */
    @Test
    public void homeShowsTheUnreadAnnouncementInItsDialog() throws Exception {
        // Writes the intro-shown state into the same preferences the app reads, before
        // HomeActivity is built.
        CacheStore.write(SharedPreferencesHolder.INSTANCE.get(standIn.app), AppPreferences.StatePrefs.INSTANCE.getIntroShown(), Boolean.TRUE);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        JobWaits.waitFor(() -> {
            // Each poll advances the main looper by 500 ms of test time, so the dialog posted 1 s
            // after start appears by the second poll at the latest (2 × 500 ms = 1 s).
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return home.getSupportFragmentManager().findFragmentByTag("tide.home.announcements") != null;
        });
        DialogFragment shown = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("tide.home.announcements");
        assertNotNull("no announcements dialog on home", shown);
        // The match runs over the dialog window's whole decor view tree, so it finds text in any
        // nested TextView.
        assertTrue(containsText(shown.getDialog().getWindow().getDecorView(), "New sleep stories"));
        assertFalse(containsText(shown.getDialog().getWindow().getDecorView(), "Welcome"));
    }

    /**
     * Depth-first search: a TextView matches when its text contains the given substring, and a
     * ViewGroup matches when any descendant does, stopping at the first hit. Any other view
     * returns false. An empty search string matches any TextView, because contains("") is always
     * true.
     */
    private static boolean containsText(android.view.View view, String text) {
        if (view instanceof TextView) return ((TextView) view).getText().toString().contains(text);
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (containsText(group.getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** A signed-in user's message center puts the ids it lists to the server's "news" host contents of that user. */
    @Test
    public void signedInMessageCenterPutsTheListedIdsToTheServer() throws Exception {
        // Signs in before the activity is built, so the message center runs as this user from its
        // first load.
        standIn.signUpEmail("reader@example.com");
        NoticeActivity activity = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        JobWaits.waitFor(() -> list.getAdapter().getItemCount() > 0);
        // The ids are read back from the server with a blocking execute(). Both sides are compared
        // as sets, so order and duplicates do not matter.
        RecordSyncApi api = TideServices.getInstance(standIn.app).createApi(RecordSyncApi.class);
        assertEquals(new HashSet<>(Arrays.asList("news-welcome", "news-popup")),
                new HashSet<>(api.getHostContents("news", 0).execute().body().getData().ids()));
    }
}
