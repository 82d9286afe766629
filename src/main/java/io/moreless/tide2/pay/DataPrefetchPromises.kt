/*
 * Pulls remote content into the local database, so screens read only stored rows. Each fetch
 * builds an API from TideServices, unwraps the response and writes through a DAO from
 * TideDatabase. Announcements are merged with the stored rows so that receivedAt and read state
 * survive a refresh, while splashes replace the stored set in one transaction. All of it is
 * suspend code except updateNotices, which starts the announcement refresh in the background.
 */
package io.moreless.tide2.pay

import android.app.Activity
import android.content.Context
import app.ui.fragment.launchWithExceptionCatch
import app.ui.fragment.network.toValue
import io.moreless.tide2.api.DailyPicApi
import io.moreless.tide2.api.NewsApi
import io.moreless.tide2.api.SplashApi
import io.moreless.tide2.api.TideServices
import io.moreless.tide2.database.TideDatabase
import io.moreless.tide2.download.CommonUtils
import io.moreless.tide2.download.MarketChannel
import io.moreless.tide2.model.Announcement
import io.moreless.tide2.model.Splash
import io.moreless.tide2.util.DateHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import java.util.Calendar
import java.util.Date

/**
 * Fetches server content (daily pictures, announcements, splashes) through the app's APIs and
 * stores it in the database, where the screens read it from.
 */
object DataPrefetchPromises {

    /** How many past days of announcements and splashes the server is asked for. */
    private const val RECENT_DAYS = 30

    /** How many past days of daily pictures are refreshed together with today's. */
    private const val DAILY_PIC_DAYS = 7

    /** The app version code the content rules are matched against (as in the device header). */
    private const val VERSION_CODE = 1319

    /** Fetches the daily pictures of the last days up to today and stores them. */
    suspend fun updatedDailyPics(context: Context) {
        val api = TideServices.getInstance(context).createApi(DailyPicApi::class.java)
        val to = Date()
        // A call on the 10th asks for the 3rd to the 10th, both sent as ISO dates.
        val from = Calendar.getInstance().apply {
            time = to
            add(Calendar.DAY_OF_YEAR, -DAILY_PIC_DAYS)
        }.time
        // The insert runs only after the fetch returns, so an exception thrown here leaves the
        // stored pictures as they were.
        val pics = api.getDailyPics(DateHelper.formatIsoDate(from), DateHelper.formatIsoDate(to)).toValue()
        TideDatabase.getInstance(context).dailyPicDao().insertAll(pics)
    }

    /** Fetches today's daily picture and stores it. */
    suspend fun currentDailyPic(context: Context) {
        val api = TideServices.getInstance(context).createApi(DailyPicApi::class.java)
        val pic = api.getDailyPic(DateHelper.formatIsoDate(Date())).toValue()
        TideDatabase.getInstance(context).dailyPicDao().upsert(pic)
    }

    /**
     * The announcements the server offers this app (channel, version, region). The activity is
     * held weakly by the caller; once it is gone the fetch stops with InterruptedException.
     */
    suspend fun fetchAvailableNotice(activity: Activity?): List<Announcement> {
        // A null activity stops the call before any network request.
        val context = activity ?: throw InterruptedException()
        return fetchNews(context)
    }

    /** A notice keeps the receivedAt of its stored row; a new one is received [current]ly. */
    fun pickReceivedAt(old: Announcement?, announcement: Announcement, current: Date): Date =
        old?.receivedAt ?: current

    /** Refreshes the stored announcements in the background. */
    fun updateNotices(context: Context) {
        // The application context keeps the background job from holding an activity.
        val appContext = context.applicationContext
        // GlobalScope ties the refresh to no screen, so leaving a screen does not cancel it.
        GlobalScope.launchWithExceptionCatch(Dispatchers.IO) {
            announcements(appContext)
        }
    }

    /**
     * Fetches the announcements and stores them, keeping the receivedAt and read state of the
     * rows already stored.
     */
    suspend fun announcements(context: Context) {
        val list = fetchNews(context)
        val dao = TideDatabase.getInstance(context).announcementFilter()
        // Stored rows are read once. Each fetched notice is then matched by a linear search by id.
        val stored = dao.listAll()
        // One timestamp for the batch gives every new notice the same receivedAt.
        val current = Date()
        list.forEach {
            val old = stored.find { old -> old.id == it.id }
            it.receivedAt = pickReceivedAt(old, it, current)
            // Only a stored row that was read keeps read; new notices start unread.
            it.read = old?.read == true
        }
        // Nothing is deleted here, so stored announcements missing from the fetched list remain.
        dao.insertAll(list)
    }

    /** Fetches the splashes and replaces the stored ones with them; returns the fetched ones. */
    suspend fun splashes(context: Context): List<Splash> {
        val api = TideServices.getInstance(context).createApi(SplashApi::class.java)
        // The request asks for the last RECENT_DAYS of splashes matching this version code, market
        // channel and region.
        val list = api.getSplashes(
            RECENT_DAYS,
            VERSION_CODE.toString(),
            MarketChannel.INSTANCE.getChannel(context),
            CommonUtils.getRegion(context),
            0,
            100
        ).toValue()
        // One transaction, so a selection at start finds the old splashes or the new ones, never none.
        TideDatabase.getInstance(context).run {
            runInTransaction(Runnable {
                splashSelector().run {
                    deleteAll()
                    insertSplashes(list)
                }
            })
        }
        return list
    }

    private suspend fun fetchNews(context: Context): List<Announcement> {
        val api = TideServices.getInstance(context).createApi(NewsApi::class.java)
        val channel = MarketChannel.INSTANCE.getChannel(context)
        val region = CommonUtils.getRegion(context)
        // NewsApi is a suspend call declared in Java: its Continuation is passed by hand.
        @Suppress("UNCHECKED_CAST")
        return suspendCoroutineUninterceptedOrReturn<List<Announcement>> { continuation ->
            api.getNews(RECENT_DAYS, channel, VERSION_CODE.toString(), region, continuation)
        }
    }
}
