/*
 * Declares the app's Room database and every DAO it serves, and keeps one shared instance behind
 * the companion. Room's generated subclass implements the abstract accessors. The two statistics
 * methods are concrete and wrap focusRecordDao in a FocusStatistics. The companion inherits its
 * holder behaviour from ApplicationHolder, and each of its accessors ends at that holder's
 * instance or get, so they differ only in how they are named and called.
 */
package io.moreless.tide2.database

import android.content.Context
import io.moreless.tide2.TideApplication

import androidx.room.RoomDatabase

import io.moreless.tide2.app.ApplicationHolder
import io.moreless.tide2.database.dao.AnnouncementFilter
import io.moreless.tide2.database.dao.BreathDao
import io.moreless.tide2.database.dao.DailyPicDao
import io.moreless.tide2.database.dao.DailyPicStateDao
import io.moreless.tide2.database.dao.DailyRecordDao
import io.moreless.tide2.database.dao.FavoriteAlbumDao
import io.moreless.tide2.database.dao.FocusRecordDao
import io.moreless.tide2.database.dao.FocusTagRepository
import io.moreless.tide2.database.dao.MeditationDao
import io.moreless.tide2.database.dao.RecentSceneDao
import io.moreless.tide2.database.dao.ReminderDao
import io.moreless.tide2.database.dao.ScenePurchaseDao
import io.moreless.tide2.database.dao.SceneRepository
import io.moreless.tide2.database.dao.SceneStateRepository
import io.moreless.tide2.database.dao.SleepRecordDao
import io.moreless.tide2.database.dao.SleepRecordEventDao
import io.moreless.tide2.database.dao.SleepStageDao
import io.moreless.tide2.database.dao.SleepStoryDao
import io.moreless.tide2.database.dao.SplashDao
import io.moreless.tide2.database.dao.SplashSelector
import io.moreless.tide2.database.dao.StatSummaryDao
import io.moreless.tide2.database.dao.UserRecordDao

/**
 * Room database for the app; each abstract accessor is implemented by Room's generated subclass
 * and hands out the matching DAO or repository.
 */
abstract class TideDatabase : RoomDatabase() {
    abstract fun sceneStateDao(): SceneStateRepository

    abstract fun sceneDao(): SceneRepository

    abstract fun scenePurchaseDao(): ScenePurchaseDao

    abstract fun sleepRecordEventDao(): SleepRecordEventDao

    abstract fun sleepRecordDao(): SleepRecordDao

    abstract fun sleepStageDao(): SleepStageDao

    abstract fun sleepStoryDao(): SleepStoryDao

    abstract fun splashDao(): SplashDao

    abstract fun splashSelector(): SplashSelector

    abstract fun statSummaryDao(): StatSummaryDao

    abstract fun userRecordDao(): UserRecordDao

    abstract fun announcementFilter(): AnnouncementFilter

    abstract fun breathDao(): BreathDao

    abstract fun dailyPicStateDao(): DailyPicStateDao

    abstract fun dailyPicDao(): DailyPicDao

    abstract fun dailyRecordDao(): DailyRecordDao

    abstract fun favoriteAlbumDao(): FavoriteAlbumDao

    abstract fun focusRecordDao(): FocusRecordDao

    abstract fun focusTagDao(): FocusTagRepository

    abstract fun meditationDao(): MeditationDao

    abstract fun recentSceneDao(): RecentSceneDao

    abstract fun reminderDao(): ReminderDao

    /** The focus records' statistics queries, as the focus dashboard reads them. */
    fun statistics(): FocusStatistics = FocusStatistics(focusRecordDao())

    /** The same statistics under the name the focus day view uses. */
    fun statisticDao(): FocusStatistics = statistics()

    /**
     * Single shared holder; callers reach the database through it instead of building their own
     * Room instance. Its value is produced by DatabaseBuilder.INSTANCE from the Application, so the
     * database file is opened from the application context.
     */
    companion object : ApplicationHolder<TideDatabase>(DatabaseBuilder.INSTANCE) {
        /** The `TideDatabase.companion` form Java callers use. */
        @JvmField
        val companion: Companion = this

        /** The database of the running application; the forms callers use besides [instance]. */
        @JvmName("currentInstance")
        fun getInstance(): TideDatabase = instance

        // Another name for instance, with no check of its own.
        fun requireInstance(): TideDatabase = instance

        @JvmOverloads
        fun getDatabase(context: Context = TideApplication.appContext): TideDatabase = get(context)
    }
}
