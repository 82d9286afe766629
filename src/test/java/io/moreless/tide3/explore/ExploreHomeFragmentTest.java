package io.moreless.tide3.explore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.resource.Resource;
import io.moreless.tide2.AndroidOrderTestRunner;
import io.moreless.tide2.api.TideServices;
import io.moreless.tide2.content.ExplorePage;
import server.TideStandInServer;

/**
 * Explore home: the first tab's explore page is loaded from the server through ExploreApi
 * (v2/explorer/pages with today's recommendations) and shown by the tab's ExploreFragment.
 */
@RunWith(AndroidOrderTestRunner.class)
public class ExploreHomeFragmentTest {
    @Before
    public void startServer() throws Exception {
        TideServices.getInstance(RuntimeEnvironment.getApplication()).setCustomHost(TideStandInServer.start(0));
    }

    @After
    public void stopServer() {
        TideStandInServer.stop();
    }

    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    @Test
    public void exploreTabLoadsTheServersExplorePage() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ExploreHomeFragment home = new ExploreHomeFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        ExploreContainerFragment tab = home.getExploreTab();
        idleUntil(() -> tab.isAdded() && !tab.getChildFragmentManager().getFragments().isEmpty());
        Fragment child = tab.getChildFragmentManager().getFragments().get(0);
        assertTrue(child instanceof ExploreFragment);
        ExploreFragment explore = (ExploreFragment) child;
        idleUntil(() -> explore.getDataSource().getValue() != null && explore.getDataSource().getValue().isSuccess());

        Resource<ExplorePage> page = explore.getDataSource().getValue();
        assertNotNull(page);
        assertTrue(page.toString(), page.isSuccess());
        assertEquals(1, page.getData().getGroups().size());
        assertEquals("group-start", page.getData().getGroups().get(0).getGroupId());
    }
}
