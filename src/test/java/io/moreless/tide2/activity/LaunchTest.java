package io.moreless.tide2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import io.moreless.tide2.AndroidOrderTestRunner;
import io.moreless.tide2.StandIn;
import io.moreless.tide2.R;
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
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(standIn.app.getPackageName());
        ResolveInfo launcher = standIn.app.getPackageManager().resolveActivity(main, 0);
        assertEquals(SplashActivity.class.getName(), launcher.activityInfo.name);

        Intent intro = startAndGetNext(SplashActivity.class, main);
        assertEquals(IntroActivity.class.getName(), intro.getComponent().getClassName());
        IntroActivity introActivity = Robolectric.buildActivity(IntroActivity.class, intro).setup().get();
        View action = introActivity.findViewById(R.id.introAction);
        for (int page = 0; page < 3; page++) {
            assertFalse(introActivity.isFinishing());
            action.performClick();
        }
        assertTrue(introActivity.isFinishing());
        Intent home = shadowOf(introActivity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        HomeActivity homeActivity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(homeActivity.isFinishing());

        // The intro was marked shown, so the next launch goes straight home.
        Intent again = startAndGetNext(SplashActivity.class, main);
        assertEquals(HomeActivity.class.getName(), again.getComponent().getClassName());
    }

    @Test
    public void tideLinkOpensTheExploreTabAtItsSubTab() {
        CacheStore.write(SharedPreferencesHolder.INSTANCE.get(standIn.app), AppPreferences.StatePrefs.INSTANCE.getIntroShown(), Boolean.TRUE);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("tide://explore/explore_sleep"));
        ResolveInfo handler = standIn.app.getPackageManager().resolveActivity(link.setPackage(standIn.app.getPackageName()), 0);
        assertEquals(SplashActivity.class.getName(), handler.activityInfo.name);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, link).setup().get();
        // Robolectric hands back the most recent start first: the link's target, then home.
        Intent routed = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), routed.getComponent().getClassName());
        assertEquals("explore", routed.getStringExtra(HomeActivity.Companion.getEXTRA_TAB()));
        assertEquals("explore_sleep", routed.getStringExtra(HomeActivity.Companion.getEXTRA_SECOND_PATH()));
        assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, routed).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Integer.valueOf(2), CacheStore.read(SharedPreferencesHolder.INSTANCE.get(standIn.app), ExploreKeys.selectedTab));
        Fragment shown = home.getSupportFragmentManager().findFragmentById(R.id.fl_home_page_container);
        assertTrue(String.valueOf(shown), shown instanceof ExploreHomeFragment);
    }

    @Test
    public void homeBottomTabsSwitchBetweenHomeExploreAndMine() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(standIn.app, HomeActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shownTab(home) instanceof app.home.fragment.HomeFragment);
        int[] buttons = {R.id.fl_explore_button, R.id.fl_mine_button, R.id.fl_home_button};
        Class<?>[] tabs = {ExploreHomeFragment.class, MineFragment.class, app.home.fragment.HomeFragment.class};
        for (int i = 0; i < buttons.length; i++) {
            // Each tab's own bar (inside the fragment shown) switches to the next tab.
            shownTab(home).requireView().findViewById(buttons[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(String.valueOf(shownTab(home)), tabs[i].isInstance(shownTab(home)));
        }
    }

    @Test
    public void homeEntriesOpenFocusSleepNapAndBreathing() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(standIn.app, HomeActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        int[] entries = {R.id.ll_focus, R.id.ll_sleep, R.id.ll_snap, R.id.ll_breathe};
        Class<?>[] modules = {FocusActivity.class, SleepActvity.class, SnapActvity.class, BreathActivity.class};
        for (int i = 0; i < entries.length; i++) {
            shownTab(home).requireView().findViewById(entries[i]).performClick();
            assertEquals(modules[i].getName(), shadowOf(standIn.app).getNextStartedActivity().getComponent().getClassName());
        }
    }

    private static Fragment shownTab(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.fl_home_page_container);
    }

    private static Intent startAndGetNext(Class<? extends android.app.Activity> type, Intent intent) {
        android.app.Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }
}
