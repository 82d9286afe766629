/*
 * Exercises splash storage and choice. One test fetches splashes from TideStandInServer into Room,
 * then asks SplashSelector for a splash at chosen times. The other inserts crafted splashes and
 * display records and checks which one wins. The selector takes the application, a null second
 * argument and the time to judge at, and returns null when nothing is eligible. recordShow stores
 * a show, which starts that splash's interval. Every database call goes through off, which blocks
 * on the IO dispatcher.
 */
package io.moreless.tide2.database.dao

import android.app.Application
import io.moreless.tide2.AndroidOrderTestRunner
import io.moreless.tide2.api.TideServices
import io.moreless.tide2.database.TideDatabase
import io.moreless.tide2.download.MarketChannel
import io.moreless.tide2.model.Splash
import io.moreless.tide2.model.SplashRecord
import io.moreless.tide2.model.time.Duration
import io.moreless.tide2.pay.DataPrefetchPromises
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.robolectric.annotation.Config
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import server.TideStandInServer
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * Launch splashes: fetched from v1/splashes into the Room `splashes` table (tide.db), and the one
 * to show chosen by SplashSelector from the targeting rules and the display records. Each test has
 * a sandbox of its own (its own package to instrument): the app starts once a process. The
 * database is reached off the main thread, as the app does.
 */
@RunWith(AndroidOrderTestRunner::class)
class SplashSelectorTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val hour = TimeUnit.HOURS.toMillis(1)

    /**
     * Runs block on Dispatchers.IO and blocks the test thread until it returns, so DAO calls leave
     * the main thread yet stay strictly in order.
     */
    private fun <T> off(block: () -> T): T = runBlocking(Dispatchers.IO) { block() }

    @Test
    @Config(instrumentedPackages = ["process.splash.fetch"])
    fun fetchedSplashIsStoredAndShownAgainOnlyAfterItsInterval() {
        // Points the services at the freshly started server, so the prefetch below reaches it.
        TideServices.getInstance(app).setCustomHost(TideStandInServer.start(0))
        try {
            val fetched = runBlocking(Dispatchers.IO) { DataPrefetchPromises.splashes(app) }
            assertEquals(listOf("splash-winter"), fetched.map { it.id })
        } finally {
            // Stopped in finally so that a failed fetch does not leave the server running;
            // everything after this reads only the database.
            TideStandInServer.stop()
        }
        val db = TideDatabase.getInstance()
        val now = Date()
        val shown = off { db.splashSelector().selectSplash(app, null, now) }!!
        assertEquals("splash-winter", shown.id)
        off { db.splashDao().recordShow(shown) }

        // Half an hour after the recorded show is inside the one-hour interval, so nothing is
        // returned; two hours after, the same splash is eligible again.
        assertNull(off { db.splashSelector().selectSplash(app, null, Date(now.time + hour / 2)) })
        assertEquals("splash-winter", off { db.splashSelector().selectSplash(app, null, Date(now.time + 2 * hour)) }?.id)
    }

    /**
     * Builds a splash that starts at the epoch and by default ends a day from now, with five shows
     * and a one-hour interval; versions and channels stay null unless a test sets them.
     */
    private fun splash(id: String, maxShows: Int = 5, end: Long = System.currentTimeMillis() + 24 * hour,
                       versions: List<String>? = null, channels: List<String>? = null) = Splash(
        id, Splash.Resource(Splash.ImageResource(null, 0, emptyList())), Date(0), Date(end), null,
        Duration(3, TimeUnit.SECONDS), maxShows, Duration(1, TimeUnit.HOURS), true, true, "",
        null, versions?.let { Splash.Versions(it) }, channels
    )

    @Test
    @Config(instrumentedPackages = ["process.splash.rules"])
    fun leastShownEligibleSplashWins() {
        val db = TideDatabase.getInstance()
        val now = Date()
        val longAgo = Date(now.time - 48 * hour)
        // Only shown-once and fresh may be chosen: ended is past its end, at-limit allows a single
        // show, newer-app carries the version rule 1400+, and other-channel names this build's
        // channel prefixed with "!".
        off { db.splashSelector().insertSplashes(listOf(
            splash("shown-once"),
            splash("at-limit", maxShows = 1),
            splash("ended", end = now.time - hour),
            splash("newer-app", versions = listOf("1400+")),
            splash("other-channel", channels = listOf("!" + MarketChannel.INSTANCE.getChannel(app))),
            splash("fresh")
        )) }
        // Both records date from two days back, well outside the one-hour interval; for at-limit,
        // whose maximum is one, the record is enough to use it up.
        off { db.splashDao().insert(SplashRecord("shown-once", 1, longAgo)) }
        off { db.splashDao().insert(SplashRecord("at-limit", 1, longAgo)) }

        // fresh has no record yet, so it has the fewest shows and wins.
        assertEquals("fresh", off { db.splashSelector().selectSplash(app, null, now) }?.id)
        off { db.splashDao().insert(SplashRecord("fresh", 3, longAgo)) }
        // Now that fresh is recorded at three, shown-once at one is the least shown.
        assertEquals("shown-once", off { db.splashSelector().selectSplash(app, null, now) }?.id)
        // Shown just now: inside its one-hour interval, so the more shown one comes next.
        off { db.splashDao().recordShow(splash("shown-once")) }
        assertEquals("fresh", off { db.splashSelector().selectSplash(app, null, now) }?.id)
    }
}
