package io.moreless.tide3.meditation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import io.moreless.tide2.AndroidOrderTestRunner;
import io.moreless.tide2.R;
import io.moreless.tide2.activity.AlbumDetailActivity;
import io.moreless.tide2.api.TideServices;
import io.moreless.tide2.service.MeditationDownloaderService;
import server.TideStandInServer;

/**
 * Guided meditation from the album page: the album comes from the server (ContentApi), a free
 * section starts the session (its file is fetched by the downloader) and opens the player screen;
 * a section for members only is refused to a signed-out user and the session stays as it was.
 */
@RunWith(AndroidOrderTestRunner.class)
// A sandbox of its own (the prefix names no class): TideApplication sets up process-wide state once.
@Config(instrumentedPackages = "io.moreless.tide3.meditation.sandbox")
public class MeditationJobTest {

    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
    }

    @Before
    public void server() throws Exception {
        TideServices.getInstance().setCustomHost(TideStandInServer.start(0));
    }

    @After
    public void stop() {
        MeditationController.INSTANCE.clear2();
        TideStandInServer.stop();
    }

    @Test
    public void albumPageStartsAFreeSectionAndRefusesAMembersOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AlbumDetailActivity.start(app, "album-breath-basics", "test");
        Intent intent = shadowOf(app).getNextStartedActivity();
        AlbumDetailActivity activity = Robolectric.buildActivity(AlbumDetailActivity.class, intent).setup().get();
        waitFor(() -> {
            ViewGroup list = activity.findViewById(R.id.ll_sections);
            return list != null && list.getChildCount() == 3;
        });
        ViewGroup sections = activity.findViewById(R.id.ll_sections);
        assertEquals(3, sections.getChildCount());

        sections.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("s1", MeditationController.INSTANCE.getSection().getId());
        assertEquals("album-breath-basics", MeditationController.INSTANCE.getAlbum().getId());
        Intent download = shadowOf(app).getNextStartedService();
        assertNotNull(download);
        assertEquals(MeditationDownloaderService.class.getName(), download.getComponent().getClassName());
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertNotNull(player);
        assertEquals(MeditationActivity.class.getName(), player.getComponent().getClassName());

        sections.getChildAt(2).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.meditation_section_locked_toast), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("s1", MeditationController.INSTANCE.getSection().getId());
        assertTrue(!MeditationController.INSTANCE.isStarted());
    }
}
