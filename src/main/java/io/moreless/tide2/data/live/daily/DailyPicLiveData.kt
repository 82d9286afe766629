/*
 * Exposes one day's daily picture as a response that observers receive as data or as an error. The
 * date and the three switches are plain fields read when refresh starts, so set them before
 * refreshing. The lookup runs on the IO dispatcher and reports through postData or postError.
 */
package io.moreless.tide2.data.live.daily

import android.content.Context
import io.moreless.tide2.dailypic.DailyPicLoader
import io.moreless.tide2.data.live.ResponseLiveData
import io.moreless.tide2.database.TideDatabase
import io.moreless.tide2.model.DailyPic
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.IOException
import java.util.Date

/**
 * The daily picture of [date] as a response: the stored copy when the cache is enabled, else the
 * server's (stored once fetched) when remote loading is enabled. [refresh] loads it again.
 */
class DailyPicLiveData(context: Context) : ResponseLiveData<DailyPic>() {
    private val appContext = context.applicationContext

    var date: Date = Date()
        private set

    private var remoteEnabled = true
    private var cacheEnabled = true
    private var loadingEnabled = true

    fun updateDate(date: Date) {
        this.date = date
    }

    fun enableRemote(enabled: Boolean) {
        remoteEnabled = enabled
    }

    fun enableCache(enabled: Boolean) {
        cacheEnabled = enabled
    }

    /** While disabled, [refresh] does nothing. */
    fun enableLoading(enabled: Boolean) {
        loadingEnabled = enabled
    }

    /** The first observer gets the picture loaded at once. */
    override fun onActive() {
        super.onActive()
        // A load starts only when no value has been posted yet; later activations keep the
        // existing value.
        if (value == null) refresh()
    }

    fun refresh() {
        if (!loadingEnabled) return
        // The date and the switches are copied now, so changes made while the lookup runs apply
        // only to the next refresh.
        val day = date
        val fromCache = cacheEnabled
        val fromRemote = remoteEnabled
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val stored = if (fromCache) TideDatabase.getInstance(appContext).dailyPicDao().getByDate(day) else null
                val pic = stored ?: if (fromRemote) DailyPicLoader.Source.loadFromDbOrNetwork(appContext, day) else null
                // When both sources are disabled, or neither holds the day, observers get an
                // IOException naming the date instead of nothing.
                if (pic != null) postData(pic) else postError(IOException("no daily picture for $day"))
            } catch (e: Exception) {
                // Any failure, including a database error, reaches observers as an error instead
                // of escaping the coroutine.
                postError(e)
            }
        }
    }
}
