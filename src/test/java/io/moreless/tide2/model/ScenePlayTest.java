package io.moreless.tide2.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.CompletableFuture;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import io.moreless.tide2.AndroidOrderTestRunner;
import io.moreless.tide2.StandIn;
import io.moreless.tide2.JobWaits;
import io.moreless.tide2.R;
import io.moreless.tide2.activity.HomeActivity;
import io.moreless.tide2.download.SharedPreferencesHolder;
import io.moreless.tide2.preferences.AppPreferences;
import io.moreless.tide3.explore.WebviewActivity;
import io.moreless.tide3.home.HomeBackgroundFragment;
import io.moreless.tide3.home.ScenePagerAdapter;
import prefs.delegate.CacheStore;
import io.moreless.tide2.activity.SceneDetailActivity;
import io.moreless.tide2.api.SceneApi;
import io.moreless.tide2.api.TideServices;
import io.moreless.tide2.database.TideDatabase;
import io.moreless.tide2.download.SceneFileManager;
import io.moreless.tide2.helper.SceneImages;
import io.moreless.tide2.scene.edit.ScenesEditFragment;
import io.moreless.tide3.scene.SceneActivity;
import io.moreless.tide3.scene.mix.SceneMixEditActivity;
import io.moreless.tide3.explore.ScenesClassificationActivity;
import io.moreless.tide3.scene.ScenePlayer;
import io.moreless.tide3.scene.ScenePlayerService;
import io.moreless.tide3.scene.SceneRepositoryProvider;

/**
 * Sound scenes: scenes from the server's market, stored in the scenes table with their sound on
 * disk, are played by a tap on their page of the home pager (Scene.onPlayClick) through the app's
 * scene session; a locked scene is not played for a user without membership and opens its detail
 * page instead, whose action leads to the membership page. Plus the access rules (free, purchased,
 * member-only, mixes).
 */
@RunWith(AndroidOrderTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScenePlayTest {
    /**
     * Supplies standIn.app plus logIn for the download test.
     */
    @Rule
    public final StandIn standIn = new StandIn();

    /** The market scene stored as the downloader leaves it: one sound in its playlist, on disk. */
    private Scene stored(String id, String soundId) throws Exception {
        // The API call runs synchronously and its body is taken directly. A null body would make
        // the next line throw.
        Scene scene = TideServices.getInstance(standIn.app).getApi(SceneApi.class).get(id).execute().body();
        // The playlist id is "p-" plus the scene id, for example "p-scene-rain", and it holds
        // exactly one Sound with the given id.
        scene.setPlaylist(Collections.singletonList(new Playlist("p-" + id, 0, 60_000L,
                Collections.singletonList(new Sound(soundId, "", null, null, null, 1f)))));
        // Writing the sound's file marks it as on disk. The lambda returns true to report the
        // write as complete.
        SceneFileManager.Companion.get(standIn.app).sceneFile(id, soundId).write(out -> {
            // The lambda cannot throw a checked IOException, so the exception is wrapped in a
            // RuntimeException.
            try { out.write(new byte[]{1, 2, 3}); } catch (java.io.IOException e) { throw new RuntimeException(e); }
            return true;
        });
        return scene;
    }

    /**
     * Returns the touch view of a scene's page once the pager has created that page's fragment.
     * The tag is "f" plus the item id, and the code expects the item id to be the scene id's
     * hashCode. The wait is needed because a page's fragment exists only after the pager attaches
     * it.
     */
    private static View page(Fragment home, String sceneId) throws InterruptedException {
        JobWaits.waitFor(() -> home.getChildFragmentManager().findFragmentByTag("f" + sceneId.hashCode()) instanceof HomeBackgroundFragment);
        return home.getChildFragmentManager().findFragmentByTag("f" + sceneId.hashCode()).requireView().findViewById(R.id.v_touch_inter);
    }

    @Test
    public void homePagerPlaysTheSceneShownSwitchesOnTheNextPageAndInTheSceneListAndKeepsALockedOneLocked() throws Exception {
        SharedPreferences prefs = SharedPreferencesHolder.INSTANCE.get(standIn.app);
        // At start the presets go in (the table is cleared once first); the market scenes after them.
        JobWaits.waitFor(() -> CacheStore.read(prefs, AppPreferences.INSTANCE.getPresetSceneV2()));
        Scene[] market = {stored("scene-rain", "rain-1"), stored("scene-forest", "forest-1"), stored("scene-ocean", "ocean-1")};
        // The upsert runs on a pool thread, and get() blocks so all three scenes are stored before
        // the home screen is built.
        CompletableFuture.runAsync(() -> TideDatabase.Companion.getDatabase(standIn.app).sceneDao().upsertScenes(market)).get();
        CacheStore.write(prefs, AppPreferences.StatePrefs.INSTANCE.getIntroShown(), Boolean.TRUE);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(standIn.app, HomeActivity.class)).setup().get();
        Fragment homeTab = home.getSupportFragmentManager().findFragmentById(R.id.fl_home_page_container);
        ViewPager2 pager = homeTab.requireView().findViewById(R.id.vp_scene_page);
        ScenePagerAdapter pages = (ScenePagerAdapter) pager.getAdapter();
        // Ocean is the last scene stored. Once its index is known, the pager holds the market
        // scenes.
        JobWaits.waitFor(() -> pages.indexOfScene("scene-ocean") >= 0);
        // Every screen below plays through this one session, so its current scene id shows the
        // effect of taps on the pager, the detail page and the list.
        ScenePlayer session = SceneRepositoryProvider.instance.get(standIn.app);

        // The user swipes to the rain page and taps it: the session plays rain.
        pager.setCurrentItem(pages.indexOfScene("scene-rain"), false);
        page(homeTab, "scene-rain").performClick();
        JobWaits.waitFor(session::isPlaying);
        assertEquals("scene-rain", session.getCurrentSceneId());
        assertTrue(session.isPlaying());

        // Next page, a tap: the session switches to forest and keeps playing.
        pager.setCurrentItem(pager.getCurrentItem() + 1, false);
        // The page after rain is forest, which shows the pager keeps the order the scenes were
        // stored in.
        assertEquals("scene-forest", pages.getScene(pager.getCurrentItem()).getId());
        page(homeTab, "scene-forest").performClick();
        JobWaits.waitFor(() -> "scene-forest".equals(session.getCurrentSceneId()));
        assertEquals("scene-forest", session.getCurrentSceneId());
        assertTrue(session.isPlaying());

        // The locked ocean page (not free, not bought, no membership): not played; its detail opens, action "unlock".
        pager.setCurrentItem(pager.getCurrentItem() + 1, false);
        page(homeTab, "scene-ocean").performClick();
        // Idling before the check makes sure the ocean tap's work has run. The current scene
        // staying forest then proves it did not play.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("scene-forest", session.getCurrentSceneId());
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(SceneDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The detail screen is built from the intent the home screen started. The idle that
        // follows lets it bind its scene.
        SceneDetailActivity detail = Robolectric.buildActivity(SceneDetailActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Ocean", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        TextView action = detail.findViewById(R.id.btn_primary_action);
        assertEquals(standIn.app.getString(R.string.scene_detail_action_unlock), action.getText().toString());
        action.performClick();
        // The unlock action opens the web page; the session still plays forest afterwards.
        assertEquals(WebviewActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertEquals("scene-forest", session.getCurrentSceneId());

        // The scene button of the home pager opens the scene list; a tap on rain there switches back.
        homeTab.requireView().findViewById(R.id.fl_scene_btn).performClick();
        Intent listIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(SceneActivity.class.getName(), listIntent.getComponent().getClassName());
        SceneActivity list = Robolectric.buildActivity(SceneActivity.class, listIntent).setup().get();
        RecyclerView rows = list.findViewById(R.id.rv_content);
        // Waits until the list holds more than four items, so the added rows and the scene tiles
        // are bound before layout.
        JobWaits.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 4);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 4000);
        // Scene rows use the scene id's hashCode as their stable item id, so rain's tile can be
        // found without knowing its position.
        rows.findViewHolderForItemId("scene-rain".hashCode()).itemView.performClick();
        JobWaits.waitFor(() -> "scene-rain".equals(session.getCurrentSceneId()));
        assertEquals("scene-rain", session.getCurrentSceneId());
        assertTrue(session.isPlaying());

        // The list's grid: the add row and "My scenes" take the whole row, the scene tiles one of its three columns.
        View add = rows.findViewHolderForItemId(139812L).itemView, mine = rows.findViewHolderForItemId(139813L).itemView;
        assertEquals(list.getString(R.string.scene_manager_my_scenes), ((TextView) mine.findViewById(R.id.tv_title)).getText().toString());
        View tile = rows.findViewHolderForItemId("scene-forest".hashCode()).itemView;
        // With the list at 1080 pixels wide, a full-width row must be wider than 810 pixels, and a
        // tile must be at most 360, one of three columns.
        assertTrue(mine.getWidth() > rows.getWidth() * 3 / 4 && add.getWidth() > rows.getWidth() * 3 / 4);
        assertTrue(tile.getWidth() > 0 && tile.getWidth() <= rows.getWidth() / 3);
        // Its add row opens the mix editor, whose "more" tile opens the scene classification: its tab and the scenes.
        add.performClick();
        // The editor is built from the intent the add row started.
        SceneMixEditActivity editor = Robolectric.buildActivity(SceneMixEditActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        // The "more" tile shows up only after the editor's pages are bound, hence the wait.
        JobWaits.waitFor(() -> more(editor.getWindow().getDecorView()) != null);
        more(editor.getWindow().getDecorView()).performClick();
        Intent classification = shadowOf(editor).getNextStartedActivity();
        assertEquals(ScenesClassificationActivity.class.getName(), classification.getComponent().getClassName());
        ScenesClassificationActivity scenes = Robolectric.buildActivity(ScenesClassificationActivity.class, classification).setup().get();
        RecyclerView tabs = scenes.findViewById(R.id.rv_mask_tab);
        // The classification list is looked up again on each check, since it may not exist when
        // the activity is first built.
        JobWaits.waitFor(() -> scenes.findViewById(R.id.recyclerView) != null && ((RecyclerView) scenes.findViewById(R.id.recyclerView)).getChildCount() > 0);
        // The first tab is the "all" tab.
        assertEquals(list.getString(R.string.all), ((TextView) tabs.getChildAt(0).findViewById(R.id.tv_tab)).getText().toString());
        assertTrue(((RecyclerView) scenes.findViewById(R.id.recyclerView)).getChildCount() > 0);
    }

    /** The shown "more scenes" tile of the mix editor's scene pages. */
    private static View more(View view) {
        // A depth-first search that returns the grandparent of the first shown iv_add_more icon,
        // which is the tile the icon sits in. It returns null when no shown icon exists. The
        // isShown check skips copies on pages that aren't visible.
        if (view.getId() == R.id.iv_add_more && view.isShown()) return (View) view.getParent().getParent();
        if (!(view instanceof android.view.ViewGroup)) return null;
        for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            View found = more(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void aTappedPresetPagePlaysAndTheNextPageSwitchesIt() throws Exception {
        // These two preset scene ids are used as the rain and ocean scenes. Their sound ids are
        // preset-rain-1 and preset-ocean-1.
        String rain = "5e54a9c8c496e0000669d2c3", ocean = "5e54abfcc496e0000669d2c9";
        SceneFileManager files = SceneFileManager.Companion.get(standIn.app);
        // At start the presets go in and their sounds come from the server's resources for their ids.
        JobWaits.waitFor(() -> files.sceneFile(rain, "preset-rain-1").isReady() && files.sceneFile(ocean, "preset-ocean-1").isReady());
        CacheStore.write(SharedPreferencesHolder.INSTANCE.get(standIn.app), AppPreferences.StatePrefs.INSTANCE.getIntroShown(), Boolean.TRUE);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(standIn.app, HomeActivity.class)).setup().get();
        Fragment homeTab = home.getSupportFragmentManager().findFragmentById(R.id.fl_home_page_container);
        ViewPager2 pager = homeTab.requireView().findViewById(R.id.vp_scene_page);
        ScenePagerAdapter pages = (ScenePagerAdapter) pager.getAdapter();
        JobWaits.waitFor(() -> pages.indexOfScene(rain) >= 0 && pages.indexOfScene(ocean) >= 0);
        ScenePlayer session = SceneRepositoryProvider.instance.get(standIn.app);

        pager.setCurrentItem(pages.indexOfScene(rain), false);
        page(homeTab, rain).performClick();
        JobWaits.waitFor(session::isPlaying);
        assertEquals(rain, session.getCurrentSceneId());
        assertTrue(session.isPlaying());
        // Starting playback also starts ScenePlayerService.
        assertEquals(ScenePlayerService.class.getName(), shadowOf(standIn.app).getNextStartedService().getComponent().getClassName());

        pager.setCurrentItem(pages.indexOfScene(ocean), false);
        page(homeTab, ocean).performClick();
        // The second tap switches the session to ocean without stopping play.
        JobWaits.waitFor(() -> ocean.equals(session.getCurrentSceneId()));
        assertTrue(session.isPlaying());
    }

    @Test
    public void aSceneDownloadedFromItsDetailPageKeepsItsSoundAndPlays() throws Exception {
        // A signed-in user sees "Download" as the detail page action for this scene.
        standIn.logIn("listener@example.com");
        Scene forest = TideServices.getInstance(standIn.app).getApi(SceneApi.class).get("scene-forest").execute().body();
        // The launcher starts the detail page from the application context, so its intent is taken
        // from the application's queue.
        SceneDetailActivity.launcher.launchScene(standIn.app, forest, null, null);
        SceneDetailActivity detail = Robolectric.buildActivity(SceneDetailActivity.class, shadowOf(standIn.app).getNextStartedActivity()).setup().get();
        TextView action = detail.findViewById(R.id.btn_primary_action);
        assertEquals("Download", action.getText().toString());
        action.performClick();
        Intent download = shadowOf(standIn.app).getNextStartedService();
        // Robolectric does not run the started service on its own. It is built from the captured
        // intent and started with flags 0 and start id 1.
        Robolectric.buildService(io.moreless.tide2.service.SceneDownloaderService.class, download).create().startCommand(0, 1);
        // contentEquals compares the button's CharSequence without converting it to a String.
        JobWaits.waitFor(() -> "Play".contentEquals(action.getText()));
        assertEquals("Play", action.getText().toString());
        // After the download, the scene's own sound, forest-1, must still be on disk.
        assertTrue("the scene's own sound stays on disk", SceneFileManager.Companion.get(standIn.app).sceneFile("scene-forest", "forest-1").isReady());
        action.performClick();
        ScenePlayer session = SceneRepositoryProvider.instance.get(standIn.app);
        JobWaits.waitFor(() -> "scene-forest".equals(session.getCurrentSceneId()) && session.isPlaying());
        assertTrue(session.isPlaying());
    }

    @Test
    public void aSceneDraggedInTheEditGridKeepsItsRowAtItsNewPlace() throws Exception {
        // The presets must be stored first, since the edit grid lists them.
        JobWaits.waitFor(() -> CacheStore.read(SharedPreferencesHolder.INSTANCE.get(standIn.app), AppPreferences.INSTANCE.getPresetSceneV2()));
        SceneActivity list = Robolectric.buildActivity(SceneActivity.class).setup().get();
        ScenesEditFragment edit = new ScenesEditFragment();
        list.getSupportFragmentManager().beginTransaction().add(android.R.id.content, edit).commitNow();
        RecyclerView grid = edit.requireView().findViewById(R.id.recyclerView);
        ScenesEditFragment.ScenesAdapter scenes = (ScenesEditFragment.ScenesAdapter) grid.getAdapter();
        JobWaits.waitFor(() -> scenes.getItemCount() > 3); // the two presets, the "no more" row and the spacer
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 4000);
        // The holder is taken before the move, so its adapter position afterwards shows it moved
        // along with its scene.
        RecyclerView.ViewHolder dragged = grid.findViewHolderForAdapterPosition(0);
        String id = scenes.getScene(0).getId();

        // The touch helper's move step: the first tile dragged onto the second.
        scenes.moveItem(dragged, 0, 1);
        assertEquals(id, scenes.getScene(1).getId());
        assertEquals("the dragged row follows to its new place", 1, dragged.getAdapterPosition());
    }

    /** A sound of one scene whose download failed leaves the same-named sound of another scene ready. */
    @Test
    public void aFailedDownloadLeavesTheSameNamedSoundOfAnotherSceneReady() {
        SceneFileManager files = SceneFileManager.Companion.get(standIn.app);
        // Rain's sound-1 is written successfully first.
        files.sceneFile("scene-rain", "sound-1").write(out -> {
            try { out.write(new byte[]{1, 2, 3}); } catch (java.io.IOException e) { throw new RuntimeException(e); }
            return true;
        });
        try {
            // The forest write throws partway through. Both sounds are named sound-1, so the
            // checks below show files are kept per scene and per sound.
            files.sceneFile("scene-forest", "sound-1").write(out -> { throw new IllegalStateException("connection lost"); });
        } catch (IllegalStateException expected) {
            // the failed download is reported to its caller
        }
        assertTrue(files.sceneFile("scene-rain", "sound-1").isReady());
        // The failed write leaves forest's file not ready.
        assertFalse(files.sceneFile("scene-forest", "sound-1").isReady());
    }

    /** Cover pictures are asked for at a size: width, height and quality each under its own key. */
    @Test
    public void coverPicturesAreAskedForAtTheirSize() {
        Scene scene = new Scene();
        scene.setId("scene-rain");
        scene.setCoverUrl("https://images.example/scenes/rain.jpg");
        // The query carries the arguments in order: width 300, height 600, quality 80 and format
        // webp, giving w/300/h/600/q/80/format/webp.
        assertEquals("imageView2/1/w/300/h/600/q/80/format/webp", SceneImages.buildImageUri(scene, 300, 600, "webp", 80).getQuery());
        // The back-reference \1 requires the height to equal the width. For example, w/400/h/400
        // matches but w/400/h/600 does not. The failure message is the address itself.
        assertTrue(SceneImages.getCoverImageUrl(scene), SceneImages.getCoverImageUrl(scene).matches(".*\\?imageView2/1/w/(\\d+)/h/\\1"));
    }

    @Test
    public void accessRules() {
        Scene free = new Scene();
        free.setAccess(Collections.singletonList("free"));
        Scene member = new Scene();
        // A scene whose access list has no "free" entry is not playable until it is bought.
        member.setAccess(Arrays.asList("subscribe", "purchase"));
        Scene open = new Scene();
        assertTrue(free.isValidForPlay());
        assertTrue("no access list counts as free", open.isValidForPlay());
        assertFalse(member.isValidForPlay());
        assertTrue(member.isMemberOnly());
        // Passing the scene's own id as purchased makes it playable, even though it is
        // member-only.
        member.updatePurchased(Collections.singletonList(member.getId()));
        assertTrue("a purchase opens it", member.isValidForPlay());

        // A mix is free only when every track is free; a member-only track makes it member-only.
        Scene mix = new Scene();
        // A free scene plus a scene with no access list makes a free mix, because an empty list
        // counts as free.
        mix.setTrackInfos(Arrays.asList(new TrackInfo(free, 50), new TrackInfo(new Scene(), 80)));
        assertTrue(mix.isFree());
        Scene paidTrack = new Scene();
        paidTrack.setAccess(Collections.singletonList("subscribe"));
        // Replacing one track with a subscribe-only scene makes the whole mix member-only and not
        // playable.
        mix.setTrackInfos(Arrays.asList(new TrackInfo(free, 50), new TrackInfo(paidTrack, 80)));
        assertFalse(mix.isFree());
        assertTrue(mix.getMemberAccess());
        assertFalse(mix.isValidForPlay());
    }
}
