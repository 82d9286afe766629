package io.moreless.tide3.sleepstory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.List;

import io.moreless.tide2.AndroidOrderTestRunner;
import io.moreless.tide2.api.ContentApi;
import io.moreless.tide2.api.TideServices;
import io.moreless.tide2.content.SleepStoryAlbum;
import io.moreless.tide2.database.TideDatabase;
import io.moreless.tide2.model.sync.SleepStoryRecord;
import io.moreless.tide3.meditation.MeditationJobTest;
import server.TideStandInServer;

/**
 * A sleep story played to its end: the story comes from the server, its track address is asked
 * for (ContentApi), the player is prepared, and the finished listen is stored in
 * sleepstory_records as completed.
 */
@RunWith(AndroidOrderTestRunner.class)
// A sandbox of its own (the prefix names no class): TideApplication sets up process-wide state once.
@Config(instrumentedPackages = "io.moreless.tide3.sleepstory.sandbox")
public class SleepStoryJobTest {

    @Before
    public void server() throws Exception {
        TideServices.getInstance().setCustomHost(TideStandInServer.start(0));
    }

    @After
    public void stop() {
        SleepStoryController.INSTANCE.clearStory();
        TideStandInServer.stop();
    }

    @Test
    public void aStoryPlayedToItsEndIsStoredAsCompleted() throws Exception {
        SleepStoryAlbum story = TideServices.getInstance().createApi(ContentApi.class)
                .getSleepStory("story-night-train").execute().body();
        assertNotNull(story);
        SleepStoryController controller = SleepStoryController.INSTANCE;
        controller.playStory(story, story.getResources().get(0));
        MeditationJobTest.waitFor(() -> controller.getPlayer() != null);
        assertNotNull(controller.getPlayer());

        controller.startStory();
        assertTrue(controller.isPlayingStory());
        controller.stopPlayback(true, false);
        assertTrue(!controller.isPlayingStory());

        MeditationJobTest.waitFor(() -> !TideDatabase.companion.currentInstance().sleepStoryDao().getRecords(10, 0).isEmpty());
        List<SleepStoryRecord> records = TideDatabase.companion.currentInstance().sleepStoryDao().getRecords(10, 0);
        assertEquals(1, records.size());
        assertEquals("story-night-train", records.get(0).getData().getAlbumId());
        assertTrue(records.get(0).getData().getCompleted());
    }
}
