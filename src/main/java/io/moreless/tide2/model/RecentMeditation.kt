/*
 * Records which album section was last played and when, and turns that time into a short relative
 * label for display.
 */
package io.moreless.tide2.model

import android.content.Context
import android.text.format.DateUtils
import android.util.Log
import io.moreless.tide2.R
import io.moreless.tide2.content.Album
import java.util.Date
import java.util.concurrent.TimeUnit

data class RecentMeditation(
        val album: Album?,
        val sectionId: String?,
        val lastUsed: Date?
) {

    fun subtitle(context: Context): CharSequence {
        // Elapsed time is now minus lastUsed, which must be set. Under a minute gives the just-now
        // label, under an hour gives whole minutes, and under a day gives whole hours. For
        // example, 90 minutes shows 1 hour.
        val diff = Date().time - lastUsed!!.time
        if (diff < DateUtils.MINUTE_IN_MILLIS)
            return context.getString(R.string.general_just_format_label)
        if (diff < DateUtils.HOUR_IN_MILLIS)
            return context.getString(R.string.general_minute_format_label, TimeUnit.MILLISECONDS.toMinutes(diff))
        if (diff < DateUtils.DAY_IN_MILLIS) {
            return context.getString(R.string.general_hour_format_label, TimeUnit.MILLISECONDS.toHours(diff))
        }
        // more than two days and at most fifteen days ago
        if (diff > 2 * DateUtils.DAY_IN_MILLIS && diff <= 15 * DateUtils.DAY_IN_MILLIS) {
            Log.d("RecentMeditation", "(1-15) ${TimeUnit.MILLISECONDS.toDays(diff)}")
            return context.getString(R.string.general_days_before_format, TimeUnit.MILLISECONDS.toDays(diff))
        }
        // Gaps of one to two days, and gaps over fifteen days, fall through to the platform's
        // relative span string. It uses day granularity, is abbreviated and shows the year.
        Log.d("RecentMeditation", "<=1 OR >=15")
        return DateUtils.getRelativeTimeSpanString(lastUsed!!.time, System.currentTimeMillis(), DateUtils.DAY_IN_MILLIS,
                DateUtils.FORMAT_ABBREV_RELATIVE or DateUtils.FORMAT_SHOW_YEAR)
    }
}
