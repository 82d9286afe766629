/*
 * Forwards each call straight to one FocusRecordDao query with its arguments unchanged, and keeps
 * no state beyond the DAO. The later methods are aliases of the earlier ones, so each pair always
 * returns the same result, and a change to an original also reaches its alias.
 */
package io.moreless.tide2.database

import io.moreless.tide2.database.dao.FocusRecordDao

/**
 * The focus statistics as the dashboard providers read them ([TideDatabase.statistics] and
 * [TideDatabase.statisticDao]): the summary and record queries of [FocusRecordDao], which leave
 * out rest periods, under the names the providers call; results keep the DAO's platform types.
 * Times are epoch millis; a format is an SQLite strftime pattern that groups the summaries (for
 * example "%Y-%m-%d" per day).
 */
class FocusStatistics(private val dao: FocusRecordDao) {
    fun duration(start: Long, end: Long) = dao.getTotalDuration(start, end)

    fun summary(start: Long, end: Long) = dao.getSummaries(start, end)

    fun summaryByTag(start: Long, end: Long, tagId: String) = dao.getSummaryByTag(start, end, tagId)

    /**
     * Uses the same DAO method name as summary; the extra format argument selects the overload,
     * and each distinct formatted start time becomes one summary.
     */
    fun summaryList(start: Long, end: Long, format: String) = dao.getSummaries(start, end, format)

    fun summaryListByTag(start: Long, end: Long, format: String, tagId: String) =
        dao.getSummariesByTags(start, end, format, tagId)

    fun focusRecords(start: Long, end: Long) = dao.getRange(start, end)

    /**
     * tagId is passed through unchanged, so matching rules for it are decided entirely by the DAO
     * query.
     */
    fun focusRecordsByTag(start: Long, end: Long, tagId: String) = dao.getByTag(start, end, tagId)

    fun queryRecords(start: Long, end: Long) = focusRecords(start, end)

    fun queryRecordsByTag(start: Long, end: Long, tagId: String) = focusRecordsByTag(start, end, tagId)

    fun summaryRange(start: Long, end: Long) = summary(start, end)

    fun summaryRangeByTag(start: Long, end: Long, tagId: String) = summaryByTag(start, end, tagId)

    fun dailySummaries(start: Long, end: Long, format: String) = summaryList(start, end, format)

    fun dailySummariesByTag(start: Long, end: Long, format: String, tagId: String) =
        summaryListByTag(start, end, format, tagId)
}
