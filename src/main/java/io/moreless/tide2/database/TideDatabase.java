package io.moreless.tide2.database;

import androidx.room.RoomDatabase;

import io.moreless.tide2.app.ApplicationHolder;
import io.moreless.tide2.database.dao.AnnouncementFilter;
import io.moreless.tide2.database.dao.BreathDao;
import io.moreless.tide2.database.dao.DailyPicDao;
import io.moreless.tide2.database.dao.DailyPicStateDao;
import io.moreless.tide2.database.dao.DailyRecordDao;
import io.moreless.tide2.database.dao.FavoriteAlbumDao;
import io.moreless.tide2.database.dao.FocusRecordDao;
import io.moreless.tide2.database.dao.FocusTagRepository;
import io.moreless.tide2.database.dao.MeditationDao;
import io.moreless.tide2.database.dao.RecentSceneDao;
import io.moreless.tide2.database.dao.ReminderDao;
import io.moreless.tide2.database.dao.ScenePurchaseDao;
import io.moreless.tide2.database.dao.SceneRepository;
import io.moreless.tide2.database.dao.SceneStateRepository;
import io.moreless.tide2.database.dao.SleepRecordDao;
import io.moreless.tide2.database.dao.SleepRecordEventDao;
import io.moreless.tide2.database.dao.SleepStageDao;
import io.moreless.tide2.database.dao.SleepStoryDao;
import io.moreless.tide2.database.dao.SplashDao;
import io.moreless.tide2.database.dao.SplashSelector;
import io.moreless.tide2.database.dao.StatSummaryDao;
import io.moreless.tide2.database.dao.UserRecordDao;

/**
 * Room database for the app; each abstract accessor is implemented by Room's generated subclass
 * and hands out the matching DAO or repository.
 */
public abstract class TideDatabase extends RoomDatabase {
    /**
     * Single shared holder; callers reach the database through it instead of building their own
     * Room instance.
     */
    public static final Holder Companion = new Holder();

    public abstract SceneStateRepository sceneStateDao();

    public abstract SceneRepository sceneDao();

    public abstract ScenePurchaseDao scenePurchaseDao();

    public abstract SleepRecordEventDao sleepRecordEventDao();

    public abstract SleepRecordDao sleepRecordDao();

    public abstract SleepStageDao sleepStageDao();

    public abstract SleepStoryDao sleepStoryDao();

    public abstract SplashDao splashDao();

    public abstract SplashSelector splashSelector();

    public abstract StatSummaryDao statSummaryDao();

    public abstract UserRecordDao userRecordDao();

    public abstract AnnouncementFilter announcementFilter();

    public abstract BreathDao breathDao();

    public abstract DailyPicStateDao dailyPicStateDao();

    public abstract DailyPicDao dailyPicDao();

    public abstract DailyRecordDao dailyRecordDao();

    public abstract FavoriteAlbumDao favoriteAlbumDao();

    public abstract FocusRecordDao focusRecordDao();

    public abstract FocusTagRepository focusTagDao();

    public abstract MeditationDao meditationDao();

    public abstract RecentSceneDao recentSceneDao();

    public abstract ReminderDao reminderDao();

    /**
     * Holder whose value is produced by DatabaseBuilder.INSTANCE from the Application, so the
     * database file is opened from the application context.
     */
    public static TideDatabase getInstance() {
        return Companion.getInstance();
    }

    public static TideDatabase getInstance(android.content.Context context) {
        return Companion.get(context);
    }

    /** The database of the running application; the forms callers use besides getInstance. */
    public static TideDatabase requireInstance() {
        return Companion.getInstance();
    }

    public static TideDatabase getDatabase() {
        return Companion.getInstance();
    }

    public static TideDatabase getDatabase(android.content.Context context) {
        return Companion.get(context);
    }

    /** Named apart from its field so Kotlin's TideDatabase.Companion reaches the field. */
    public static final class Holder extends ApplicationHolder<TideDatabase> {
        private Holder() {
            super(DatabaseBuilder.INSTANCE);
        }

        public TideDatabase getInstance(android.content.Context context) {
            return get(context);
        }
    }
}
