/*
 * Tests DataSync.updateConfigs against TideStandInServer, which is fed a copy of the stub server
 * data with an added android_beta entry (id beta-7, show_times 3). The edited data goes to a temp
 * file whose path is passed through the "tide.standin.data" system property. Only then is the
 * server started and its host set on TideServices, because the property must be set before the
 * start. The test writes a local invitation, runs the sync, and reads the result back twice: once
 * with a matching id and once with a different one. The teardown stops the server and clears the
 * property.
 */
package io.moreless.tide2.sync

import android.app.Application
import io.moreless.tide2.AndroidOrderTestRunner
import io.moreless.tide2.api.TideServices
import io.moreless.tide2.config.AndroidBeta
import io.moreless.tide2.download.JsonConfig
import io.moreless.tide2.download.SharedPreferencesHolder
import io.moreless.tide2.prefs.keys.AppKeys
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import prefs.delegate.read
import prefs.delegate.write
import server.TideStandInServer
import java.io.File

/**
 * Launch config: DataSync.updateConfigs fetches v1/configs (AppApi) and stores the beta
 * invitation; one already stored under the same id keeps the show count left.
 */
@RunWith(AndroidOrderTestRunner::class)
class DataSyncTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    @After
    fun stopServer() {
        TideStandInServer.stop()
        // Clearing the property keeps later tests from reading this test's temp data file.
        System.clearProperty("tide.standin.data")
    }

    @Test
    @Config(instrumentedPackages = ["process.configs"])
    fun configsStoreTheBetaInvitationKeepingItsShowCount() {
        // The stub file path is relative, so it is resolved against the test's working directory.
        val data = JSONObject(File("stubs/server/stand-in-data.json").readText())
        data.getJSONObject("configs").put("android_beta", JSONObject()
            .put("id", "beta-7").put("show_times", 3).put("dialog_mode", 1).put("link", "https://example.com/beta"))
        val file = File.createTempFile("stand-in", ".json").apply { deleteOnExit(); writeText(data.toString()) }
        System.setProperty("tide.standin.data", file.path)
        TideServices.getInstance(app).setCustomHost(TideStandInServer.start(0))

        val prefs = SharedPreferencesHolder.get(app)
        val adapter = JsonConfig.moshi.adapter(AndroidBeta::class.java)
        // The local invitation has the same id as the server's, beta-7, but a lower show count.
        prefs.write(AppKeys.betaInvite, adapter.fromJson("{\"id\":\"beta-7\",\"show_times\":1}"))
        runBlocking { DataSync.updateConfigs(app) }
        // Same id: the stored count of 1 survives even though the server sends 3, while the link
        // is still taken from the server.
        assertEquals(1, prefs.read(AppKeys.betaInvite)!!.showTimes)
        assertEquals("https://example.com/beta", prefs.read(AppKeys.betaInvite)!!.link)

        // The stored id beta-6 differs from the server's beta-7, so the next sync is expected to
        // replace the invitation.
        prefs.write(AppKeys.betaInvite, adapter.fromJson("{\"id\":\"beta-6\",\"show_times\":1}"))
        runBlocking { DataSync.updateConfigs(app) }
        // Different id: the server's entry replaces the stored one, so its show count of 3 is
        // stored.
        assertEquals(3, prefs.read(AppKeys.betaInvite)!!.showTimes)
    }
}
