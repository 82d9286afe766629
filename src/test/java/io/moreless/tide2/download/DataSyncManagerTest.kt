package io.moreless.tide2.download

import android.app.Application
import android.os.Looper
import io.moreless.tide2.AndroidOrderTestRunner
import io.moreless.tide2.api.RecordSyncApi
import io.moreless.tide2.api.TideServices
import io.moreless.tide2.api.UserApi
import io.moreless.tide2.database.TideDatabase
import io.moreless.tide2.model.BreathRecord
import io.moreless.tide2.model.RecordsUploadPayload
import io.moreless.tide2.model.requestBody.RegisterEmailReqBody
import io.moreless.tide2.model.time.Duration
import io.moreless.tide2.util.getSetCookieHeader
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.TideStandInServer
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * Record sync (DataSyncManager through RecordSyncApi) against the stand-in server: local records
 * without a server id are uploaded, then the server's records come down into Room, which marks the
 * uploaded ones synced (they get their server id). Each test names a package of its own to
 * instrument, which gives it a sandbox of its own: the app starts once a process, as on a device.
 * Room refuses the main thread, so the test reaches the DAO off it, as the app does.
 */
@RunWith(AndroidOrderTestRunner::class)
class DataSyncManagerTest {
    private lateinit var app: Application

    @Before
    fun startServer() {
        app = RuntimeEnvironment.getApplication()
        TideServices.getInstance(app).setCustomHost(TideStandInServer.start(0))
    }

    @After
    fun stopServer() = TideStandInServer.stop()

    private fun <T> off(block: () -> T): T = runBlocking(Dispatchers.IO) { block() }

    private fun idleUntil(done: () -> Boolean) {
        for (i in 0 until 400) {
            if (done()) return
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(25)
        }
    }

    private fun breath(id: String, start: Long) = BreathRecord(
        id = id, startTime = Date(start), endTime = Date(start + 60_000), recordedTime = Date(start + 60_000),
        mode = "balance", requestedDuration = Duration(1, TimeUnit.MINUTES),
        calculatedDuration = Duration(1, TimeUnit.MINUTES), actualDuration = Duration(1, TimeUnit.MINUTES),
        calculatedLoops = 6, actualLoops = 6, backgroundSound = null, guideSound = null
    )

    @Test
    @Config(instrumentedPackages = ["process.sync.upload"])
    fun localRecordIsUploadedAndServerRecordsComeDown() {
        val registered = TideServices.getInstance(app).createApi(UserApi::class.java, null)
            .registerEmail(RegisterEmailReqBody("sync.user@example.com", "secret12")).execute()
        val cookie = registered.getSetCookieHeader()!!
        val user = registered.body()!!
        TideUserManager.getInstance(app).userId = cookie
        TideUserManager.getInstance(app).user = user

        // A record another device uploaded earlier.
        val other = breath("other-device-1", 1_700_000_000_000L).apply { localId = "${user.id}:other-device-1" }
        val api = TideServices.getInstance(app).createApi(RecordSyncApi::class.java, cookie)
        assertTrue(api.uploadBreathRecords(RecordsUploadPayload(listOf(other))).execute().isSuccessful)

        val dao = TideDatabase.getInstance().breathDao()
        off { dao.insert(breath("local-1", 1_710_000_000_000L)) }

        assertTrue(DataSyncManager.getInstance(app).syncBreathRecordsIfIdle())
        idleUntil { off { dao.count() == 2 && dao.getRecords(10, 0).isEmpty() } }

        assertEquals(2, off { dao.count() })
        assertTrue("every record is synced", off { dao.getRecords(10, 0) }.isEmpty())
        val onServer = api.getBreathRecords(0, 100, 0).execute().body()!!
        assertEquals(2, onServer.size)
        val local = off { dao.getRecentRecords(10) }.first { it.id == "local-1" }
        assertNotNull(local.remoteId)
        assertTrue(onServer.any { it.remoteId == local.remoteId && it.localId == "${user.id}:local-1" })
        assertTrue(off { dao.existsById("other-device-1") })
    }

    @Test
    @Config(instrumentedPackages = ["process.sync.refused"])
    fun refusedSessionSignsTheUserOut() {
        val registered = TideServices.getInstance(app).createApi(UserApi::class.java, null)
            .registerEmail(RegisterEmailReqBody("gone.user@example.com", "secret12")).execute()
        val manager = TideUserManager.getInstance(app)
        manager.userId = "tide_session=expired"
        manager.user = registered.body()!!
        off { TideDatabase.getInstance().breathDao().insert(breath("local-2", 1_710_000_000_000L)) }

        DataSyncManager.getInstance(app).syncBreathRecordsIfIdle()
        idleUntil { manager.userId == null }

        assertNull(manager.userId)
        assertNull(manager.user)
    }
}
