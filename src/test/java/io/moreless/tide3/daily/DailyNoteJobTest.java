package io.moreless.tide3.daily;

import static io.moreless.tide2.JobWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import androidx.recyclerview.widget.RecyclerView;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import prefs.delegate.CacheStore;

import io.moreless.tide2.AndroidOrderTestRunner;
import io.moreless.tide2.R;
import io.moreless.tide2.StandIn;
import io.moreless.tide2.activity.LoginActivity;
import io.moreless.tide2.common.view.note.note.NoteViewPager;
import io.moreless.tide2.binding.DailyNoteBinding;
import io.moreless.tide2.database.TideDatabase;
import io.moreless.tide2.download.JsonConfig;
import io.moreless.tide2.download.SharedPreferencesHolder;
import io.moreless.tide2.helper.PicUtilsKt;
import io.moreless.tide2.model.DailyPic;
import io.moreless.tide2.model.DailyPicState;
import io.moreless.tide2.preferences.AppPreferences;
import io.moreless.tide3.daily.dailynote.DailyNoteViewHolder;
import io.moreless.tide3.daily.dailynote.NoteViewPagerAdapter;
import io.moreless.tide3.daily.item.DailyPicItem;

/**
 * Daily note: the day's picture is loaded from the server; a tap on its heart likes it (stored in
 * dailypic_states and on the server) and the liked picture is listed in the favourites screen.
 * A signed-out user's tap asks for a sign-in and likes nothing.
 */
@RunWith(AndroidOrderTestRunner.class)
public class DailyNoteJobTest {
    private static final String DAY = java.time.LocalDate.now().toString(); // the stand-in's newest picture
    @Rule
    public final StandIn standIn = new StandIn();

    private static <T> T offMain(Callable<T> call) throws Exception {
        return Executors.newSingleThreadExecutor().submit(call).get();
    }

    /** Opens the note of DAY and waits for its page. */
    static DailyNoteActivity openNote(Context app) throws Exception {
        Intent intent = new Intent(app, DailyNoteActivity.class).putExtra("date", DAY);
        DailyNoteActivity activity = Robolectric.buildActivity(DailyNoteActivity.class, intent).setup().get();
        NoteViewPager pager = activity.findViewById(R.id.noteViewPager);
        NoteViewPagerAdapter adapter = (NoteViewPagerAdapter) pager.getAdapter();
        waitFor(() -> adapter.getDailyPicAt(pager.getCurrentItem()) != null
                && adapter.getHolder(pager.getCurrentItem()) != null);
        assertEquals(DAY, adapter.getDailyPicAt(pager.getCurrentItem()).getDate());
        return activity;
    }

    private static DailyNoteViewHolder currentHolder(DailyNoteActivity activity) {
        NoteViewPager pager = activity.findViewById(R.id.noteViewPager);
        return ((NoteViewPagerAdapter) pager.getAdapter()).getHolder(pager.getCurrentItem());
    }

    /** The heart of the shown page (the page binding's closeButton, bound by tag). */
    private static View likeButton(DailyNoteActivity activity) {
        DailyNoteBinding page = DataBindingUtil.getBinding(currentHolder(activity).getItemView());
        return page.closeButton;
    }

    @Test
    public void likedNoteIsStoredAndListedInFavourites() throws Exception {
        standIn.signUpEmail("daily@example.com");
        DailyNoteActivity note = openNote(standIn.app);
        likeButton(note).performClick();
        TideDatabase db = TideDatabase.Companion.getDatabase(standIn.app);
        waitFor(() -> {
            try {
                DailyPicState s = offMain(() -> db.dailyPicStateDao().getByDate(DAY));
                return s != null && s.getLiked();
            } catch (Exception e) {
                return false;
            }
        });
        DailyPicState state = offMain(() -> db.dailyPicStateDao().getByDate(DAY));
        assertTrue("the like is stored", state.getLiked());
        assertEquals("server count 3 plus this like", 4L, state.getLikeCount());

        DailyFavoriteActivity favourites = Robolectric.buildActivity(DailyFavoriteActivity.class).setup().get();
        RecyclerView list = favourites.findViewById(R.id.rv_favorite_daily_note);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        DailyFavoriteActivity.FavoriteAdapter adapter = (DailyFavoriteActivity.FavoriteAdapter) list.getAdapter();
        DailyPicItem first = (DailyPicItem) adapter.getData().get(0);
        assertEquals(DAY, first.getDailyPic().getDate());
    }

    @Test
    @Config(qualifiers = "w400dp-h800dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void notePageShowsTheDaysPictureUnderItsLightTint() throws Exception {
        DailyNoteActivity note = openNote(standIn.app);
        android.widget.ImageView picture = DataBindingUtil.<DailyNoteBinding>getBinding(currentHolder(note).getItemView()).shareIcon;
        waitFor(() -> picture.getWidth() > 0 && picture.getDrawable() instanceof BitmapDrawable);
        // The tint is drawn into the loaded bitmap (fit to the page, so read the bitmap, not the page's edges).
        Bitmap drawn = ((BitmapDrawable) picture.getDrawable()).getBitmap();
        int top = drawn.getPixel(drawn.getWidth() / 2, 2);
        int bottom = drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() - 3);
        // The served gradient shows through fill_light_F1 (a fifth of #F2F2F7): not one flat colour.
        assertTrue(Integer.toHexString(top) + " " + Integer.toHexString(bottom), top != bottom && top != 0xFFF2F2F7);
    }

    @Test
    public void signedOutTapAsksForSignInAndLikesNothing() throws Exception {
        DailyNoteActivity note = openNote(standIn.app);
        likeButton(note).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(note).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        Thread.sleep(200);
        DailyPicState state = offMain(() -> TideDatabase.Companion.getDatabase(standIn.app).dailyPicStateDao().getByDate(DAY));
        assertTrue("nothing liked", state == null || !state.getLiked());
    }

    /** A quote given in several languages is shown in the language the user chose in the app. */
    @Test
    public void quoteIsTakenInTheLanguageChosenInTheApp() throws Exception {
        CacheStore.write(SharedPreferencesHolder.INSTANCE.get(standIn.app), AppPreferences.INSTANCE.getLanguage(),
                java.util.Locale.forLanguageTag("zh-CN"));
        DailyPic pic = JsonConfig.INSTANCE.getMoshi().adapter(DailyPic.class).fromJson("{\"date\":\"" + DAY
                + "\",\"like_count\":0,\"content\":{\"zh-TW\":{\"author\":{\"text\":\"a\"},\"quote\":{\"text\":\"tw\"}},"
                + "\"en\":{\"author\":{\"text\":\"a\"},\"quote\":{\"text\":\"en\"}},"
                + "\"zh-CN\":{\"author\":{\"text\":\"a\"},\"quote\":{\"text\":\"cn\"}}}}");
        assertEquals("explore's daily card", "cn", PicUtilsKt.pickContent(pic, standIn.app).getQuote().getText());
        assertEquals("the note page", "cn", pic.content(standIn.app).getQuote().getText());
    }

    /** On a first open the swipe guide is still due: only the user's own touch marks it shown. */
    @Test
    public void firstOpenWithoutTouchKeepsTheSwipeGuideDue() throws Exception {
        android.content.SharedPreferences prefs = SharedPreferencesHolder.INSTANCE.get(standIn.app);
        CacheStore.write(prefs, AppPreferences.StatePrefs.dailyNoteSwiped, false);
        DailyNoteActivity note = openNote(standIn.app);
        // The calendar's posted first hide and the hint's 1 s delay have run; nothing was touched.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        NoteViewPager pager = note.findViewById(R.id.noteViewPager);
        assertFalse("guide not marked shown", ((NoteViewPagerAdapter) pager.getAdapter()).isGuideShown());
        assertFalse("swiped not stored", CacheStore.read(prefs, AppPreferences.StatePrefs.dailyNoteSwiped));
        // The user's first touch on the notes marks it shown.
        android.view.MotionEvent down = android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 100, 100, 0);
        pager.dispatchTouchEvent(down);
        assertTrue("swiped stored once touched", CacheStore.read(prefs, AppPreferences.StatePrefs.dailyNoteSwiped));
    }
}
