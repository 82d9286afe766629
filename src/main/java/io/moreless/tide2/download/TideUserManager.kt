/*
 * Keeps the signed-in session and the local data tied to it. The userId, user and sessionToken
 * properties read their starting values from SharedPreferences, and each assignment writes back to
 * the same key. login sets all three, resets some preferences, starts a full sync and then awaits
 * syncPurchases and refreshUserInfoWithIO. refreshUserInfoWithIO pulls purchases and the current
 * user from the server into Room. logout and kickOut go through clearSession, which wipes session
 * preferences, many Room tables and scene choices that depend on the account; logout captures the
 * old userId first so it can still call the server.
 */
package io.moreless.tide2.download

import android.app.Application
import android.content.ComponentName
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.webkit.CookieManager
import app.ui.fragment.launchOnMain
// The blocks below query Room and the server: they run on the IO dispatcher (first commit's coroutine helper).
import app.ui.fragment.withIoContext as withMainContext
import app.ui.fragment.network.toValue
import com.tencent.mars.xlog.Log
import com.tencent.tauth.Tencent
import io.moreless.tide2.R
import io.moreless.tide2.TideApplication
import io.moreless.tide2.AnalyticsTracker
import io.moreless.tide2.activity.AlertActivity
import io.moreless.tide2.api.RecordSyncApi
import io.moreless.tide2.api.TideServices
import io.moreless.tide2.api.UserApi
import io.moreless.tide2.app.ApplicationHolder
import io.moreless.tide2.database.TideDatabase
import io.moreless.tide2.model.FavoriteAlbum
import io.moreless.tide2.model.ScenePurchase
import io.moreless.tide2.model.User
import io.moreless.tide2.model.event.SessionChangedEvent
import io.moreless.tide2.pay.DataPrefetchPromises
import io.moreless.tide2.preferences.AppPreferences
import io.moreless.tide2.preferences.AppPreferences.NapPrefs
import io.moreless.tide2.constants.PrefKeys
import io.moreless.tide2.preferences.AppPreferences.SessionPrefs
import io.moreless.tide2.preferences.AppPreferences.SleepPrefs
import io.moreless.tide2.preferences.AppPreferences.StatePrefs
import io.moreless.tide2.service.DailyWallpaperService
import io.moreless.tide2.util.DateHelper
import io.moreless.tide2.util.PreferenceUtils
import io.moreless.tide2.util.UserAccountStatus
import io.moreless.tide3.focus.tag.preset.FocusTagPresets
import io.moreless.tide3.meditation.common.MeditationExtensionsKt
import io.moreless.tide3.scene.ScenePlayer
import io.moreless.tide3.scene.SceneRepositoryProvider
import prefs.delegate.contains
import prefs.delegate.get
import prefs.delegate.set
import kotlinx.coroutines.GlobalScope
import java.io.IOException
import org.greenrobot.eventbus.EventBus

class TideUserManager(
    private val application: Application
) {

    /**
     * Every session property reads and writes this one store, and isLoggedIn tests key presence in
     * it.
     */
    private val prefs: SharedPreferences = SharedPreferencesHolder.getPreferences(application)

    /**
     * Stored under the getCookiesFor key and passed to createApi as the credential for UserApi and
     * RecordSyncApi calls.
     */
    var userId: String? = prefs[SessionPrefs.INSTANCE.getCookiesFor(application)]
        set(value) {
            field = value
            prefs[SessionPrefs.INSTANCE.getCookiesFor(application)] = value
        }

    private val tag = "TideUserManager"

    /**
     * Each assignment posts a SessionChangedEvent with the new and previous values, even when they
     * are equal; updateUser, login and clearSession all trigger it.
     */
    var user: User? = prefs[SessionPrefs.INSTANCE.getUserFor(application)]
        set(value) {
            val old = field
            field = value
            prefs[SessionPrefs.INSTANCE.getUserFor(application)] = value
            EventBus.getDefault().post(SessionChangedEvent(value, old))
        }

    /**
     * Within this class only login assigns this, through the private setter.
     */
    var sessionToken: String? = prefs[SessionPrefs.INSTANCE.lastLogin]
        private set(value) {
            field = value
            prefs[SessionPrefs.INSTANCE.lastLogin] = value
        }

    fun getPreferences(): SharedPreferences = prefs

    /** The signed-in user, or null; the form the session's readers call. */
    fun currentUser(): User? = user

    /** The session cookie the record and user APIs are created with, or null when signed out. */
    fun token(): String? = userId

    fun refreshUserInfo() {
        // Launched in GlobalScope, so the refresh is not cancelled with the caller's lifecycle.
        GlobalScope.launchOnMain { refreshUserInfoWithIO() }
    }

    suspend fun refreshUserInfoWithIO() {
        // Returns without any request when no userId is stored.
        val userId = userId ?: return
        val api = TideServices.getInstance(application).createApi(UserApi::class.java, userId)
        val recordSyncApi = TideServices.getInstance(application).createApi(RecordSyncApi::class.java, userId)
        val db = TideDatabase.getInstance(application)

        // The purchased-id list is fetched before purgeScenes runs, so the old rows are dropped
        // only once the new list is in hand; for example, ids [a, b] become two rows,
        // ScenePurchase(a, true) and ScenePurchase(b, true).
        db.sceneDao().run {
            withMainContext {
                val ids = recordSyncApi.getPurchasedSceneIds()
                    .toValue()
                purgeScenes()
                insertScenePurchases(ids.map { ScenePurchase(it, true) })
            }
        }

        // The flag is computed only while it is false; once a breath record before 2019-03-01 has
        // been found, the database is never queried for it again.
        if (!prefs[SessionPrefs.INSTANCE.usedBreathBefore]) {
            prefs[SessionPrefs.INSTANCE.usedBreathBefore] = withMainContext {
                db.breathDao().hasRecordBefore(
                    DateHelper.parseIsoDate("2019-03-01")
                )
            }
        }

        // apply returns the fetched User itself, so after the side effects below the same object
        // reaches updateUser, which persists it and posts the session event.
        withMainContext {
            api.getCurrentUser()
                .toValue()
                .apply {
                    val isValid = UserAccountStatus.from(this).valid
                    // The wallpaper service component is enabled only for a valid account status;
                    // DONT_KILL_APP keeps the process running while the state changes.
                    application.packageManager.setComponentEnabledSetting(
                        ComponentName(application, DailyWallpaperService::class.java),
                        if (isValid) {
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                        } else {
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                        }, PackageManager.DONT_KILL_APP
                    )

                    // A null or empty list leaves the stored tags as they are instead of clearing
                    // them.
                    if (focusTags.isNullOrEmpty()) {
                        Log.i(tag, "refreshUserInfo focusTags is null or empty. ")
                    } else {
                        db.focusTagDao().insertTags(focusTags)
                    }
                    // Replaces the local favorite albums with the server's list.
                    saveFavoriteAlbums(favoriteMeditations)
                }
        }
            .also {
                updateUser(it)
            }
    }

    suspend fun kickOut() {
        Log.i(tag, "kickOut: ")
        // Clears the session first; the kick-out flag goes into the store returned by the
        // no-argument getPreferences, not into prefs.
        logout()
        SharedPreferencesHolder.getPreferences()[AppPreferences.INSTANCE.kickOut] = true
        AlertActivity.showAlert(100)
    }

    fun setStoredValue(value: Int) {
        prefs[SessionPrefs.INSTANCE.sessionCounter] = value
    }

    suspend fun login(
        user: User,
        userId: String,
        sessionKey: String,
        entryName: String? = null
    ) {
        // The fields are set before the refresh below, so its API calls are created with the new
        // userId.
        this.user = user
        this.userId = userId
        this.sessionToken = sessionKey
        if (entryName != null)
            AnalyticsTracker.defaultTracker.tracker.setUserProperty(entryName, user.id)
        else
            AnalyticsTracker.defaultTracker.tracker.setUserProperty(null, user.id)

        // WebView cookies are removed and flushed so nothing from an earlier account remains.
        android.webkit.CookieManager.getInstance().removeAllCookies(null)
        android.webkit.CookieManager.getInstance().flush()

        // Zeroing the sync time makes the next meditation sync start from scratch for the new
        // account.
        prefs[StatePrefs.INSTANCE.lastSyncMeditation] = 0L // reset the last meditation sync time
        prefs[PrefKeys.selectedFocusTagId] = FocusTagPresets.focusTag.id
        DataSyncManager.getInstance(application).syncAll()

        // syncPurchases is awaited before refreshUserInfoWithIO starts; they run one after the
        // other.
        withMainContext {
            syncPurchases()
            refreshUserInfoWithIO()
        }
    }

    fun updateUser(user: User) {
        this.user = user
    }

    suspend fun clearSession() {
        // user and userId are nulled explicitly because only keys containing "tide.session." are
        // removed from prefs below.
        user = null
        userId = null
        PreferenceUtils.removeKeysContaining(
            prefs, "tide.session."
        )

        // The QQ SDK logout runs only if its own session is still valid.
        Tencent.createInstance(application.getString(R.string.qq_app_id), application)
            .also {
                if (it.isSessionValid()) {
                    it.logout(application)
                }
            }

        val db = TideDatabase.getInstance(application)
        withMainContext {
            db.focusRecordDao().clear()
            db.sleepRecordDao().clear()
            db.sleepRecordEventDao().clear()
            db.dailyPicStateDao().deleteAll()
            db.breathDao().clear()
            db.meditationDao().deleteAll()
            db.sleepStoryDao().deleteAll()
            // The meditation progress and the recent meditations go with the records.
            db.meditationDao().deleteAllProgresses()
            db.meditationDao().clearRecent()
            MeditationExtensionsKt.deleteAllAlbumMedia(application)
            db.sceneDao().removeNonFreeScenes(application)
            db.sceneDao().purgeScenes()
            db.sceneStateDao().clearAll()

            db.focusTagDao().clearTags()
            db.favoriteAlbumDao().deleteAll()

            syncMeditations()

            // The player is reset only when the current scene is known and not free; a null scene
            // is left as it is.
            val player = SceneRepositoryProvider.getPlayer(application)
            val scene = player.currentScene
            if (scene?.isFree == false) {
                player.resetScene(ScenePlayer.getDefaults().getDefaultScene())
            }

            // drop stored scene ids that no longer point to a playable scene
            listOf(
                SleepPrefs.INSTANCE.alarmSceneId,
                SleepPrefs.INSTANCE.wakeSceneId,
                NapPrefs.INSTANCE.alarmSceneId
            )
                .forEach { prefKey ->
                    val value = getPreferences()[prefKey]
                    // A missing or unplayable scene clears the stored id; a key with no value is
                    // skipped.
                    if (value != null) {
                        val scene = db.sceneDao().getScene(value)
                        if (scene == null || scene.isValidForPlay == false) {
                            getPreferences()[prefKey] = null
                        }
                    }
                }

            // Replaces the cached id set with an empty set in the application-context store.
            SharedPreferencesHolder.getPreferences(TideApplication.appContext).edit()
                .putStringSet(PrefKeys.cachedIds.key, setOf())
                .apply()
        }
    }

    /**
     * Requires both the user and cookie keys to be present; the in-memory fields are not
     * consulted.
     */
    val isLoggedIn: Boolean
        get() = prefs.contains(SessionPrefs.INSTANCE.getUserFor(application)) &&
            prefs.contains(SessionPrefs.INSTANCE.getCookiesFor(application))

    fun hasPassAvailable(): Boolean {
        // False when no user is loaded.
        return user?.memberOrScenePassAvailable == true
    }

    suspend fun logout(): Boolean {
        AnalyticsTracker.defaultTracker.tracker.flush()
        // Captured before clearSession nulls the property, so the server logout still uses the old
        // credential.
        val userId = userId
        android.webkit.CookieManager.getInstance().removeAllCookies(null)
        android.webkit.CookieManager.getInstance().flush()
        prefs[PrefKeys.selectedFocusTagId] = FocusTagPresets.focusTag.id
        clearSession()
        // Returns true when nobody was signed in; otherwise it returns the server call's success.
        // An IOException gives false, and local state has already been cleared either way.
        return if (userId == null) true else {
            val api = TideServices.getInstance(application).createApi(UserApi::class.java, userId)
            withMainContext {
                try {
                    api.logout()
                        .execute()
                        .isSuccessful
                } catch (e: IOException) {
                    false
                }
            }
        }
    }

    private suspend fun syncPurchases() {
        DataPrefetchPromises.updatedDailyPics(application)
    }

    private suspend fun syncMeditations() {
        DataPrefetchPromises.currentDailyPic(application)
    }

    private fun saveFavoriteAlbums(favoriteIds: List<String>) {
        // deleteAll runs before insertAll, so an empty id list leaves the table empty.
        TideDatabase.getInstance(application).favoriteAlbumDao().apply {
            deleteAll()
            insertAll(favoriteIds.map {
                FavoriteAlbum(it)
            })
        }
    }

    /**
     * ApplicationHolder builds the single manager from the constructor reference; getInstance
     * below returns it as instance.
     */
    companion object : ApplicationHolder<TideUserManager>(::TideUserManager) {
        /** The `TideUserManager.companion` form Java callers use. */
        @JvmField
        val companion: Companion = this

        /** The manager of the running application, the `getInstance()` form callers use. */
        @JvmName("currentInstance")
        fun getInstance(): TideUserManager = instance
    }
}
