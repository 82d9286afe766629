/*
 * Walks the app's launch flow under Robolectric by hand: each test builds an activity with
 * Robolectric.buildActivity, reads the intent it started from its shadow, and builds the next
 * screen from that intent, so Splash, Intro and Home are chained step by step. The StandIn rule
 * supplies the application and the server's data. The intro-shown flag lives in shared preferences
 * through CacheStore, so writing it first makes splash skip the intro. Picture tests run in native
 * graphics mode, draw views into bitmaps, and poll with JobWaits or a bounded loop while idling
 * the main looper until pictures show.
 */
package io.moreless.tide2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import io.moreless.tide2.AndroidOrderTestRunner;
import io.moreless.tide2.JobWaits;
import io.moreless.tide2.StandIn;
import io.moreless.tide2.model.Splash;
import io.moreless.tide2.pay.DataPrefetchPromises;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import io.moreless.tide2.R;
import io.moreless.tide2.common.view.TideButton;
import io.moreless.tide2.common.view.TideButtonAnimator;
import io.moreless.tide2.download.SharedPreferencesHolder;
import io.moreless.tide2.preferences.AppPreferences;
import io.moreless.tide2.prefs.keys.ExploreKeys;
import io.moreless.tide3.breath.BreathActivity;
import io.moreless.tide3.explore.ExploreHomeFragment;
import io.moreless.tide3.focus.FocusActivity;
import io.moreless.tide3.sleep.SleepActvity;
import io.moreless.tide3.snap.SnapActvity;
import prefs.delegate.CacheStore;

/** The launch as the manifest declares it: SplashActivity, the intro on first run, then home. */
@RunWith(AndroidOrderTestRunner.class)
public class LaunchTest {
    @Rule
    public final StandIn standIn = new StandIn();

    @Test
    public void launcherShowsIntroOnceThenOpensHome() {
        // Resolving the launcher intent checks the manifest's launcher entry; setting the package
        // limits resolution to this app, and the entry must be SplashActivity.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(standIn.app.getPackageName());
        ResolveInfo launcher = standIn.app.getPackageManager().resolveActivity(main, 0);
        assertEquals(SplashActivity.class.getName(), launcher.activityInfo.name);

        // With the intro not yet marked shown, splash finishes at once and starts the intro.
        Intent intro = startAndGetNext(SplashActivity.class, main);
        assertEquals(IntroActivity.class.getName(), intro.getComponent().getClassName());
        IntroActivity introActivity = Robolectric.buildActivity(IntroActivity.class, intro).setup().get();
        View action = introActivity.findViewById(R.id.introAction);
        // The same action view is pressed three times to walk three pages; the activity must still
        // be open before each press, and only after the third does it finish.
        for (int page = 0; page < 3; page++) {
            assertFalse(introActivity.isFinishing());
            // A button given the page's colours draws them (a border, then the last page's fill).
            int coloured = 0;
            for (int i = 0; i < 2; i++) {
                // The action view is a TideButtonAnimator whose first two children are
                // TideButtons; buttons with neither fill nor border are skipped, and at least one
                // per page must be coloured.
                TideButton button = (TideButton) ((TideButtonAnimator) action).getChildAt(i);
                if (button.getButtonBackgroundBorderColor() == null && button.getButtonBackgroundColor() == null) continue;
                coloured++;
                // TideButton.updateBackground sets its own GradientDrawable as background once a
                // fill or border is set, so a coloured button must carry that drawable; a
                // border-only button has a null fill, which the test expects to read as 0.
                assertTrue(button.getBackground() instanceof GradientDrawable);
                int fill = button.getButtonBackgroundColor() == null ? 0 : button.getButtonBackgroundColor().getDefaultColor();
                assertEquals(fill, ((GradientDrawable) button.getBackground()).getColor().getDefaultColor());
            }
            assertTrue("the page's button has its colours", coloured > 0);
            action.performClick();
        }
        assertTrue(introActivity.isFinishing());
        // The intent started by the finishing intro must target home.
        Intent home = shadowOf(introActivity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        HomeActivity homeActivity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        // Idling the main looper runs the work posted during setup, so home is checked after it
        // has settled.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(homeActivity.isFinishing());

        // The intro was marked shown, so the next launch goes straight home.
        Intent again = startAndGetNext(SplashActivity.class, main);
        assertEquals(HomeActivity.class.getName(), again.getComponent().getClassName());
    }

    @Test
    public void tideLinkOpensTheExploreTabAtItsSubTab() {
        // Marking the intro shown first lets splash route the link instead of opening the intro.
        CacheStore.write(SharedPreferencesHolder.INSTANCE.get(standIn.app), AppPreferences.StatePrefs.INSTANCE.getIntroShown(), Boolean.TRUE);
        // The link's host and path are expected to come out as the tab and sub-tab extras; splash
        // must be the activity that handles it.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("tide://explore/explore_sleep"));
        ResolveInfo handler = standIn.app.getPackageManager().resolveActivity(link.setPackage(standIn.app.getPackageName()), 0);
        assertEquals(SplashActivity.class.getName(), handler.activityInfo.name);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, link).setup().get();
        // Robolectric hands back the most recent start first: the link's target, then home.
        Intent routed = shadowOf(splash).getNextStartedActivity();
        // The first intent read carries tab "explore" and second path "explore_sleep"; the next
        // read is a plain home start.
        assertEquals(HomeActivity.class.getName(), routed.getComponent().getClassName());
        assertEquals("explore", routed.getStringExtra(HomeActivity.Companion.getEXTRA_TAB()));
        assertEquals("explore_sleep", routed.getStringExtra(HomeActivity.Companion.getEXTRA_SECOND_PATH()));
        assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // Home built from the routed intent must store explore tab index 2 in preferences and show
        // ExploreHomeFragment in the page container.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, routed).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Integer.valueOf(2), CacheStore.read(SharedPreferencesHolder.INSTANCE.get(standIn.app), ExploreKeys.selectedTab));
        Fragment shown = home.getSupportFragmentManager().findFragmentById(R.id.fl_home_page_container);
        assertTrue(String.valueOf(shown), shown instanceof ExploreHomeFragment);
    }

    @Test
    public void homeBottomTabsSwitchBetweenHomeExploreAndMine() throws Exception {
        // A signed-in account is needed for the Mine tab's joined-days text checked below.
        standIn.signUpEmail("today@example.com");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(standIn.app, HomeActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shownTab(home) instanceof app.home.fragment.HomeFragment);
        // buttons[i] is clicked inside the tab now shown and tabs[i] is the fragment expected
        // after it: home to explore to mine and back to home.
        int[] buttons = {R.id.fl_explore_button, R.id.fl_mine_button, R.id.fl_home_button};
        Class<?>[] tabs = {ExploreHomeFragment.class, MineFragment.class, app.home.fragment.HomeFragment.class};
        for (int i = 0; i < buttons.length; i++) {
            // Each tab's own bar (inside the fragment shown) switches to the next tab.
            shownTab(home).requireView().findViewById(buttons[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(String.valueOf(shownTab(home)), tabs[i].isInstance(shownTab(home)));
            if (tabs[i] == MineFragment.class) {
                // An account made today has joined for one day.
                assertEquals("Joined for 1 day", ((android.widget.TextView) shownTab(home).requireView().findViewById(R.id.tv_user_tips)).getText().toString());
            }
        }
    }

    @Test
    public void homeEntriesOpenFocusSleepNapAndBreathing() {
        // Each read of getNextStartedActivity consumes one intent, so every click must start
        // exactly the module paired with it at the same index.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(standIn.app, HomeActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        int[] entries = {R.id.ll_focus, R.id.ll_sleep, R.id.ll_snap, R.id.ll_breathe};
        Class<?>[] modules = {FocusActivity.class, SleepActvity.class, SnapActvity.class, BreathActivity.class};
        for (int i = 0; i < entries.length; i++) {
            shownTab(home).requireView().findViewById(entries[i]).performClick();
            assertEquals(modules[i].getName(), shadowOf(standIn.app).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** The pixels of a view as drawn (top, middle and bottom of its centre column). */
    private static int[] drawn(View view) {
        // Draws the view into a bitmap of its own size; the view must already be laid out, since a
        // zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int x = bitmap.getWidth() / 2;
        // Rows 2 and height minus 3 stay just inside the edges; for a height of 100 the samples
        // are rows 2, 50 and 97.
        return new int[]{bitmap.getPixel(x, 2), bitmap.getPixel(x, bitmap.getHeight() / 2), bitmap.getPixel(x, bitmap.getHeight() - 3)};
    }

    private static boolean showsBitmap(View view) {
        // A view counts as showing a picture only if it exists, has a width, and its ImageView
        // drawable is a BitmapDrawable; any other drawable or none fails.
        return view != null && view.getWidth() > 0 && ((ImageView) view).getDrawable() instanceof BitmapDrawable;
    }

    private HomeActivity coldStart() {
        // Skips the intro, starts splash by explicit class, requires it to finish, and builds home
        // from the intent it started.
        CacheStore.write(SharedPreferencesHolder.INSTANCE.get(standIn.app), AppPreferences.StatePrefs.INSTANCE.getIntroShown(), Boolean.TRUE);
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(standIn.app, SplashActivity.class);
        Intent home = startAndGetNext(SplashActivity.class, main);
        return Robolectric.buildActivity(HomeActivity.class, home).setup().get();
    }

    @Test
    @Config(qualifiers = "w400dp-h800dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void coldStartShowsTheServersSplashPictureThenTheHomeScenePicture() throws Exception {
        // The splash was fetched on an earlier run (home fetches them), so this start shows it.
        List<?> fetched = Executors.newSingleThreadExecutor().submit(() -> (List<?>) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> DataPrefetchPromises.INSTANCE.splashes(standIn.app, continuation))).get();
        // The first splash fetched must carry the expected id before the launch that should show
        // it.
        assertEquals("splash-winter", ((Splash) fetched.get(0)).getId());
        HomeActivity home = coldStart();
        // Waits until the ad frame is visible and its background shows a bitmap, so the asserts
        // below read a settled screen.
        JobWaits.waitFor(() -> home.findViewById(R.id.fl_ad).getVisibility() == View.VISIBLE && showsBitmap(home.findViewById(R.id.image_ad_bg)));
        assertEquals(View.VISIBLE, home.findViewById(R.id.fl_ad).getVisibility());
        int[] splash = drawn(home.findViewById(R.id.image_ad_bg));
        // Top and bottom pixels must differ, so a single flat colour fails.
        assertTrue("the served gradient, not one colour", splash[0] != splash[2]);
        assertEquals(View.VISIBLE, home.findViewById(R.id.launcher_skip_btn).getVisibility());

        // The countdown ends the splash; home's scene page shows the preset's packaged picture.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // Moving the looper clock 4 s runs the countdown; then the launcher frame must be removed
        // and the scene view must show a bitmap.
        JobWaits.waitFor(() -> home.findViewById(R.id.fl_launcher) == null && showsBitmap(home.findViewById(R.id.iv_scene)));
        // The centre pixel of the scene picture must equal this exact colour.
        assertEquals(0xFF3D5A73, drawn(home.findViewById(R.id.iv_scene))[1]);
    }

    @Test
    @Config(qualifiers = "w400dp-h800dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void coldStartWithoutASplashShowsTodaysPictureUnderItsTint() throws Exception {
        // The server has no splash and a picture for today.
        standIn.restartWith(data -> {
            try {
                data.put("splashes", new JSONArray());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        });
        // The launcher's 2.5 s zoom runs only as the clock moves.
        ShadowChoreographer.setPaused(true);
        HomeActivity home = coldStart();
        // Up to 100 rounds, each moving the looper clock 10 ms and sleeping 50 ms of real time,
        // allow about 5 s for the daily picture; the loop stops as soon as it shows.
        for (int i = 0; i < 100 && !showsBitmap(home.findViewById(R.id.image_daily)); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(50);
        }
        assertEquals(View.VISIBLE, home.findViewById(R.id.cl_daily).getVisibility());
        int[] pic = drawn(home.findViewById(R.id.image_daily));
        assertTrue("the picture, not one colour", pic[0] != pic[2]);
        // Under label_light_L3 (half of #1C1C1E) no channel of the picture stays above 0x8E.
        for (int pixel : pic) {
            // Shifts of 0, 8 and 16 take the blue, green and red channels; alpha is not checked.
            assertTrue(Integer.toHexString(pixel), (pixel & 0xFF) < 0x8E && (pixel >> 8 & 0xFF) < 0x8E && (pixel >> 16 & 0xFF) < 0x8E);
        }
    }

    /**
     * Reads the fragment in the page container at call time, so calling it again after a click
     * sees the new tab.
     */
    private static Fragment shownTab(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.fl_home_page_container);
    }

    /**
     * Returns the intent the activity started during setup, after requiring that setup already
     * finished it; it is null if nothing was started.
     */
    private static Intent startAndGetNext(Class<? extends android.app.Activity> type, Intent intent) {
        android.app.Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }
}
