/*
 * Implements the app's Room database: it declares the schema for twenty-three tables, checks an
 * existing file against that schema, and hands out one cached instance of each data-access object
 * per database object. When the file is opened, the helper built in createOpenHelper calls back
 * into createAllTables, the migration hooks, onValidateSchema or onOpen, depending on the state of
 * the file. onOpen turns on foreign keys and attaches the invalidation tracker that
 * createInvalidationTracker built over the same table list. The table list appears in the tracker,
 * clearAllTables, createAllTables, dropAllTables and onValidateSchema, and these must change
 * together.
 */
package io.moreless.tide2.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import io.moreless.tide2.database.dao.AnnouncementFilter;
import io.moreless.tide2.database.dao.AnnouncementDaoImpl;
import io.moreless.tide2.database.dao.BreathDao;
import io.moreless.tide2.database.dao.BreathRecordDao_Impl;
import io.moreless.tide2.database.dao.DailyPicDao;
import io.moreless.tide2.database.dao.DailyPicRoomDao;
import io.moreless.tide2.database.dao.DailyPicStateDao;
import io.moreless.tide2.database.dao.DailyPicStateDaoImpl;
import io.moreless.tide2.database.dao.DailyRecordDao;
import io.moreless.tide2.database.dao.DailyRecordDaoImpl;
import io.moreless.tide2.database.dao.FavoriteAlbumDao;
import io.moreless.tide2.database.dao.FavoriteAlbumDaoImpl;
import io.moreless.tide2.database.dao.FocusRecordDao;
import io.moreless.tide2.database.dao.FocusRecordDaoImpl;
import io.moreless.tide2.database.dao.FocusTagRepository;
import io.moreless.tide2.database.dao.FocusTagDaoImpl;
import io.moreless.tide2.database.dao.MeditationDao;
import io.moreless.tide2.database.dao.MeditationDaoImpl;
import io.moreless.tide2.database.dao.RecentSceneDao;
import io.moreless.tide2.database.dao.RecentSceneDaoImpl;
import io.moreless.tide2.database.dao.ReminderDao;
import io.moreless.tide2.database.dao.ReminderDaoImpl;
import io.moreless.tide2.database.dao.SceneRepository;
import io.moreless.tide2.database.dao.SceneDaoImpl;
import io.moreless.tide2.database.dao.ScenePurchaseDao;
import io.moreless.tide2.database.dao.ScenePurchaseDao_Impl;
import io.moreless.tide2.database.dao.SceneStateRepository;
import io.moreless.tide2.database.dao.SceneStateDaoImpl;
import io.moreless.tide2.database.dao.SleepRecordDao;
import io.moreless.tide2.database.dao.SleepRecordDaoImpl;
import io.moreless.tide2.database.dao.SleepRecordEventDao;
import io.moreless.tide2.database.dao.SleepRecordEventDaoImpl;
import io.moreless.tide2.database.dao.SleepStageDao;
import io.moreless.tide2.database.dao.SleepStageRecordDaoImpl;
import io.moreless.tide2.database.dao.SleepStoryDao;
import io.moreless.tide2.database.dao.SleepStoryDaoImpl;
import io.moreless.tide2.database.dao.SplashDao;
import io.moreless.tide2.database.dao.SplashRecordRoomDao;
import io.moreless.tide2.database.dao.SplashSelector;
import io.moreless.tide2.database.dao.SplashDaoImpl;
import io.moreless.tide2.database.dao.StatSummaryDao;
import io.moreless.tide2.database.dao.StatSummaryDaoImpl;
import io.moreless.tide2.database.dao.UserRecordDao;
import io.moreless.tide2.database.dao.UserRecordDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Overrides the accessors and schema hooks of TideDatabase. All state is the set of lazily filled
 * DAO caches below plus what the RoomDatabase superclass holds, such as mDatabase and mCallbacks.
 */
public final class TideDatabase_Impl extends TideDatabase {
  /**
   * Each volatile field below caches one data-access object, and null means it has not been
   * requested yet. volatile lets an accessor's unlocked read see an object that another thread
   * built and published under the lock, so that read never observes it half-constructed.
   */
  private volatile FocusRecordDao _focusRecordDao;

  private volatile SleepRecordDao _sleepRecordDao;

  private volatile SleepRecordEventDao _sleepRecordEventDao;

  private volatile StatSummaryDao _statSummaryDao;

  /**
   * Declared as SceneStateRepository and filled by sceneStateDao() with a SceneStateDaoImpl.
   */
  private volatile SceneStateRepository _sceneStateDao;

  /**
   * A separate cache from _splashDao. splashSelector() fills this field with a SplashDaoImpl,
   * while splashDao() fills _splashDao with a SplashRecordRoomDao, so the two accessors return
   * different objects.
   */
  private volatile SplashSelector _splashSelector;

  private volatile DailyPicDao _dailyPicDao;

  private volatile DailyPicStateDao _dailyPicStateDao;

  private volatile SplashDao _splashDao;

  private volatile ReminderDao _reminderDao;

  /**
   * Declared as SceneRepository and filled by sceneDao() with a SceneDaoImpl.
   */
  private volatile SceneRepository _sceneDao;

  private volatile DailyRecordDao _dailyRecordDao;

  /**
   * Filled by announcementFilter() with an AnnouncementDaoImpl.
   */
  private volatile AnnouncementFilter _announcementFilter;

  /**
   * Filled by breathDao() with a BreathRecordDao_Impl. The field name does not match the accessor
   * name, so trace that accessor by this field.
   */
  private volatile BreathDao _breathRecordDao;

  private volatile MeditationDao _meditationDao;

  /**
   * Filled by sleepStoryDao() with a SleepStoryDaoImpl. As with _breathRecordDao, the field name
   * differs from the accessor's.
   */
  private volatile SleepStoryDao _sleepStoryRecordDao;

  private volatile UserRecordDao _userRecordDao;

  /**
   * Filled by sleepStageDao() with a SleepStageRecordDaoImpl.
   */
  private volatile SleepStageDao _sleepStageRecordDao;

  private volatile RecentSceneDao _recentSceneDao;

  private volatile FavoriteAlbumDao _favoriteAlbumDao;

  /**
   * Declared as FocusTagRepository and filled by focusTagDao() with a FocusTagDaoImpl.
   */
  private volatile FocusTagRepository _focusTagDao;

  private volatile ScenePurchaseDao _scenePurchaseDao;

  /**
   * Builds the tracker that records which tables change, so observers of query results can be told
   * to re-run their queries. RoomDatabase calls this while it sets itself up. onOpen later
   * attaches the tracker to the opened connection through internalInitInvalidationTracker.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Empty because no table here is backed by a shadow table, so no tracked name has to be
    // remapped to another table.
    final HashMap<String, String> shadowTablesMap = new HashMap<String, String>(0);
    // Empty because the schema defines no views. A view would need its underlying tables listed
    // here, so that a change to them is reported against the view.
    final HashMap<String, Set<String>> viewTables = new HashMap<String, Set<String>>(0);
    // Only the names listed here can be observed. A table added to createAllTables but not here
    // would still read and write normally, but observers of it would never be notified. This list
    // matches clearAllTables, createAllTables and dropAllTables entry for entry.
    return new InvalidationTracker(this, shadowTablesMap, viewTables, "scenes", "dailypics", "focus_records", "sleep_records", "sleep_record_events", "daily_records", "splashes", "splash_records", "reminders", "dailypic_states", "breath_records", "announcements", "scene_states", "scene_purchases", "meditation_records", "recent_meditations", "meditation_progresses", "sleep_stage_record", "recent_scenes", "focus_tag", "favorite_album", "sleepstory_records", "user_records");
  }

  /**
   * Only rows are removed: the table definitions, indexes and the room_master_table row remain.
   * AUTOINCREMENT counters also survive, because sqlite_sequence is not in the list. For example,
   * if reminders last issued rowId 7, the first reminder inserted after clearing gets rowId 8.
   */
  @Override
  public void clearAllTables() {
    // Deletes every row of every table in one transaction, with foreign keys off while it runs.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Transactions nest. If the caller is already inside one, this joins it, and the deletions
      // only become permanent when the outermost transaction commits.
      super.beginTransaction();
      _db.execSQL("PRAGMA foreign_keys = FALSE");
      // The only declared foreign key, from sleep_record_events.recordId to sleep_records.id,
      // cascades on delete. Deleting sleep_records earlier in this array therefore also removes
      // the events, and the later DELETE on sleep_record_events finds nothing left.
      for (String _table : new String[] {"scenes", "dailypics", "focus_records", "sleep_records", "sleep_record_events", "daily_records", "splashes", "splash_records", "reminders", "dailypic_states", "breath_records", "announcements", "scene_states", "scene_purchases", "meditation_records", "recent_meditations", "meditation_progresses", "sleep_stage_record", "recent_scenes", "focus_tag", "favorite_album", "sleepstory_records", "user_records"}) {
        // Table names come only from the fixed array above and are backtick-quoted, so each is
        // used verbatim. A DELETE without WHERE empties the table but keeps its definition and
        // indexes.
        _db.execSQL("DELETE FROM `" + _table + "`");
      }
      // Marks the work for commit. If any DELETE throws, this line is skipped and endTransaction
      // in the finally block rolls every deletion back together.
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Restores the setting that onOpen applies to every connection, so later writes through this
      // handle are checked against the sleep_record_events foreign key again.
      _db.execSQL("PRAGMA foreign_keys = TRUE");
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction. A transaction is still open here when
      // clearAllTables was called within an outer one, because the nested endTransaction does not
      // close it. The check skips the rebuild in that case instead of throwing from the finally
      // block.
      if (!_db.inTransaction()) {
        // Rebuilds the database file so that pages freed by the deletes are returned and the file
        // shrinks.
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Lazily builds a SceneDaoImpl. After the first call, every call returns through the unlocked
   * read, and only the first callers take the lock. Every accessor in this class follows this same
   * double-checked pattern, each with its own field.
   */
  @Override
  public SceneRepository sceneDao() {
    // Fast path with no locking. Once the field is non-null, no code in this class writes it
    // again, so the cached object is returned unchanged for the life of this database object.
    if (_sceneDao != null) {
      return _sceneDao;
    } else {
      // Locks on the database object itself, which is the same monitor every other accessor here
      // uses. First-time creation of different DAOs is therefore serialized too, but this only
      // matters until each field is filled.
      synchronized(this) {
        // The second check is needed because another thread may have filled the field between the
        // unlocked read and acquiring the lock. Without it, two racing threads would each build an
        // instance, and one caller would keep an object different from the cached one.
        if(_sceneDao == null) {
          // The new object receives this database. The volatile field is written only after the
          // constructor returns, so readers on the fast path never see a partially built object.
          _sceneDao = new SceneDaoImpl(this);
        }
        // Returns while still holding the lock, giving the caller the value this thread either
        // found or just stored.
        return _sceneDao;
      }
    }
  }

  /**
   * Caches a DailyPicRoomDao behind the DailyPicDao interface, using the same lazy single-instance
   * pattern as sceneDao.
   */
  @Override
  public DailyPicDao dailyPicDao() {
    if (_dailyPicDao != null) {
      return _dailyPicDao;
    } else {
      synchronized(this) {
        if(_dailyPicDao == null) {
          _dailyPicDao = new DailyPicRoomDao(this);
        }
        return _dailyPicDao;
      }
    }
  }

  /**
   * Caches a DailyPicStateDaoImpl. This object is independent of the one dailyPicDao() returns,
   * and each has its own field and null check.
   */
  @Override
  public DailyPicStateDao dailyPicStateDao() {
    if (_dailyPicStateDao != null) {
      return _dailyPicStateDao;
    } else {
      synchronized(this) {
        if(_dailyPicStateDao == null) {
          _dailyPicStateDao = new DailyPicStateDaoImpl(this);
        }
        return _dailyPicStateDao;
      }
    }
  }

  /**
   * Caches a SleepRecordEventDaoImpl. Rows in its table depend on sleep_records through the
   * cascading foreign key enabled in onOpen.
   */
  @Override
  public SleepRecordEventDao sleepRecordEventDao() {
    if (_sleepRecordEventDao != null) {
      return _sleepRecordEventDao;
    } else {
      synchronized(this) {
        if(_sleepRecordEventDao == null) {
          _sleepRecordEventDao = new SleepRecordEventDaoImpl(this);
        }
        return _sleepRecordEventDao;
      }
    }
  }

  /**
   * Caches a SleepRecordDaoImpl with the same double-checked locking as the other accessors.
   */
  @Override
  public SleepRecordDao sleepRecordDao() {
    if (_sleepRecordDao != null) {
      return _sleepRecordDao;
    } else {
      synchronized(this) {
        if(_sleepRecordDao == null) {
          _sleepRecordDao = new SleepRecordDaoImpl(this);
        }
        return _sleepRecordDao;
      }
    }
  }

  /**
   * The cache for this accessor is _sleepStageRecordDao, filled with a SleepStageRecordDaoImpl.
   */
  @Override
  public SleepStageDao sleepStageDao() {
    if (_sleepStageRecordDao != null) {
      return _sleepStageRecordDao;
    } else {
      synchronized(this) {
        if(_sleepStageRecordDao == null) {
          _sleepStageRecordDao = new SleepStageRecordDaoImpl(this);
        }
        return _sleepStageRecordDao;
      }
    }
  }

  /**
   * The cache for this accessor is _sleepStoryRecordDao, filled with a SleepStoryDaoImpl.
   */
  @Override
  public SleepStoryDao sleepStoryDao() {
    if (_sleepStoryRecordDao != null) {
      return _sleepStoryRecordDao;
    } else {
      synchronized(this) {
        if(_sleepStoryRecordDao == null) {
          _sleepStoryRecordDao = new SleepStoryDaoImpl(this);
        }
        return _sleepStoryRecordDao;
      }
    }
  }

  /**
   * Returns a SplashRecordRoomDao held in _splashDao. This is a different object from the one
   * splashSelector() returns, even though both accessors have splash in their names.
   */
  @Override
  public SplashDao splashDao() {
    if (_splashDao != null) {
      return _splashDao;
    } else {
      synchronized(this) {
        if(_splashDao == null) {
          _splashDao = new SplashRecordRoomDao(this);
        }
        return _splashDao;
      }
    }
  }

  /**
   * Returns a SplashDaoImpl held in _splashSelector, a separate object from the SplashDao that
   * splashDao() returns.
   */
  @Override
  public SplashSelector splashSelector() {
    if (_splashSelector != null) {
      return _splashSelector;
    } else {
      synchronized(this) {
        if(_splashSelector == null) {
          _splashSelector = new SplashDaoImpl(this);
        }
        return _splashSelector;
      }
    }
  }

  /**
   * Caches a StatSummaryDaoImpl on first request.
   */
  @Override
  public StatSummaryDao statSummaryDao() {
    if (_statSummaryDao != null) {
      return _statSummaryDao;
    } else {
      synchronized(this) {
        if(_statSummaryDao == null) {
          _statSummaryDao = new StatSummaryDaoImpl(this);
        }
        return _statSummaryDao;
      }
    }
  }

  /**
   * Caches a UserRecordDaoImpl on first request.
   */
  @Override
  public UserRecordDao userRecordDao() {
    if (_userRecordDao != null) {
      return _userRecordDao;
    } else {
      synchronized(this) {
        if(_userRecordDao == null) {
          _userRecordDao = new UserRecordDaoImpl(this);
        }
        return _userRecordDao;
      }
    }
  }

  /**
   * Caches an AnnouncementDaoImpl behind the AnnouncementFilter type.
   */
  @Override
  public AnnouncementFilter announcementFilter() {
    if (_announcementFilter != null) {
      return _announcementFilter;
    } else {
      synchronized(this) {
        if(_announcementFilter == null) {
          _announcementFilter = new AnnouncementDaoImpl(this);
        }
        return _announcementFilter;
      }
    }
  }

  /**
   * Builds the low-level SQLite helper. The RoomOpenHelper callback wraps the delegate below. On a
   * new file it runs createAllTables and then onCreate. On an older schema version it runs
   * onPreMigrate, the configured migrations, onValidateSchema and onPostMigrate, or, if
   * destructive fallback is allowed, dropAllTables and createAllTables. On every open it compares
   * the identity hash stored in room_master_table and then calls onOpen.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // 55 is the schema version, and a file with a lower user_version goes through migration. The
    // two strings passed after the delegate are the identity hash, which must equal the value
    // createAllTables writes into room_master_table, and the legacy hash RoomOpenHelper also
    // accepts. A schema change without a new hash makes opening fail.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(55) {
      // Creates every table, its indexes and the room_master_table row on a brand-new file, and
      // again after dropAllTables during destructive migration. Each statement must agree column
      // for column with the matching block in onValidateSchema, or a file migrated to this version
      // will fail validation.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Thirty-three columns keyed by the text id, so inserting a second row with an existing id
        // conflicts unless the inserting DAO replaces or ignores it. The two trial time columns
        // are the only nullable INTEGER columns in this table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `scenes` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `types` TEXT, `tags` TEXT, `access` TEXT, `features` TEXT, `coverUrl` TEXT, `thumbUrl` TEXT, `iconUrl` TEXT, `demoSoundUrl` TEXT, `description` TEXT, `descriptionAuthor` TEXT, `subTitle` TEXT, `sceneMasks` TEXT, `primaryColor` INTEGER NOT NULL, `secondaryColor` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `playlist` TEXT, `preset` INTEGER NOT NULL, `position` INTEGER NOT NULL, `deleted` INTEGER NOT NULL, `purchased` INTEGER NOT NULL, `newUpdatedAt` INTEGER NOT NULL, `isFileValid` INTEGER NOT NULL, `shareQrCodeUrl` TEXT, `trialStartedLocalTime` INTEGER, `trialEndedLocalTime` INTEGER, `trackInfos` TEXT, `localId` TEXT, `creator` TEXT, `creatorAvatar` TEXT, `createdAt` INTEGER NOT NULL, `coverData` TEXT, PRIMARY KEY(`id`))");
        // Keyed by the date text, so the schema allows one row per distinct date string. watermark
        // is the only column that may be null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `dailypics` (`date` TEXT NOT NULL, `content` TEXT NOT NULL, `picUrl` TEXT NOT NULL, `updatedAt` INTEGER NOT NULL, `likeCount` INTEGER NOT NULL, `watermark` TEXT, PRIMARY KEY(`date`))");
        // Keyed by id, while remoteId may be null. The five tag_ columns are all nullable, so a
        // focus record can be stored with no tag data at all.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `focus_records` (`deviceId` TEXT NOT NULL, `id` TEXT NOT NULL, `remoteId` TEXT, `startTime` INTEGER NOT NULL, `endTime` INTEGER NOT NULL, `recordedTime` INTEGER NOT NULL, `requestedDuration` INTEGER NOT NULL, `actualDuration` INTEGER NOT NULL, `mode` TEXT NOT NULL, `finishType` TEXT NOT NULL, `baseScore` REAL NOT NULL, `negativeScore` REAL NOT NULL, `positiveScore` REAL NOT NULL, `score` REAL NOT NULL, `usedScenes` TEXT, `interruptions` TEXT, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `infinity_mode` INTEGER NOT NULL, `debug` INTEGER NOT NULL, `tag_id` TEXT, `tag_name` TEXT, `tag_color` INTEGER, `tag_icon` TEXT, `tag_is_deleted` INTEGER, PRIMARY KEY(`id`))");
        // Every duration, time and score column is NOT NULL, so every row carries a value for
        // each; only remoteId may be null. This table is the parent side of the
        // sleep_record_events foreign key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `sleep_records` (`id` TEXT NOT NULL, `remoteId` TEXT, `type` TEXT NOT NULL, `startTime` INTEGER NOT NULL, `lieDownTime` INTEGER NOT NULL, `getupTime` INTEGER NOT NULL, `sleepTime` INTEGER NOT NULL, `wakeTime` INTEGER NOT NULL, `alarmTime` INTEGER NOT NULL, `endTime` INTEGER NOT NULL, `recordedTime` INTEGER NOT NULL, `bedRestDuration` INTEGER NOT NULL, `sleepDuration` INTEGER NOT NULL, `awakeDuration` INTEGER NOT NULL, `sleepSoundDuration` INTEGER NOT NULL, `fallAsleepDuration` INTEGER NOT NULL, `getUpDuration` INTEGER NOT NULL, `remDuration` INTEGER NOT NULL, `shallowSleepDuration` INTEGER NOT NULL, `deepSleepDuration` INTEGER NOT NULL, `baseScore` REAL NOT NULL, `sleepDurationScore` REAL NOT NULL, `sleepTimeScore` REAL NOT NULL, `snoozeCountScore` REAL NOT NULL, `motionCountScore` REAL NOT NULL, `totalScore` REAL NOT NULL, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `debug` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // While foreign keys are on, each event's recordId must name an existing sleep_records id,
        // and deleting a sleep record deletes its events. ON UPDATE NO ACTION means changing a
        // sleep record's id while events still point at it fails the constraint check instead of
        // updating the events.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `sleep_record_events` (`rowId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `recordId` TEXT NOT NULL, `time` INTEGER NOT NULL, `identify` TEXT NOT NULL, `detail` TEXT, FOREIGN KEY(`recordId`) REFERENCES `sleep_records`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Lets lookups of a record's events, and the cascade delete, find child rows without
        // scanning the whole table. The name must match the Index object in onValidateSchema
        // exactly.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_sleep_record_events_recordId` ON `sleep_record_events` (`recordId`)");
        // Nothing makes date unique, so the schema alone allows several rows for one date. SQLite
        // assigns the numeric id.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `daily_records` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `date` TEXT NOT NULL, `launchCount` INTEGER NOT NULL)");
        // Keyed by the text id. regions, versions, androidChannel and cronLocal are the nullable
        // columns.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `splashes` (`id` TEXT NOT NULL, `resource` TEXT NOT NULL, `startTime` INTEGER NOT NULL, `endTime` INTEGER NOT NULL, `cronLocal` TEXT, `showDuration` INTEGER NOT NULL, `maxShowCount` INTEGER NOT NULL, `minInterval` INTEGER NOT NULL, `canSkip` INTEGER NOT NULL, `vipVisible` INTEGER NOT NULL, `link` TEXT NOT NULL, `regions` TEXT, `versions` TEXT, `androidChannel` TEXT, PRIMARY KEY(`id`))");
        // Keyed by splashId, with no foreign key to splashes, so a row here can remain after its
        // splash is deleted.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `splash_records` (`splashId` TEXT NOT NULL, `showCount` INTEGER NOT NULL, `lastShowAt` INTEGER NOT NULL, PRIMARY KEY(`splashId`))");
        // rowId is assigned by SQLite. lastShown is the only nullable INTEGER column, so it can be
        // absent where enabled and deleted cannot.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `reminders` (`rowId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type` TEXT NOT NULL, `time` TEXT NOT NULL, `repeat` TEXT NOT NULL, `description` TEXT, `enabled` INTEGER NOT NULL, `presetId` TEXT, `deleted` INTEGER NOT NULL, `lastShown` INTEGER)");
        // Keyed by date like dailypics, but no foreign key links the two tables, so each can hold
        // dates the other lacks.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `dailypic_states` (`date` TEXT NOT NULL, `likeCount` INTEGER NOT NULL, `liked` INTEGER NOT NULL, PRIMARY KEY(`date`))");
        // Every column except remoteId is NOT NULL, including the status text and both sound
        // names.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `breath_records` (`id` TEXT NOT NULL, `remoteId` TEXT, `startTime` INTEGER NOT NULL, `endTime` INTEGER NOT NULL, `recordedTime` INTEGER NOT NULL, `mode` TEXT NOT NULL, `requestedDuration` INTEGER NOT NULL, `calculatedDuration` INTEGER NOT NULL, `actualDuration` INTEGER NOT NULL, `calculatedLoops` INTEGER NOT NULL, `actualLoops` INTEGER NOT NULL, `backgroundSound` TEXT NOT NULL, `guideSound` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `debug` INTEGER NOT NULL, `status` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // Keyed by id. The targeting lists such as platforms and regions are nullable, while read
        // and received_at are required.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `announcements` (`id` TEXT NOT NULL, `content` TEXT NOT NULL, `validFrom` INTEGER NOT NULL, `validTo` INTEGER NOT NULL, `platforms` TEXT, `androidVersions` TEXT, `regions` TEXT, `androidChannels` TEXT, `vipStatus` TEXT, `loginStatus` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `showDialog` INTEGER NOT NULL, `dialog_show_page` TEXT, `read` INTEGER NOT NULL, `received_at` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // id is assigned by SQLite. Uniqueness of a scene entry comes from the index created next,
        // not from the key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `scene_states` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `sceneId` TEXT NOT NULL, `sceneType` TEXT NOT NULL, `position` INTEGER NOT NULL, `deleted` INTEGER NOT NULL)");
        // For example, rows ("a","x") and ("a","y") may coexist, but a second ("a","x") violates
        // this index unless the inserting DAO replaces or ignores it.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `unique_scene` ON `scene_states` (`sceneId`, `sceneType`)");
        // One row per sceneId, holding a single required purchased flag.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `scene_purchases` (`sceneId` TEXT NOT NULL, `purchased` INTEGER NOT NULL, PRIMARY KEY(`sceneId`))");
        // The key is localId. id is required but not unique, so two rows may share an id as long
        // as their localId values differ.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `meditation_records` (`createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `id` TEXT NOT NULL, `localId` TEXT NOT NULL, `clientPlatform` TEXT NOT NULL, `clientVersion` TEXT NOT NULL, `deviceId` TEXT NOT NULL, `albumId` TEXT NOT NULL, `sectionId` TEXT NOT NULL, `finished` INTEGER NOT NULL, `startedAt` INTEGER NOT NULL, `endedAt` INTEGER NOT NULL, `albumName` TEXT, `sectionName` TEXT, `resource_duration` INTEGER NOT NULL, `resource_languages` TEXT NOT NULL, `resource_hash` TEXT NOT NULL, `resource_hashKey` TEXT NOT NULL, `resource_id` TEXT, `resource_name` TEXT, `resource_avatar` TEXT, `resource_avatar_unselected` TEXT, PRIMARY KEY(`localId`))");
        // Keyed by id. sectionId is the only nullable text column apart from maskColors.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `recent_meditations` (`sectionId` TEXT, `lastUsed` INTEGER NOT NULL, `id` TEXT NOT NULL, `name` TEXT NOT NULL, `image` TEXT NOT NULL, `description` TEXT NOT NULL, `regions` TEXT NOT NULL, `tags` TEXT NOT NULL, `durationDescription` TEXT NOT NULL, `primaryColor` INTEGER NOT NULL, `maskColors` TEXT, `style` TEXT NOT NULL, `freshUntil` INTEGER NOT NULL, `sections` TEXT NOT NULL, `requireContinuous` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Keyed by albumId, so there is at most one progress row per album.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `meditation_progresses` (`albumId` TEXT NOT NULL, `remoteId` TEXT, `finished` INTEGER NOT NULL, `progress` TEXT NOT NULL, PRIMARY KEY(`albumId`))");
        // recordId has neither a foreign key nor an index here. Deleting a sleep_records row
        // therefore leaves these stage rows in place.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `sleep_stage_record` (`rowId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `recordId` TEXT NOT NULL, `startTime` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `stage` INTEGER NOT NULL)");
        // Keyed by recentId. sceneId is not unique, so the same scene may appear in several rows.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `recent_scenes` (`recentId` TEXT NOT NULL, `sceneId` TEXT NOT NULL, `type` TEXT NOT NULL, `playTimestamp` INTEGER NOT NULL, PRIMARY KEY(`recentId`))");
        // Keyed by the text id, and all five columns are NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `focus_tag` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `color` INTEGER NOT NULL, `icon` TEXT NOT NULL, `is_deleted` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // The single column is also the key, so adding the same album_id twice conflicts.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `favorite_album` (`album_id` TEXT NOT NULL, PRIMARY KEY(`album_id`))");
        // Same shape as meditation_records apart from the resource columns: here resource_hash and
        // resource_hashKey may be null, and resource_guid is required.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `sleepstory_records` (`createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `id` TEXT NOT NULL, `localId` TEXT NOT NULL, `clientPlatform` TEXT NOT NULL, `clientVersion` TEXT NOT NULL, `deviceId` TEXT NOT NULL, `albumId` TEXT NOT NULL, `completed` INTEGER NOT NULL, `startedAt` INTEGER NOT NULL, `endedAt` INTEGER NOT NULL, `albumName` TEXT, `resource_duration` INTEGER NOT NULL, `resource_languages` TEXT NOT NULL, `resource_hash` TEXT, `resource_hashKey` TEXT, `resource_guid` TEXT NOT NULL, `resource_trial_audio` TEXT, PRIMARY KEY(`localId`))");
        // Keyed by the integer ts. Two records with the same ts, for example two rows at ts 1000,
        // conflict unless the inserting DAO replaces or ignores the second.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `user_records` (`uid` TEXT NOT NULL, `appVersion` TEXT NOT NULL, `ts` INTEGER NOT NULL, `event` TEXT NOT NULL, `para` TEXT, PRIMARY KEY(`ts`))");
        // Room's own bookkeeping table. It is not in the tracker, clearAllTables or dropAllTables
        // lists, so clearing rows leaves the hash in place.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single row with id 42 no matter how often this runs. The hash
        // written must equal the first hash passed to RoomOpenHelper, because every open compares
        // the two.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '7404936979744b883fd723ef197cad79')");
      }

      // RoomOpenHelper calls this when no migration path reaches version 55 and destructive
      // fallback is allowed, and then calls createAllTables. All user data in these tables is
      // lost.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // room_master_table is not dropped here. createAllTables later overwrites its row with the
        // current hash.
        _db.execSQL("DROP TABLE IF EXISTS `scenes`");
        _db.execSQL("DROP TABLE IF EXISTS `dailypics`");
        _db.execSQL("DROP TABLE IF EXISTS `focus_records`");
        _db.execSQL("DROP TABLE IF EXISTS `sleep_records`");
        _db.execSQL("DROP TABLE IF EXISTS `sleep_record_events`");
        _db.execSQL("DROP TABLE IF EXISTS `daily_records`");
        _db.execSQL("DROP TABLE IF EXISTS `splashes`");
        _db.execSQL("DROP TABLE IF EXISTS `splash_records`");
        _db.execSQL("DROP TABLE IF EXISTS `reminders`");
        _db.execSQL("DROP TABLE IF EXISTS `dailypic_states`");
        _db.execSQL("DROP TABLE IF EXISTS `breath_records`");
        _db.execSQL("DROP TABLE IF EXISTS `announcements`");
        _db.execSQL("DROP TABLE IF EXISTS `scene_states`");
        _db.execSQL("DROP TABLE IF EXISTS `scene_purchases`");
        _db.execSQL("DROP TABLE IF EXISTS `meditation_records`");
        _db.execSQL("DROP TABLE IF EXISTS `recent_meditations`");
        _db.execSQL("DROP TABLE IF EXISTS `meditation_progresses`");
        _db.execSQL("DROP TABLE IF EXISTS `sleep_stage_record`");
        _db.execSQL("DROP TABLE IF EXISTS `recent_scenes`");
        _db.execSQL("DROP TABLE IF EXISTS `focus_tag`");
        _db.execSQL("DROP TABLE IF EXISTS `favorite_album`");
        _db.execSQL("DROP TABLE IF EXISTS `sleepstory_records`");
        _db.execSQL("DROP TABLE IF EXISTS `user_records`");
        // mCallbacks is null when the builder registered no callbacks. Otherwise each one, in
        // registration order, is told about the destructive migration after the drops and before
        // the tables are recreated.
        if (mCallbacks != null) {
          for (int i = 0, _size = mCallbacks.size(); i < _size; i++) {
            mCallbacks.get(i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs after createAllTables on a new file, giving registered callbacks the chance to act on
      // the fresh, empty schema.
      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int i = 0, _size = mCallbacks.size(); i < _size; i++) {
            mCallbacks.get(i).onCreate(_db);
          }
        }
      }

      // Runs before migrations and removes Room's FTS content-sync triggers so that migrations can
      // alter tables. This schema declares no FTS tables, so the call finds none of them to drop.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Runs on every open, after the identity hash has been checked. The order matters: the
      // connection is recorded, foreign keys and tracking are set up, and only then do user
      // callbacks run.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stored first so that RoomDatabase methods which look at mDatabase, such as isOpen, see
        // this connection before any callback runs.
        mDatabase = _db;
        // SQLite starts each connection with foreign-key enforcement off, so it is switched on at
        // every open. Without it, deleting a sleep record would leave its events behind.
        _db.execSQL("PRAGMA foreign_keys = ON");
        // Sets up the tracker's bookkeeping on this connection before callbacks run, so the
        // tracker is ready when they touch the tables.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int i = 0, _size = mCallbacks.size(); i < _size; i++) {
            mCallbacks.get(i).onOpen(_db);
          }
        }
      }

      // Compares what the file holds against the expected shape, table by table, after migrations.
      // It returns at the first mismatch with a message naming the table, the model class and both
      // descriptions, and tables after that one are not checked. RoomOpenHelper turns a false
      // result into an IllegalStateException, so opening fails.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Column arguments are the name, declared type, NOT NULL flag, position in the primary key
        // (1 for the single key column, 0 otherwise) and expected default. The map capacity, 33
        // here, matches the column count but only sizes the map.
        final HashMap<String, TableInfo.Column> _columnsScenes = new HashMap<String, TableInfo.Column>(33);
        _columnsScenes.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsScenes.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsScenes.put("types", new TableInfo.Column("types", "TEXT", false, 0, null, 1));
        _columnsScenes.put("tags", new TableInfo.Column("tags", "TEXT", false, 0, null, 1));
        _columnsScenes.put("access", new TableInfo.Column("access", "TEXT", false, 0, null, 1));
        _columnsScenes.put("features", new TableInfo.Column("features", "TEXT", false, 0, null, 1));
        _columnsScenes.put("coverUrl", new TableInfo.Column("coverUrl", "TEXT", false, 0, null, 1));
        _columnsScenes.put("thumbUrl", new TableInfo.Column("thumbUrl", "TEXT", false, 0, null, 1));
        _columnsScenes.put("iconUrl", new TableInfo.Column("iconUrl", "TEXT", false, 0, null, 1));
        _columnsScenes.put("demoSoundUrl", new TableInfo.Column("demoSoundUrl", "TEXT", false, 0, null, 1));
        _columnsScenes.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, 1));
        _columnsScenes.put("descriptionAuthor", new TableInfo.Column("descriptionAuthor", "TEXT", false, 0, null, 1));
        _columnsScenes.put("subTitle", new TableInfo.Column("subTitle", "TEXT", false, 0, null, 1));
        _columnsScenes.put("sceneMasks", new TableInfo.Column("sceneMasks", "TEXT", false, 0, null, 1));
        _columnsScenes.put("primaryColor", new TableInfo.Column("primaryColor", "INTEGER", true, 0, null, 1));
        _columnsScenes.put("secondaryColor", new TableInfo.Column("secondaryColor", "INTEGER", true, 0, null, 1));
        _columnsScenes.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", true, 0, null, 1));
        _columnsScenes.put("playlist", new TableInfo.Column("playlist", "TEXT", false, 0, null, 1));
        _columnsScenes.put("preset", new TableInfo.Column("preset", "INTEGER", true, 0, null, 1));
        _columnsScenes.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, 1));
        _columnsScenes.put("deleted", new TableInfo.Column("deleted", "INTEGER", true, 0, null, 1));
        _columnsScenes.put("purchased", new TableInfo.Column("purchased", "INTEGER", true, 0, null, 1));
        _columnsScenes.put("newUpdatedAt", new TableInfo.Column("newUpdatedAt", "INTEGER", true, 0, null, 1));
        _columnsScenes.put("isFileValid", new TableInfo.Column("isFileValid", "INTEGER", true, 0, null, 1));
        _columnsScenes.put("shareQrCodeUrl", new TableInfo.Column("shareQrCodeUrl", "TEXT", false, 0, null, 1));
        _columnsScenes.put("trialStartedLocalTime", new TableInfo.Column("trialStartedLocalTime", "INTEGER", false, 0, null, 1));
        _columnsScenes.put("trialEndedLocalTime", new TableInfo.Column("trialEndedLocalTime", "INTEGER", false, 0, null, 1));
        _columnsScenes.put("trackInfos", new TableInfo.Column("trackInfos", "TEXT", false, 0, null, 1));
        _columnsScenes.put("localId", new TableInfo.Column("localId", "TEXT", false, 0, null, 1));
        _columnsScenes.put("creator", new TableInfo.Column("creator", "TEXT", false, 0, null, 1));
        _columnsScenes.put("creatorAvatar", new TableInfo.Column("creatorAvatar", "TEXT", false, 0, null, 1));
        _columnsScenes.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", true, 0, null, 1));
        _columnsScenes.put("coverData", new TableInfo.Column("coverData", "TEXT", false, 0, null, 1));
        // The empty sets mean no foreign key and no index are expected. An index that a migration
        // added to scenes would appear in the read-back TableInfo and fail the comparison.
        final HashSet<TableInfo.ForeignKey> _foreignKeysScenes = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesScenes = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoScenes = new TableInfo("scenes", _columnsScenes, _foreignKeysScenes, _indicesScenes);
        // Reads the live table's columns, foreign keys and indexes from the file. A table missing
        // from the file reads back with no columns and so fails the comparison.
        final TableInfo _existingScenes = TableInfo.read(_db, "scenes");
        // For example, if a migration created coverData as INTEGER instead of TEXT, the type
        // affinity differs, and this branch returns false with both listings.
        if (! _infoScenes.equals(_existingScenes)) {
          // The message names the table, the model class in parentheses, and the expected and
          // found descriptions, so a failed migration shows exactly which columns differ.
          return new RoomOpenHelper.ValidationResult(false, "scenes(io.moreless.tide2.model.Scene).\n"
                  + " Expected:\n" + _infoScenes + "\n"
                  + " Found:\n" + _existingScenes);
        }
        // watermark is the only column with a false NOT NULL flag. If a migration added it as NOT
        // NULL, the read-back flag would be true and validation would fail here.
        final HashMap<String, TableInfo.Column> _columnsDailyPics = new HashMap<String, TableInfo.Column>(6);
        _columnsDailyPics.put("date", new TableInfo.Column("date", "TEXT", true, 1, null, 1));
        _columnsDailyPics.put("content", new TableInfo.Column("content", "TEXT", true, 0, null, 1));
        _columnsDailyPics.put("picUrl", new TableInfo.Column("picUrl", "TEXT", true, 0, null, 1));
        _columnsDailyPics.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", true, 0, null, 1));
        _columnsDailyPics.put("likeCount", new TableInfo.Column("likeCount", "INTEGER", true, 0, null, 1));
        _columnsDailyPics.put("watermark", new TableInfo.Column("watermark", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDailyPics = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDailyPics = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDailyPics = new TableInfo("dailypics", _columnsDailyPics, _foreignKeysDailyPics, _indicesDailyPics);
        final TableInfo _existingDailyPics = TableInfo.read(_db, "dailypics");
        if (! _infoDailyPics.equals(_existingDailyPics)) {
          return new RoomOpenHelper.ValidationResult(false, "dailypics(io.moreless.tide2.model.DailyPic).\n"
                  + " Expected:\n" + _infoDailyPics + "\n"
                  + " Found:\n" + _existingDailyPics);
        }
        // deviceId is added first, but the key flag sits on id. Map order does not matter, because
        // columns are matched by name.
        final HashMap<String, TableInfo.Column> _columnsFocusRecords = new HashMap<String, TableInfo.Column>(25);
        _columnsFocusRecords.put("deviceId", new TableInfo.Column("deviceId", "TEXT", true, 0, null, 1));
        _columnsFocusRecords.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsFocusRecords.put("remoteId", new TableInfo.Column("remoteId", "TEXT", false, 0, null, 1));
        _columnsFocusRecords.put("startTime", new TableInfo.Column("startTime", "INTEGER", true, 0, null, 1));
        _columnsFocusRecords.put("endTime", new TableInfo.Column("endTime", "INTEGER", true, 0, null, 1));
        _columnsFocusRecords.put("recordedTime", new TableInfo.Column("recordedTime", "INTEGER", true, 0, null, 1));
        _columnsFocusRecords.put("requestedDuration", new TableInfo.Column("requestedDuration", "INTEGER", true, 0, null, 1));
        _columnsFocusRecords.put("actualDuration", new TableInfo.Column("actualDuration", "INTEGER", true, 0, null, 1));
        _columnsFocusRecords.put("mode", new TableInfo.Column("mode", "TEXT", true, 0, null, 1));
        _columnsFocusRecords.put("finishType", new TableInfo.Column("finishType", "TEXT", true, 0, null, 1));
        _columnsFocusRecords.put("baseScore", new TableInfo.Column("baseScore", "REAL", true, 0, null, 1));
        _columnsFocusRecords.put("negativeScore", new TableInfo.Column("negativeScore", "REAL", true, 0, null, 1));
        _columnsFocusRecords.put("positiveScore", new TableInfo.Column("positiveScore", "REAL", true, 0, null, 1));
        _columnsFocusRecords.put("score", new TableInfo.Column("score", "REAL", true, 0, null, 1));
        _columnsFocusRecords.put("usedScenes", new TableInfo.Column("usedScenes", "TEXT", false, 0, null, 1));
        _columnsFocusRecords.put("interruptions", new TableInfo.Column("interruptions", "TEXT", false, 0, null, 1));
        _columnsFocusRecords.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", true, 0, null, 1));
        _columnsFocusRecords.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", true, 0, null, 1));
        // infinity_mode and debug are required INTEGER columns, while the tag_ columns below are
        // all expected nullable.
        _columnsFocusRecords.put("infinity_mode", new TableInfo.Column("infinity_mode", "INTEGER", true, 0, null, 1));
        _columnsFocusRecords.put("debug", new TableInfo.Column("debug", "INTEGER", true, 0, null, 1));
        _columnsFocusRecords.put("tag_id", new TableInfo.Column("tag_id", "TEXT", false, 0, null, 1));
        _columnsFocusRecords.put("tag_name", new TableInfo.Column("tag_name", "TEXT", false, 0, null, 1));
        _columnsFocusRecords.put("tag_color", new TableInfo.Column("tag_color", "INTEGER", false, 0, null, 1));
        _columnsFocusRecords.put("tag_icon", new TableInfo.Column("tag_icon", "TEXT", false, 0, null, 1));
        _columnsFocusRecords.put("tag_is_deleted", new TableInfo.Column("tag_is_deleted", "INTEGER", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFocusRecords = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFocusRecords = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFocusRecords = new TableInfo("focus_records", _columnsFocusRecords, _foreignKeysFocusRecords, _indicesFocusRecords);
        final TableInfo _existingFocusRecords = TableInfo.read(_db, "focus_records");
        if (! _infoFocusRecords.equals(_existingFocusRecords)) {
          return new RoomOpenHelper.ValidationResult(false, "focus_records(io.moreless.tide2.model.FocusRecord).\n"
                  + " Expected:\n" + _infoFocusRecords + "\n"
                  + " Found:\n" + _existingFocusRecords);
        }
        // Twenty-nine columns, and only remoteId may be null. A migration that leaves any score
        // column nullable fails here.
        final HashMap<String, TableInfo.Column> _columnsSleepRecords = new HashMap<String, TableInfo.Column>(29);
        _columnsSleepRecords.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsSleepRecords.put("remoteId", new TableInfo.Column("remoteId", "TEXT", false, 0, null, 1));
        _columnsSleepRecords.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, 1));
        _columnsSleepRecords.put("startTime", new TableInfo.Column("startTime", "INTEGER", true, 0, null, 1));
        _columnsSleepRecords.put("lieDownTime", new TableInfo.Column("lieDownTime", "INTEGER", true, 0, null, 1));
        _columnsSleepRecords.put("getupTime", new TableInfo.Column("getupTime", "INTEGER", true, 0, null, 1));
        _columnsSleepRecords.put("sleepTime", new TableInfo.Column("sleepTime", "INTEGER", true, 0, null, 1));
        _columnsSleepRecords.put("wakeTime", new TableInfo.Column("wakeTime", "INTEGER", true, 0, null, 1));
        _columnsSleepRecords.put("alarmTime", new TableInfo.Column("alarmTime", "INTEGER", true, 0, null, 1));
        _columnsSleepRecords.put("endTime", new TableInfo.Column("endTime", "INTEGER", true, 0, null, 1));
        _columnsSleepRecords.put("recordedTime", new TableInfo.Column("recordedTime", "INTEGER", true, 0, null, 1));
        _columnsSleepRecords.put("bedRestDuration", new TableInfo.Column("bedRestDuration", "INTEGER", true, 0, null, 1));
        _columnsSleepRecords.put("sleepDuration", new TableInfo.Column("sleepDuration", "INTEGER", true, 0, null, 1));
        _columnsSleepRecords.put("awakeDuration", new TableInfo.Column("awakeDuration", "INTEGER", true, 0, null, 1));
        _columnsSleepRecords.put("sleepSoundDuration", new TableInfo.Column("sleepSoundDuration", "INTEGER", true, 0, null, 1));
        _columnsSleepRecords.put("fallAsleepDuration", new TableInfo.Column("fallAsleepDuration", "INTEGER", true, 0, null, 1));
        _columnsSleepRecords.put("getUpDuration", new TableInfo.Column("getUpDuration", "INTEGER", true, 0, null, 1));
        _columnsSleepRecords.put("remDuration", new TableInfo.Column("remDuration", "INTEGER", true, 0, null, 1));
        _columnsSleepRecords.put("shallowSleepDuration", new TableInfo.Column("shallowSleepDuration", "INTEGER", true, 0, null, 1));
        _columnsSleepRecords.put("deepSleepDuration", new TableInfo.Column("deepSleepDuration", "INTEGER", true, 0, null, 1));
        _columnsSleepRecords.put("baseScore", new TableInfo.Column("baseScore", "REAL", true, 0, null, 1));
        _columnsSleepRecords.put("sleepDurationScore", new TableInfo.Column("sleepDurationScore", "REAL", true, 0, null, 1));
        _columnsSleepRecords.put("sleepTimeScore", new TableInfo.Column("sleepTimeScore", "REAL", true, 0, null, 1));
        _columnsSleepRecords.put("snoozeCountScore", new TableInfo.Column("snoozeCountScore", "REAL", true, 0, null, 1));
        _columnsSleepRecords.put("motionCountScore", new TableInfo.Column("motionCountScore", "REAL", true, 0, null, 1));
        _columnsSleepRecords.put("totalScore", new TableInfo.Column("totalScore", "REAL", true, 0, null, 1));
        _columnsSleepRecords.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", true, 0, null, 1));
        _columnsSleepRecords.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", true, 0, null, 1));
        _columnsSleepRecords.put("debug", new TableInfo.Column("debug", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSleepRecords = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSleepRecords = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSleepRecords = new TableInfo("sleep_records", _columnsSleepRecords, _foreignKeysSleepRecords, _indicesSleepRecords);
        final TableInfo _existingSleepRecords = TableInfo.read(_db, "sleep_records");
        if (! _infoSleepRecords.equals(_existingSleepRecords)) {
          return new RoomOpenHelper.ValidationResult(false, "sleep_records(io.moreless.tide2.model.SleepRecord).\n"
                  + " Expected:\n" + _infoSleepRecords + "\n"
                  + " Found:\n" + _existingSleepRecords);
        }
        // rowId holds the key. AUTOINCREMENT is not part of this comparison, so only name, type,
        // nullability and key position are checked.
        final HashMap<String, TableInfo.Column> _columnsSleepRecordEvents = new HashMap<String, TableInfo.Column>(5);
        _columnsSleepRecordEvents.put("rowId", new TableInfo.Column("rowId", "INTEGER", true, 1, null, 1));
        _columnsSleepRecordEvents.put("recordId", new TableInfo.Column("recordId", "TEXT", true, 0, null, 1));
        _columnsSleepRecordEvents.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, 1));
        _columnsSleepRecordEvents.put("identify", new TableInfo.Column("identify", "TEXT", true, 0, null, 1));
        _columnsSleepRecordEvents.put("detail", new TableInfo.Column("detail", "TEXT", false, 0, null, 1));
        // Only this table and sleep_record_events declare a non-empty foreign-key set.
        final HashSet<TableInfo.ForeignKey> _foreignKeysSleepRecordEvents = new HashSet<TableInfo.ForeignKey>(1);
        // The arguments are the referenced table, the ON DELETE action, the ON UPDATE action, then
        // the child and parent column lists in matching order. A migration that rebuilt the table
        // without ON DELETE CASCADE fails here even if every column matches.
        _foreignKeysSleepRecordEvents.add(new TableInfo.ForeignKey("sleep_records", "CASCADE", "NO ACTION", Arrays.asList("recordId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesSleepRecordEvents = new HashSet<TableInfo.Index>(1);
        // false marks the index non-unique. The name and the column list must match the CREATE
        // INDEX statement exactly.
        _indicesSleepRecordEvents.add(new TableInfo.Index("index_sleep_record_events_recordId", false, Arrays.asList("recordId")));
        final TableInfo _infoSleepRecordEvents = new TableInfo("sleep_record_events", _columnsSleepRecordEvents, _foreignKeysSleepRecordEvents, _indicesSleepRecordEvents);
        final TableInfo _existingSleepRecordEvents = TableInfo.read(_db, "sleep_record_events");
        if (! _infoSleepRecordEvents.equals(_existingSleepRecordEvents)) {
          return new RoomOpenHelper.ValidationResult(false, "sleep_record_events(io.moreless.tide2.model.SleepRecordEvent).\n"
                  + " Expected:\n" + _infoSleepRecordEvents + "\n"
                  + " Found:\n" + _existingSleepRecordEvents);
        }
        // The id key is INTEGER at position 1. The comparison does not record AUTOINCREMENT, so a
        // file differing only in that keyword would still pass.
        final HashMap<String, TableInfo.Column> _columnsDailyRecords = new HashMap<String, TableInfo.Column>(3);
        _columnsDailyRecords.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsDailyRecords.put("date", new TableInfo.Column("date", "TEXT", true, 0, null, 1));
        _columnsDailyRecords.put("launchCount", new TableInfo.Column("launchCount", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDailyRecords = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDailyRecords = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDailyRecords = new TableInfo("daily_records", _columnsDailyRecords, _foreignKeysDailyRecords, _indicesDailyRecords);
        final TableInfo _existingDailyRecords = TableInfo.read(_db, "daily_records");
        if (! _infoDailyRecords.equals(_existingDailyRecords)) {
          return new RoomOpenHelper.ValidationResult(false, "daily_records(io.moreless.tide2.model.DailyRecord).\n"
                  + " Expected:\n" + _infoDailyRecords + "\n"
                  + " Found:\n" + _existingDailyRecords);
        }
        // link and resource are required text, while regions, versions, androidChannel and
        // cronLocal are expected nullable.
        final HashMap<String, TableInfo.Column> _columnsSplashes = new HashMap<String, TableInfo.Column>(14);
        _columnsSplashes.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsSplashes.put("resource", new TableInfo.Column("resource", "TEXT", true, 0, null, 1));
        _columnsSplashes.put("startTime", new TableInfo.Column("startTime", "INTEGER", true, 0, null, 1));
        _columnsSplashes.put("endTime", new TableInfo.Column("endTime", "INTEGER", true, 0, null, 1));
        _columnsSplashes.put("cronLocal", new TableInfo.Column("cronLocal", "TEXT", false, 0, null, 1));
        _columnsSplashes.put("showDuration", new TableInfo.Column("showDuration", "INTEGER", true, 0, null, 1));
        _columnsSplashes.put("maxShowCount", new TableInfo.Column("maxShowCount", "INTEGER", true, 0, null, 1));
        _columnsSplashes.put("minInterval", new TableInfo.Column("minInterval", "INTEGER", true, 0, null, 1));
        _columnsSplashes.put("canSkip", new TableInfo.Column("canSkip", "INTEGER", true, 0, null, 1));
        _columnsSplashes.put("vipVisible", new TableInfo.Column("vipVisible", "INTEGER", true, 0, null, 1));
        _columnsSplashes.put("link", new TableInfo.Column("link", "TEXT", true, 0, null, 1));
        _columnsSplashes.put("regions", new TableInfo.Column("regions", "TEXT", false, 0, null, 1));
        _columnsSplashes.put("versions", new TableInfo.Column("versions", "TEXT", false, 0, null, 1));
        _columnsSplashes.put("androidChannel", new TableInfo.Column("androidChannel", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSplashes = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSplashes = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSplashes = new TableInfo("splashes", _columnsSplashes, _foreignKeysSplashes, _indicesSplashes);
        final TableInfo _existingSplashes = TableInfo.read(_db, "splashes");
        if (! _infoSplashes.equals(_existingSplashes)) {
          return new RoomOpenHelper.ValidationResult(false, "splashes(io.moreless.tide2.model.Splash).\n"
                  + " Expected:\n" + _infoSplashes + "\n"
                  + " Found:\n" + _existingSplashes);
        }
        // Three required columns keyed by splashId, with no foreign key to splashes.
        final HashMap<String, TableInfo.Column> _columnsSplashRecords = new HashMap<String, TableInfo.Column>(3);
        _columnsSplashRecords.put("splashId", new TableInfo.Column("splashId", "TEXT", true, 1, null, 1));
        _columnsSplashRecords.put("showCount", new TableInfo.Column("showCount", "INTEGER", true, 0, null, 1));
        _columnsSplashRecords.put("lastShowAt", new TableInfo.Column("lastShowAt", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSplashRecords = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSplashRecords = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSplashRecords = new TableInfo("splash_records", _columnsSplashRecords, _foreignKeysSplashRecords, _indicesSplashRecords);
        final TableInfo _existingSplashRecords = TableInfo.read(_db, "splash_records");
        if (! _infoSplashRecords.equals(_existingSplashRecords)) {
          return new RoomOpenHelper.ValidationResult(false, "splash_records(io.moreless.tide2.model.SplashRecord).\n"
                  + " Expected:\n" + _infoSplashRecords + "\n"
                  + " Found:\n" + _existingSplashRecords);
        }
        // rowId is the key. lastShown, presetId and description are the nullable columns.
        final HashMap<String, TableInfo.Column> _columnsReminders = new HashMap<String, TableInfo.Column>(9);
        _columnsReminders.put("rowId", new TableInfo.Column("rowId", "INTEGER", true, 1, null, 1));
        _columnsReminders.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, 1));
        _columnsReminders.put("time", new TableInfo.Column("time", "TEXT", true, 0, null, 1));
        _columnsReminders.put("repeat", new TableInfo.Column("repeat", "TEXT", true, 0, null, 1));
        _columnsReminders.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, 1));
        _columnsReminders.put("enabled", new TableInfo.Column("enabled", "INTEGER", true, 0, null, 1));
        _columnsReminders.put("presetId", new TableInfo.Column("presetId", "TEXT", false, 0, null, 1));
        _columnsReminders.put("deleted", new TableInfo.Column("deleted", "INTEGER", true, 0, null, 1));
        _columnsReminders.put("lastShown", new TableInfo.Column("lastShown", "INTEGER", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysReminders = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesReminders = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoReminders = new TableInfo("reminders", _columnsReminders, _foreignKeysReminders, _indicesReminders);
        final TableInfo _existingReminders = TableInfo.read(_db, "reminders");
        if (! _infoReminders.equals(_existingReminders)) {
          return new RoomOpenHelper.ValidationResult(false, "reminders(io.moreless.tide2.model.Reminder).\n"
                  + " Expected:\n" + _infoReminders + "\n"
                  + " Found:\n" + _existingReminders);
        }
        // Same date key as dailypics, with two required integer columns.
        final HashMap<String, TableInfo.Column> _columnsDailypicStates = new HashMap<String, TableInfo.Column>(3);
        _columnsDailypicStates.put("date", new TableInfo.Column("date", "TEXT", true, 1, null, 1));
        _columnsDailypicStates.put("likeCount", new TableInfo.Column("likeCount", "INTEGER", true, 0, null, 1));
        _columnsDailypicStates.put("liked", new TableInfo.Column("liked", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDailypicStates = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDailypicStates = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDailypicStates = new TableInfo("dailypic_states", _columnsDailypicStates, _foreignKeysDailypicStates, _indicesDailypicStates);
        final TableInfo _existingDailypicStates = TableInfo.read(_db, "dailypic_states");
        if (! _infoDailypicStates.equals(_existingDailypicStates)) {
          return new RoomOpenHelper.ValidationResult(false, "dailypic_states(io.moreless.tide2.model.DailyPicState).\n"
                  + " Expected:\n" + _infoDailypicStates + "\n"
                  + " Found:\n" + _existingDailypicStates);
        }
        // Seventeen columns, and every one except remoteId is NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsBreathRecords = new HashMap<String, TableInfo.Column>(17);
        _columnsBreathRecords.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsBreathRecords.put("remoteId", new TableInfo.Column("remoteId", "TEXT", false, 0, null, 1));
        _columnsBreathRecords.put("startTime", new TableInfo.Column("startTime", "INTEGER", true, 0, null, 1));
        _columnsBreathRecords.put("endTime", new TableInfo.Column("endTime", "INTEGER", true, 0, null, 1));
        _columnsBreathRecords.put("recordedTime", new TableInfo.Column("recordedTime", "INTEGER", true, 0, null, 1));
        _columnsBreathRecords.put("mode", new TableInfo.Column("mode", "TEXT", true, 0, null, 1));
        _columnsBreathRecords.put("requestedDuration", new TableInfo.Column("requestedDuration", "INTEGER", true, 0, null, 1));
        _columnsBreathRecords.put("calculatedDuration", new TableInfo.Column("calculatedDuration", "INTEGER", true, 0, null, 1));
        _columnsBreathRecords.put("actualDuration", new TableInfo.Column("actualDuration", "INTEGER", true, 0, null, 1));
        _columnsBreathRecords.put("calculatedLoops", new TableInfo.Column("calculatedLoops", "INTEGER", true, 0, null, 1));
        _columnsBreathRecords.put("actualLoops", new TableInfo.Column("actualLoops", "INTEGER", true, 0, null, 1));
        _columnsBreathRecords.put("backgroundSound", new TableInfo.Column("backgroundSound", "TEXT", true, 0, null, 1));
        _columnsBreathRecords.put("guideSound", new TableInfo.Column("guideSound", "TEXT", true, 0, null, 1));
        _columnsBreathRecords.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", true, 0, null, 1));
        _columnsBreathRecords.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", true, 0, null, 1));
        _columnsBreathRecords.put("debug", new TableInfo.Column("debug", "INTEGER", true, 0, null, 1));
        _columnsBreathRecords.put("status", new TableInfo.Column("status", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBreathRecords = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBreathRecords = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBreathRecords = new TableInfo("breath_records", _columnsBreathRecords, _foreignKeysBreathRecords, _indicesBreathRecords);
        final TableInfo _existingBreathRecords = TableInfo.read(_db, "breath_records");
        if (! _infoBreathRecords.equals(_existingBreathRecords)) {
          return new RoomOpenHelper.ValidationResult(false, "breath_records(io.moreless.tide2.model.BreathRecord).\n"
                  + " Expected:\n" + _infoBreathRecords + "\n"
                  + " Found:\n" + _existingBreathRecords);
        }
        // Sixteen columns. dialog_show_page uses an underscore name, so the model must map to
        // exactly that name.
        final HashMap<String, TableInfo.Column> _columnsAnnouncements = new HashMap<String, TableInfo.Column>(16);
        _columnsAnnouncements.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsAnnouncements.put("content", new TableInfo.Column("content", "TEXT", true, 0, null, 1));
        _columnsAnnouncements.put("validFrom", new TableInfo.Column("validFrom", "INTEGER", true, 0, null, 1));
        _columnsAnnouncements.put("validTo", new TableInfo.Column("validTo", "INTEGER", true, 0, null, 1));
        _columnsAnnouncements.put("platforms", new TableInfo.Column("platforms", "TEXT", false, 0, null, 1));
        _columnsAnnouncements.put("androidVersions", new TableInfo.Column("androidVersions", "TEXT", false, 0, null, 1));
        _columnsAnnouncements.put("regions", new TableInfo.Column("regions", "TEXT", false, 0, null, 1));
        _columnsAnnouncements.put("androidChannels", new TableInfo.Column("androidChannels", "TEXT", false, 0, null, 1));
        _columnsAnnouncements.put("vipStatus", new TableInfo.Column("vipStatus", "TEXT", false, 0, null, 1));
        _columnsAnnouncements.put("loginStatus", new TableInfo.Column("loginStatus", "INTEGER", true, 0, null, 1));
        _columnsAnnouncements.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", true, 0, null, 1));
        _columnsAnnouncements.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", true, 0, null, 1));
        _columnsAnnouncements.put("showDialog", new TableInfo.Column("showDialog", "INTEGER", true, 0, null, 1));
        _columnsAnnouncements.put("dialog_show_page", new TableInfo.Column("dialog_show_page", "TEXT", false, 0, null, 1));
        _columnsAnnouncements.put("read", new TableInfo.Column("read", "INTEGER", true, 0, null, 1));
        _columnsAnnouncements.put("received_at", new TableInfo.Column("received_at", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAnnouncements = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAnnouncements = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAnnouncements = new TableInfo("announcements", _columnsAnnouncements, _foreignKeysAnnouncements, _indicesAnnouncements);
        final TableInfo _existingAnnouncements = TableInfo.read(_db, "announcements");
        if (! _infoAnnouncements.equals(_existingAnnouncements)) {
          return new RoomOpenHelper.ValidationResult(false, "announcements(io.moreless.tide2.model.Announcement).\n"
                  + " Expected:\n" + _infoAnnouncements + "\n"
                  + " Found:\n" + _existingAnnouncements);
        }
        // The key is the integer id. Entry uniqueness is checked through the index below.
        final HashMap<String, TableInfo.Column> _columnsSceneStates = new HashMap<String, TableInfo.Column>(5);
        _columnsSceneStates.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsSceneStates.put("sceneId", new TableInfo.Column("sceneId", "TEXT", true, 0, null, 1));
        _columnsSceneStates.put("sceneType", new TableInfo.Column("sceneType", "TEXT", true, 0, null, 1));
        _columnsSceneStates.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, 1));
        _columnsSceneStates.put("deleted", new TableInfo.Column("deleted", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSceneStates = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSceneStates = new HashSet<TableInfo.Index>(1);
        // true marks the index unique, and the column order sceneId then sceneType must match the
        // CREATE statement.
        _indicesSceneStates.add(new TableInfo.Index("unique_scene", true, Arrays.asList("sceneId", "sceneType")));
        final TableInfo _infoSceneStates = new TableInfo("scene_states", _columnsSceneStates, _foreignKeysSceneStates, _indicesSceneStates);
        final TableInfo _existingSceneStates = TableInfo.read(_db, "scene_states");
        if (! _infoSceneStates.equals(_existingSceneStates)) {
          return new RoomOpenHelper.ValidationResult(false, "scene_states(io.moreless.tide2.model.SceneState).\n"
                  + " Expected:\n" + _infoSceneStates + "\n"
                  + " Found:\n" + _existingSceneStates);
        }
        // Two columns, with sceneId as the key.
        final HashMap<String, TableInfo.Column> _columnsScenePurchases = new HashMap<String, TableInfo.Column>(2);
        _columnsScenePurchases.put("sceneId", new TableInfo.Column("sceneId", "TEXT", true, 1, null, 1));
        _columnsScenePurchases.put("purchased", new TableInfo.Column("purchased", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysScenePurchases = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesScenePurchases = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoScenePurchases = new TableInfo("scene_purchases", _columnsScenePurchases, _foreignKeysScenePurchases, _indicesScenePurchases);
        final TableInfo _existingScenePurchases = TableInfo.read(_db, "scene_purchases");
        if (! _infoScenePurchases.equals(_existingScenePurchases)) {
          return new RoomOpenHelper.ValidationResult(false, "scene_purchases(io.moreless.tide2.model.ScenePurchase).\n"
                  + " Expected:\n" + _infoScenePurchases + "\n"
                  + " Found:\n" + _existingScenePurchases);
        }
        // The key is localId, not id: id has position 0 and localId position 1.
        final HashMap<String, TableInfo.Column> _columnsMeditationRecords = new HashMap<String, TableInfo.Column>(22);
        _columnsMeditationRecords.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", true, 0, null, 1));
        _columnsMeditationRecords.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", true, 0, null, 1));
        _columnsMeditationRecords.put("id", new TableInfo.Column("id", "TEXT", true, 0, null, 1));
        _columnsMeditationRecords.put("localId", new TableInfo.Column("localId", "TEXT", true, 1, null, 1));
        _columnsMeditationRecords.put("clientPlatform", new TableInfo.Column("clientPlatform", "TEXT", true, 0, null, 1));
        _columnsMeditationRecords.put("clientVersion", new TableInfo.Column("clientVersion", "TEXT", true, 0, null, 1));
        _columnsMeditationRecords.put("deviceId", new TableInfo.Column("deviceId", "TEXT", true, 0, null, 1));
        _columnsMeditationRecords.put("albumId", new TableInfo.Column("albumId", "TEXT", true, 0, null, 1));
        _columnsMeditationRecords.put("sectionId", new TableInfo.Column("sectionId", "TEXT", true, 0, null, 1));
        _columnsMeditationRecords.put("finished", new TableInfo.Column("finished", "INTEGER", true, 0, null, 1));
        _columnsMeditationRecords.put("startedAt", new TableInfo.Column("startedAt", "INTEGER", true, 0, null, 1));
        _columnsMeditationRecords.put("endedAt", new TableInfo.Column("endedAt", "INTEGER", true, 0, null, 1));
        _columnsMeditationRecords.put("albumName", new TableInfo.Column("albumName", "TEXT", false, 0, null, 1));
        _columnsMeditationRecords.put("sectionName", new TableInfo.Column("sectionName", "TEXT", false, 0, null, 1));
        _columnsMeditationRecords.put("resource_duration", new TableInfo.Column("resource_duration", "INTEGER", true, 0, null, 1));
        _columnsMeditationRecords.put("resource_languages", new TableInfo.Column("resource_languages", "TEXT", true, 0, null, 1));
        _columnsMeditationRecords.put("resource_hash", new TableInfo.Column("resource_hash", "TEXT", true, 0, null, 1));
        _columnsMeditationRecords.put("resource_hashKey", new TableInfo.Column("resource_hashKey", "TEXT", true, 0, null, 1));
        _columnsMeditationRecords.put("resource_id", new TableInfo.Column("resource_id", "TEXT", false, 0, null, 1));
        _columnsMeditationRecords.put("resource_name", new TableInfo.Column("resource_name", "TEXT", false, 0, null, 1));
        _columnsMeditationRecords.put("resource_avatar", new TableInfo.Column("resource_avatar", "TEXT", false, 0, null, 1));
        _columnsMeditationRecords.put("resource_avatar_unselected", new TableInfo.Column("resource_avatar_unselected", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMeditationRecords = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMeditationRecords = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMeditationRecords = new TableInfo("meditation_records", _columnsMeditationRecords, _foreignKeysMeditationRecords, _indicesMeditationRecords);
        final TableInfo _existingMeditationRecords = TableInfo.read(_db, "meditation_records");
        if (! _infoMeditationRecords.equals(_existingMeditationRecords)) {
          return new RoomOpenHelper.ValidationResult(false, "meditation_records(io.moreless.tide2.model.sync.MeditationRecord).\n"
                  + " Expected:\n" + _infoMeditationRecords + "\n"
                  + " Found:\n" + _existingMeditationRecords);
        }
        // id holds the key, and sectionId, listed first, is nullable.
        final HashMap<String, TableInfo.Column> _columnsRecentMeditations = new HashMap<String, TableInfo.Column>(17);
        _columnsRecentMeditations.put("sectionId", new TableInfo.Column("sectionId", "TEXT", false, 0, null, 1));
        _columnsRecentMeditations.put("lastUsed", new TableInfo.Column("lastUsed", "INTEGER", true, 0, null, 1));
        _columnsRecentMeditations.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsRecentMeditations.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsRecentMeditations.put("image", new TableInfo.Column("image", "TEXT", true, 0, null, 1));
        _columnsRecentMeditations.put("description", new TableInfo.Column("description", "TEXT", true, 0, null, 1));
        _columnsRecentMeditations.put("regions", new TableInfo.Column("regions", "TEXT", true, 0, null, 1));
        _columnsRecentMeditations.put("tags", new TableInfo.Column("tags", "TEXT", true, 0, null, 1));
        _columnsRecentMeditations.put("durationDescription", new TableInfo.Column("durationDescription", "TEXT", true, 0, null, 1));
        _columnsRecentMeditations.put("primaryColor", new TableInfo.Column("primaryColor", "INTEGER", true, 0, null, 1));
        _columnsRecentMeditations.put("maskColors", new TableInfo.Column("maskColors", "TEXT", false, 0, null, 1));
        _columnsRecentMeditations.put("style", new TableInfo.Column("style", "TEXT", true, 0, null, 1));
        _columnsRecentMeditations.put("freshUntil", new TableInfo.Column("freshUntil", "INTEGER", true, 0, null, 1));
        _columnsRecentMeditations.put("sections", new TableInfo.Column("sections", "TEXT", true, 0, null, 1));
        _columnsRecentMeditations.put("requireContinuous", new TableInfo.Column("requireContinuous", "INTEGER", true, 0, null, 1));
        _columnsRecentMeditations.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", true, 0, null, 1));
        _columnsRecentMeditations.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRecentMeditations = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRecentMeditations = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRecentMeditations = new TableInfo("recent_meditations", _columnsRecentMeditations, _foreignKeysRecentMeditations, _indicesRecentMeditations);
        final TableInfo _existingRecentMeditations = TableInfo.read(_db, "recent_meditations");
        if (! _infoRecentMeditations.equals(_existingRecentMeditations)) {
          return new RoomOpenHelper.ValidationResult(false, "recent_meditations(io.moreless.tide2.model.RecentMeditation).\n"
                  + " Expected:\n" + _infoRecentMeditations + "\n"
                  + " Found:\n" + _existingRecentMeditations);
        }
        // albumId holds the key. remoteId is the only nullable column.
        final HashMap<String, TableInfo.Column> _columnsMeditationProgresses = new HashMap<String, TableInfo.Column>(4);
        _columnsMeditationProgresses.put("albumId", new TableInfo.Column("albumId", "TEXT", true, 1, null, 1));
        _columnsMeditationProgresses.put("remoteId", new TableInfo.Column("remoteId", "TEXT", false, 0, null, 1));
        _columnsMeditationProgresses.put("finished", new TableInfo.Column("finished", "INTEGER", true, 0, null, 1));
        _columnsMeditationProgresses.put("progress", new TableInfo.Column("progress", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMeditationProgresses = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMeditationProgresses = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMeditationProgresses = new TableInfo("meditation_progresses", _columnsMeditationProgresses, _foreignKeysMeditationProgresses, _indicesMeditationProgresses);
        final TableInfo _existingMeditationProgresses = TableInfo.read(_db, "meditation_progresses");
        if (! _infoMeditationProgresses.equals(_existingMeditationProgresses)) {
          return new RoomOpenHelper.ValidationResult(false, "meditation_progresses(io.moreless.tide2.common.model.meditation.AlbumProgress).\n"
                  + " Expected:\n" + _infoMeditationProgresses + "\n"
                  + " Found:\n" + _existingMeditationProgresses);
        }
        // Unlike sleep_record_events, the empty sets mean neither a foreign key nor an index on
        // recordId is expected here.
        final HashMap<String, TableInfo.Column> _columnsSleepStageRecord = new HashMap<String, TableInfo.Column>(5);
        _columnsSleepStageRecord.put("rowId", new TableInfo.Column("rowId", "INTEGER", true, 1, null, 1));
        _columnsSleepStageRecord.put("recordId", new TableInfo.Column("recordId", "TEXT", true, 0, null, 1));
        _columnsSleepStageRecord.put("startTime", new TableInfo.Column("startTime", "INTEGER", true, 0, null, 1));
        _columnsSleepStageRecord.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, 1));
        _columnsSleepStageRecord.put("stage", new TableInfo.Column("stage", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSleepStageRecord = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSleepStageRecord = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSleepStageRecord = new TableInfo("sleep_stage_record", _columnsSleepStageRecord, _foreignKeysSleepStageRecord, _indicesSleepStageRecord);
        final TableInfo _existingSleepStageRecord = TableInfo.read(_db, "sleep_stage_record");
        if (! _infoSleepStageRecord.equals(_existingSleepStageRecord)) {
          return new RoomOpenHelper.ValidationResult(false, "sleep_stage_record(io.moreless.tide2.model.SleepStageRecord).\n"
                  + " Expected:\n" + _infoSleepStageRecord + "\n"
                  + " Found:\n" + _existingSleepStageRecord);
        }
        // recentId holds the key, and all four columns are required.
        final HashMap<String, TableInfo.Column> _columnsRecentScenes = new HashMap<String, TableInfo.Column>(4);
        _columnsRecentScenes.put("recentId", new TableInfo.Column("recentId", "TEXT", true, 1, null, 1));
        _columnsRecentScenes.put("sceneId", new TableInfo.Column("sceneId", "TEXT", true, 0, null, 1));
        _columnsRecentScenes.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, 1));
        _columnsRecentScenes.put("playTimestamp", new TableInfo.Column("playTimestamp", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRecentScenes = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRecentScenes = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRecentScenes = new TableInfo("recent_scenes", _columnsRecentScenes, _foreignKeysRecentScenes, _indicesRecentScenes);
        final TableInfo _existingRecentScenes = TableInfo.read(_db, "recent_scenes");
        if (! _infoRecentScenes.equals(_existingRecentScenes)) {
          return new RoomOpenHelper.ValidationResult(false, "recent_scenes(io.moreless.tide2.model.RecentScene).\n"
                  + " Expected:\n" + _infoRecentScenes + "\n"
                  + " Found:\n" + _existingRecentScenes);
        }
        // All five columns are required, with the text id as the key.
        final HashMap<String, TableInfo.Column> _columnsFocusTag = new HashMap<String, TableInfo.Column>(5);
        _columnsFocusTag.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsFocusTag.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsFocusTag.put("color", new TableInfo.Column("color", "INTEGER", true, 0, null, 1));
        _columnsFocusTag.put("icon", new TableInfo.Column("icon", "TEXT", true, 0, null, 1));
        _columnsFocusTag.put("is_deleted", new TableInfo.Column("is_deleted", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFocusTag = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFocusTag = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFocusTag = new TableInfo("focus_tag", _columnsFocusTag, _foreignKeysFocusTag, _indicesFocusTag);
        final TableInfo _existingFocusTag = TableInfo.read(_db, "focus_tag");
        if (! _infoFocusTag.equals(_existingFocusTag)) {
          return new RoomOpenHelper.ValidationResult(false, "focus_tag(io.moreless.tide2.model.FocusTag).\n"
                  + " Expected:\n" + _infoFocusTag + "\n"
                  + " Found:\n" + _existingFocusTag);
        }
        // A single required column that is also the key.
        final HashMap<String, TableInfo.Column> _columnsFavoriteAlbum = new HashMap<String, TableInfo.Column>(1);
        _columnsFavoriteAlbum.put("album_id", new TableInfo.Column("album_id", "TEXT", true, 1, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFavoriteAlbum = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFavoriteAlbum = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFavoriteAlbum = new TableInfo("favorite_album", _columnsFavoriteAlbum, _foreignKeysFavoriteAlbum, _indicesFavoriteAlbum);
        final TableInfo _existingFavoriteAlbum = TableInfo.read(_db, "favorite_album");
        if (! _infoFavoriteAlbum.equals(_existingFavoriteAlbum)) {
          return new RoomOpenHelper.ValidationResult(false, "favorite_album(io.moreless.tide2.model.FavoriteAlbum).\n"
                  + " Expected:\n" + _infoFavoriteAlbum + "\n"
                  + " Found:\n" + _existingFavoriteAlbum);
        }
        // Eighteen columns keyed by localId. resource_hash and resource_hashKey are expected
        // nullable here, unlike in meditation_records.
        final HashMap<String, TableInfo.Column> _columnsSleepstoryRecords = new HashMap<String, TableInfo.Column>(18);
        _columnsSleepstoryRecords.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", true, 0, null, 1));
        _columnsSleepstoryRecords.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", true, 0, null, 1));
        _columnsSleepstoryRecords.put("id", new TableInfo.Column("id", "TEXT", true, 0, null, 1));
        _columnsSleepstoryRecords.put("localId", new TableInfo.Column("localId", "TEXT", true, 1, null, 1));
        _columnsSleepstoryRecords.put("clientPlatform", new TableInfo.Column("clientPlatform", "TEXT", true, 0, null, 1));
        _columnsSleepstoryRecords.put("clientVersion", new TableInfo.Column("clientVersion", "TEXT", true, 0, null, 1));
        _columnsSleepstoryRecords.put("deviceId", new TableInfo.Column("deviceId", "TEXT", true, 0, null, 1));
        _columnsSleepstoryRecords.put("albumId", new TableInfo.Column("albumId", "TEXT", true, 0, null, 1));
        _columnsSleepstoryRecords.put("completed", new TableInfo.Column("completed", "INTEGER", true, 0, null, 1));
        _columnsSleepstoryRecords.put("startedAt", new TableInfo.Column("startedAt", "INTEGER", true, 0, null, 1));
        _columnsSleepstoryRecords.put("endedAt", new TableInfo.Column("endedAt", "INTEGER", true, 0, null, 1));
        _columnsSleepstoryRecords.put("albumName", new TableInfo.Column("albumName", "TEXT", false, 0, null, 1));
        _columnsSleepstoryRecords.put("resource_duration", new TableInfo.Column("resource_duration", "INTEGER", true, 0, null, 1));
        _columnsSleepstoryRecords.put("resource_languages", new TableInfo.Column("resource_languages", "TEXT", true, 0, null, 1));
        _columnsSleepstoryRecords.put("resource_hash", new TableInfo.Column("resource_hash", "TEXT", false, 0, null, 1));
        _columnsSleepstoryRecords.put("resource_hashKey", new TableInfo.Column("resource_hashKey", "TEXT", false, 0, null, 1));
        _columnsSleepstoryRecords.put("resource_guid", new TableInfo.Column("resource_guid", "TEXT", true, 0, null, 1));
        _columnsSleepstoryRecords.put("resource_trial_audio", new TableInfo.Column("resource_trial_audio", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSleepstoryRecords = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSleepstoryRecords = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSleepstoryRecords = new TableInfo("sleepstory_records", _columnsSleepstoryRecords, _foreignKeysSleepstoryRecords, _indicesSleepstoryRecords);
        final TableInfo _existingSleepstoryRecords = TableInfo.read(_db, "sleepstory_records");
        if (! _infoSleepstoryRecords.equals(_existingSleepstoryRecords)) {
          return new RoomOpenHelper.ValidationResult(false, "sleepstory_records(io.moreless.tide2.model.sync.SleepStoryRecord).\n"
                  + " Expected:\n" + _infoSleepstoryRecords + "\n"
                  + " Found:\n" + _existingSleepstoryRecords);
        }
        // ts carries the key flag, and para is the only nullable column.
        final HashMap<String, TableInfo.Column> _columnsUserRecords = new HashMap<String, TableInfo.Column>(5);
        _columnsUserRecords.put("uid", new TableInfo.Column("uid", "TEXT", true, 0, null, 1));
        _columnsUserRecords.put("appVersion", new TableInfo.Column("appVersion", "TEXT", true, 0, null, 1));
        _columnsUserRecords.put("ts", new TableInfo.Column("ts", "INTEGER", true, 1, null, 1));
        _columnsUserRecords.put("event", new TableInfo.Column("event", "TEXT", true, 0, null, 1));
        _columnsUserRecords.put("para", new TableInfo.Column("para", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserRecords = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserRecords = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserRecords = new TableInfo("user_records", _columnsUserRecords, _foreignKeysUserRecords, _indicesUserRecords);
        final TableInfo _existingUserRecords = TableInfo.read(_db, "user_records");
        if (! _infoUserRecords.equals(_existingUserRecords)) {
          return new RoomOpenHelper.ValidationResult(false, "user_records(io.moreless.tide3.data.bean.UserDataRecord).\n"
                  + " Expected:\n" + _infoUserRecords + "\n"
                  + " Found:\n" + _existingUserRecords);
        }
        // Reached only when every table above matched. The message is null because there is
        // nothing to report.
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      // Empty because this schema has no FTS tables, so there are no sync triggers to recreate
      // after migration.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }
    }, "7404936979744b883fd723ef197cad79", "2fe77c7475f09805580d9e4a4df136a3");
    // configuration.name becomes the file name. Room passes null here for an in-memory database,
    // in which case no file is created.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory chosen in the builder decides the concrete helper. Nothing is opened yet: the
    // callback above runs on the first request for a readable or writable database.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Caches a FocusRecordDaoImpl on first request, under the shared lock.
   */
  @Override
  public FocusRecordDao focusRecordDao() {
    if (_focusRecordDao != null) {
      return _focusRecordDao;
    } else {
      synchronized(this) {
        if(_focusRecordDao == null) {
          _focusRecordDao = new FocusRecordDaoImpl(this);
        }
        return _focusRecordDao;
      }
    }
  }

  /**
   * Caches a DailyRecordDaoImpl on first request.
   */
  @Override
  public DailyRecordDao dailyRecordDao() {
    if (_dailyRecordDao != null) {
      return _dailyRecordDao;
    } else {
      synchronized(this) {
        if(_dailyRecordDao == null) {
          _dailyRecordDao = new DailyRecordDaoImpl(this);
        }
        return _dailyRecordDao;
      }
    }
  }

  /**
   * Stores a BreathRecordDao_Impl in _breathRecordDao.
   */
  @Override
  public BreathDao breathDao() {
    if (_breathRecordDao != null) {
      return _breathRecordDao;
    } else {
      synchronized(this) {
        if(_breathRecordDao == null) {
          _breathRecordDao = new BreathRecordDao_Impl(this);
        }
        return _breathRecordDao;
      }
    }
  }

  /**
   * Stores a SceneStateDaoImpl behind the SceneStateRepository type.
   */
  @Override
  public SceneStateRepository sceneStateDao() {
    if (_sceneStateDao != null) {
      return _sceneStateDao;
    } else {
      synchronized(this) {
        if(_sceneStateDao == null) {
          _sceneStateDao = new SceneStateDaoImpl(this);
        }
        return _sceneStateDao;
      }
    }
  }

  /**
   * Caches a ScenePurchaseDao_Impl on first request.
   */
  @Override
  public ScenePurchaseDao scenePurchaseDao() {
    if (_scenePurchaseDao != null) {
      return _scenePurchaseDao;
    } else {
      synchronized(this) {
        if(_scenePurchaseDao == null) {
          _scenePurchaseDao = new ScenePurchaseDao_Impl(this);
        }
        return _scenePurchaseDao;
      }
    }
  }

  /**
   * Caches a FavoriteAlbumDaoImpl on first request.
   */
  @Override
  public FavoriteAlbumDao favoriteAlbumDao() {
    if (_favoriteAlbumDao != null) {
      return _favoriteAlbumDao;
    } else {
      synchronized(this) {
        if(_favoriteAlbumDao == null) {
          _favoriteAlbumDao = new FavoriteAlbumDaoImpl(this);
        }
        return _favoriteAlbumDao;
      }
    }
  }

  /**
   * Stores a FocusTagDaoImpl behind the FocusTagRepository type.
   */
  @Override
  public FocusTagRepository focusTagDao() {
    if (_focusTagDao != null) {
      return _focusTagDao;
    } else {
      synchronized(this) {
        if(_focusTagDao == null) {
          _focusTagDao = new FocusTagDaoImpl(this);
        }
        return _focusTagDao;
      }
    }
  }

  /**
   * Caches a MeditationDaoImpl on first request.
   */
  @Override
  public MeditationDao meditationDao() {
    if (_meditationDao != null) {
      return _meditationDao;
    } else {
      synchronized(this) {
        if(_meditationDao == null) {
          _meditationDao = new MeditationDaoImpl(this);
        }
        return _meditationDao;
      }
    }
  }

  /**
   * Caches a RecentSceneDaoImpl on first request.
   */
  @Override
  public RecentSceneDao recentSceneDao() {
    if (_recentSceneDao != null) {
      return _recentSceneDao;
    } else {
      synchronized(this) {
        if(_recentSceneDao == null) {
          _recentSceneDao = new RecentSceneDaoImpl(this);
        }
        return _recentSceneDao;
      }
    }
  }

  /**
   * Caches a ReminderDaoImpl on first request. Like every accessor here, it returns the same
   * object on each later call.
   */
  @Override
  public ReminderDao reminderDao() {
    if (_reminderDao != null) {
      return _reminderDao;
    } else {
      synchronized(this) {
        if(_reminderDao == null) {
          _reminderDao = new ReminderDaoImpl(this);
        }
        return _reminderDao;
      }
    }
  }
}
