/*
 * Stores sound scenes and their purchase flags in SQLite through Room. Each Scene maps to a
 * 33-column row of the scenes table and is rebuilt from it on read. Writes go through insertion
 * and deletion adapters or shared delete statements that the constructor builds once, and each
 * write runs inside a transaction. Reads run a query, look up every column index once, then fill
 * Scene objects field by field through the one ModelConverter. List columns such as types and
 * access are matched in SQL by wrapping them in commas and using LIKE. Two methods return LiveData
 * that reruns its query when the watched tables change.
 */
package io.moreless.tide2.database.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;

import io.moreless.tide2.converter.ModelConverter;
import io.moreless.tide2.model.Scene;
import io.moreless.tide2.model.ScenePurchase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements the abstract SceneRepository methods against the scenes, scene_purchases and
 * scene_states tables. Every field is final and set in the constructor. The methods share only the
 * database handle, the converter, and the prepared adapters and statements, and keep no other
 * state between calls.
 */
public final class SceneDaoImpl extends SceneRepository {
    /**
     * Every method goes through this handle for transactions, queries and invalidation tracking.
     * The adapters and shared statements below are built on this same database, so writes issued
     * through them join the transactions this class opens on it.
     */
    private final androidx.room.RoomDatabase database;

    /**
     * One converter instance serves the insert binder and every read path. For each field, the
     * format or join method used when binding must produce a string that the matching parse or
     * split method reads back; otherwise a scene changes shape on a round trip through the table.
     */
    private final ModelConverter converters = new ModelConverter();

    /**
     * Writes whole scene rows with INSERT OR REPLACE. Both updateScenes and upsertScenes use it,
     * so those two differ only in taking a collection or a varargs array.
     */
    private final androidx.room.EntityInsertionAdapter<Scene> sceneInsertionAdapter;

    /**
     * Writes sceneId and purchased pairs into scene_purchases. Its only caller in this class is
     * insertScenePurchases.
     */
    private final androidx.room.EntityInsertionAdapter<ScenePurchase> scenePurchaseInsertionAdapter;

    /**
     * Deletes scenes one row per entity, keyed only on id. Every other field of the passed Scene
     * is ignored.
     */
    private final androidx.room.EntityDeletionOrUpdateAdapter<Scene> sceneDeletionAdapter;

    /**
     * Shared statement that deletes every row whose preset flag is nonzero. clearScenes runs it.
     */
    private final androidx.room.SharedSQLiteStatement deletePresetScenesStatement;

    /**
     * Shared statement that removes scenes which are neither of an excluded type nor free.
     * deleteOrphanScenes runs it.
     */
    private final androidx.room.SharedSQLiteStatement deleteNonFreeScenesStatement;

    /**
     * Shared statement that empties scene_purchases with no filter. purgeScenes runs it.
     */
    private final androidx.room.SharedSQLiteStatement deletePurchasesStatement;

    /**
     * Builds every adapter and shared statement up front. Each one only supplies its SQL and
     * binding code here. Room compiles the SQL when the statement is first acquired, so a
     * malformed query fails at that first call, not at construction.
     */
    public SceneDaoImpl(androidx.room.RoomDatabase __db) {
        this.database = __db;
        // Binder for Scene rows. bind fills placeholders 1 to 33 in exactly the column order
        // written in createQuery. Adding or moving a column needs the same change in both places,
        // and in the getColumnIndexOrThrow lists of every reader below.
        this.sceneInsertionAdapter = new androidx.room.EntityInsertionAdapter<Scene>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE makes this an upsert. When the new row clashes with a stored one on a
                // unique key, SQLite deletes the stored row and writes the new one in full. Fields
                // the caller left unset on the Scene therefore overwrite the stored values; they
                // do not keep them.
                return "INSERT OR REPLACE INTO `scenes` (`id`,`name`,`types`,`tags`,`access`,`features`,`coverUrl`,`thumbUrl`,`iconUrl`,`demoSoundUrl`,`description`,`descriptionAuthor`,`subTitle`,`sceneMasks`,`primaryColor`,`secondaryColor`,`updatedAt`,`playlist`,`preset`,`position`,`deleted`,`purchased`,`newUpdatedAt`,`isFileValid`,`shareQrCodeUrl`,`trialStartedLocalTime`,`trialEndedLocalTime`,`trackInfos`,`localId`,`creator`,`creatorAvatar`,`createdAt`,`coverData`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, Scene value) {
                // Plain nullable strings are copied as they are. A null becomes SQL NULL, not an
                // empty string, so a later WHERE `id` = ? lookup can never find this row by id.
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }
                final String _tmp;
                // Structured fields are turned into one string by the converter before binding. A
                // null result is stored as NULL, and parseLocalizedString then receives null on
                // read.
                _tmp = converters.formatLocalizedString(value.getName());
                if (_tmp == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, _tmp);
                }
                final String _tmp_1;
                // The type list is stored as one joined string. Every query here tests membership
                // by wrapping the column in commas. For example, stored 'sleep,alarm' becomes
                // ',sleep,alarm,' and matches '%,alarm,%'. The joined form must therefore be
                // comma-separated with no padding around tokens, or those tests miss.
                _tmp_1 = converters.joinStrings(value.getTypes());
                if (_tmp_1 == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, _tmp_1);
                }
                final String _tmp_2;
                // Tags use the same joined form as types. No query in this class filters on them;
                // they only round-trip through splitStrings.
                _tmp_2 = converters.joinStrings(value.getTags());
                if (_tmp_2 == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, _tmp_2);
                }
                final String _tmp_3;
                // Access is also a joined list. The SQL treats a row as free when the stored
                // string is NULL or empty, or when it holds a comma-delimited free token. Whether
                // an empty access list counts as free therefore depends on what joinStrings writes
                // for it.
                _tmp_3 = converters.joinStrings(value.getAccess());
                if (_tmp_3 == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, _tmp_3);
                }
                final String _tmp_4;
                // Features go through their own formatter and come back through parseFeatures. The
                // database only ever sees the string form, so no SQL in this class looks inside
                // it.
                _tmp_4 = converters.formatFeatures(value.getFeatures());
                if (_tmp_4 == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, _tmp_4);
                }
                // The four URL columns, ending with the demo sound, are stored verbatim with no
                // conversion. A null binds NULL and reads back as null.
                if (value.getCoverUrl() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getCoverUrl());
                }
                if (value.getThumbUrl() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getThumbUrl());
                }
                if (value.getIconUrl() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getIconUrl());
                }
                if (value.getDemoSoundUrl() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getDemoSoundUrl());
                }
                final String _tmp_5;
                // Description, its author and the subtitle use the same localized-string format as
                // name and creator. All five read back through parseLocalizedString.
                _tmp_5 = converters.formatLocalizedString(value.getDescription());
                if (_tmp_5 == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, _tmp_5);
                }
                final String _tmp_6;
                _tmp_6 = converters.formatLocalizedString(value.getDescriptionAuthor());
                if (_tmp_6 == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, _tmp_6);
                }
                final String _tmp_7;
                _tmp_7 = converters.formatLocalizedString(value.getSubTitle());
                if (_tmp_7 == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, _tmp_7);
                }
                final String _tmp_8;
                // The int array is flattened to one string. parseIntArray rebuilds it on read, and
                // no SQL here inspects its contents.
                _tmp_8 = converters.formatIntArray(value.getSceneMasks());
                if (_tmp_8 == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, _tmp_8);
                }
                // Colours and the update time are primitives with no null case, so they are bound
                // straight as longs. The readers fetch the colours back with getInt into int
                // setters, so a colour keeps its value only while it fits in 32 bits.
                stmt.bindLong(15, value.getPrimaryColor());
                stmt.bindLong(16, value.getSecondaryColor());
                stmt.bindLong(17, value.getUpdatedAt());
                final String _tmp_9;
                // The playlist is serialized to a string by formatPlaylists and restored by
                // parsePlaylists. A null string is stored as NULL.
                _tmp_9 = converters.formatPlaylists(value.getPlaylist());
                if (_tmp_9 == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, _tmp_9);
                }
                final int _tmp_10;
                // Booleans become 1 or 0. The bare `WHERE preset` in getLocalScenes and in the
                // preset delete treats any nonzero value as true. A scene inserted with preset
                // true is therefore listed by the first and removed by the second.
                _tmp_10 = value.getPreset() ? 1 : 0;
                stmt.bindLong(19, _tmp_10);
                // Position is this scene's own column. getAllScenes orders by
                // scene_states.position instead, so changing this value does not reorder that
                // list.
                stmt.bindLong(20, value.getPosition());
                final int _tmp_11;
                _tmp_11 = value.getDeleted() ? 1 : 0;
                stmt.bindLong(21, _tmp_11);
                final int _tmp_12;
                _tmp_12 = value.getPurchased() ? 1 : 0;
                stmt.bindLong(22, _tmp_12);
                // Stored as its own long next to updatedAt. No statement in this class compares or
                // filters on either value.
                stmt.bindLong(23, value.getNewUpdatedAt());
                final int _tmp_13;
                // The four flags in this row (preset, deleted, purchased, isFileValid) are all
                // stored as 1 or 0 and read back with != 0.
                _tmp_13 = value.isFileValid() ? 1 : 0;
                stmt.bindLong(24, _tmp_13);
                if (value.getShareQrCodeUrl() == null) {
                    stmt.bindNull(25);
                } else {
                    stmt.bindString(25, value.getShareQrCodeUrl());
                }
                // Both trial times are turned into longs by toMillis and bound with no null
                // branch, unlike the string columns. Whatever toMillis returns for an unset time
                // is what the row holds. The readers reverse it with toDate.
                stmt.bindLong(26, converters.toMillis(value.getTrialStartedLocalTime()));
                stmt.bindLong(27, converters.toMillis(value.getTrialEndedLocalTime()));
                final String _tmp_16;
                // The track list is serialized to one string. parseTracks restores it when rows
                // are read.
                _tmp_16 = converters.formatTracks(value.getTrackInfos());
                if (_tmp_16 == null) {
                    stmt.bindNull(28);
                } else {
                    stmt.bindString(28, _tmp_16);
                }
                // The local identifier is a plain nullable string, stored verbatim and never used
                // as a lookup key in this class.
                if (value.getLocalId() == null) {
                    stmt.bindNull(29);
                } else {
                    stmt.bindString(29, value.getLocalId());
                }
                final String _tmp_17;
                // Creator shares the localized-string format with name, so it goes through
                // formatLocalizedString too.
                _tmp_17 = converters.formatLocalizedString(value.getCreator());
                if (_tmp_17 == null) {
                    stmt.bindNull(30);
                } else {
                    stmt.bindString(30, _tmp_17);
                }
                // Avatar is stored verbatim, like the other URL columns.
                if (value.getCreatorAvatar() == null) {
                    stmt.bindNull(31);
                } else {
                    stmt.bindString(31, value.getCreatorAvatar());
                }
                // Creation time is a primitive long, bound directly with no conversion or null
                // case.
                stmt.bindLong(32, value.getCreatedAt());
                final String _tmp_18;
                // Placeholder 33 is the last column in the INSERT list. coverData is serialized by
                // formatCoverData and read back with parseCoverData.
                _tmp_18 = converters.formatCoverData(value.getCoverData());
                if (_tmp_18 == null) {
                    stmt.bindNull(33);
                } else {
                    stmt.bindString(33, _tmp_18);
                }
            }
        };
        // Binder for purchase records. It fills two placeholders, sceneId then purchased, in the
        // order of its column list.
        this.scenePurchaseInsertionAdapter = new androidx.room.EntityInsertionAdapter<ScenePurchase>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE lets a later record for the same scene overwrite an earlier one when
                // sceneId is the table's unique key. If one list holds two records for a scene,
                // the one that comes later is the row that stays.
                return "INSERT OR REPLACE INTO `scene_purchases` (`sceneId`,`purchased`) VALUES (?,?)";
            }

            @Override
            public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, ScenePurchase value) {
                if (value.getSceneId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getSceneId());
                }
                final int _tmp;
                // Stored as 1 or 0 because both purchased-id queries filter with a bare `WHERE
                // purchased`. A record inserted with false stays in the table but is left out of
                // their results.
                _tmp = value.getPurchased() ? 1 : 0;
                stmt.bindLong(2, _tmp);
            }
        };
        // Used only for deletes in this class. Its bind supplies the id alone, so a Scene carrying
        // just the right id is enough to remove a row.
        this.sceneDeletionAdapter = new androidx.room.EntityDeletionOrUpdateAdapter<Scene>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `scenes` WHERE `id` = ?";
            }

            @Override
            public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, Scene value) {
                // A null id binds NULL, and `id` = NULL is never true in SQL. Such a scene deletes
                // nothing and raises no error.
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }
            }
        };
        // Deletes every preset scene in one statement. Only clearScenes runs it.
        this.deletePresetScenesStatement = new androidx.room.SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // A bare column in WHERE is true for any nonzero value. Rows stored with preset 1
                // are deleted; rows with 0 or NULL stay.
                final String _query = "DELETE FROM scenes WHERE `preset` ";
                return _query;
            }
        };
        // Deletes scenes that are neither alarm, wakeup nor breath scenes and are not free.
        // deleteOrphanScenes runs it.
        this.deleteNonFreeScenesStatement = new androidx.room.SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Worked cases. Types 'sleep' with access 'vip' is deleted. Access 'free,vip' is
                // kept, because ',free,vip,' matches '%,free,%'. Types 'alarm' with access 'vip'
                // is kept, because the type test is false. Access NULL or '' counts as free and is
                // kept. A NULL types column makes the first NOT yield NULL, so that row is never
                // deleted. Each -- comment in the text ends at an embedded newline; without those
                // newlines the rest of the condition would become comment.
                final String _query = "DELETE FROM scenes WHERE ( NOT ( ','||`types`||',' LIKE '%,'||'alarm'||',%' OR ','||`types`||',' LIKE '%,'||'wakeup'||',%'\n                OR\n                ','||`types`||',' LIKE '%,'||'breath'||',%'\n            ) -- filter out alarm, wake and breath type\n            AND ( NOT ( (IFNULL(`access`, '') == '' OR (','||`access`||',') LIKE '%,free,%') )-- free or...\n            )\n        )\n    ";
                return _query;
            }
        };
        // Created but not kept; this DAO never runs it.
        new androidx.room.SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM `scenes` WHERE NOT `preset`";
                return _query;
            }
        };
        // Removes every purchase record in one statement with no WHERE clause.
        this.deletePurchasesStatement = new androidx.room.SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM `scene_purchases`";
                return _query;
            }
        };
        // Created but not kept; this DAO never runs it.
        new androidx.room.SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE `scenes` SET `newUpdatedAt` = ? WHERE `id` = ?";
                return _query;
            }
        };
    }

    @Override
    public void purgeScenes() {
        // Room check that this blocking call is not made from within a suspending transaction. It
        // throws before any statement is acquired, so nothing needs releasing on that path.
        database.assertNotSuspendingTransaction();
        // The shared statement is acquired before the transaction opens and released only after it
        // ends. The finally block gives it back even when the delete throws.
        final androidx.sqlite.db.SupportSQLiteStatement _stmt = deletePurchasesStatement.acquire();
        database.beginTransaction();
        try {
            // The row count returned by executeUpdateDelete is discarded, so callers cannot tell
            // whether anything was removed.
            _stmt.executeUpdateDelete();
            // Without this mark, endTransaction rolls the delete back. That is what happens if
            // executeUpdateDelete throws and control jumps straight to finally.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deletePurchasesStatement.release(_stmt);
        }
    }

    @Override
    public void deleteOrphanScenes() {
        database.assertNotSuspendingTransaction();
        final androidx.sqlite.db.SupportSQLiteStatement _stmt = deleteNonFreeScenesStatement.acquire();
        database.beginTransaction();
        try {
            // One statement removes every qualifying row, so the table never holds a partial
            // result of this clean-up once the transaction commits.
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteNonFreeScenesStatement.release(_stmt);
        }
    }

    @Override
    public List<Scene> getScenesByType(final String type) {
        // Example: type 'alarm' matches stored 'sleep,alarm' but not 'alarmclock', because the
        // commas around the token must match too. SQLite LIKE is case-insensitive for ASCII by
        // default, so 'Alarm' also matches. A % or _ inside type acts as a wildcard.
        final String _sql = "SELECT * FROM scenes WHERE (','||`types`||',') LIKE '%,'||?||',%'";
        final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null type binds NULL, which makes the whole pattern NULL. LIKE NULL is never true, so
        // the result is an empty list, not an error.
        if (type == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, type);
        }
        // This check comes after binding but before the query runs, so a misuse throws while the
        // pooled query is still unreleased.
        database.assertNotSuspendingTransaction();
        // false means the cursor is not copied into memory first. null is the cancellation signal,
        // so this query cannot be cancelled from outside.
        final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
        try {
            // Indexes are looked up by name once, before the loop. A missing column throws
            // IllegalArgumentException here, before any row is read, so a table lacking any of
            // these 33 columns fails at once.
            final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfTypes = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "types");
            final int _cursorIndexOfTags = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
            final int _cursorIndexOfAccess = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "access");
            final int _cursorIndexOfFeatures = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "features");
            final int _cursorIndexOfCoverUrl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "coverUrl");
            final int _cursorIndexOfThumbUrl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "thumbUrl");
            final int _cursorIndexOfIconUrl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "iconUrl");
            final int _cursorIndexOfDemoSoundUrl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "demoSoundUrl");
            final int _cursorIndexOfDescription = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfDescriptionAuthor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "descriptionAuthor");
            final int _cursorIndexOfSubTitle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "subTitle");
            final int _cursorIndexOfSceneMasks = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "sceneMasks");
            final int _cursorIndexOfPrimaryColor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "primaryColor");
            final int _cursorIndexOfSecondaryColor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "secondaryColor");
            final int _cursorIndexOfUpdatedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
            final int _cursorIndexOfPlaylist = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "playlist");
            final int _cursorIndexOfPreset = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "preset");
            final int _cursorIndexOfPosition = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "position");
            final int _cursorIndexOfDeleted = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
            final int _cursorIndexOfPurchased = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "purchased");
            final int _cursorIndexOfNewUpdatedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "newUpdatedAt");
            final int _cursorIndexOfIsFileValid = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isFileValid");
            final int _cursorIndexOfShareQrCodeUrl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "shareQrCodeUrl");
            final int _cursorIndexOfTrialStartedLocalTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "trialStartedLocalTime");
            final int _cursorIndexOfTrialEndedLocalTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "trialEndedLocalTime");
            final int _cursorIndexOfTrackInfos = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "trackInfos");
            final int _cursorIndexOfLocalId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "localId");
            final int _cursorIndexOfCreator = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "creator");
            final int _cursorIndexOfCreatorAvatar = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "creatorAvatar");
            final int _cursorIndexOfCreatedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
            final int _cursorIndexOfCoverData = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "coverData");
            // Sized from the row count so the list does not grow while it fills.
            final List<Scene> _result = new ArrayList<Scene>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final Scene _item;
                // Each row gets a fresh Scene, filled by setters in the same field order as the
                // insert binder.
                _item = new Scene();
                final String _tmp;
                _tmp = _cursor.getString(_cursorIndexOfId);
                _item.setId(_tmp);
                final String _tmp_1;
                _tmp_1 = _cursor.getString(_cursorIndexOfName);
                // Stored strings go back through the converter counterpart of the formatter used
                // when binding. A NULL column arrives as null, and the resulting value is whatever
                // parseLocalizedString returns for null.
                _item.setName(converters.parseLocalizedString(_tmp_1));
                final String _tmp_2;
                _tmp_2 = _cursor.getString(_cursorIndexOfTypes);
                // splitStrings reverses joinStrings for types, tags and access alike.
                _item.setTypes(converters.splitStrings(_tmp_2));
                final String _tmp_3;
                _tmp_3 = _cursor.getString(_cursorIndexOfTags);
                _item.setTags(converters.splitStrings(_tmp_3));
                final String _tmp_4;
                _tmp_4 = _cursor.getString(_cursorIndexOfAccess);
                _item.setAccess(converters.splitStrings(_tmp_4));
                final String _tmp_5;
                _tmp_5 = _cursor.getString(_cursorIndexOfFeatures);
                _item.setFeatures(converters.parseFeatures(_tmp_5));
                final String _tmp_6;
                _tmp_6 = _cursor.getString(_cursorIndexOfCoverUrl);
                _item.setCoverUrl(_tmp_6);
                final String _tmp_7;
                _tmp_7 = _cursor.getString(_cursorIndexOfThumbUrl);
                _item.setThumbUrl(_tmp_7);
                final String _tmp_8;
                _tmp_8 = _cursor.getString(_cursorIndexOfIconUrl);
                _item.setIconUrl(_tmp_8);
                final String _tmp_9;
                _tmp_9 = _cursor.getString(_cursorIndexOfDemoSoundUrl);
                _item.setDemoSoundUrl(_tmp_9);
                final String _tmp_10;
                _tmp_10 = _cursor.getString(_cursorIndexOfDescription);
                _item.setDescription(converters.parseLocalizedString(_tmp_10));
                final String _tmp_11;
                _tmp_11 = _cursor.getString(_cursorIndexOfDescriptionAuthor);
                _item.setDescriptionAuthor(converters.parseLocalizedString(_tmp_11));
                final String _tmp_12;
                _tmp_12 = _cursor.getString(_cursorIndexOfSubTitle);
                _item.setSubTitle(converters.parseLocalizedString(_tmp_12));
                final String _tmp_13;
                _tmp_13 = _cursor.getString(_cursorIndexOfSceneMasks);
                _item.setSceneMasks(converters.parseIntArray(_tmp_13));
                final int _tmp_14;
                // Colour columns were bound with bindLong but are read with getInt into int
                // setters.
                _tmp_14 = _cursor.getInt(_cursorIndexOfPrimaryColor);
                _item.setPrimaryColor(_tmp_14);
                final int _tmp_15;
                _tmp_15 = _cursor.getInt(_cursorIndexOfSecondaryColor);
                _item.setSecondaryColor(_tmp_15);
                final long _tmp_16;
                _tmp_16 = _cursor.getLong(_cursorIndexOfUpdatedAt);
                _item.setUpdatedAt(_tmp_16);
                final String _tmp_17;
                _tmp_17 = _cursor.getString(_cursorIndexOfPlaylist);
                _item.setPlaylist(converters.parsePlaylists(_tmp_17));
                final boolean _tmp_18;
                // A flag comes back true for any nonzero integer, matching how the SQL filters
                // treat it. A NULL column reads as 0 and so as false.
                _tmp_18 = _cursor.getInt(_cursorIndexOfPreset) != 0;
                _item.setPreset(_tmp_18);
                final int _tmp_19;
                _tmp_19 = _cursor.getInt(_cursorIndexOfPosition);
                _item.setPosition(_tmp_19);
                final boolean _tmp_20;
                _tmp_20 = _cursor.getInt(_cursorIndexOfDeleted) != 0;
                _item.setDeleted(_tmp_20);
                final boolean _tmp_21;
                _tmp_21 = _cursor.getInt(_cursorIndexOfPurchased) != 0;
                _item.setPurchased(_tmp_21);
                final long _tmp_22;
                _tmp_22 = _cursor.getLong(_cursorIndexOfNewUpdatedAt);
                _item.setNewUpdatedAt(_tmp_22);
                final boolean _tmp_23;
                _tmp_23 = _cursor.getInt(_cursorIndexOfIsFileValid) != 0;
                _item.setFileValid(_tmp_23);
                final String _tmp_24;
                _tmp_24 = _cursor.getString(_cursorIndexOfShareQrCodeUrl);
                _item.setShareQrCodeUrl(_tmp_24);
                final long _tmp_25;
                _tmp_25 = _cursor.getLong(_cursorIndexOfTrialStartedLocalTime);
                // The stored long is handed to toDate, which mirrors toMillis in the binder.
                // Together the two decide how an unset trial time is represented.
                _item.setTrialStartedLocalTime(converters.toDate(_tmp_25));
                final long _tmp_27;
                _tmp_27 = _cursor.getLong(_cursorIndexOfTrialEndedLocalTime);
                _item.setTrialEndedLocalTime(converters.toDate(_tmp_27));
                final String _tmp_29;
                _tmp_29 = _cursor.getString(_cursorIndexOfTrackInfos);
                _item.setTrackInfos(converters.parseTracks(_tmp_29));
                final String _tmp_30;
                _tmp_30 = _cursor.getString(_cursorIndexOfLocalId);
                _item.setLocalId(_tmp_30);
                final String _tmp_31;
                _tmp_31 = _cursor.getString(_cursorIndexOfCreator);
                _item.setCreator(converters.parseLocalizedString(_tmp_31));
                final String _tmp_32;
                _tmp_32 = _cursor.getString(_cursorIndexOfCreatorAvatar);
                _item.setCreatorAvatar(_tmp_32);
                final long _tmp_33;
                _tmp_33 = _cursor.getLong(_cursorIndexOfCreatedAt);
                _item.setCreatedAt(_tmp_33);
                final String _tmp_34;
                _tmp_34 = _cursor.getString(_cursorIndexOfCoverData);
                _item.setCoverData(converters.parseCoverData(_tmp_34));
                _result.add(_item);
            }
            // The list belongs to the caller. The cursor has already been read out, so closing it
            // below does not affect the scenes.
            return _result;
        } finally {
            // The cursor is closed and the pooled query released on every path, including a throw
            // from getColumnIndexOrThrow or from a converter.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<Scene> getLocalScenes() {
        // Uses the same bare-column test as the preset delete. The rows listed here are exactly
        // the rows clearScenes would remove.
        final String _sql = "SELECT * FROM scenes WHERE `preset`";
        // Zero bind arguments, because the query text is already complete.
        final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfTypes = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "types");
            final int _cursorIndexOfTags = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
            final int _cursorIndexOfAccess = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "access");
            final int _cursorIndexOfFeatures = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "features");
            final int _cursorIndexOfCoverUrl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "coverUrl");
            final int _cursorIndexOfThumbUrl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "thumbUrl");
            final int _cursorIndexOfIconUrl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "iconUrl");
            final int _cursorIndexOfDemoSoundUrl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "demoSoundUrl");
            final int _cursorIndexOfDescription = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfDescriptionAuthor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "descriptionAuthor");
            final int _cursorIndexOfSubTitle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "subTitle");
            final int _cursorIndexOfSceneMasks = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "sceneMasks");
            final int _cursorIndexOfPrimaryColor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "primaryColor");
            final int _cursorIndexOfSecondaryColor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "secondaryColor");
            final int _cursorIndexOfUpdatedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
            final int _cursorIndexOfPlaylist = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "playlist");
            final int _cursorIndexOfPreset = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "preset");
            final int _cursorIndexOfPosition = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "position");
            final int _cursorIndexOfDeleted = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
            final int _cursorIndexOfPurchased = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "purchased");
            final int _cursorIndexOfNewUpdatedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "newUpdatedAt");
            final int _cursorIndexOfIsFileValid = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isFileValid");
            final int _cursorIndexOfShareQrCodeUrl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "shareQrCodeUrl");
            final int _cursorIndexOfTrialStartedLocalTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "trialStartedLocalTime");
            final int _cursorIndexOfTrialEndedLocalTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "trialEndedLocalTime");
            final int _cursorIndexOfTrackInfos = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "trackInfos");
            final int _cursorIndexOfLocalId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "localId");
            final int _cursorIndexOfCreator = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "creator");
            final int _cursorIndexOfCreatorAvatar = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "creatorAvatar");
            final int _cursorIndexOfCreatedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
            final int _cursorIndexOfCoverData = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "coverData");
            final List<Scene> _result = new ArrayList<Scene>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final Scene _item;
                _item = new Scene();
                final String _tmp;
                _tmp = _cursor.getString(_cursorIndexOfId);
                _item.setId(_tmp);
                final String _tmp_1;
                _tmp_1 = _cursor.getString(_cursorIndexOfName);
                _item.setName(converters.parseLocalizedString(_tmp_1));
                final String _tmp_2;
                _tmp_2 = _cursor.getString(_cursorIndexOfTypes);
                _item.setTypes(converters.splitStrings(_tmp_2));
                final String _tmp_3;
                _tmp_3 = _cursor.getString(_cursorIndexOfTags);
                _item.setTags(converters.splitStrings(_tmp_3));
                final String _tmp_4;
                _tmp_4 = _cursor.getString(_cursorIndexOfAccess);
                _item.setAccess(converters.splitStrings(_tmp_4));
                final String _tmp_5;
                _tmp_5 = _cursor.getString(_cursorIndexOfFeatures);
                _item.setFeatures(converters.parseFeatures(_tmp_5));
                final String _tmp_6;
                _tmp_6 = _cursor.getString(_cursorIndexOfCoverUrl);
                _item.setCoverUrl(_tmp_6);
                final String _tmp_7;
                _tmp_7 = _cursor.getString(_cursorIndexOfThumbUrl);
                _item.setThumbUrl(_tmp_7);
                final String _tmp_8;
                _tmp_8 = _cursor.getString(_cursorIndexOfIconUrl);
                _item.setIconUrl(_tmp_8);
                final String _tmp_9;
                _tmp_9 = _cursor.getString(_cursorIndexOfDemoSoundUrl);
                _item.setDemoSoundUrl(_tmp_9);
                final String _tmp_10;
                _tmp_10 = _cursor.getString(_cursorIndexOfDescription);
                _item.setDescription(converters.parseLocalizedString(_tmp_10));
                final String _tmp_11;
                _tmp_11 = _cursor.getString(_cursorIndexOfDescriptionAuthor);
                _item.setDescriptionAuthor(converters.parseLocalizedString(_tmp_11));
                final String _tmp_12;
                _tmp_12 = _cursor.getString(_cursorIndexOfSubTitle);
                _item.setSubTitle(converters.parseLocalizedString(_tmp_12));
                final String _tmp_13;
                _tmp_13 = _cursor.getString(_cursorIndexOfSceneMasks);
                _item.setSceneMasks(converters.parseIntArray(_tmp_13));
                final int _tmp_14;
                _tmp_14 = _cursor.getInt(_cursorIndexOfPrimaryColor);
                _item.setPrimaryColor(_tmp_14);
                final int _tmp_15;
                _tmp_15 = _cursor.getInt(_cursorIndexOfSecondaryColor);
                _item.setSecondaryColor(_tmp_15);
                final long _tmp_16;
                _tmp_16 = _cursor.getLong(_cursorIndexOfUpdatedAt);
                _item.setUpdatedAt(_tmp_16);
                final String _tmp_17;
                _tmp_17 = _cursor.getString(_cursorIndexOfPlaylist);
                _item.setPlaylist(converters.parsePlaylists(_tmp_17));
                final boolean _tmp_18;
                _tmp_18 = _cursor.getInt(_cursorIndexOfPreset) != 0;
                // Only preset rows pass the WHERE clause, so every scene returned here has preset
                // true.
                _item.setPreset(_tmp_18);
                final int _tmp_19;
                _tmp_19 = _cursor.getInt(_cursorIndexOfPosition);
                _item.setPosition(_tmp_19);
                final boolean _tmp_20;
                _tmp_20 = _cursor.getInt(_cursorIndexOfDeleted) != 0;
                _item.setDeleted(_tmp_20);
                final boolean _tmp_21;
                _tmp_21 = _cursor.getInt(_cursorIndexOfPurchased) != 0;
                _item.setPurchased(_tmp_21);
                final long _tmp_22;
                _tmp_22 = _cursor.getLong(_cursorIndexOfNewUpdatedAt);
                _item.setNewUpdatedAt(_tmp_22);
                final boolean _tmp_23;
                _tmp_23 = _cursor.getInt(_cursorIndexOfIsFileValid) != 0;
                _item.setFileValid(_tmp_23);
                final String _tmp_24;
                _tmp_24 = _cursor.getString(_cursorIndexOfShareQrCodeUrl);
                _item.setShareQrCodeUrl(_tmp_24);
                final long _tmp_25;
                _tmp_25 = _cursor.getLong(_cursorIndexOfTrialStartedLocalTime);
                _item.setTrialStartedLocalTime(converters.toDate(_tmp_25));
                final long _tmp_27;
                _tmp_27 = _cursor.getLong(_cursorIndexOfTrialEndedLocalTime);
                _item.setTrialEndedLocalTime(converters.toDate(_tmp_27));
                final String _tmp_29;
                _tmp_29 = _cursor.getString(_cursorIndexOfTrackInfos);
                _item.setTrackInfos(converters.parseTracks(_tmp_29));
                final String _tmp_30;
                _tmp_30 = _cursor.getString(_cursorIndexOfLocalId);
                _item.setLocalId(_tmp_30);
                final String _tmp_31;
                _tmp_31 = _cursor.getString(_cursorIndexOfCreator);
                _item.setCreator(converters.parseLocalizedString(_tmp_31));
                final String _tmp_32;
                _tmp_32 = _cursor.getString(_cursorIndexOfCreatorAvatar);
                _item.setCreatorAvatar(_tmp_32);
                final long _tmp_33;
                _tmp_33 = _cursor.getLong(_cursorIndexOfCreatedAt);
                _item.setCreatedAt(_tmp_33);
                final String _tmp_34;
                _tmp_34 = _cursor.getString(_cursorIndexOfCoverData);
                _item.setCoverData(converters.parseCoverData(_tmp_34));
                _result.add(_item);
            }
            // Returns an empty list when no preset rows exist.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<String> getPurchasedSceneIds() {
        final String _sql = "SELECT `sceneId` FROM `scene_purchases` WHERE `purchased`";
        final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
        try {
            final List<String> _result = new ArrayList<String>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final String _item;
                // The query selects a single column, so index 0 is sceneId. A NULL sceneId is
                // added to the list as null.
                _item = _cursor.getString(0);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public LiveData<List<String>> getPurchasedSceneIdsLive() {
        final String _sql = "SELECT `sceneId` FROM `scene_purchases` WHERE `purchased`";
        // The pooled query is acquired once here and reused on every rerun, which is why it is not
        // released after each call.
        final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 0);
        // The table list tells the invalidation tracker what to watch. Writes to scene_purchases
        // trigger a fresh call(); changes to scenes alone do not. false means the query is not
        // wrapped in a transaction.
        return database.getInvalidationTracker().createLiveData(new String[]{"scene_purchases"}, false, new Callable<List<String>>() {
                    @Override
                    public List<String> call() throws Exception {
                        // This body is run by the LiveData on each refresh, not by the caller of
                        // getPurchasedSceneIdsLive, so the caller's thread checks used elsewhere
                        // do not apply here.
                        final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
                        try {
                            final List<String> _result = new ArrayList<String>(_cursor.getCount());
                            while(_cursor.moveToNext()) {
                                final String _item;
                                _item = _cursor.getString(0);
                                _result.add(_item);
                            }
                            return _result;
                        } finally {
                            // Only the cursor is closed on each run, because the statement must
                            // stay usable for the next refresh.
                            _cursor.close();
                        }
                    }

                    @Override
                    protected void finalize() {
                        // The pooled query returns to the pool only when the garbage collector
                        // finalizes this Callable, that is, after the LiveData holding it is no
                        // longer reachable.
                        _statement.release();
                    }
                });
    }

    @Override
    public Scene getSceneByUid(final String type) {
        // LIMIT 1 with no ORDER BY leaves the choice of row to SQLite, so with several matches the
        // returned one is not specified. findScene uses the same filter but adds ORDER BY
        // RANDOM().
        final String _sql = "SELECT * FROM scenes WHERE (','||`types`||',') LIKE '%,'||?||',%' LIMIT 1";
        final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (type == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, type);
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfTypes = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "types");
            final int _cursorIndexOfTags = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
            final int _cursorIndexOfAccess = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "access");
            final int _cursorIndexOfFeatures = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "features");
            final int _cursorIndexOfCoverUrl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "coverUrl");
            final int _cursorIndexOfThumbUrl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "thumbUrl");
            final int _cursorIndexOfIconUrl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "iconUrl");
            final int _cursorIndexOfDemoSoundUrl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "demoSoundUrl");
            final int _cursorIndexOfDescription = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfDescriptionAuthor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "descriptionAuthor");
            final int _cursorIndexOfSubTitle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "subTitle");
            final int _cursorIndexOfSceneMasks = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "sceneMasks");
            final int _cursorIndexOfPrimaryColor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "primaryColor");
            final int _cursorIndexOfSecondaryColor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "secondaryColor");
            final int _cursorIndexOfUpdatedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
            final int _cursorIndexOfPlaylist = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "playlist");
            final int _cursorIndexOfPreset = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "preset");
            final int _cursorIndexOfPosition = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "position");
            final int _cursorIndexOfDeleted = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
            final int _cursorIndexOfPurchased = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "purchased");
            final int _cursorIndexOfNewUpdatedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "newUpdatedAt");
            final int _cursorIndexOfIsFileValid = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isFileValid");
            final int _cursorIndexOfShareQrCodeUrl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "shareQrCodeUrl");
            final int _cursorIndexOfTrialStartedLocalTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "trialStartedLocalTime");
            final int _cursorIndexOfTrialEndedLocalTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "trialEndedLocalTime");
            final int _cursorIndexOfTrackInfos = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "trackInfos");
            final int _cursorIndexOfLocalId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "localId");
            final int _cursorIndexOfCreator = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "creator");
            final int _cursorIndexOfCreatorAvatar = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "creatorAvatar");
            final int _cursorIndexOfCreatedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
            final int _cursorIndexOfCoverData = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "coverData");
            final Scene _result;
            // moveToFirst is false for an empty result, which leads to the null return below, not
            // an exception.
            if (_cursor.moveToFirst()) {
                _result = new Scene();
                final String _tmp;
                _tmp = _cursor.getString(_cursorIndexOfId);
                _result.setId(_tmp);
                final String _tmp_1;
                _tmp_1 = _cursor.getString(_cursorIndexOfName);
                _result.setName(converters.parseLocalizedString(_tmp_1));
                final String _tmp_2;
                _tmp_2 = _cursor.getString(_cursorIndexOfTypes);
                _result.setTypes(converters.splitStrings(_tmp_2));
                final String _tmp_3;
                _tmp_3 = _cursor.getString(_cursorIndexOfTags);
                _result.setTags(converters.splitStrings(_tmp_3));
                final String _tmp_4;
                _tmp_4 = _cursor.getString(_cursorIndexOfAccess);
                _result.setAccess(converters.splitStrings(_tmp_4));
                final String _tmp_5;
                _tmp_5 = _cursor.getString(_cursorIndexOfFeatures);
                _result.setFeatures(converters.parseFeatures(_tmp_5));
                final String _tmp_6;
                _tmp_6 = _cursor.getString(_cursorIndexOfCoverUrl);
                _result.setCoverUrl(_tmp_6);
                final String _tmp_7;
                _tmp_7 = _cursor.getString(_cursorIndexOfThumbUrl);
                _result.setThumbUrl(_tmp_7);
                final String _tmp_8;
                _tmp_8 = _cursor.getString(_cursorIndexOfIconUrl);
                _result.setIconUrl(_tmp_8);
                final String _tmp_9;
                _tmp_9 = _cursor.getString(_cursorIndexOfDemoSoundUrl);
                _result.setDemoSoundUrl(_tmp_9);
                final String _tmp_10;
                _tmp_10 = _cursor.getString(_cursorIndexOfDescription);
                _result.setDescription(converters.parseLocalizedString(_tmp_10));
                final String _tmp_11;
                _tmp_11 = _cursor.getString(_cursorIndexOfDescriptionAuthor);
                _result.setDescriptionAuthor(converters.parseLocalizedString(_tmp_11));
                final String _tmp_12;
                _tmp_12 = _cursor.getString(_cursorIndexOfSubTitle);
                _result.setSubTitle(converters.parseLocalizedString(_tmp_12));
                final String _tmp_13;
                _tmp_13 = _cursor.getString(_cursorIndexOfSceneMasks);
                _result.setSceneMasks(converters.parseIntArray(_tmp_13));
                final int _tmp_14;
                _tmp_14 = _cursor.getInt(_cursorIndexOfPrimaryColor);
                _result.setPrimaryColor(_tmp_14);
                final int _tmp_15;
                _tmp_15 = _cursor.getInt(_cursorIndexOfSecondaryColor);
                _result.setSecondaryColor(_tmp_15);
                final long _tmp_16;
                _tmp_16 = _cursor.getLong(_cursorIndexOfUpdatedAt);
                _result.setUpdatedAt(_tmp_16);
                final String _tmp_17;
                _tmp_17 = _cursor.getString(_cursorIndexOfPlaylist);
                _result.setPlaylist(converters.parsePlaylists(_tmp_17));
                final boolean _tmp_18;
                _tmp_18 = _cursor.getInt(_cursorIndexOfPreset) != 0;
                _result.setPreset(_tmp_18);
                final int _tmp_19;
                _tmp_19 = _cursor.getInt(_cursorIndexOfPosition);
                _result.setPosition(_tmp_19);
                final boolean _tmp_20;
                _tmp_20 = _cursor.getInt(_cursorIndexOfDeleted) != 0;
                _result.setDeleted(_tmp_20);
                final boolean _tmp_21;
                _tmp_21 = _cursor.getInt(_cursorIndexOfPurchased) != 0;
                _result.setPurchased(_tmp_21);
                final long _tmp_22;
                _tmp_22 = _cursor.getLong(_cursorIndexOfNewUpdatedAt);
                _result.setNewUpdatedAt(_tmp_22);
                final boolean _tmp_23;
                _tmp_23 = _cursor.getInt(_cursorIndexOfIsFileValid) != 0;
                _result.setFileValid(_tmp_23);
                final String _tmp_24;
                _tmp_24 = _cursor.getString(_cursorIndexOfShareQrCodeUrl);
                _result.setShareQrCodeUrl(_tmp_24);
                final long _tmp_25;
                _tmp_25 = _cursor.getLong(_cursorIndexOfTrialStartedLocalTime);
                _result.setTrialStartedLocalTime(converters.toDate(_tmp_25));
                final long _tmp_27;
                _tmp_27 = _cursor.getLong(_cursorIndexOfTrialEndedLocalTime);
                _result.setTrialEndedLocalTime(converters.toDate(_tmp_27));
                final String _tmp_29;
                _tmp_29 = _cursor.getString(_cursorIndexOfTrackInfos);
                _result.setTrackInfos(converters.parseTracks(_tmp_29));
                final String _tmp_30;
                _tmp_30 = _cursor.getString(_cursorIndexOfLocalId);
                _result.setLocalId(_tmp_30);
                final String _tmp_31;
                _tmp_31 = _cursor.getString(_cursorIndexOfCreator);
                _result.setCreator(converters.parseLocalizedString(_tmp_31));
                final String _tmp_32;
                _tmp_32 = _cursor.getString(_cursorIndexOfCreatorAvatar);
                _result.setCreatorAvatar(_tmp_32);
                final long _tmp_33;
                _tmp_33 = _cursor.getLong(_cursorIndexOfCreatedAt);
                _result.setCreatedAt(_tmp_33);
                final String _tmp_34;
                _tmp_34 = _cursor.getString(_cursorIndexOfCoverData);
                _result.setCoverData(converters.parseCoverData(_tmp_34));
            } else {
                // Null also results when type is null, because the pattern then never matches.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public Scene findScene(final String type) {
        // ORDER BY RANDOM() gives every matching row a fresh random key and LIMIT 1 keeps the
        // first, so each match is equally likely. All matching rows are sorted on every call.
        final String _sql = "SELECT * FROM scenes WHERE (','||`types`||',') LIKE '%,'||?||',%' ORDER BY RANDOM() LIMIT 1";
        final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (type == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, type);
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfTypes = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "types");
            final int _cursorIndexOfTags = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
            final int _cursorIndexOfAccess = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "access");
            final int _cursorIndexOfFeatures = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "features");
            final int _cursorIndexOfCoverUrl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "coverUrl");
            final int _cursorIndexOfThumbUrl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "thumbUrl");
            final int _cursorIndexOfIconUrl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "iconUrl");
            final int _cursorIndexOfDemoSoundUrl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "demoSoundUrl");
            final int _cursorIndexOfDescription = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfDescriptionAuthor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "descriptionAuthor");
            final int _cursorIndexOfSubTitle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "subTitle");
            final int _cursorIndexOfSceneMasks = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "sceneMasks");
            final int _cursorIndexOfPrimaryColor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "primaryColor");
            final int _cursorIndexOfSecondaryColor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "secondaryColor");
            final int _cursorIndexOfUpdatedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
            final int _cursorIndexOfPlaylist = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "playlist");
            final int _cursorIndexOfPreset = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "preset");
            final int _cursorIndexOfPosition = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "position");
            final int _cursorIndexOfDeleted = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
            final int _cursorIndexOfPurchased = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "purchased");
            final int _cursorIndexOfNewUpdatedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "newUpdatedAt");
            final int _cursorIndexOfIsFileValid = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isFileValid");
            final int _cursorIndexOfShareQrCodeUrl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "shareQrCodeUrl");
            final int _cursorIndexOfTrialStartedLocalTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "trialStartedLocalTime");
            final int _cursorIndexOfTrialEndedLocalTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "trialEndedLocalTime");
            final int _cursorIndexOfTrackInfos = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "trackInfos");
            final int _cursorIndexOfLocalId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "localId");
            final int _cursorIndexOfCreator = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "creator");
            final int _cursorIndexOfCreatorAvatar = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "creatorAvatar");
            final int _cursorIndexOfCreatedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
            final int _cursorIndexOfCoverData = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "coverData");
            final Scene _result;
            // Only one row can arrive because of LIMIT 1, so a single moveToFirst replaces the
            // loop used by the list queries.
            if (_cursor.moveToFirst()) {
                _result = new Scene();
                final String _tmp;
                _tmp = _cursor.getString(_cursorIndexOfId);
                _result.setId(_tmp);
                final String _tmp_1;
                _tmp_1 = _cursor.getString(_cursorIndexOfName);
                _result.setName(converters.parseLocalizedString(_tmp_1));
                final String _tmp_2;
                _tmp_2 = _cursor.getString(_cursorIndexOfTypes);
                _result.setTypes(converters.splitStrings(_tmp_2));
                final String _tmp_3;
                _tmp_3 = _cursor.getString(_cursorIndexOfTags);
                _result.setTags(converters.splitStrings(_tmp_3));
                final String _tmp_4;
                _tmp_4 = _cursor.getString(_cursorIndexOfAccess);
                _result.setAccess(converters.splitStrings(_tmp_4));
                final String _tmp_5;
                _tmp_5 = _cursor.getString(_cursorIndexOfFeatures);
                _result.setFeatures(converters.parseFeatures(_tmp_5));
                final String _tmp_6;
                _tmp_6 = _cursor.getString(_cursorIndexOfCoverUrl);
                _result.setCoverUrl(_tmp_6);
                final String _tmp_7;
                _tmp_7 = _cursor.getString(_cursorIndexOfThumbUrl);
                _result.setThumbUrl(_tmp_7);
                final String _tmp_8;
                _tmp_8 = _cursor.getString(_cursorIndexOfIconUrl);
                _result.setIconUrl(_tmp_8);
                final String _tmp_9;
                _tmp_9 = _cursor.getString(_cursorIndexOfDemoSoundUrl);
                _result.setDemoSoundUrl(_tmp_9);
                final String _tmp_10;
                _tmp_10 = _cursor.getString(_cursorIndexOfDescription);
                _result.setDescription(converters.parseLocalizedString(_tmp_10));
                final String _tmp_11;
                _tmp_11 = _cursor.getString(_cursorIndexOfDescriptionAuthor);
                _result.setDescriptionAuthor(converters.parseLocalizedString(_tmp_11));
                final String _tmp_12;
                _tmp_12 = _cursor.getString(_cursorIndexOfSubTitle);
                _result.setSubTitle(converters.parseLocalizedString(_tmp_12));
                final String _tmp_13;
                _tmp_13 = _cursor.getString(_cursorIndexOfSceneMasks);
                _result.setSceneMasks(converters.parseIntArray(_tmp_13));
                final int _tmp_14;
                _tmp_14 = _cursor.getInt(_cursorIndexOfPrimaryColor);
                _result.setPrimaryColor(_tmp_14);
                final int _tmp_15;
                _tmp_15 = _cursor.getInt(_cursorIndexOfSecondaryColor);
                _result.setSecondaryColor(_tmp_15);
                final long _tmp_16;
                _tmp_16 = _cursor.getLong(_cursorIndexOfUpdatedAt);
                _result.setUpdatedAt(_tmp_16);
                final String _tmp_17;
                _tmp_17 = _cursor.getString(_cursorIndexOfPlaylist);
                _result.setPlaylist(converters.parsePlaylists(_tmp_17));
                final boolean _tmp_18;
                _tmp_18 = _cursor.getInt(_cursorIndexOfPreset) != 0;
                _result.setPreset(_tmp_18);
                final int _tmp_19;
                _tmp_19 = _cursor.getInt(_cursorIndexOfPosition);
                _result.setPosition(_tmp_19);
                final boolean _tmp_20;
                _tmp_20 = _cursor.getInt(_cursorIndexOfDeleted) != 0;
                _result.setDeleted(_tmp_20);
                final boolean _tmp_21;
                _tmp_21 = _cursor.getInt(_cursorIndexOfPurchased) != 0;
                _result.setPurchased(_tmp_21);
                final long _tmp_22;
                _tmp_22 = _cursor.getLong(_cursorIndexOfNewUpdatedAt);
                _result.setNewUpdatedAt(_tmp_22);
                final boolean _tmp_23;
                _tmp_23 = _cursor.getInt(_cursorIndexOfIsFileValid) != 0;
                _result.setFileValid(_tmp_23);
                final String _tmp_24;
                _tmp_24 = _cursor.getString(_cursorIndexOfShareQrCodeUrl);
                _result.setShareQrCodeUrl(_tmp_24);
                final long _tmp_25;
                _tmp_25 = _cursor.getLong(_cursorIndexOfTrialStartedLocalTime);
                _result.setTrialStartedLocalTime(converters.toDate(_tmp_25));
                final long _tmp_27;
                _tmp_27 = _cursor.getLong(_cursorIndexOfTrialEndedLocalTime);
                _result.setTrialEndedLocalTime(converters.toDate(_tmp_27));
                final String _tmp_29;
                _tmp_29 = _cursor.getString(_cursorIndexOfTrackInfos);
                _result.setTrackInfos(converters.parseTracks(_tmp_29));
                final String _tmp_30;
                _tmp_30 = _cursor.getString(_cursorIndexOfLocalId);
                _result.setLocalId(_tmp_30);
                final String _tmp_31;
                _tmp_31 = _cursor.getString(_cursorIndexOfCreator);
                _result.setCreator(converters.parseLocalizedString(_tmp_31));
                final String _tmp_32;
                _tmp_32 = _cursor.getString(_cursorIndexOfCreatorAvatar);
                _result.setCreatorAvatar(_tmp_32);
                final long _tmp_33;
                _tmp_33 = _cursor.getLong(_cursorIndexOfCreatedAt);
                _result.setCreatedAt(_tmp_33);
                final String _tmp_34;
                _tmp_34 = _cursor.getString(_cursorIndexOfCoverData);
                _result.setCoverData(converters.parseCoverData(_tmp_34));
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public Scene getSceneByName(final String type) {
        // Example: for type 'sleep', a row with types 'sleep' and access 'free,vip' qualifies. One
        // with access 'vip' does not. One with access NULL qualifies, because IFNULL turns it into
        // ''. The argument is matched against types, never against name.
        final String _sql = "SELECT * FROM scenes \n        WHERE (\n                (','||`types`||',') LIKE '%,'||?||',%'\n            AND\n                (IFNULL(`access`, '') == '' OR (',' || `access` || ',') LIKE '%,free,%')\n         ) ORDER BY RANDOM() LIMIT 1";
        // One bind slot, for the types token. The free test uses literals, so it needs no
        // argument.
        final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (type == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, type);
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfTypes = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "types");
            final int _cursorIndexOfTags = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
            final int _cursorIndexOfAccess = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "access");
            final int _cursorIndexOfFeatures = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "features");
            final int _cursorIndexOfCoverUrl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "coverUrl");
            final int _cursorIndexOfThumbUrl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "thumbUrl");
            final int _cursorIndexOfIconUrl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "iconUrl");
            final int _cursorIndexOfDemoSoundUrl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "demoSoundUrl");
            final int _cursorIndexOfDescription = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfDescriptionAuthor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "descriptionAuthor");
            final int _cursorIndexOfSubTitle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "subTitle");
            final int _cursorIndexOfSceneMasks = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "sceneMasks");
            final int _cursorIndexOfPrimaryColor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "primaryColor");
            final int _cursorIndexOfSecondaryColor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "secondaryColor");
            final int _cursorIndexOfUpdatedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
            final int _cursorIndexOfPlaylist = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "playlist");
            final int _cursorIndexOfPreset = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "preset");
            final int _cursorIndexOfPosition = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "position");
            final int _cursorIndexOfDeleted = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
            final int _cursorIndexOfPurchased = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "purchased");
            final int _cursorIndexOfNewUpdatedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "newUpdatedAt");
            final int _cursorIndexOfIsFileValid = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isFileValid");
            final int _cursorIndexOfShareQrCodeUrl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "shareQrCodeUrl");
            final int _cursorIndexOfTrialStartedLocalTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "trialStartedLocalTime");
            final int _cursorIndexOfTrialEndedLocalTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "trialEndedLocalTime");
            final int _cursorIndexOfTrackInfos = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "trackInfos");
            final int _cursorIndexOfLocalId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "localId");
            final int _cursorIndexOfCreator = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "creator");
            final int _cursorIndexOfCreatorAvatar = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "creatorAvatar");
            final int _cursorIndexOfCreatedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
            final int _cursorIndexOfCoverData = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "coverData");
            final Scene _result;
            if (_cursor.moveToFirst()) {
                _result = new Scene();
                final String _tmp;
                _tmp = _cursor.getString(_cursorIndexOfId);
                _result.setId(_tmp);
                final String _tmp_1;
                _tmp_1 = _cursor.getString(_cursorIndexOfName);
                _result.setName(converters.parseLocalizedString(_tmp_1));
                final String _tmp_2;
                _tmp_2 = _cursor.getString(_cursorIndexOfTypes);
                _result.setTypes(converters.splitStrings(_tmp_2));
                final String _tmp_3;
                _tmp_3 = _cursor.getString(_cursorIndexOfTags);
                _result.setTags(converters.splitStrings(_tmp_3));
                final String _tmp_4;
                _tmp_4 = _cursor.getString(_cursorIndexOfAccess);
                _result.setAccess(converters.splitStrings(_tmp_4));
                final String _tmp_5;
                _tmp_5 = _cursor.getString(_cursorIndexOfFeatures);
                _result.setFeatures(converters.parseFeatures(_tmp_5));
                final String _tmp_6;
                _tmp_6 = _cursor.getString(_cursorIndexOfCoverUrl);
                _result.setCoverUrl(_tmp_6);
                final String _tmp_7;
                _tmp_7 = _cursor.getString(_cursorIndexOfThumbUrl);
                _result.setThumbUrl(_tmp_7);
                final String _tmp_8;
                _tmp_8 = _cursor.getString(_cursorIndexOfIconUrl);
                _result.setIconUrl(_tmp_8);
                final String _tmp_9;
                _tmp_9 = _cursor.getString(_cursorIndexOfDemoSoundUrl);
                _result.setDemoSoundUrl(_tmp_9);
                final String _tmp_10;
                _tmp_10 = _cursor.getString(_cursorIndexOfDescription);
                _result.setDescription(converters.parseLocalizedString(_tmp_10));
                final String _tmp_11;
                _tmp_11 = _cursor.getString(_cursorIndexOfDescriptionAuthor);
                _result.setDescriptionAuthor(converters.parseLocalizedString(_tmp_11));
                final String _tmp_12;
                _tmp_12 = _cursor.getString(_cursorIndexOfSubTitle);
                _result.setSubTitle(converters.parseLocalizedString(_tmp_12));
                final String _tmp_13;
                _tmp_13 = _cursor.getString(_cursorIndexOfSceneMasks);
                _result.setSceneMasks(converters.parseIntArray(_tmp_13));
                final int _tmp_14;
                _tmp_14 = _cursor.getInt(_cursorIndexOfPrimaryColor);
                _result.setPrimaryColor(_tmp_14);
                final int _tmp_15;
                _tmp_15 = _cursor.getInt(_cursorIndexOfSecondaryColor);
                _result.setSecondaryColor(_tmp_15);
                final long _tmp_16;
                _tmp_16 = _cursor.getLong(_cursorIndexOfUpdatedAt);
                _result.setUpdatedAt(_tmp_16);
                final String _tmp_17;
                _tmp_17 = _cursor.getString(_cursorIndexOfPlaylist);
                _result.setPlaylist(converters.parsePlaylists(_tmp_17));
                final boolean _tmp_18;
                _tmp_18 = _cursor.getInt(_cursorIndexOfPreset) != 0;
                _result.setPreset(_tmp_18);
                final int _tmp_19;
                _tmp_19 = _cursor.getInt(_cursorIndexOfPosition);
                _result.setPosition(_tmp_19);
                final boolean _tmp_20;
                _tmp_20 = _cursor.getInt(_cursorIndexOfDeleted) != 0;
                _result.setDeleted(_tmp_20);
                final boolean _tmp_21;
                _tmp_21 = _cursor.getInt(_cursorIndexOfPurchased) != 0;
                _result.setPurchased(_tmp_21);
                final long _tmp_22;
                _tmp_22 = _cursor.getLong(_cursorIndexOfNewUpdatedAt);
                _result.setNewUpdatedAt(_tmp_22);
                final boolean _tmp_23;
                _tmp_23 = _cursor.getInt(_cursorIndexOfIsFileValid) != 0;
                _result.setFileValid(_tmp_23);
                final String _tmp_24;
                _tmp_24 = _cursor.getString(_cursorIndexOfShareQrCodeUrl);
                _result.setShareQrCodeUrl(_tmp_24);
                final long _tmp_25;
                _tmp_25 = _cursor.getLong(_cursorIndexOfTrialStartedLocalTime);
                _result.setTrialStartedLocalTime(converters.toDate(_tmp_25));
                final long _tmp_27;
                _tmp_27 = _cursor.getLong(_cursorIndexOfTrialEndedLocalTime);
                _result.setTrialEndedLocalTime(converters.toDate(_tmp_27));
                final String _tmp_29;
                _tmp_29 = _cursor.getString(_cursorIndexOfTrackInfos);
                _result.setTrackInfos(converters.parseTracks(_tmp_29));
                final String _tmp_30;
                _tmp_30 = _cursor.getString(_cursorIndexOfLocalId);
                _result.setLocalId(_tmp_30);
                final String _tmp_31;
                _tmp_31 = _cursor.getString(_cursorIndexOfCreator);
                _result.setCreator(converters.parseLocalizedString(_tmp_31));
                final String _tmp_32;
                _tmp_32 = _cursor.getString(_cursorIndexOfCreatorAvatar);
                _result.setCreatorAvatar(_tmp_32);
                final long _tmp_33;
                _tmp_33 = _cursor.getLong(_cursorIndexOfCreatedAt);
                _result.setCreatedAt(_tmp_33);
                final String _tmp_34;
                _tmp_34 = _cursor.getString(_cursorIndexOfCoverData);
                _result.setCoverData(converters.parseCoverData(_tmp_34));
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public Scene getScene(final String id) {
        // = is an exact, case-sensitive text comparison under SQLite's default collation, unlike
        // the LIKE token matching used by the type queries.
        final String _sql = "SELECT * FROM scenes WHERE `id` = ?";
        final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null id binds NULL, and `id` = NULL is never true, so the method returns null.
        if (id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, id);
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfTypes = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "types");
            final int _cursorIndexOfTags = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
            final int _cursorIndexOfAccess = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "access");
            final int _cursorIndexOfFeatures = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "features");
            final int _cursorIndexOfCoverUrl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "coverUrl");
            final int _cursorIndexOfThumbUrl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "thumbUrl");
            final int _cursorIndexOfIconUrl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "iconUrl");
            final int _cursorIndexOfDemoSoundUrl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "demoSoundUrl");
            final int _cursorIndexOfDescription = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfDescriptionAuthor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "descriptionAuthor");
            final int _cursorIndexOfSubTitle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "subTitle");
            final int _cursorIndexOfSceneMasks = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "sceneMasks");
            final int _cursorIndexOfPrimaryColor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "primaryColor");
            final int _cursorIndexOfSecondaryColor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "secondaryColor");
            final int _cursorIndexOfUpdatedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
            final int _cursorIndexOfPlaylist = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "playlist");
            final int _cursorIndexOfPreset = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "preset");
            final int _cursorIndexOfPosition = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "position");
            final int _cursorIndexOfDeleted = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
            final int _cursorIndexOfPurchased = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "purchased");
            final int _cursorIndexOfNewUpdatedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "newUpdatedAt");
            final int _cursorIndexOfIsFileValid = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isFileValid");
            final int _cursorIndexOfShareQrCodeUrl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "shareQrCodeUrl");
            final int _cursorIndexOfTrialStartedLocalTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "trialStartedLocalTime");
            final int _cursorIndexOfTrialEndedLocalTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "trialEndedLocalTime");
            final int _cursorIndexOfTrackInfos = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "trackInfos");
            final int _cursorIndexOfLocalId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "localId");
            final int _cursorIndexOfCreator = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "creator");
            final int _cursorIndexOfCreatorAvatar = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "creatorAvatar");
            final int _cursorIndexOfCreatedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
            final int _cursorIndexOfCoverData = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "coverData");
            final Scene _result;
            // Only the first row is read. If several rows shared this id, the rest would be
            // ignored.
            if (_cursor.moveToFirst()) {
                _result = new Scene();
                final String _tmp;
                _tmp = _cursor.getString(_cursorIndexOfId);
                _result.setId(_tmp);
                final String _tmp_1;
                _tmp_1 = _cursor.getString(_cursorIndexOfName);
                _result.setName(converters.parseLocalizedString(_tmp_1));
                final String _tmp_2;
                _tmp_2 = _cursor.getString(_cursorIndexOfTypes);
                _result.setTypes(converters.splitStrings(_tmp_2));
                final String _tmp_3;
                _tmp_3 = _cursor.getString(_cursorIndexOfTags);
                _result.setTags(converters.splitStrings(_tmp_3));
                final String _tmp_4;
                _tmp_4 = _cursor.getString(_cursorIndexOfAccess);
                _result.setAccess(converters.splitStrings(_tmp_4));
                final String _tmp_5;
                _tmp_5 = _cursor.getString(_cursorIndexOfFeatures);
                _result.setFeatures(converters.parseFeatures(_tmp_5));
                final String _tmp_6;
                _tmp_6 = _cursor.getString(_cursorIndexOfCoverUrl);
                _result.setCoverUrl(_tmp_6);
                final String _tmp_7;
                _tmp_7 = _cursor.getString(_cursorIndexOfThumbUrl);
                _result.setThumbUrl(_tmp_7);
                final String _tmp_8;
                _tmp_8 = _cursor.getString(_cursorIndexOfIconUrl);
                _result.setIconUrl(_tmp_8);
                final String _tmp_9;
                _tmp_9 = _cursor.getString(_cursorIndexOfDemoSoundUrl);
                _result.setDemoSoundUrl(_tmp_9);
                final String _tmp_10;
                _tmp_10 = _cursor.getString(_cursorIndexOfDescription);
                _result.setDescription(converters.parseLocalizedString(_tmp_10));
                final String _tmp_11;
                _tmp_11 = _cursor.getString(_cursorIndexOfDescriptionAuthor);
                _result.setDescriptionAuthor(converters.parseLocalizedString(_tmp_11));
                final String _tmp_12;
                _tmp_12 = _cursor.getString(_cursorIndexOfSubTitle);
                _result.setSubTitle(converters.parseLocalizedString(_tmp_12));
                final String _tmp_13;
                _tmp_13 = _cursor.getString(_cursorIndexOfSceneMasks);
                _result.setSceneMasks(converters.parseIntArray(_tmp_13));
                final int _tmp_14;
                _tmp_14 = _cursor.getInt(_cursorIndexOfPrimaryColor);
                _result.setPrimaryColor(_tmp_14);
                final int _tmp_15;
                _tmp_15 = _cursor.getInt(_cursorIndexOfSecondaryColor);
                _result.setSecondaryColor(_tmp_15);
                final long _tmp_16;
                _tmp_16 = _cursor.getLong(_cursorIndexOfUpdatedAt);
                _result.setUpdatedAt(_tmp_16);
                final String _tmp_17;
                _tmp_17 = _cursor.getString(_cursorIndexOfPlaylist);
                _result.setPlaylist(converters.parsePlaylists(_tmp_17));
                final boolean _tmp_18;
                _tmp_18 = _cursor.getInt(_cursorIndexOfPreset) != 0;
                _result.setPreset(_tmp_18);
                final int _tmp_19;
                _tmp_19 = _cursor.getInt(_cursorIndexOfPosition);
                _result.setPosition(_tmp_19);
                final boolean _tmp_20;
                _tmp_20 = _cursor.getInt(_cursorIndexOfDeleted) != 0;
                _result.setDeleted(_tmp_20);
                final boolean _tmp_21;
                _tmp_21 = _cursor.getInt(_cursorIndexOfPurchased) != 0;
                _result.setPurchased(_tmp_21);
                final long _tmp_22;
                _tmp_22 = _cursor.getLong(_cursorIndexOfNewUpdatedAt);
                _result.setNewUpdatedAt(_tmp_22);
                final boolean _tmp_23;
                _tmp_23 = _cursor.getInt(_cursorIndexOfIsFileValid) != 0;
                _result.setFileValid(_tmp_23);
                final String _tmp_24;
                _tmp_24 = _cursor.getString(_cursorIndexOfShareQrCodeUrl);
                _result.setShareQrCodeUrl(_tmp_24);
                final long _tmp_25;
                _tmp_25 = _cursor.getLong(_cursorIndexOfTrialStartedLocalTime);
                _result.setTrialStartedLocalTime(converters.toDate(_tmp_25));
                final long _tmp_27;
                _tmp_27 = _cursor.getLong(_cursorIndexOfTrialEndedLocalTime);
                _result.setTrialEndedLocalTime(converters.toDate(_tmp_27));
                final String _tmp_29;
                _tmp_29 = _cursor.getString(_cursorIndexOfTrackInfos);
                _result.setTrackInfos(converters.parseTracks(_tmp_29));
                final String _tmp_30;
                _tmp_30 = _cursor.getString(_cursorIndexOfLocalId);
                _result.setLocalId(_tmp_30);
                final String _tmp_31;
                _tmp_31 = _cursor.getString(_cursorIndexOfCreator);
                _result.setCreator(converters.parseLocalizedString(_tmp_31));
                final String _tmp_32;
                _tmp_32 = _cursor.getString(_cursorIndexOfCreatorAvatar);
                _result.setCreatorAvatar(_tmp_32);
                final long _tmp_33;
                _tmp_33 = _cursor.getLong(_cursorIndexOfCreatedAt);
                _result.setCreatedAt(_tmp_33);
                final String _tmp_34;
                _tmp_34 = _cursor.getString(_cursorIndexOfCoverData);
                _result.setCoverData(converters.parseCoverData(_tmp_34));
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<Scene> getAllScenes() {
        // The LEFT JOIN keeps scenes with no matching scene_states row, and IFNULL gives them
        // position 0, so they sort with any explicit 0. A scene yields one output row per matching
        // scene_states row. A NULL types value makes NOT(...) NULL, so those scenes are left out.
        // The -- comment ends at its newline; without it the ORDER BY would be commented out. Ties
        // come back in no specified order.
        final String _sql = "SELECT scenes.* FROM scenes\n" +
                "        LEFT JOIN scene_states ON scenes.`id` = scene_states.`sceneId` AND scene_states.`sceneType` = 'sound'\n" +
                "         WHERE NOT (\n" +
                "            ','||`types`||',' LIKE '%,'||'alarm'||',%'\n" +
                "            OR\n" +
                "            ','||`types`||',' LIKE '%,'||'wakeup'||',%'\n" +
                "            OR\n" +
                "            ','||`types`||',' LIKE '%,'||'breath'||',%'\n" +
                "        ) -- filter out alarm, wake and breath type\n" +
                "        ORDER BY IFNULL(scene_states.`position`, 0)\n" +
                "    ";
        // No arguments are bound. The excluded types are literals in the SQL, so changing them
        // means editing both this text and the LiveData copy.
        final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
        try {
            // Only scenes.* is selected, so the join adds no columns and the same 33 name lookups
            // apply as in the single-table queries.
            final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfTypes = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "types");
            final int _cursorIndexOfTags = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
            final int _cursorIndexOfAccess = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "access");
            final int _cursorIndexOfFeatures = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "features");
            final int _cursorIndexOfCoverUrl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "coverUrl");
            final int _cursorIndexOfThumbUrl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "thumbUrl");
            final int _cursorIndexOfIconUrl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "iconUrl");
            final int _cursorIndexOfDemoSoundUrl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "demoSoundUrl");
            final int _cursorIndexOfDescription = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfDescriptionAuthor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "descriptionAuthor");
            final int _cursorIndexOfSubTitle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "subTitle");
            final int _cursorIndexOfSceneMasks = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "sceneMasks");
            final int _cursorIndexOfPrimaryColor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "primaryColor");
            final int _cursorIndexOfSecondaryColor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "secondaryColor");
            final int _cursorIndexOfUpdatedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
            final int _cursorIndexOfPlaylist = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "playlist");
            final int _cursorIndexOfPreset = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "preset");
            // This resolves to scenes.position, the scene's own column, not the scene_states value
            // used in ORDER BY.
            final int _cursorIndexOfPosition = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "position");
            final int _cursorIndexOfDeleted = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
            final int _cursorIndexOfPurchased = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "purchased");
            final int _cursorIndexOfNewUpdatedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "newUpdatedAt");
            final int _cursorIndexOfIsFileValid = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isFileValid");
            final int _cursorIndexOfShareQrCodeUrl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "shareQrCodeUrl");
            final int _cursorIndexOfTrialStartedLocalTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "trialStartedLocalTime");
            final int _cursorIndexOfTrialEndedLocalTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "trialEndedLocalTime");
            final int _cursorIndexOfTrackInfos = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "trackInfos");
            final int _cursorIndexOfLocalId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "localId");
            final int _cursorIndexOfCreator = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "creator");
            final int _cursorIndexOfCreatorAvatar = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "creatorAvatar");
            final int _cursorIndexOfCreatedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
            final int _cursorIndexOfCoverData = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "coverData");
            final List<Scene> _result = new ArrayList<Scene>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final Scene _item;
                _item = new Scene();
                final String _tmp;
                _tmp = _cursor.getString(_cursorIndexOfId);
                _item.setId(_tmp);
                final String _tmp_1;
                _tmp_1 = _cursor.getString(_cursorIndexOfName);
                _item.setName(converters.parseLocalizedString(_tmp_1));
                final String _tmp_2;
                _tmp_2 = _cursor.getString(_cursorIndexOfTypes);
                _item.setTypes(converters.splitStrings(_tmp_2));
                final String _tmp_3;
                _tmp_3 = _cursor.getString(_cursorIndexOfTags);
                _item.setTags(converters.splitStrings(_tmp_3));
                final String _tmp_4;
                _tmp_4 = _cursor.getString(_cursorIndexOfAccess);
                _item.setAccess(converters.splitStrings(_tmp_4));
                final String _tmp_5;
                _tmp_5 = _cursor.getString(_cursorIndexOfFeatures);
                _item.setFeatures(converters.parseFeatures(_tmp_5));
                final String _tmp_6;
                _tmp_6 = _cursor.getString(_cursorIndexOfCoverUrl);
                _item.setCoverUrl(_tmp_6);
                final String _tmp_7;
                _tmp_7 = _cursor.getString(_cursorIndexOfThumbUrl);
                _item.setThumbUrl(_tmp_7);
                final String _tmp_8;
                _tmp_8 = _cursor.getString(_cursorIndexOfIconUrl);
                _item.setIconUrl(_tmp_8);
                final String _tmp_9;
                _tmp_9 = _cursor.getString(_cursorIndexOfDemoSoundUrl);
                _item.setDemoSoundUrl(_tmp_9);
                final String _tmp_10;
                _tmp_10 = _cursor.getString(_cursorIndexOfDescription);
                _item.setDescription(converters.parseLocalizedString(_tmp_10));
                final String _tmp_11;
                _tmp_11 = _cursor.getString(_cursorIndexOfDescriptionAuthor);
                _item.setDescriptionAuthor(converters.parseLocalizedString(_tmp_11));
                final String _tmp_12;
                _tmp_12 = _cursor.getString(_cursorIndexOfSubTitle);
                _item.setSubTitle(converters.parseLocalizedString(_tmp_12));
                final String _tmp_13;
                _tmp_13 = _cursor.getString(_cursorIndexOfSceneMasks);
                _item.setSceneMasks(converters.parseIntArray(_tmp_13));
                final int _tmp_14;
                _tmp_14 = _cursor.getInt(_cursorIndexOfPrimaryColor);
                _item.setPrimaryColor(_tmp_14);
                final int _tmp_15;
                _tmp_15 = _cursor.getInt(_cursorIndexOfSecondaryColor);
                _item.setSecondaryColor(_tmp_15);
                final long _tmp_16;
                _tmp_16 = _cursor.getLong(_cursorIndexOfUpdatedAt);
                _item.setUpdatedAt(_tmp_16);
                final String _tmp_17;
                _tmp_17 = _cursor.getString(_cursorIndexOfPlaylist);
                _item.setPlaylist(converters.parsePlaylists(_tmp_17));
                final boolean _tmp_18;
                _tmp_18 = _cursor.getInt(_cursorIndexOfPreset) != 0;
                _item.setPreset(_tmp_18);
                final int _tmp_19;
                _tmp_19 = _cursor.getInt(_cursorIndexOfPosition);
                _item.setPosition(_tmp_19);
                final boolean _tmp_20;
                _tmp_20 = _cursor.getInt(_cursorIndexOfDeleted) != 0;
                _item.setDeleted(_tmp_20);
                final boolean _tmp_21;
                _tmp_21 = _cursor.getInt(_cursorIndexOfPurchased) != 0;
                _item.setPurchased(_tmp_21);
                final long _tmp_22;
                _tmp_22 = _cursor.getLong(_cursorIndexOfNewUpdatedAt);
                _item.setNewUpdatedAt(_tmp_22);
                final boolean _tmp_23;
                _tmp_23 = _cursor.getInt(_cursorIndexOfIsFileValid) != 0;
                _item.setFileValid(_tmp_23);
                final String _tmp_24;
                _tmp_24 = _cursor.getString(_cursorIndexOfShareQrCodeUrl);
                _item.setShareQrCodeUrl(_tmp_24);
                final long _tmp_25;
                _tmp_25 = _cursor.getLong(_cursorIndexOfTrialStartedLocalTime);
                _item.setTrialStartedLocalTime(converters.toDate(_tmp_25));
                final long _tmp_27;
                _tmp_27 = _cursor.getLong(_cursorIndexOfTrialEndedLocalTime);
                _item.setTrialEndedLocalTime(converters.toDate(_tmp_27));
                final String _tmp_29;
                _tmp_29 = _cursor.getString(_cursorIndexOfTrackInfos);
                _item.setTrackInfos(converters.parseTracks(_tmp_29));
                final String _tmp_30;
                _tmp_30 = _cursor.getString(_cursorIndexOfLocalId);
                _item.setLocalId(_tmp_30);
                final String _tmp_31;
                _tmp_31 = _cursor.getString(_cursorIndexOfCreator);
                _item.setCreator(converters.parseLocalizedString(_tmp_31));
                final String _tmp_32;
                _tmp_32 = _cursor.getString(_cursorIndexOfCreatorAvatar);
                _item.setCreatorAvatar(_tmp_32);
                final long _tmp_33;
                _tmp_33 = _cursor.getLong(_cursorIndexOfCreatedAt);
                _item.setCreatedAt(_tmp_33);
                final String _tmp_34;
                _tmp_34 = _cursor.getString(_cursorIndexOfCoverData);
                _item.setCoverData(converters.parseCoverData(_tmp_34));
                _result.add(_item);
            }
            // The list follows the ORDER BY on scene_states, even though each Scene carries its
            // own separate position value.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public LiveData<List<Scene>> getAllScenesLive() {
        // Same text as in getAllScenes. Keep the two in step, since one serves the blocking list
        // and the other the observed one.
        final String _sql = "SELECT scenes.* FROM scenes\n" +
                "        LEFT JOIN scene_states ON scenes.`id` = scene_states.`sceneId` AND scene_states.`sceneType` = 'sound'\n" +
                "         WHERE NOT (\n" +
                "            ','||`types`||',' LIKE '%,'||'alarm'||',%'\n" +
                "            OR\n" +
                "            ','||`types`||',' LIKE '%,'||'wakeup'||',%'\n" +
                "            OR\n" +
                "            ','||`types`||',' LIKE '%,'||'breath'||',%'\n" +
                "        ) -- filter out alarm, wake and breath type\n" +
                "        ORDER BY IFNULL(scene_states.`position`, 0)\n" +
                "    ";
        final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 0);
        // Both scenes and scene_states are watched, so reordering scene_states alone pushes a new
        // list. If scene_states were left out, the old order would persist until a scene itself
        // changed.
        return database.getInvalidationTracker().createLiveData(new String[]{"scenes", "scene_states"}, false, new Callable<List<Scene>>() {
            @Override
            public List<Scene> call() throws Exception {
                // Runs on every refresh. The cursor is closed each time, while _statement is kept
                // for the next run, as in getPurchasedSceneIdsLive.
                final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
                try {
                    final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfTypes = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "types");
                    final int _cursorIndexOfTags = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
                    final int _cursorIndexOfAccess = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "access");
                    final int _cursorIndexOfFeatures = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "features");
                    final int _cursorIndexOfCoverUrl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "coverUrl");
                    final int _cursorIndexOfThumbUrl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "thumbUrl");
                    final int _cursorIndexOfIconUrl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "iconUrl");
                    final int _cursorIndexOfDemoSoundUrl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "demoSoundUrl");
                    final int _cursorIndexOfDescription = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "description");
                    final int _cursorIndexOfDescriptionAuthor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "descriptionAuthor");
                    final int _cursorIndexOfSubTitle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "subTitle");
                    final int _cursorIndexOfSceneMasks = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "sceneMasks");
                    final int _cursorIndexOfPrimaryColor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "primaryColor");
                    final int _cursorIndexOfSecondaryColor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "secondaryColor");
                    final int _cursorIndexOfUpdatedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
                    final int _cursorIndexOfPlaylist = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "playlist");
                    final int _cursorIndexOfPreset = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "preset");
                    final int _cursorIndexOfPosition = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "position");
                    final int _cursorIndexOfDeleted = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
                    final int _cursorIndexOfPurchased = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "purchased");
                    final int _cursorIndexOfNewUpdatedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "newUpdatedAt");
                    final int _cursorIndexOfIsFileValid = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isFileValid");
                    final int _cursorIndexOfShareQrCodeUrl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "shareQrCodeUrl");
                    final int _cursorIndexOfTrialStartedLocalTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "trialStartedLocalTime");
                    final int _cursorIndexOfTrialEndedLocalTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "trialEndedLocalTime");
                    final int _cursorIndexOfTrackInfos = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "trackInfos");
                    final int _cursorIndexOfLocalId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "localId");
                    final int _cursorIndexOfCreator = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "creator");
                    final int _cursorIndexOfCreatorAvatar = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "creatorAvatar");
                    final int _cursorIndexOfCreatedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
                    final int _cursorIndexOfCoverData = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "coverData");
                    final List<Scene> _result = new ArrayList<Scene>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final Scene _item;
                        _item = new Scene();
                        final String _tmp;
                        _tmp = _cursor.getString(_cursorIndexOfId);
                        _item.setId(_tmp);
                        final String _tmp_1;
                        _tmp_1 = _cursor.getString(_cursorIndexOfName);
                        _item.setName(converters.parseLocalizedString(_tmp_1));
                        final String _tmp_2;
                        _tmp_2 = _cursor.getString(_cursorIndexOfTypes);
                        _item.setTypes(converters.splitStrings(_tmp_2));
                        final String _tmp_3;
                        _tmp_3 = _cursor.getString(_cursorIndexOfTags);
                        _item.setTags(converters.splitStrings(_tmp_3));
                        final String _tmp_4;
                        _tmp_4 = _cursor.getString(_cursorIndexOfAccess);
                        _item.setAccess(converters.splitStrings(_tmp_4));
                        final String _tmp_5;
                        _tmp_5 = _cursor.getString(_cursorIndexOfFeatures);
                        _item.setFeatures(converters.parseFeatures(_tmp_5));
                        final String _tmp_6;
                        _tmp_6 = _cursor.getString(_cursorIndexOfCoverUrl);
                        _item.setCoverUrl(_tmp_6);
                        final String _tmp_7;
                        _tmp_7 = _cursor.getString(_cursorIndexOfThumbUrl);
                        _item.setThumbUrl(_tmp_7);
                        final String _tmp_8;
                        _tmp_8 = _cursor.getString(_cursorIndexOfIconUrl);
                        _item.setIconUrl(_tmp_8);
                        final String _tmp_9;
                        _tmp_9 = _cursor.getString(_cursorIndexOfDemoSoundUrl);
                        _item.setDemoSoundUrl(_tmp_9);
                        final String _tmp_10;
                        _tmp_10 = _cursor.getString(_cursorIndexOfDescription);
                        _item.setDescription(converters.parseLocalizedString(_tmp_10));
                        final String _tmp_11;
                        _tmp_11 = _cursor.getString(_cursorIndexOfDescriptionAuthor);
                        _item.setDescriptionAuthor(converters.parseLocalizedString(_tmp_11));
                        final String _tmp_12;
                        _tmp_12 = _cursor.getString(_cursorIndexOfSubTitle);
                        _item.setSubTitle(converters.parseLocalizedString(_tmp_12));
                        final String _tmp_13;
                        _tmp_13 = _cursor.getString(_cursorIndexOfSceneMasks);
                        _item.setSceneMasks(converters.parseIntArray(_tmp_13));
                        final int _tmp_14;
                        _tmp_14 = _cursor.getInt(_cursorIndexOfPrimaryColor);
                        _item.setPrimaryColor(_tmp_14);
                        final int _tmp_15;
                        _tmp_15 = _cursor.getInt(_cursorIndexOfSecondaryColor);
                        _item.setSecondaryColor(_tmp_15);
                        final long _tmp_16;
                        _tmp_16 = _cursor.getLong(_cursorIndexOfUpdatedAt);
                        _item.setUpdatedAt(_tmp_16);
                        final String _tmp_17;
                        _tmp_17 = _cursor.getString(_cursorIndexOfPlaylist);
                        _item.setPlaylist(converters.parsePlaylists(_tmp_17));
                        final boolean _tmp_18;
                        _tmp_18 = _cursor.getInt(_cursorIndexOfPreset) != 0;
                        _item.setPreset(_tmp_18);
                        final int _tmp_19;
                        _tmp_19 = _cursor.getInt(_cursorIndexOfPosition);
                        _item.setPosition(_tmp_19);
                        final boolean _tmp_20;
                        _tmp_20 = _cursor.getInt(_cursorIndexOfDeleted) != 0;
                        _item.setDeleted(_tmp_20);
                        final boolean _tmp_21;
                        _tmp_21 = _cursor.getInt(_cursorIndexOfPurchased) != 0;
                        _item.setPurchased(_tmp_21);
                        final long _tmp_22;
                        _tmp_22 = _cursor.getLong(_cursorIndexOfNewUpdatedAt);
                        _item.setNewUpdatedAt(_tmp_22);
                        final boolean _tmp_23;
                        _tmp_23 = _cursor.getInt(_cursorIndexOfIsFileValid) != 0;
                        _item.setFileValid(_tmp_23);
                        final String _tmp_24;
                        _tmp_24 = _cursor.getString(_cursorIndexOfShareQrCodeUrl);
                        _item.setShareQrCodeUrl(_tmp_24);
                        final long _tmp_25;
                        _tmp_25 = _cursor.getLong(_cursorIndexOfTrialStartedLocalTime);
                        _item.setTrialStartedLocalTime(converters.toDate(_tmp_25));
                        final long _tmp_27;
                        _tmp_27 = _cursor.getLong(_cursorIndexOfTrialEndedLocalTime);
                        _item.setTrialEndedLocalTime(converters.toDate(_tmp_27));
                        final String _tmp_29;
                        _tmp_29 = _cursor.getString(_cursorIndexOfTrackInfos);
                        _item.setTrackInfos(converters.parseTracks(_tmp_29));
                        final String _tmp_30;
                        _tmp_30 = _cursor.getString(_cursorIndexOfLocalId);
                        _item.setLocalId(_tmp_30);
                        final String _tmp_31;
                        _tmp_31 = _cursor.getString(_cursorIndexOfCreator);
                        _item.setCreator(converters.parseLocalizedString(_tmp_31));
                        final String _tmp_32;
                        _tmp_32 = _cursor.getString(_cursorIndexOfCreatorAvatar);
                        _item.setCreatorAvatar(_tmp_32);
                        final long _tmp_33;
                        _tmp_33 = _cursor.getLong(_cursorIndexOfCreatedAt);
                        _item.setCreatedAt(_tmp_33);
                        final String _tmp_34;
                        _tmp_34 = _cursor.getString(_cursorIndexOfCoverData);
                        _item.setCoverData(converters.parseCoverData(_tmp_34));
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // Released only when the callable is finalized, same as for the purchase-id
                // LiveData.
                _statement.release();
            }
        });
    }

    @Override
    public void deleteScenes(final Scene... scenes) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // handleMultiple binds and runs the DELETE once per scene. Ids not present affect no
            // rows, and the total count it returns is discarded. An empty array runs nothing and
            // commits an empty transaction.
            sceneDeletionAdapter.handleMultiple(scenes);
            database.setTransactionSuccessful();
        } finally {
            // endTransaction commits only if setTransactionSuccessful ran; otherwise every delete
            // in this call is rolled back.
            database.endTransaction();
        }
    }

    @Override
    public void clearScenes() {
        database.assertNotSuspendingTransaction();
        // Same acquire-before and release-after-transaction pattern as purgeScenes, so the shared
        // statement is returned even if the delete fails.
        final androidx.sqlite.db.SupportSQLiteStatement _stmt = deletePresetScenesStatement.acquire();
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deletePresetScenesStatement.release(_stmt);
        }
    }

    @Override
    public void updateScenes(final Collection<Scene> scenes) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // insert runs the bound statement once per element, in iteration order. When two
            // elements clash on a key, the later one is the row left in the table.
            sceneInsertionAdapter.insert(scenes);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void upsertScenes(final Scene... scenes) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            sceneInsertionAdapter.insert(scenes);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void insertScenePurchases(final List<ScenePurchase> purchases) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // Each record is written with INSERT OR REPLACE. Because getPurchasedSceneIdsLive
            // watches scene_purchases, its LiveData is told to refresh after this write.
            scenePurchaseInsertionAdapter.insert(purchases);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
