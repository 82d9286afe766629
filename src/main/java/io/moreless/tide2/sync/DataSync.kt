/*
 * Holds two independent refreshes. updateConfigs is a suspend call that fetches the config and
 * rewrites the stored beta invitation. refreshUnread starts its own background job that recomputes
 * the new-notice flag from the local announcement table. The two share only the app's
 * SharedPreferences.
 */
package io.moreless.tide2.sync

import android.content.Context
import app.ui.fragment.launchWithExceptionCatch
import app.ui.fragment.network.toValue
import io.moreless.tide2.api.AppApi
import io.moreless.tide2.api.TideServices
import io.moreless.tide2.database.TideDatabase
import io.moreless.tide2.download.SharedPreferencesHolder
import io.moreless.tide2.prefs.keys.AppKeys
import io.moreless.tide2.preferences.AppPreferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import prefs.delegate.read
import prefs.delegate.write

/**
 * The refreshes the home screen runs after start that DataPrefetchPromises does not hold: the live
 * config and the unread flag of the announcements.
 */
object DataSync {

    /**
     * Fetches the live config and stores its beta invitation. An invitation already stored under
     * the same id keeps its remaining show count, which the home screen counts down.
     */
    suspend fun updateConfigs(context: Context) {
        val api = TideServices.getInstance(context).createApi(AppApi::class.java)
        val config = api.getConfigs("android_beta").toValue()
        val preferences = SharedPreferencesHolder.get(context)
        val stored = preferences.read(AppKeys.betaInvite)
        val beta = config.androidBeta
        // Example: if stored id 5 has showTimes 2 and the fetched id is also 5, the count stays 2.
        // With a new id, the fetched count is kept.
        if (beta != null && stored != null && stored.id == beta.id) {
            beta.showTimes = stored.showTimes
        }
        // Runs even when the config has no beta entry, so null is passed to write.
        preferences.write(AppKeys.betaInvite, beta)
    }

    /** Sets the new-notice flag from the stored announcements: set while any is unread. */
    fun refreshUnread(context: Context) {
        // The background job captures only the application context, not the caller's screen
        // context.
        val appContext = context.applicationContext
        GlobalScope.launchWithExceptionCatch(Dispatchers.IO) {
            // An empty table gives false, since any over no elements is false.
            val unread = TideDatabase.getInstance(appContext).announcementFilter().listAll().any { !it.read }
            SharedPreferencesHolder.get(appContext).write(AppPreferences.StatePrefs.INSTANCE.hasNewNotice, unread)
        }
    }
}
