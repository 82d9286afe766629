/*
 * Drives the search screen and its view model under Robolectric against the server run by the
 * StandIn rule. The activity tests type into the search field and fire the keyboard's search
 * action, then poll the unfiltered SearchLiveData until it stops loading. The history and failure
 * tests call the view model directly and idle the main looper so its posted values land. Every
 * test shares the preferences singleton, so the @Before step runs first and removes the stored
 * history.
 */
package io.moreless.tide3.search;

import static io.moreless.tide2.JobWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import ad.banner.SearchItem;
import app.resource.Resource;
import io.moreless.tide2.AndroidOrderTestRunner;
import io.moreless.tide2.StandIn;
import io.moreless.tide2.R;
import io.moreless.tide2.download.SharedPreferencesHolder;
import io.moreless.tide2.preferences.AppPreferences;
import server.TideStandInServer;

/**
 * Search screen: a keyword typed and sent from the keyboard is searched on the server through
 * SearchApi and kept first in the search history (cache key tide.cachesearch_history).
 */
@RunWith(AndroidOrderTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w400dp-h800dp")
public class SearchActivityTest {
    /**
     * The rule supplies standIn.app, the application whose preferences and view model every test
     * uses.
     */
    @Rule
    public final StandIn standIn = new StandIn();

    @Before
    public void startWithNoHistory() {
        // The preferences holder keeps one instance for the whole run: start with no history.
        SharedPreferencesHolder.INSTANCE.get(standIn.app).edit().remove("tide.cachesearch_history").commit();
    }

    @Test
    public void keyboardSearchShowsServerResultsAndSavesTheKeyword() throws Exception {
        // setup() takes the activity through create, start and resume, so the search field exists
        // and its editor-action listener is attached.
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText field = activity.findViewById(R.id.et_search);
        field.setText("Ocean");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        // The empty type is the stream for all result types; the keyboard search feeds this one.
        SearchLiveData all = activity.getViewModel().getLiveDataForType("");
        // The null check comes first because the LiveData holds no value until the first search
        // posts one.
        waitFor(() -> all.getValue() != null && !all.getValue().isLoading());
        Resource<? extends List<? extends SearchItem>> result = all.getValue();
        assertTrue(result.isSuccess());
        assertEquals(1, result.getData().size());
        assertEquals("scene", result.getData().get(0).getType());
        assertEquals("scene-ocean", result.getData().get(0).getScene().getId());

        String stored = SharedPreferencesHolder.INSTANCE.get(standIn.app).getString("tide.cachesearch_history", "");
        // The history is stored as a JSON array string, so one search gives a one-element array.
        assertEquals("[\"Ocean\"]", stored);

        // A second word of the user's own finds its scene; a third that nothing holds finds nothing.
        field.setText("Forest");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A plain not-loading check would pass at once on the earlier Ocean result, so the wait
        // also requires the new first id.
        waitFor(() -> all.getValue() != null && !all.getValue().isLoading() && !all.getValue().getData().isEmpty()
                && "scene-forest".equals(all.getValue().getData().get(0).getScene().getId()));
        assertEquals("scene-forest", all.getValue().getData().get(0).getScene().getId());
        field.setText("Zebra");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // An empty data list is what tells the Zebra result apart from the Forest result still
        // held.
        waitFor(() -> all.getValue() != null && !all.getValue().isLoading() && all.getValue().getData().isEmpty());
        assertTrue(all.getValue().getData().isEmpty());
    }

    @Test
    public void aRecreatedSearchScreenStillSearches() throws Exception {
        // A rotation rebuilds the screen from its saved state.
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().recreate().get();
        // After recreate(), get() returns the new instance, so the field is looked up on the
        // rebuilt screen.
        EditText field = activity.findViewById(R.id.et_search);
        assertNotNull("no search field after recreation", field);
        field.setText("Ocean");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        SearchLiveData all = activity.getViewModel().getLiveDataForType("");
        waitFor(() -> all.getValue() != null && !all.getValue().isLoading());
        assertTrue(all.getValue().isSuccess());
        assertEquals("scene-ocean", all.getValue().getData().get(0).getScene().getId());
    }

    @Test
    public void historyPutsTheLatestFirstWithoutCopiesAndKeepsTen() throws Exception {
        // Built without an activity, so the history is tested apart from any screen.
        SearchViewModel model = new SearchViewModel(standIn.app);
        List<List<String>> seen = new ArrayList<>();
        // observeForever keeps the LiveData active without a lifecycle owner, so its value is
        // updated as entries are added.
        model.getSearchHistory().observeForever(seen::add);
        // Adding k1 to k12 newest first with room for ten leaves k12 down to k3, and k1 and k2
        // drop out.
        for (int i = 1; i <= 12; i++) {
            model.addToHistory("k" + i);
        }
        // Adding k5 again moves it to the front without a copy: k5, k12…k6, k4, k3 is still ten
        // entries.
        model.addToHistory("k5");
        // Idling runs the posted updates, so getValue shows every addition.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("k5", "k12", "k11", "k10", "k9", "k8", "k7", "k6", "k4", "k3"),
                model.getSearchHistory().getValue());

        // Removing k12 leaves nine entries; the evicted k2 and k1 do not come back to fill the
        // gap.
        model.removeFromHistory("k12");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("k5", "k11", "k10", "k9", "k8", "k7", "k6", "k4", "k3"),
                model.getSearchHistory().getValue());
    }

    @Test
    public void aFailedSearchIsAnErrorAndKeepsTheFirstPage() throws Exception {
        SearchViewModel model = new SearchViewModel(standIn.app);
        // A stream for one type, driven by setKeyword rather than by the screen.
        SearchLiveData scenes = model.getLiveDataForType("scene");
        // The server is stopped before the keyword is set, so the request has to fail.
        TideStandInServer.stop();
        scenes.setKeyword("Forest");
        waitFor(() -> scenes.getValue() != null && !scenes.getValue().isLoading());
        assertTrue(scenes.getValue().isError());
        // A failed first page leaves the page index at 0 and reports no further pages.
        assertEquals(0, scenes.getPageIndex());
        assertFalse(scenes.hasMore());
    }
}
