package io.moreless.tide2.download

import android.app.Application
import io.moreless.tide2.AndroidOrderTestRunner
import io.moreless.tide2.JobWaits.waitFor
import io.moreless.tide2.StandIn
import io.moreless.tide2.api.RecordSyncApi
import io.moreless.tide2.api.TideServices
import io.moreless.tide2.database.TideDatabase
import io.moreless.tide2.database.migrations.Migration50To51
import io.moreless.tide2.model.FocusRecord
import io.moreless.tide2.model.RecordsUploadPayload
import io.moreless.tide2.model.requestBody.RegisterEmailReqBody
import io.moreless.tide2.model.time.Duration
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.robolectric.RuntimeEnvironment
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * Record sync (DataSyncManager through RecordSyncApi) against the stand-in server: local focus records
 * without a server id are uploaded, then the server's records come down into Room, which marks the
 * uploaded ones synced (they get their server id). Each test names a package of its own to
 * instrument, which gives it a sandbox of its own: the app starts once a process, as on a device.
 * Room refuses the main thread, so the test reaches the DAO off it, as the app does.
 */
@RunWith(AndroidOrderTestRunner::class)
class DataSyncManagerTest {
    @get:Rule
    val standIn = StandIn()
    private val app: Application = RuntimeEnvironment.getApplication()

    private fun <T> off(block: () -> T): T = runBlocking(Dispatchers.IO) { block() }

    private fun focus(id: String, start: Long, minutes: Long) = FocusRecord(
        id = id, startTime = Date(start), endTime = Date(start + minutes * 60_000), recordedTime = Date(start + minutes * 60_000),
        requestedDuration = Duration(minutes, TimeUnit.MINUTES), actualDuration = Duration(minutes, TimeUnit.MINUTES),
        mode = "focus", finishType = "finish"
    )

    @Test
    @Config(instrumentedPackages = ["process.sync.upload"])
    fun localRecordIsUploadedAndServerRecordsComeDown() {
        val manager = standIn.signUpEmail("sync.user@example.com")
        val cookie = manager.token()!!
        val user = manager.user!!

        // A record another device uploaded earlier.
        val other = focus("other-device-1", 1_700_000_000_000L, 25).apply { localId = "${user.id}:other-device-1" }
        val api = TideServices.getInstance(app).createApi(RecordSyncApi::class.java, cookie)
        assertTrue(api.uploadFocusRecords(RecordsUploadPayload(listOf(other))).execute().isSuccessful)

        val dao = TideDatabase.getInstance().focusRecordDao()
        off { dao.insertAll(listOf(focus("local-1", 1_710_000_000_000L, 25), focus("too-short", 1_710_100_000_000L, 5))) }

        assertTrue(DataSyncManager.getInstance(app).syncFocusRecordsIfIdle())
        waitFor { off { dao.count() == 3 && dao.getRecords(10, 0).size == 1 } }

        assertEquals(3, off { dao.count() })
        // A focus of five minutes or less is not uploaded and stays unsynced.
        assertEquals(listOf("too-short"), off { dao.getRecords(10, 0) }.map { it.id })
        val onServer = api.getFocusRecords(0, 100, 0).execute().body()!!
        assertEquals(2, onServer.size)
        val local = off { dao.getRecent(0) }.first { it.id == "local-1" }
        assertNotNull(local.remoteId)
        assertTrue(onServer.any { it.remoteId == local.remoteId && it.localId == "${user.id}:local-1" })
        assertTrue(off { dao.existsById("other-device-1") })
    }

    @Test
    @Config(instrumentedPackages = ["process.sync.refused"])
    fun refusedSessionSignsTheUserOut() {
        val registered = standIn.api().registerEmail(RegisterEmailReqBody("gone.user@example.com", "secret12")).execute()
        val manager = TideUserManager.getInstance(app)
        manager.userId = "tide_session=expired"
        manager.user = registered.body()!!
        DataSyncManager.getInstance(app).syncFocusRecordsIfIdle()
        waitFor { manager.userId == null }

        assertNull(manager.userId)
        assertNull(manager.user)
    }

    @Test
    @Config(instrumentedPackages = ["process.sync.migration"])
    fun upgradeKeepsFocusRecordsNotYetUploaded() {
        standIn.signUpEmail("upgrade.user@example.com")
        // A version 50 database with the columns the 50 to 51 migration reads or alters.
        val db = FrameworkSQLiteOpenHelperFactory().create(SupportSQLiteOpenHelper.Configuration.builder(app).name(null)
            .callback(object : SupportSQLiteOpenHelper.Callback(50) {
                override fun onCreate(db: SupportSQLiteDatabase) {
                    db.execSQL("CREATE TABLE `focus_records` (`id` TEXT NOT NULL, `remoteId` TEXT, PRIMARY KEY(`id`))")
                    db.execSQL("CREATE TABLE `scenes` (`id` TEXT NOT NULL, PRIMARY KEY(`id`))")
                }
                override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {}
            }).build()).writableDatabase
        db.execSQL("INSERT INTO `focus_records` VALUES ('uploaded', 'server-1'), ('not-uploaded', NULL)")

        Migration50To51().migrate(db)

        val left = db.query("SELECT `id` FROM `focus_records`").use { c -> List(c.count) { c.moveToNext(); c.getString(0) } }
        db.close()
        assertEquals(listOf("not-uploaded"), left)
    }
}
