package io.moreless.tide2.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import io.moreless.tide2.AndroidOrderTestRunner;
import io.moreless.tide2.activity.SceneDetailActivity;
import io.moreless.tide2.api.SceneApi;
import io.moreless.tide2.api.TideServices;
import io.moreless.tide2.database.TideDatabase;
import io.moreless.tide2.download.SceneFileManager;
import io.moreless.tide3.scene.ScenePlayer;
import io.moreless.tide3.scene.SceneRepositoryProvider;
import server.TideStandInServer;

/**
 * Sound scenes: scenes from the server's market, stored in the scenes table with their sound on
 * disk, are played by a tap (Scene.onPlayClick) through the app's scene session; a members-only
 * scene is not played for a user without membership and opens its detail page instead.
 */
@RunWith(AndroidOrderTestRunner.class)
public class ScenePlayTest {
    private Application app;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TideServices.getInstance(app).setCustomHost(TideStandInServer.start(0));
    }

    @After
    public void stopServer() {
        TideStandInServer.stop();
    }

    private Scene stored(String id, String soundId) throws Exception {
        Scene scene = TideServices.getInstance(app).getApi(SceneApi.class).get(id).execute().body();
        assertNotNull(scene);
        scene.setPlaylist(Collections.singletonList(new Playlist("p-" + id, 0, 60_000L,
                Collections.singletonList(new Sound(soundId, "", null, null, null, 1f)))));
        SceneFileManager.Companion.get(app).sceneFile(id, soundId).write(out -> {
            try { out.write(new byte[]{1, 2, 3}); } catch (java.io.IOException e) { throw new RuntimeException(e); }
            return true;
        });
        TideDatabase.Companion.getDatabase(app).sceneDao().upsertScenes(scene);
        return scene;
    }

    @Test
    public void aFreeScenePlaysAndAMembersOnlySceneIsRefused() throws Exception {
        Scene rain = stored("scene-rain", "rain-1");
        Scene ocean = stored("scene-ocean", "ocean-1");
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ScenePlayer session = SceneRepositoryProvider.instance.get(app);

        rain.onPlayClick(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("scene-rain", session.getCurrentSceneId());
        assertTrue(session.isPlaying());

        ocean.onPlayClick(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("scene-rain", session.getCurrentSceneId());
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(SceneDetailActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void accessRules() {
        Scene free = new Scene();
        free.setAccess(Collections.singletonList("free"));
        Scene member = new Scene();
        member.setAccess(Arrays.asList("subscribe", "purchase"));
        Scene open = new Scene();
        assertTrue(free.isValidForPlay());
        assertTrue("no access list counts as free", open.isValidForPlay());
        assertFalse(member.isValidForPlay());
        assertTrue(member.isMemberOnly());
        member.updatePurchased(Collections.singletonList(member.getId()));
        assertTrue("a purchase opens it", member.isValidForPlay());

        // A mix is free only when every track is free; a member-only track makes it member-only.
        Scene mix = new Scene();
        mix.setTrackInfos(Arrays.asList(new TrackInfo(free, 50), new TrackInfo(new Scene(), 80)));
        assertTrue(mix.isFree());
        Scene paidTrack = new Scene();
        paidTrack.setAccess(Collections.singletonList("subscribe"));
        mix.setTrackInfos(Arrays.asList(new TrackInfo(free, 50), new TrackInfo(paidTrack, 80)));
        assertFalse(mix.isFree());
        assertTrue(mix.getMemberAccess());
        assertFalse(mix.isValidForPlay());
    }
}
