package io.moreless.tide3.home

import android.app.Application
import io.moreless.tide2.AndroidOrderTestRunner
import io.moreless.tide2.JobWaits.waitFor
import io.moreless.tide2.api.TideServices
import io.moreless.tide2.download.SharedPreferencesHolder
import io.moreless.tide2.preferences.AppPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import prefs.delegate.CacheStore
import server.TideStandInServer

/** The home suggestion: with the server out of reach, the last list kept in the cache is shown. */
@RunWith(AndroidOrderTestRunner::class)
class HomeViewModelTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    @Test
    @Config(instrumentedPackages = ["process.home.cache"])
    fun aFailedRequestShowsTheCachedSuggestion() {
        // A host where nothing answers: the stand-in started and stopped again.
        TideServices.getInstance(app).setCustomHost(TideStandInServer.start(0))
        TideStandInServer.stop()
        CacheStore.write(SharedPreferencesHolder.instance, AppPreferences.CacheKeys.INSTANCE.homeRecommend,
            """[{"id":"rec-cached","name":{"en":"Cached"},"valid_from":0,"valid_to":4102444800,"regions":["ALL"]}]""")
        val model = HomeViewModel(app)
        waitFor { model.shownLiveData.value != null }
        assertNotNull(model.suggestionLiveData.value)
        assertEquals(true, model.shownLiveData.value)
    }
}
