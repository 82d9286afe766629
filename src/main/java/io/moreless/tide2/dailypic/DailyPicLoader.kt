/*
 * Finds one day's daily picture, preferring the copy in the local database and otherwise fetching
 * it with a blocking Retrofit call and storing it before returning it. load takes a snapshot of
 * date and runs the lookup on the IO dispatcher, posting the outcome to dailyPic from that
 * background thread. getDailyPic is the suspending entry and turns an IOException into null, while
 * Source.loadFromDbOrNetwork is the throwing form that DailyPicLiveData also calls.
 */
package io.moreless.tide2.dailypic

import android.content.Context
import androidx.lifecycle.MutableLiveData
import io.moreless.tide2.api.DailyPicApi
import io.moreless.tide2.api.TideServices
import io.moreless.tide2.database.TideDatabase
import io.moreless.tide2.model.DailyPic
import io.moreless.tide2.util.DateHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.IOException
import java.util.Date

/**
 * Loads the daily picture of one day: the stored copy first, else the server's, which is then
 * stored. [load] publishes the result of [date] to [dailyPic] (null when neither source has it).
 */
class DailyPicLoader(context: Context) {
    private val appContext = context.applicationContext

    var date: Date = Date()
    val dailyPic = MutableLiveData<DailyPic?>()

    fun load() {
        // Copied before launching, so changing date after load() does not alter the day already
        // being fetched.
        val day = date
        GlobalScope.launch(Dispatchers.IO) {
            // postValue is used because this runs off the main thread; with needUpLoad true, a
            // missing stored copy is fetched from the server.
            dailyPic.postValue(getDailyPic(appContext, day, true))
        }
    }

    object Source {
        /** Blocking; throws IOException when the day's picture is neither stored nor served. */
        @JvmStatic
        @Throws(IOException::class)
        fun loadFromDbOrNetwork(context: Context, date: Date): DailyPic {
            val dao = TideDatabase.getInstance(context).dailyPicDao()
            dao.getByDate(date)?.let { return it }
            val response = TideServices.getInstance(context).createApi(DailyPicApi::class.java)
                .getDailyPic(DateHelper.formatIsoDate(date)).execute()
            val pic = response.body()
            // A failed HTTP status and a successful reply with no body both end here, so callers
            // see a single IOException type; network errors thrown by execute are IOExceptions
            // too.
            if (!response.isSuccessful || pic == null) {
                throw IOException("daily pic of ${DateHelper.formatIsoDate(date)}: HTTP ${response.code()}")
            }
            // Stored before returning, so the next lookup of this day is answered by getByDate
            // without a request.
            dao.upsert(pic)
            return pic
        }
    }

    companion object {
        /**
         * The day's picture, or null. With needUpLoad false only the stored copy is read; with it
         * true a missing copy is fetched from the server.
         */
        @JvmStatic
        suspend fun getDailyPic(appContext: Context, theDate: Date, needUpLoad: Boolean): DailyPic? =
            withContext(Dispatchers.IO) {
                try {
                    if (needUpLoad) Source.loadFromDbOrNetwork(appContext, theDate)
                    else TideDatabase.getInstance(appContext).dailyPicDao().getByDate(theDate)
                } catch (e: IOException) {
                    // Only IOException becomes null; any other exception still reaches the caller.
                    null
                }
            }
    }
}
