/*
 * Persists meditation sessions, album progress and recently used albums in a Room SQLite database,
 * and reads them back for history lists and time-bucketed statistics. Each entity is flattened
 * into one table row, with nested objects spread over prefixed columns that are written to NULL
 * when the object is absent. On read, the nested object is rebuilt only when at least one of its
 * columns is non-null. Write methods run one adapter or reusable statement inside a transaction
 * that commits only on success. Query methods bind arguments to a pooled query, map the cursor by
 * column name, and return the pooled query and close the cursor afterwards.
 */
package io.moreless.tide2.database.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import io.moreless.tide2.content.Album;
import io.moreless.tide2.content.AlbumProgress;
import io.moreless.tide2.content.Resource;
import io.moreless.tide2.content.Section;
import io.moreless.tide2.content.Speaker;
import io.moreless.tide2.content.SceneItem.SceneStyle;
import io.moreless.tide2.converter.ModelConverter;
import io.moreless.tide2.converter.StringListConverter;
import io.moreless.tide2.model.LocalizedString;
import io.moreless.tide2.model.RecentMeditation;
import io.moreless.tide2.model.summary.StatSummary;
import io.moreless.tide2.model.sync.MeditationRecord;
import io.moreless.tide2.model.sync.MeditationRecord.Data;
import io.moreless.tide2.model.time.Duration;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Concrete DAO for the meditation tables. Every write path brackets its work with begin,
 * mark-successful and end on the shared database, so a thrown exception rolls the change back.
 * Every blocking read first asserts it is not inside a suspending transaction. The three
 * MeditationRecord writers and the four record readers all use the same 22-column layout, so a
 * column added to one of them must be added to all of them at the same position.
 */
public final class MeditationDaoImpl extends MeditationDao {
    /**
     * Owns the connection and transactions, and tracks table invalidation for every adapter,
     * statement and query here. All of them are bound to this same instance in the constructor.
     */
    private final RoomDatabase database;

    /**
     * Writes a single record with INSERT OR ABORT, so a constraint conflict throws instead of
     * replacing or skipping the existing row.
     */
    private final EntityInsertionAdapter<MeditationRecord> insertRecordAdapter;

    /**
     * Upserts AlbumProgress rows into meditation_progresses. REPLACE semantics mean a row with a
     * conflicting key is deleted and the new one inserted in its place.
     */
    private final EntityInsertionAdapter<AlbumProgress> upsertProgressAdapter;

    /**
     * Upserts RecentMeditation rows. A repeated key overwrites the older row, including its
     * lastUsed time, instead of adding a duplicate entry.
     */
    private final EntityInsertionAdapter<RecentMeditation> upsertRecentAdapter;

    /**
     * Rewrites every column of an existing record, locating the row by its localId rather than by
     * its id.
     */
    private final EntityDeletionOrUpdateAdapter<MeditationRecord> updateRecordAdapter;

    /**
     * Bulk insert used by insertAll. Rows that hit a constraint conflict are skipped silently, and
     * the rest of the batch still goes in.
     */
    private final EntityInsertionAdapter<MeditationRecord> insertRecordIgnoreAdapter;

    /**
     * Pairs of methods that turn model values into column values and back: dates to epoch
     * milliseconds, LocalizedString, string lists, int arrays, style metadata, sections and
     * progress entries. Each format call on the write side has a matching parse call on the read
     * side, and the two must stay inverse to each other.
     */
    private final ModelConverter converters = new ModelConverter();

    /**
     * Handles only the album regions and tags columns of recent_meditations. Resource languages go
     * through the other converter, so the two list encodings should not be mixed up.
     */
    private final StringListConverter listConverter = new StringListConverter();

    /**
     * Reusable compiled statement that wipes meditation_records; used by deleteAll.
     */
    private final SharedSQLiteStatement deleteAllRecordsStatement;

    /**
     * Reusable statement that wipes meditation_progresses; used by deleteAllProgresses.
     */
    private final SharedSQLiteStatement deleteAllProgressesStatement;

    /**
     * Reusable statement with one parameter that deletes records whose remote id matches; used by
     * deleteById.
     */
    private final SharedSQLiteStatement deleteRecordByIdStatement;

    /**
     * Reusable statement that empties recent_meditations; used by clearRecent.
     */
    private final SharedSQLiteStatement clearRecentStatement;

    /**
     * Builds every adapter and shared statement once against the given database. Each createQuery
     * result is compiled lazily by Room and then reused across calls.
     */
    public MeditationDaoImpl(RoomDatabase database) {
        this.database = database;
        // The bind order below follows the column list in createQuery one-to-one. Placeholder n
        // receives the n-th listed column, so reordering either side silently shifts values into
        // the wrong columns.
        this.insertRecordAdapter = new EntityInsertionAdapter<MeditationRecord>(database) {
            @Override
            public String createQuery() {
                // Columns 1–7 belong to the record itself. Columns 8–14 come from its Data.
                // Columns 15–18 come from the Resource inside Data, and columns 19–22 from the
                // Speaker inside that Resource. The resource_ prefix therefore covers the speaker
                // fields too.
                return "INSERT OR ABORT INTO `meditation_records` (`createdAt`,`updatedAt`,`id`,`localId`,`clientPlatform`,`clientVersion`,`deviceId`,`albumId`,`sectionId`,`finished`,`startedAt`,`endedAt`,`albumName`,`sectionName`,`resource_duration`,`resource_languages`,`resource_hash`,`resource_hashKey`,`resource_id`,`resource_name`,`resource_avatar`,`resource_avatar_unselected`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Copies one record into the 22 placeholders, descending Data, Resource and Speaker in
            // turn. Every placeholder under an absent parent object is bound to NULL, so each
            // nested level has a distinct all-NULL signature in the row.
            @Override
            public void bind(SupportSQLiteStatement statement,
                                   MeditationRecord entity) {
                // Both timestamps are always bound as longs through toMillis, so these two columns
                // are never written as NULL by this adapter.
                statement.bindLong(1, converters.toMillis(entity.getCreatedAt()));
                statement.bindLong(2, converters.toMillis(entity.getUpdatedAt()));
                // Nullable strings are bound explicitly with bindNull, because passing null to
                // bindString is not accepted by the SQLite binding API.
                if (entity.getId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getId());
                }
                if (entity.getLocalId() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getLocalId());
                }
                if (entity.getClientPlatform() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getClientPlatform());
                }
                if (entity.getClientVersion() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getClientVersion());
                }
                if (entity.getDeviceId() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getDeviceId());
                }
                // Data supplies columns 8–22. If it is null, the else branch binds all fifteen to
                // NULL, which is exactly the condition the readers test to rebuild Data as null.
                final Data data = entity.getData();
                if (data != null) {
                    if (data.getAlbumId() == null) {
                        statement.bindNull(8);
                    } else {
                        statement.bindString(8, data.getAlbumId());
                    }
                    if (data.getSectionId() == null) {
                        statement.bindNull(9);
                    } else {
                        statement.bindString(9, data.getSectionId());
                    }
                    // The boolean is stored as 1 or 0 and is never NULL while Data exists. That
                    // keeps the read-side all-NULL test false, so any stored Data comes back
                    // non-null, even one whose other fields are all null.
                    final int tmp = data.getFinished() ? 1 : 0;
                    statement.bindLong(10, tmp);
                    // Start and end times are stored as epoch milliseconds. The statistics SQL
                    // relies on that unit when it divides startedAt by 1000 for STRFTIME and
                    // subtracts endedAt minus startedAt for a duration.
                    statement.bindLong(11, converters.toMillis(data.getStartedAt()));
                    statement.bindLong(12, converters.toMillis(data.getEndedAt()));
                    // The localized name is stored as a single text value. parseLocalizedString is
                    // the reader's inverse, so the two must agree on the encoding.
                    final String tmpAlbumName = converters.formatLocalizedString(data.getAlbumName());
                    if (tmpAlbumName == null) {
                        statement.bindNull(13);
                    } else {
                        statement.bindString(13, tmpAlbumName);
                    }
                    final String tmpSectionName = converters.formatLocalizedString(data.getSectionName());
                    if (tmpSectionName == null) {
                        statement.bindNull(14);
                    } else {
                        statement.bindString(14, tmpSectionName);
                    }
                    // The Resource owns columns 15–22. When it is null, the else branch fills all
                    // eight with NULL, so the reader rebuilds the Resource as null.
                    final Resource tmpResource = data.getResource();
                    if (tmpResource != null) {
                        // Duration is a primitive long and is always bound while a Resource
                        // exists. A stored Resource therefore always reads back as non-null, even
                        // if its other fields are null.
                        statement.bindLong(15, tmpResource.getDuration());
                        // Languages are joined into one text column by joinStrings. The readers
                        // split them back with splitStrings, so a separator inside a language
                        // value would change the list on the way back.
                        final String tmpLanguages = converters.joinStrings(tmpResource.getLanguages());
                        if (tmpLanguages == null) {
                            statement.bindNull(16);
                        } else {
                            statement.bindString(16, tmpLanguages);
                        }
                        if (tmpResource.getHash() == null) {
                            statement.bindNull(17);
                        } else {
                            statement.bindString(17, tmpResource.getHash());
                        }
                        if (tmpResource.getHashKey() == null) {
                            statement.bindNull(18);
                        } else {
                            statement.bindString(18, tmpResource.getHashKey());
                        }
                        // The Speaker fields occupy the last four columns. Unlike Data and
                        // Resource, a Speaker has no primitive field, so a Speaker whose four
                        // strings are all null is written as four NULLs and reads back as a null
                        // Speaker.
                        final Speaker tmpSpeaker = tmpResource.getSpeaker();
                        if (tmpSpeaker != null) {
                            if (tmpSpeaker.getId() == null) {
                                statement.bindNull(19);
                            } else {
                                statement.bindString(19, tmpSpeaker.getId());
                            }
                            if (tmpSpeaker.getName() == null) {
                                statement.bindNull(20);
                            } else {
                                statement.bindString(20, tmpSpeaker.getName());
                            }
                            if (tmpSpeaker.getAvatar() == null) {
                                statement.bindNull(21);
                            } else {
                                statement.bindString(21, tmpSpeaker.getAvatar());
                            }
                            if (tmpSpeaker.getAvatarUnselected() == null) {
                                statement.bindNull(22);
                            } else {
                                statement.bindString(22, tmpSpeaker.getAvatarUnselected());
                            }
                        } else {
                            // With no speaker, the four speaker columns are nulled so the reader's
                            // four-column NULL check yields a null Speaker.
                            statement.bindNull(19);
                            statement.bindNull(20);
                            statement.bindNull(21);
                            statement.bindNull(22);
                        }
                    } else {
                        // With no resource, its eight columns, speaker included, are nulled
                        // together, matching the eight-column test the readers use for Resource.
                        statement.bindNull(15);
                        statement.bindNull(16);
                        statement.bindNull(17);
                        statement.bindNull(18);
                        statement.bindNull(19);
                        statement.bindNull(20);
                        statement.bindNull(21);
                        statement.bindNull(22);
                    }
                } else {
                    // With no Data, every flattened column from 8 to 22 is NULL, including
                    // finished. The record then falls outside the finished = 1 filters used by
                    // getRecords, getRecordsBetween, observeRecords and the statistics queries.
                    statement.bindNull(8);
                    statement.bindNull(9);
                    statement.bindNull(10);
                    statement.bindNull(11);
                    statement.bindNull(12);
                    statement.bindNull(13);
                    statement.bindNull(14);
                    statement.bindNull(15);
                    statement.bindNull(16);
                    statement.bindNull(17);
                    statement.bindNull(18);
                    statement.bindNull(19);
                    statement.bindNull(20);
                    statement.bindNull(21);
                    statement.bindNull(22);
                }
            }
        };
        // Same column layout and binding as insertRecordAdapter. Only the conflict clause differs,
        // so a bulk import can run into existing rows without aborting the whole transaction.
        this.insertRecordIgnoreAdapter = new EntityInsertionAdapter<MeditationRecord>(database) {
            @Override
            public String createQuery() {
                // OR IGNORE drops a conflicting row with no error and keeps the stored one
                // unchanged. insertAll therefore cannot refresh records that already exist.
                return "INSERT OR IGNORE INTO `meditation_records` (`createdAt`,`updatedAt`,`id`,`localId`,`clientPlatform`,`clientVersion`,`deviceId`,`albumId`,`sectionId`,`finished`,`startedAt`,`endedAt`,`albumName`,`sectionName`,`resource_duration`,`resource_languages`,`resource_hash`,`resource_hashKey`,`resource_id`,`resource_name`,`resource_avatar`,`resource_avatar_unselected`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Must stay identical to the bind of insertRecordAdapter and to the first 22
            // placeholders of updateRecordAdapter. Any change to the flattening has to be copied
            // to all three.
            @Override
            public void bind(SupportSQLiteStatement statement,
                                   MeditationRecord entity) {
                statement.bindLong(1, converters.toMillis(entity.getCreatedAt()));
                statement.bindLong(2, converters.toMillis(entity.getUpdatedAt()));
                if (entity.getId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getId());
                }
                if (entity.getLocalId() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getLocalId());
                }
                if (entity.getClientPlatform() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getClientPlatform());
                }
                if (entity.getClientVersion() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getClientVersion());
                }
                if (entity.getDeviceId() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getDeviceId());
                }
                final Data data = entity.getData();
                if (data != null) {
                    if (data.getAlbumId() == null) {
                        statement.bindNull(8);
                    } else {
                        statement.bindString(8, data.getAlbumId());
                    }
                    if (data.getSectionId() == null) {
                        statement.bindNull(9);
                    } else {
                        statement.bindString(9, data.getSectionId());
                    }
                    // Same 1/0 encoding as the abort insert, keeping the all-NULL test for Data
                    // false whenever Data is present.
                    final int tmp = data.getFinished() ? 1 : 0;
                    statement.bindLong(10, tmp);
                    statement.bindLong(11, converters.toMillis(data.getStartedAt()));
                    statement.bindLong(12, converters.toMillis(data.getEndedAt()));
                    final String tmpAlbumName = converters.formatLocalizedString(data.getAlbumName());
                    if (tmpAlbumName == null) {
                        statement.bindNull(13);
                    } else {
                        statement.bindString(13, tmpAlbumName);
                    }
                    final String tmpSectionName = converters.formatLocalizedString(data.getSectionName());
                    if (tmpSectionName == null) {
                        statement.bindNull(14);
                    } else {
                        statement.bindString(14, tmpSectionName);
                    }
                    final Resource tmpResource = data.getResource();
                    if (tmpResource != null) {
                        statement.bindLong(15, tmpResource.getDuration());
                        final String tmpLanguages = converters.joinStrings(tmpResource.getLanguages());
                        if (tmpLanguages == null) {
                            statement.bindNull(16);
                        } else {
                            statement.bindString(16, tmpLanguages);
                        }
                        if (tmpResource.getHash() == null) {
                            statement.bindNull(17);
                        } else {
                            statement.bindString(17, tmpResource.getHash());
                        }
                        if (tmpResource.getHashKey() == null) {
                            statement.bindNull(18);
                        } else {
                            statement.bindString(18, tmpResource.getHashKey());
                        }
                        final Speaker tmpSpeaker = tmpResource.getSpeaker();
                        if (tmpSpeaker != null) {
                            if (tmpSpeaker.getId() == null) {
                                statement.bindNull(19);
                            } else {
                                statement.bindString(19, tmpSpeaker.getId());
                            }
                            if (tmpSpeaker.getName() == null) {
                                statement.bindNull(20);
                            } else {
                                statement.bindString(20, tmpSpeaker.getName());
                            }
                            if (tmpSpeaker.getAvatar() == null) {
                                statement.bindNull(21);
                            } else {
                                statement.bindString(21, tmpSpeaker.getAvatar());
                            }
                            if (tmpSpeaker.getAvatarUnselected() == null) {
                                statement.bindNull(22);
                            } else {
                                statement.bindString(22, tmpSpeaker.getAvatarUnselected());
                            }
                        } else {
                            statement.bindNull(19);
                            statement.bindNull(20);
                            statement.bindNull(21);
                            statement.bindNull(22);
                        }
                    } else {
                        statement.bindNull(15);
                        statement.bindNull(16);
                        statement.bindNull(17);
                        statement.bindNull(18);
                        statement.bindNull(19);
                        statement.bindNull(20);
                        statement.bindNull(21);
                        statement.bindNull(22);
                    }
                } else {
                    statement.bindNull(8);
                    statement.bindNull(9);
                    statement.bindNull(10);
                    statement.bindNull(11);
                    statement.bindNull(12);
                    statement.bindNull(13);
                    statement.bindNull(14);
                    statement.bindNull(15);
                    statement.bindNull(16);
                    statement.bindNull(17);
                    statement.bindNull(18);
                    statement.bindNull(19);
                    statement.bindNull(20);
                    statement.bindNull(21);
                    statement.bindNull(22);
                }
            }
        };
        // Stores a recently used album together with the section used and when it was used. The
        // whole Album is flattened into columns 3–17 so the list can be shown without loading
        // album content elsewhere.
        this.upsertRecentAdapter = new EntityInsertionAdapter<RecentMeditation>(database) {
            @Override
            public String createQuery() {
                // Two column names differ from the Album properties they hold: maskColors stores
                // getSceneMasks and freshUntil stores getValidUntil. The readers map them back
                // under the same names.
                return "INSERT OR REPLACE INTO `recent_meditations` (`sectionId`,`lastUsed`,`id`,`name`,`image`,`description`,`regions`,`tags`,`durationDescription`,`primaryColor`,`maskColors`,`style`,`freshUntil`,`sections`,`requireContinuous`,`updatedAt`,`createdAt`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Binds the section id and lastUsed, then the album fields in column order. A null
            // album leaves columns 3–17 as NULL.
            @Override
            public void bind(SupportSQLiteStatement statement,
                                   RecentMeditation entity) {
                if (entity.getSectionId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getSectionId());
                }
                // lastUsed is always bound, and getRecentMeditations orders by it, newest first.
                // Re-inserting the same entry with a later date moves it to the top.
                statement.bindLong(2, converters.toMillis(entity.getLastUsed()));
                // The album fields are not nested further, so a single null check decides whether
                // all fifteen album columns are filled or nulled.
                final Album tmpAlbum = entity.getAlbum();
                if (tmpAlbum != null) {
                    if (tmpAlbum.getId() == null) {
                        statement.bindNull(3);
                    } else {
                        statement.bindString(3, tmpAlbum.getId());
                    }
                    final String tmpName = converters.formatLocalizedString(tmpAlbum.getName());
                    if (tmpName == null) {
                        statement.bindNull(4);
                    } else {
                        statement.bindString(4, tmpName);
                    }
                    if (tmpAlbum.getImage() == null) {
                        statement.bindNull(5);
                    } else {
                        statement.bindString(5, tmpAlbum.getImage());
                    }
                    final String tmpDescription = converters.formatLocalizedString(tmpAlbum.getDescription());
                    if (tmpDescription == null) {
                        statement.bindNull(6);
                    } else {
                        statement.bindString(6, tmpDescription);
                    }
                    // Regions and tags use listConverter and are read back with parseList, not
                    // with the ModelConverter string pair used for resource languages.
                    final String tmpRegions = listConverter.joinList(tmpAlbum.getRegions());
                    if (tmpRegions == null) {
                        statement.bindNull(7);
                    } else {
                        statement.bindString(7, tmpRegions);
                    }
                    final String tmpTags = listConverter.joinList(tmpAlbum.getTags());
                    if (tmpTags == null) {
                        statement.bindNull(8);
                    } else {
                        statement.bindString(8, tmpTags);
                    }
                    final String tmpDurationDescription = converters.formatLocalizedString(tmpAlbum.getDurationDescription());
                    if (tmpDurationDescription == null) {
                        statement.bindNull(9);
                    } else {
                        statement.bindString(9, tmpDurationDescription);
                    }
                    // Primary color is a primitive int and is always bound while an album exists.
                    // A stored album therefore never matches the all-NULL test and always reads
                    // back as an Album.
                    statement.bindLong(10, tmpAlbum.getPrimaryColor());
                    // The int array is stored as text. parseIntArray on the read side must
                    // understand the same format.
                    final String tmpMaskColors = converters.formatIntArray(tmpAlbum.getSceneMasks());
                    if (tmpMaskColors == null) {
                        statement.bindNull(11);
                    } else {
                        statement.bindString(11, tmpMaskColors);
                    }
                    // The SceneStyle object is serialized by formatMeta and restored by parseMeta.
                    final String tmpStyle = converters.formatMeta(tmpAlbum.getStyle());
                    if (tmpStyle == null) {
                        statement.bindNull(12);
                    } else {
                        statement.bindString(12, tmpStyle);
                    }
                    // validUntil is stored in the freshUntil column as epoch milliseconds, and is
                    // read back with toDate.
                    statement.bindLong(13, converters.toMillis(tmpAlbum.getValidUntil()));
                    // The album's section list is stored as one text value, so all sections are
                    // rewritten whenever the recent entry is upserted.
                    final String tmpSections = converters.formatItems(tmpAlbum.getSections());
                    if (tmpSections == null) {
                        statement.bindNull(14);
                    } else {
                        statement.bindString(14, tmpSections);
                    }
                    // Stored as 1 or 0, and read back as true for any non-zero value.
                    final int tmpRequireContinuous = tmpAlbum.isRequireContinuous() ? 1 : 0;
                    statement.bindLong(15, tmpRequireContinuous);
                    statement.bindLong(16, converters.toMillis(tmpAlbum.getUpdatedAt()));
                    statement.bindLong(17, converters.toMillis(tmpAlbum.getCreatedAt()));
                } else {
                    // A RecentMeditation without an album keeps only sectionId and lastUsed. On
                    // read, the all-NULL test over columns 3–17 gives back a null album.
                    statement.bindNull(3);
                    statement.bindNull(4);
                    statement.bindNull(5);
                    statement.bindNull(6);
                    statement.bindNull(7);
                    statement.bindNull(8);
                    statement.bindNull(9);
                    statement.bindNull(10);
                    statement.bindNull(11);
                    statement.bindNull(12);
                    statement.bindNull(13);
                    statement.bindNull(14);
                    statement.bindNull(15);
                    statement.bindNull(16);
                    statement.bindNull(17);
                }
            }
        };
        // Writes an album's progress as one row: album id, remote id, a finished flag and the
        // progress entries collapsed into one text column.
        this.upsertProgressAdapter = new EntityInsertionAdapter<AlbumProgress>(database) {
            @Override
            public String createQuery() {
                // OR REPLACE makes a second write for the same key overwrite the earlier progress
                // instead of failing or duplicating.
                return "INSERT OR REPLACE INTO `meditation_progresses` (`albumId`,`remoteId`,`finished`,`progress`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement,
                                   AlbumProgress entity) {
                if (entity.getAlbumId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getAlbumId());
                }
                if (entity.getRemoteId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getRemoteId());
                }
                // finished is stored as 1 or 0 and is never NULL for this table.
                final int tmp = entity.isFinished() ? 1 : 0;
                statement.bindLong(3, tmp);
                // The whole progress collection is stored as one text value by formatEntries, so
                // every upsert replaces the complete set of entries.
                final String tmpProgress = converters.formatEntries(entity.getProgress());
                if (tmpProgress == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, tmpProgress);
                }
            }
        };
        // Full-row update of a record. Placeholders 1–22 mirror the insert layout, and placeholder
        // 23 selects the target row.
        this.updateRecordAdapter = new EntityDeletionOrUpdateAdapter<MeditationRecord>(database) {
            @Override
            public String createQuery() {
                // UPDATE OR ABORT throws on a constraint conflict. Because localId is also in the
                // SET list, the row keeps the same localId it was found by.
                return "UPDATE OR ABORT `meditation_records` SET `createdAt` = ?,`updatedAt` = ?,`id` = ?,`localId` = ?,`clientPlatform` = ?,`clientVersion` = ?,`deviceId` = ?,`albumId` = ?,`sectionId` = ?,`finished` = ?,`startedAt` = ?,`endedAt` = ?,`albumName` = ?,`sectionName` = ?,`resource_duration` = ?,`resource_languages` = ?,`resource_hash` = ?,`resource_hashKey` = ?,`resource_id` = ?,`resource_name` = ?,`resource_avatar` = ?,`resource_avatar_unselected` = ? WHERE `localId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement,
                                   MeditationRecord entity) {
                // Placeholders 1–22 must stay in step with the insert adapters' bind order, or the
                // update would write values into the wrong columns.
                statement.bindLong(1, converters.toMillis(entity.getCreatedAt()));
                statement.bindLong(2, converters.toMillis(entity.getUpdatedAt()));
                if (entity.getId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getId());
                }
                if (entity.getLocalId() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getLocalId());
                }
                if (entity.getClientPlatform() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getClientPlatform());
                }
                if (entity.getClientVersion() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getClientVersion());
                }
                if (entity.getDeviceId() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getDeviceId());
                }
                final Data data = entity.getData();
                if (data != null) {
                    if (data.getAlbumId() == null) {
                        statement.bindNull(8);
                    } else {
                        statement.bindString(8, data.getAlbumId());
                    }
                    if (data.getSectionId() == null) {
                        statement.bindNull(9);
                    } else {
                        statement.bindString(9, data.getSectionId());
                    }
                    final int tmp = data.getFinished() ? 1 : 0;
                    statement.bindLong(10, tmp);
                    statement.bindLong(11, converters.toMillis(data.getStartedAt()));
                    statement.bindLong(12, converters.toMillis(data.getEndedAt()));
                    final String tmpAlbumName = converters.formatLocalizedString(data.getAlbumName());
                    if (tmpAlbumName == null) {
                        statement.bindNull(13);
                    } else {
                        statement.bindString(13, tmpAlbumName);
                    }
                    final String tmpSectionName = converters.formatLocalizedString(data.getSectionName());
                    if (tmpSectionName == null) {
                        statement.bindNull(14);
                    } else {
                        statement.bindString(14, tmpSectionName);
                    }
                    final Resource tmpResource = data.getResource();
                    if (tmpResource != null) {
                        statement.bindLong(15, tmpResource.getDuration());
                        final String tmpLanguages = converters.joinStrings(tmpResource.getLanguages());
                        if (tmpLanguages == null) {
                            statement.bindNull(16);
                        } else {
                            statement.bindString(16, tmpLanguages);
                        }
                        if (tmpResource.getHash() == null) {
                            statement.bindNull(17);
                        } else {
                            statement.bindString(17, tmpResource.getHash());
                        }
                        if (tmpResource.getHashKey() == null) {
                            statement.bindNull(18);
                        } else {
                            statement.bindString(18, tmpResource.getHashKey());
                        }
                        final Speaker tmpSpeaker = tmpResource.getSpeaker();
                        if (tmpSpeaker != null) {
                            if (tmpSpeaker.getId() == null) {
                                statement.bindNull(19);
                            } else {
                                statement.bindString(19, tmpSpeaker.getId());
                            }
                            if (tmpSpeaker.getName() == null) {
                                statement.bindNull(20);
                            } else {
                                statement.bindString(20, tmpSpeaker.getName());
                            }
                            if (tmpSpeaker.getAvatar() == null) {
                                statement.bindNull(21);
                            } else {
                                statement.bindString(21, tmpSpeaker.getAvatar());
                            }
                            if (tmpSpeaker.getAvatarUnselected() == null) {
                                statement.bindNull(22);
                            } else {
                                statement.bindString(22, tmpSpeaker.getAvatarUnselected());
                            }
                        } else {
                            statement.bindNull(19);
                            statement.bindNull(20);
                            statement.bindNull(21);
                            statement.bindNull(22);
                        }
                    } else {
                        statement.bindNull(15);
                        statement.bindNull(16);
                        statement.bindNull(17);
                        statement.bindNull(18);
                        statement.bindNull(19);
                        statement.bindNull(20);
                        statement.bindNull(21);
                        statement.bindNull(22);
                    }
                } else {
                    statement.bindNull(8);
                    statement.bindNull(9);
                    statement.bindNull(10);
                    statement.bindNull(11);
                    statement.bindNull(12);
                    statement.bindNull(13);
                    statement.bindNull(14);
                    statement.bindNull(15);
                    statement.bindNull(16);
                    statement.bindNull(17);
                    statement.bindNull(18);
                    statement.bindNull(19);
                    statement.bindNull(20);
                    statement.bindNull(21);
                    statement.bindNull(22);
                }
                // Placeholder 23 is the WHERE key and repeats placeholder 4. With a null localId
                // the comparison `localId = NULL` is never true in SQL, so such a record updates
                // no rows.
                if (entity.getLocalId() == null) {
                    statement.bindNull(23);
                } else {
                    statement.bindString(23, entity.getLocalId());
                }
            }
        };
        // DELETE with no WHERE removes every meditation record, both synced and local.
        this.deleteAllRecordsStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String query = "DELETE FROM meditation_records";
                return query;
            }
        };
        // Removes every recent entry in one statement.
        this.clearRecentStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String query = "DELETE FROM `recent_meditations`";
                return query;
            }
        };
        new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String query = "DELETE FROM `recent_meditations` WHERE `rowId` NOT IN (SELECT `rowId` FROM `recent_meditations` ORDER BY `lastUsed` DESC LIMIT ?)";
                return query;
            }
        };
        this.deleteAllProgressesStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String query = "DELETE FROM `meditation_progresses`";
                return query;
            }
        };
        this.deleteRecordByIdStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String query = "DELETE FROM meditation_records WHERE `id`= ?";
                return query;
            }
        };
        new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String query = "DELETE FROM recent_meditations WHERE `id`= ?";
                return query;
            }
        };
    }

    /**
     * Empties the progress table inside its own transaction and returns nothing about how many
     * rows went.
     */
    @Override
    public void deleteAllProgresses() {
        // Room's guard against calling this blocking method from a coroutine context that
        // inherited a suspending transaction. It runs before any statement is acquired.
        database.assertNotSuspendingTransaction();
        // acquire hands out the cached compiled statement. The finally block must release it so
        // later calls can reuse it.
        final SupportSQLiteStatement stmt = deleteAllProgressesStatement.acquire();
        // The transaction wraps a single statement so the delete commits atomically and joins any
        // transaction the caller already holds.
        database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            // endTransaction commits only if setTransactionSuccessful was reached. If
            // executeUpdateDelete throws, it rolls back, and the statement is released afterwards
            // either way.
            database.endTransaction();
            deleteAllProgressesStatement.release(stmt);
        }
    }

    /**
     * Same acquire, transaction and release pattern as deleteAllProgresses, applied to
     * recent_meditations.
     */
    @Override
    public void clearRecent() {
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement stmt = clearRecentStatement.acquire();
        database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            clearRecentStatement.release(stmt);
        }
    }

    /**
     * Deletes all records regardless of whether they carry a remote id or are finished.
     */
    @Override
    public void deleteAll() {
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement stmt = deleteAllRecordsStatement.acquire();
        database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteAllRecordsStatement.release(stmt);
        }
    }

    /**
     * Deletes records by remote id. Rows identified only by localId are not matched.
     */
    @Override
    public void deleteById(String id) {
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement stmt = deleteRecordByIdStatement.acquire();
        // A null id is bound as NULL, and `id = NULL` matches nothing in SQL, so passing null
        // deletes no rows.
        if (id == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindString(1, id);
        }
        // Binding happens before the transaction opens. The bound value lives on the acquired
        // statement until it is released in the finally block.
        database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteRecordByIdStatement.release(stmt);
        }
    }

    /**
     * Single-row upsert of a recent entry in its own transaction. A thrown error from the adapter
     * rolls back and propagates to the caller.
     */
    @Override
    protected void insertRecentRow(RecentMeditation item) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            upsertRecentAdapter.insert(item);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Returns one page of finished records, newest start time first. The page size is fixed at 20
     * and offset counts rows, so page n needs offset 20·n. For example, offset 40 yields rows
     * 41–60 of the sorted list.
     */
    @Override
    public List<MeditationRecord> getRecords(int offset) {
        // The finished = 1 filter excludes rows whose Data is absent, because finished is then
        // NULL.
        final String _sql = "SELECT * FROM meditation_records WHERE `finished` = 1 ORDER BY `startedAt` DESC LIMIT 20 OFFSET ? ";
        // The second argument is the number of placeholders. The pooled query must be released in
        // the finally block so it can return to Room's pool.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, offset);
        database.assertNotSuspendingTransaction();
        // The query runs without copying the cursor and without a cancellation signal, so rows are
        // read straight from the live cursor until it is closed.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Column positions are looked up once by name before the loop. A missing column throws
            // here instead of misreading data, which keeps the mapping valid even though the query
            // selects `*`.
            final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
            final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "localId");
            final int _cursorIndexOfClientPlatform = CursorUtil.getColumnIndexOrThrow(_cursor, "clientPlatform");
            final int _cursorIndexOfClientVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "clientVersion");
            final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
            final int _cursorIndexOfAlbumId = CursorUtil.getColumnIndexOrThrow(_cursor, "albumId");
            final int _cursorIndexOfSectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "sectionId");
            final int _cursorIndexOfFinished = CursorUtil.getColumnIndexOrThrow(_cursor, "finished");
            final int _cursorIndexOfStartedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "startedAt");
            final int _cursorIndexOfEndedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "endedAt");
            final int _cursorIndexOfAlbumName = CursorUtil.getColumnIndexOrThrow(_cursor, "albumName");
            final int _cursorIndexOfSectionName = CursorUtil.getColumnIndexOrThrow(_cursor, "sectionName");
            final int _cursorIndexOfResourceDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_duration");
            final int _cursorIndexOfResourceLanguages = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_languages");
            final int _cursorIndexOfResourceHash = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_hash");
            final int _cursorIndexOfResourceHashKey = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_hashKey");
            final int _cursorIndexOfResourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_id");
            final int _cursorIndexOfResourceName = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_name");
            final int _cursorIndexOfResourceAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_avatar");
            final int _cursorIndexOfResourceAvatarUnselected = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_avatar_unselected");
            // The list is presized to the cursor's row count to avoid regrowing while the rows are
            // mapped.
            final List<MeditationRecord> _result = new ArrayList<MeditationRecord>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                final String _tmpLocalId;
                _tmpLocalId = _cursor.getString(_cursorIndexOfLocalId);
                final String _tmpClientPlatform;
                _tmpClientPlatform = _cursor.getString(_cursorIndexOfClientPlatform);
                final String _tmpClientVersion;
                _tmpClientVersion = _cursor.getString(_cursorIndexOfClientVersion);
                final String _tmpDeviceId;
                _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
                final Data _tmpData;
                // Data is rebuilt as null only when all fifteen flattened columns are NULL, the
                // exact shape the writers produce for a null Data. A single non-null column, such
                // as finished = 0, is enough to build a Data.
                if (_cursor.isNull(_cursorIndexOfAlbumId) && _cursor.isNull(_cursorIndexOfSectionId) && _cursor.isNull(_cursorIndexOfFinished) && _cursor.isNull(_cursorIndexOfStartedAt) && _cursor.isNull(_cursorIndexOfEndedAt) && _cursor.isNull(_cursorIndexOfAlbumName) && _cursor.isNull(_cursorIndexOfSectionName) && _cursor.isNull(_cursorIndexOfResourceDuration) && _cursor.isNull(_cursorIndexOfResourceLanguages) && _cursor.isNull(_cursorIndexOfResourceHash) && _cursor.isNull(_cursorIndexOfResourceHashKey) && _cursor.isNull(_cursorIndexOfResourceId) && _cursor.isNull(_cursorIndexOfResourceName) && _cursor.isNull(_cursorIndexOfResourceAvatar) && _cursor.isNull(_cursorIndexOfResourceAvatarUnselected)) {
                    _tmpData = null;
                } else {
                    final String _tmpAlbumId;
                    _tmpAlbumId = _cursor.getString(_cursorIndexOfAlbumId);
                    final String _tmpSectionId;
                    _tmpSectionId = _cursor.getString(_cursorIndexOfSectionId);
                    final boolean _tmpFinished;
                    final int _tmp;
                    // Any non-zero stored value reads as true. Inside this query the WHERE clause
                    // already limits rows to 1.
                    _tmp = _cursor.getInt(_cursorIndexOfFinished);
                    _tmpFinished = _tmp != 0;
                    final Date _tmpStartedAt;
                    final long _tmp_1;
                    _tmp_1 = _cursor.getLong(_cursorIndexOfStartedAt);
                    _tmpStartedAt = converters.toDate(_tmp_1);
                    final Date _tmpEndedAt;
                    final long _tmp_2;
                    _tmp_2 = _cursor.getLong(_cursorIndexOfEndedAt);
                    _tmpEndedAt = converters.toDate(_tmp_2);
                    final LocalizedString _tmpAlbumName;
                    final String _tmp_3;
                    _tmp_3 = _cursor.getString(_cursorIndexOfAlbumName);
                    _tmpAlbumName = converters.parseLocalizedString(_tmp_3);
                    final LocalizedString _tmpSectionName;
                    final String _tmp_4;
                    _tmp_4 = _cursor.getString(_cursorIndexOfSectionName);
                    _tmpSectionName = converters.parseLocalizedString(_tmp_4);
                    final Resource _tmpResource;
                    // Same rule one level down: the eight resource columns must all be NULL for
                    // the Resource to be null. A stored duration alone forces a Resource to be
                    // built.
                    if (_cursor.isNull(_cursorIndexOfResourceDuration) && _cursor.isNull(_cursorIndexOfResourceLanguages) && _cursor.isNull(_cursorIndexOfResourceHash) && _cursor.isNull(_cursorIndexOfResourceHashKey) && _cursor.isNull(_cursorIndexOfResourceId) && _cursor.isNull(_cursorIndexOfResourceName) && _cursor.isNull(_cursorIndexOfResourceAvatar) && _cursor.isNull(_cursorIndexOfResourceAvatarUnselected)) {
                        _tmpResource = null;
                    } else {
                        final long _tmpDuration;
                        _tmpDuration = _cursor.getLong(_cursorIndexOfResourceDuration);
                        final List<String> _tmpLanguages;
                        final String _tmp_5;
                        _tmp_5 = _cursor.getString(_cursorIndexOfResourceLanguages);
                        _tmpLanguages = converters.splitStrings(_tmp_5);
                        final String _tmpHash;
                        _tmpHash = _cursor.getString(_cursorIndexOfResourceHash);
                        final String _tmpHashKey;
                        _tmpHashKey = _cursor.getString(_cursorIndexOfResourceHashKey);
                        final Speaker _tmpSpeaker;
                        // A Speaker is built when any of its four columns holds a value. With all
                        // four NULL, the Resource gets a null speaker.
                        if (_cursor.isNull(_cursorIndexOfResourceId) && _cursor.isNull(_cursorIndexOfResourceName) && _cursor.isNull(_cursorIndexOfResourceAvatar) && _cursor.isNull(_cursorIndexOfResourceAvatarUnselected)) {
                            _tmpSpeaker = null;
                        } else {
                            final String _tmpId_1;
                            _tmpId_1 = _cursor.getString(_cursorIndexOfResourceId);
                            final String _tmpName;
                            _tmpName = _cursor.getString(_cursorIndexOfResourceName);
                            final String _tmpAvatar;
                            _tmpAvatar = _cursor.getString(_cursorIndexOfResourceAvatar);
                            final String _tmpAvatarUnselected;
                            _tmpAvatarUnselected = _cursor.getString(_cursorIndexOfResourceAvatarUnselected);
                            _tmpSpeaker = new Speaker(_tmpId_1,_tmpName,_tmpAvatar,_tmpAvatarUnselected);
                        }
                        _tmpResource = new Resource(_tmpDuration,_tmpLanguages,_tmpHash,_tmpHashKey,_tmpSpeaker);
                    }
                    // The constructor argument order differs from the column order: the resource
                    // comes third, before finished and the times.
                    _tmpData = new Data(_tmpAlbumId,_tmpSectionId,_tmpResource,_tmpFinished,_tmpStartedAt,_tmpEndedAt,_tmpAlbumName,_tmpSectionName);
                }
                final MeditationRecord _item;
                // createdAt and updatedAt are not constructor parameters, so they are applied
                // through setters after the record is built.
                _item = new MeditationRecord(_tmpId,_tmpLocalId,_tmpClientPlatform,_tmpClientVersion,_tmpDeviceId,_tmpData);
                final Date _tmpCreatedAt;
                final long _tmp_6;
                _tmp_6 = _cursor.getLong(_cursorIndexOfCreatedAt);
                _tmpCreatedAt = converters.toDate(_tmp_6);
                _item.setCreatedAt(_tmpCreatedAt);
                final Date _tmpUpdatedAt;
                final long _tmp_7;
                _tmp_7 = _cursor.getLong(_cursorIndexOfUpdatedAt);
                _tmpUpdatedAt = converters.toDate(_tmp_7);
                _item.setUpdatedAt(_tmpUpdatedAt);
                _result.add(_item);
            }
            // An empty page returns an empty list, never null.
            return _result;
        } finally {
            // The cursor is closed and the pooled query released even when mapping throws, so
            // neither leaks.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Counts records that have a remote id. COUNT(id) skips NULL ids, so 5 rows of which 2 have a
     * NULL id give 3. Rows whose id is the empty string are still counted.
     */
    @Override
    public int count() {
        final String _sql = "SELECT COUNT(id) FROM `meditation_records`";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _result;
            // An aggregate query always yields one row. The 0 fallback applies only if the cursor
            // has no row at all.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns one summary for finished sessions started within the inclusive range from..until, in
     * epoch milliseconds, with a duration derived from resource_duration.
     */
    @Override
    public StatSummary getStatSummary(long from, long until) {
        // Without GROUP BY, SQLite returns exactly one row even when nothing matches, with count 0
        // and SUM NULL. time, endTime and extraId are bare columns, so SQLite takes them from one
        // of the matched rows, not from a defined first or last one. resource_duration is
        // multiplied by 60,000, so a session with value 12 adds 720,000 to the sum.
        final String _sql = "SELECT 'meditation' AS `type`, `startedAt` AS `time`,`endedAt` as `endTime`,\n        SUM(`resource_duration` * 1000 * 60) AS `duration`, COUNT(*) AS `count`, 0 AS `score`,\n        `id` AS `extraId`, -1 AS `days` FROM meditation_records \n            WHERE `finished` = 1 AND  `startedAt` BETWEEN ? AND ? ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        // BETWEEN includes both ends, so a session that starts exactly at until is counted.
        _statement.bindLong(_argIndex, from);
        _argIndex = 2;
        _statement.bindLong(_argIndex, until);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
            final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
            final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
            final int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(_cursor, "score");
            final int _cursorIndexOfExtraId = CursorUtil.getColumnIndexOrThrow(_cursor, "extraId");
            final int _cursorIndexOfDays = CursorUtil.getColumnIndexOrThrow(_cursor, "days");
            final StatSummary _result;
            // A zero count in the returned summary is how an empty range shows up, since the
            // aggregate row is still present.
            if (_cursor.moveToFirst()) {
                final String _tmpType;
                _tmpType = _cursor.getString(_cursorIndexOfType);
                final Date _tmpTime;
                final long _tmp;
                _tmp = _cursor.getLong(_cursorIndexOfTime);
                _tmpTime = converters.toDate(_tmp);
                final Date _tmpEndTime;
                final long _tmp_1;
                _tmp_1 = _cursor.getLong(_cursorIndexOfEndTime);
                _tmpEndTime = converters.toDate(_tmp_1);
                final Duration _tmpDuration;
                final long _tmp_2;
                _tmp_2 = _cursor.getLong(_cursorIndexOfDuration);
                _tmpDuration = converters.toDuration(_tmp_2);
                final int _tmpCount;
                _tmpCount = _cursor.getInt(_cursorIndexOfCount);
                final float _tmpScore;
                _tmpScore = _cursor.getFloat(_cursorIndexOfScore);
                final String _tmpExtraId;
                _tmpExtraId = _cursor.getString(_cursorIndexOfExtraId);
                final int _tmpDays;
                _tmpDays = _cursor.getInt(_cursorIndexOfDays);
                // The StatSummary constructor takes days before score and extraId last, which
                // differs from the SELECT column order.
                _result = new StatSummary(_tmpType,_tmpTime,_tmpEndTime,_tmpDuration,_tmpCount,_tmpDays,_tmpScore,_tmpExtraId);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Rewrites a record matched by localId. handle's affected-row count is discarded, so a record
     * with no matching row completes silently.
     */
    @Override
    public void update(MeditationRecord record) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // handle binds the entity's values and executes the update. A constraint violation
            // aborts the statement and throws, and the transaction is then rolled back.
            updateRecordAdapter.handle(record);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Inserts one record. A conflicting row makes OR ABORT throw, and the transaction is rolled
     * back instead of overwriting the stored row.
     */
    @Override
    public void insert(MeditationRecord record) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            insertRecordAdapter.insert(record);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Returns every finished record started in the inclusive range, without paging. The SQL has no
     * ORDER BY, so the row order is whatever SQLite returns.
     */
    @Override
    public List<MeditationRecord> getRecordsBetween(long from, long until) {
        // This is the same SQL that observeRecords uses. Here it runs once, immediately, on the
        // calling thread.
        final String _sql = "SELECT * FROM meditation_records WHERE `finished` = 1 AND `startedAt` BETWEEN ? AND ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, from);
        _argIndex = 2;
        _statement.bindLong(_argIndex, until);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
            final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "localId");
            final int _cursorIndexOfClientPlatform = CursorUtil.getColumnIndexOrThrow(_cursor, "clientPlatform");
            final int _cursorIndexOfClientVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "clientVersion");
            final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
            final int _cursorIndexOfAlbumId = CursorUtil.getColumnIndexOrThrow(_cursor, "albumId");
            final int _cursorIndexOfSectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "sectionId");
            final int _cursorIndexOfFinished = CursorUtil.getColumnIndexOrThrow(_cursor, "finished");
            final int _cursorIndexOfStartedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "startedAt");
            final int _cursorIndexOfEndedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "endedAt");
            final int _cursorIndexOfAlbumName = CursorUtil.getColumnIndexOrThrow(_cursor, "albumName");
            final int _cursorIndexOfSectionName = CursorUtil.getColumnIndexOrThrow(_cursor, "sectionName");
            final int _cursorIndexOfResourceDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_duration");
            final int _cursorIndexOfResourceLanguages = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_languages");
            final int _cursorIndexOfResourceHash = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_hash");
            final int _cursorIndexOfResourceHashKey = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_hashKey");
            final int _cursorIndexOfResourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_id");
            final int _cursorIndexOfResourceName = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_name");
            final int _cursorIndexOfResourceAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_avatar");
            final int _cursorIndexOfResourceAvatarUnselected = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_avatar_unselected");
            final List<MeditationRecord> _result = new ArrayList<MeditationRecord>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                final String _tmpLocalId;
                _tmpLocalId = _cursor.getString(_cursorIndexOfLocalId);
                final String _tmpClientPlatform;
                _tmpClientPlatform = _cursor.getString(_cursorIndexOfClientPlatform);
                final String _tmpClientVersion;
                _tmpClientVersion = _cursor.getString(_cursorIndexOfClientVersion);
                final String _tmpDeviceId;
                _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
                final Data _tmpData;
                // Same reconstruction rule as getRecords: Data is null only when its fifteen
                // columns are all NULL.
                if (_cursor.isNull(_cursorIndexOfAlbumId) && _cursor.isNull(_cursorIndexOfSectionId) && _cursor.isNull(_cursorIndexOfFinished) && _cursor.isNull(_cursorIndexOfStartedAt) && _cursor.isNull(_cursorIndexOfEndedAt) && _cursor.isNull(_cursorIndexOfAlbumName) && _cursor.isNull(_cursorIndexOfSectionName) && _cursor.isNull(_cursorIndexOfResourceDuration) && _cursor.isNull(_cursorIndexOfResourceLanguages) && _cursor.isNull(_cursorIndexOfResourceHash) && _cursor.isNull(_cursorIndexOfResourceHashKey) && _cursor.isNull(_cursorIndexOfResourceId) && _cursor.isNull(_cursorIndexOfResourceName) && _cursor.isNull(_cursorIndexOfResourceAvatar) && _cursor.isNull(_cursorIndexOfResourceAvatarUnselected)) {
                    _tmpData = null;
                } else {
                    final String _tmpAlbumId;
                    _tmpAlbumId = _cursor.getString(_cursorIndexOfAlbumId);
                    final String _tmpSectionId;
                    _tmpSectionId = _cursor.getString(_cursorIndexOfSectionId);
                    final boolean _tmpFinished;
                    final int _tmp;
                    _tmp = _cursor.getInt(_cursorIndexOfFinished);
                    _tmpFinished = _tmp != 0;
                    final Date _tmpStartedAt;
                    final long _tmp_1;
                    _tmp_1 = _cursor.getLong(_cursorIndexOfStartedAt);
                    _tmpStartedAt = converters.toDate(_tmp_1);
                    final Date _tmpEndedAt;
                    final long _tmp_2;
                    _tmp_2 = _cursor.getLong(_cursorIndexOfEndedAt);
                    _tmpEndedAt = converters.toDate(_tmp_2);
                    final LocalizedString _tmpAlbumName;
                    final String _tmp_3;
                    _tmp_3 = _cursor.getString(_cursorIndexOfAlbumName);
                    _tmpAlbumName = converters.parseLocalizedString(_tmp_3);
                    final LocalizedString _tmpSectionName;
                    final String _tmp_4;
                    _tmp_4 = _cursor.getString(_cursorIndexOfSectionName);
                    _tmpSectionName = converters.parseLocalizedString(_tmp_4);
                    final Resource _tmpResource;
                    if (_cursor.isNull(_cursorIndexOfResourceDuration) && _cursor.isNull(_cursorIndexOfResourceLanguages) && _cursor.isNull(_cursorIndexOfResourceHash) && _cursor.isNull(_cursorIndexOfResourceHashKey) && _cursor.isNull(_cursorIndexOfResourceId) && _cursor.isNull(_cursorIndexOfResourceName) && _cursor.isNull(_cursorIndexOfResourceAvatar) && _cursor.isNull(_cursorIndexOfResourceAvatarUnselected)) {
                        _tmpResource = null;
                    } else {
                        final long _tmpDuration;
                        _tmpDuration = _cursor.getLong(_cursorIndexOfResourceDuration);
                        final List<String> _tmpLanguages;
                        final String _tmp_5;
                        _tmp_5 = _cursor.getString(_cursorIndexOfResourceLanguages);
                        _tmpLanguages = converters.splitStrings(_tmp_5);
                        final String _tmpHash;
                        _tmpHash = _cursor.getString(_cursorIndexOfResourceHash);
                        final String _tmpHashKey;
                        _tmpHashKey = _cursor.getString(_cursorIndexOfResourceHashKey);
                        final Speaker _tmpSpeaker;
                        if (_cursor.isNull(_cursorIndexOfResourceId) && _cursor.isNull(_cursorIndexOfResourceName) && _cursor.isNull(_cursorIndexOfResourceAvatar) && _cursor.isNull(_cursorIndexOfResourceAvatarUnselected)) {
                            _tmpSpeaker = null;
                        } else {
                            final String _tmpId_1;
                            _tmpId_1 = _cursor.getString(_cursorIndexOfResourceId);
                            final String _tmpName;
                            _tmpName = _cursor.getString(_cursorIndexOfResourceName);
                            final String _tmpAvatar;
                            _tmpAvatar = _cursor.getString(_cursorIndexOfResourceAvatar);
                            final String _tmpAvatarUnselected;
                            _tmpAvatarUnselected = _cursor.getString(_cursorIndexOfResourceAvatarUnselected);
                            _tmpSpeaker = new Speaker(_tmpId_1,_tmpName,_tmpAvatar,_tmpAvatarUnselected);
                        }
                        _tmpResource = new Resource(_tmpDuration,_tmpLanguages,_tmpHash,_tmpHashKey,_tmpSpeaker);
                    }
                    _tmpData = new Data(_tmpAlbumId,_tmpSectionId,_tmpResource,_tmpFinished,_tmpStartedAt,_tmpEndedAt,_tmpAlbumName,_tmpSectionName);
                }
                final MeditationRecord _item;
                _item = new MeditationRecord(_tmpId,_tmpLocalId,_tmpClientPlatform,_tmpClientVersion,_tmpDeviceId,_tmpData);
                final Date _tmpCreatedAt;
                final long _tmp_6;
                _tmp_6 = _cursor.getLong(_cursorIndexOfCreatedAt);
                _tmpCreatedAt = converters.toDate(_tmp_6);
                _item.setCreatedAt(_tmpCreatedAt);
                final Date _tmpUpdatedAt;
                final long _tmp_7;
                _tmp_7 = _cursor.getLong(_cursorIndexOfUpdatedAt);
                _tmpUpdatedAt = converters.toDate(_tmp_7);
                _item.setUpdatedAt(_tmpUpdatedAt);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Buckets finished sessions in the range by a caller-supplied SQLite strftime pattern over
     * local time, giving one summary per bucket. The duration is the summed wall-clock length of
     * each session.
     */
    @Override
    public List<StatSummary> getStatSummaries(long from, long until, String format) {
        // startedAt / 1000 turns milliseconds into the Unix seconds that 'unixepoch' expects, and
        // 'localtime' shifts the result to the device zone. A pattern of '%Y-%m-%d' yields one row
        // per local day and '%Y-%m' one per month. The duration sums endedAt − startedAt, so a
        // session from 10:00:00 to 10:12:30 adds 750,000. time and endTime are taken from one row
        // of each group.
        final String _sql = "SELECT 'meditation' AS `type`, `startedAt` AS `time`,`endedAt` as `endTime`,\n        SUM(`endedAt` - `startedAt`) AS `duration`, COUNT(*) AS `count`, 0  AS `score`,\n       STRFTIME(?,`startedAt` /1000 ,'unixepoch','localtime') AS `extraId`, -1 AS `days` FROM meditation_records \n            WHERE `finished` = 1 AND `startedAt` BETWEEN ? AND ? \n            GROUP BY `extraId` ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        // format fills the first placeholder, inside STRFTIME. A null pattern makes STRFTIME
        // return NULL, so every matching row falls into a single group whose extraId is null.
        if (format == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, format);
        }
        _argIndex = 2;
        _statement.bindLong(_argIndex, from);
        _argIndex = 3;
        _statement.bindLong(_argIndex, until);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
            final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
            final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
            final int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(_cursor, "score");
            final int _cursorIndexOfExtraId = CursorUtil.getColumnIndexOrThrow(_cursor, "extraId");
            final int _cursorIndexOfDays = CursorUtil.getColumnIndexOrThrow(_cursor, "days");
            // One summary is produced per bucket, with no ORDER BY. Buckets that contain no
            // sessions produce no row, so callers see gaps instead of zero entries.
            final List<StatSummary> _result = new ArrayList<StatSummary>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final StatSummary _item;
                final String _tmpType;
                _tmpType = _cursor.getString(_cursorIndexOfType);
                final Date _tmpTime;
                final long _tmp;
                _tmp = _cursor.getLong(_cursorIndexOfTime);
                _tmpTime = converters.toDate(_tmp);
                final Date _tmpEndTime;
                final long _tmp_1;
                _tmp_1 = _cursor.getLong(_cursorIndexOfEndTime);
                _tmpEndTime = converters.toDate(_tmp_1);
                final Duration _tmpDuration;
                final long _tmp_2;
                _tmp_2 = _cursor.getLong(_cursorIndexOfDuration);
                _tmpDuration = converters.toDuration(_tmp_2);
                final int _tmpCount;
                _tmpCount = _cursor.getInt(_cursorIndexOfCount);
                final float _tmpScore;
                _tmpScore = _cursor.getFloat(_cursorIndexOfScore);
                final String _tmpExtraId;
                _tmpExtraId = _cursor.getString(_cursorIndexOfExtraId);
                final int _tmpDays;
                _tmpDays = _cursor.getInt(_cursorIndexOfDays);
                // Same argument order as in getStatSummary: days precedes score in the
                // constructor.
                _item = new StatSummary(_tmpType,_tmpTime,_tmpEndTime,_tmpDuration,_tmpCount,_tmpDays,_tmpScore,_tmpExtraId);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Inserts a batch in one transaction. Conflicting rows are skipped, and any other failure
     * rolls back the whole batch.
     */
    @Override
    public void insertAll(Collection<MeditationRecord> items) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // The Iterable overload binds and executes the shared insert statement once per
            // element, all inside the surrounding transaction.
            insertRecordIgnoreAdapter.insert(items);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Upserts a single AlbumProgress row in its own transaction, replacing any row with the same
     * key.
     */
    @Override
    public void insertBreathRecord(AlbumProgress item) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            upsertProgressAdapter.insert(item);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Same bucketing as getStatSummaries, but the duration comes from resource_duration scaled by
     * 60,000 per unit, not from the recorded start and end times.
     */
    @Override
    public List<StatSummary> getStatSummariesByType(long from, long until, String format) {
        // Apart from the duration expression, this SQL is identical to getStatSummaries. A session
        // with resource_duration 10 adds 600,000 here, whatever its actual start and end times
        // were. A row without a resource contributes NULL, which SUM ignores.
        final String _sql = "SELECT 'meditation' AS `type`, `startedAt` AS `time`,`endedAt` as `endTime`,\n        SUM(`resource_duration` * 1000 * 60) AS `duration`, COUNT(*) AS `count`, 0  AS `score`,\n       STRFTIME(?,`startedAt` /1000 ,'unixepoch','localtime') AS `extraId`, -1 AS `days` FROM meditation_records \n            WHERE `finished` = 1 AND `startedAt` BETWEEN ? AND ? \n            GROUP BY `extraId` ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        if (format == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, format);
        }
        _argIndex = 2;
        _statement.bindLong(_argIndex, from);
        _argIndex = 3;
        _statement.bindLong(_argIndex, until);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
            final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
            final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
            final int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(_cursor, "score");
            final int _cursorIndexOfExtraId = CursorUtil.getColumnIndexOrThrow(_cursor, "extraId");
            final int _cursorIndexOfDays = CursorUtil.getColumnIndexOrThrow(_cursor, "days");
            final List<StatSummary> _result = new ArrayList<StatSummary>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final StatSummary _item;
                final String _tmpType;
                _tmpType = _cursor.getString(_cursorIndexOfType);
                final Date _tmpTime;
                final long _tmp;
                _tmp = _cursor.getLong(_cursorIndexOfTime);
                _tmpTime = converters.toDate(_tmp);
                final Date _tmpEndTime;
                final long _tmp_1;
                _tmp_1 = _cursor.getLong(_cursorIndexOfEndTime);
                _tmpEndTime = converters.toDate(_tmp_1);
                final Duration _tmpDuration;
                final long _tmp_2;
                _tmp_2 = _cursor.getLong(_cursorIndexOfDuration);
                _tmpDuration = converters.toDuration(_tmp_2);
                final int _tmpCount;
                _tmpCount = _cursor.getInt(_cursorIndexOfCount);
                final float _tmpScore;
                _tmpScore = _cursor.getFloat(_cursorIndexOfScore);
                final String _tmpExtraId;
                _tmpExtraId = _cursor.getString(_cursorIndexOfExtraId);
                final int _tmpDays;
                _tmpDays = _cursor.getInt(_cursorIndexOfDays);
                _item = new StatSummary(_tmpType,_tmpTime,_tmpEndTime,_tmpDuration,_tmpCount,_tmpDays,_tmpScore,_tmpExtraId);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns finished records in the range as LiveData that re-runs the query whenever
     * meditation_records changes. Changes to other tables do not trigger a refresh.
     */
    @Override
    public LiveData<List<MeditationRecord>> observeRecords(long from, long until) {
        // Arguments are bound once, here. Every refresh reuses these bounds, so a new range
        // requires a new LiveData.
        final String _sql = "SELECT * FROM meditation_records WHERE `finished` = 1 AND `startedAt` BETWEEN ? AND ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, from);
        _argIndex = 2;
        _statement.bindLong(_argIndex, until);
        // Passing false means each refresh runs outside a transaction. The table array is what the
        // invalidation tracker watches to decide when to call the Callable again.
        return database.getInvalidationTracker().createLiveData(new String[]{"meditation_records"}, false, new Callable<List<MeditationRecord>>() {
            @Override
            public List<MeditationRecord> call() throws Exception {
                // The query runs on Room's background executor each time the data is invalidated.
                // The cursor is closed after each run, but the statement is deliberately not
                // released here.
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
                    final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "localId");
                    final int _cursorIndexOfClientPlatform = CursorUtil.getColumnIndexOrThrow(_cursor, "clientPlatform");
                    final int _cursorIndexOfClientVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "clientVersion");
                    final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
                    final int _cursorIndexOfAlbumId = CursorUtil.getColumnIndexOrThrow(_cursor, "albumId");
                    final int _cursorIndexOfSectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "sectionId");
                    final int _cursorIndexOfFinished = CursorUtil.getColumnIndexOrThrow(_cursor, "finished");
                    final int _cursorIndexOfStartedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "startedAt");
                    final int _cursorIndexOfEndedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "endedAt");
                    final int _cursorIndexOfAlbumName = CursorUtil.getColumnIndexOrThrow(_cursor, "albumName");
                    final int _cursorIndexOfSectionName = CursorUtil.getColumnIndexOrThrow(_cursor, "sectionName");
                    final int _cursorIndexOfResourceDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_duration");
                    final int _cursorIndexOfResourceLanguages = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_languages");
                    final int _cursorIndexOfResourceHash = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_hash");
                    final int _cursorIndexOfResourceHashKey = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_hashKey");
                    final int _cursorIndexOfResourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_id");
                    final int _cursorIndexOfResourceName = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_name");
                    final int _cursorIndexOfResourceAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_avatar");
                    final int _cursorIndexOfResourceAvatarUnselected = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_avatar_unselected");
                    // Mapping is the same as in getRecordsBetween. Each refresh delivers a freshly
                    // built list, not an update of the previous one.
                    final List<MeditationRecord> _result = new ArrayList<MeditationRecord>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final String _tmpId;
                        _tmpId = _cursor.getString(_cursorIndexOfId);
                        final String _tmpLocalId;
                        _tmpLocalId = _cursor.getString(_cursorIndexOfLocalId);
                        final String _tmpClientPlatform;
                        _tmpClientPlatform = _cursor.getString(_cursorIndexOfClientPlatform);
                        final String _tmpClientVersion;
                        _tmpClientVersion = _cursor.getString(_cursorIndexOfClientVersion);
                        final String _tmpDeviceId;
                        _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
                        final Data _tmpData;
                        if (_cursor.isNull(_cursorIndexOfAlbumId) && _cursor.isNull(_cursorIndexOfSectionId) && _cursor.isNull(_cursorIndexOfFinished) && _cursor.isNull(_cursorIndexOfStartedAt) && _cursor.isNull(_cursorIndexOfEndedAt) && _cursor.isNull(_cursorIndexOfAlbumName) && _cursor.isNull(_cursorIndexOfSectionName) && _cursor.isNull(_cursorIndexOfResourceDuration) && _cursor.isNull(_cursorIndexOfResourceLanguages) && _cursor.isNull(_cursorIndexOfResourceHash) && _cursor.isNull(_cursorIndexOfResourceHashKey) && _cursor.isNull(_cursorIndexOfResourceId) && _cursor.isNull(_cursorIndexOfResourceName) && _cursor.isNull(_cursorIndexOfResourceAvatar) && _cursor.isNull(_cursorIndexOfResourceAvatarUnselected)) {
                            _tmpData = null;
                        } else {
                            final String _tmpAlbumId;
                            _tmpAlbumId = _cursor.getString(_cursorIndexOfAlbumId);
                            final String _tmpSectionId;
                            _tmpSectionId = _cursor.getString(_cursorIndexOfSectionId);
                            final boolean _tmpFinished;
                            final int _tmp;
                            _tmp = _cursor.getInt(_cursorIndexOfFinished);
                            _tmpFinished = _tmp != 0;
                            final Date _tmpStartedAt;
                            final long _tmp_1;
                            _tmp_1 = _cursor.getLong(_cursorIndexOfStartedAt);
                            _tmpStartedAt = converters.toDate(_tmp_1);
                            final Date _tmpEndedAt;
                            final long _tmp_2;
                            _tmp_2 = _cursor.getLong(_cursorIndexOfEndedAt);
                            _tmpEndedAt = converters.toDate(_tmp_2);
                            final LocalizedString _tmpAlbumName;
                            final String _tmp_3;
                            _tmp_3 = _cursor.getString(_cursorIndexOfAlbumName);
                            _tmpAlbumName = converters.parseLocalizedString(_tmp_3);
                            final LocalizedString _tmpSectionName;
                            final String _tmp_4;
                            _tmp_4 = _cursor.getString(_cursorIndexOfSectionName);
                            _tmpSectionName = converters.parseLocalizedString(_tmp_4);
                            final Resource _tmpResource;
                            if (_cursor.isNull(_cursorIndexOfResourceDuration) && _cursor.isNull(_cursorIndexOfResourceLanguages) && _cursor.isNull(_cursorIndexOfResourceHash) && _cursor.isNull(_cursorIndexOfResourceHashKey) && _cursor.isNull(_cursorIndexOfResourceId) && _cursor.isNull(_cursorIndexOfResourceName) && _cursor.isNull(_cursorIndexOfResourceAvatar) && _cursor.isNull(_cursorIndexOfResourceAvatarUnselected)) {
                                _tmpResource = null;
                            } else {
                                final long _tmpDuration;
                                _tmpDuration = _cursor.getLong(_cursorIndexOfResourceDuration);
                                final List<String> _tmpLanguages;
                                final String _tmp_5;
                                _tmp_5 = _cursor.getString(_cursorIndexOfResourceLanguages);
                                _tmpLanguages = converters.splitStrings(_tmp_5);
                                final String _tmpHash;
                                _tmpHash = _cursor.getString(_cursorIndexOfResourceHash);
                                final String _tmpHashKey;
                                _tmpHashKey = _cursor.getString(_cursorIndexOfResourceHashKey);
                                final Speaker _tmpSpeaker;
                                if (_cursor.isNull(_cursorIndexOfResourceId) && _cursor.isNull(_cursorIndexOfResourceName) && _cursor.isNull(_cursorIndexOfResourceAvatar) && _cursor.isNull(_cursorIndexOfResourceAvatarUnselected)) {
                                    _tmpSpeaker = null;
                                } else {
                                    final String _tmpId_1;
                                    _tmpId_1 = _cursor.getString(_cursorIndexOfResourceId);
                                    final String _tmpName;
                                    _tmpName = _cursor.getString(_cursorIndexOfResourceName);
                                    final String _tmpAvatar;
                                    _tmpAvatar = _cursor.getString(_cursorIndexOfResourceAvatar);
                                    final String _tmpAvatarUnselected;
                                    _tmpAvatarUnselected = _cursor.getString(_cursorIndexOfResourceAvatarUnselected);
                                    _tmpSpeaker = new Speaker(_tmpId_1,_tmpName,_tmpAvatar,_tmpAvatarUnselected);
                                }
                                _tmpResource = new Resource(_tmpDuration,_tmpLanguages,_tmpHash,_tmpHashKey,_tmpSpeaker);
                            }
                            _tmpData = new Data(_tmpAlbumId,_tmpSectionId,_tmpResource,_tmpFinished,_tmpStartedAt,_tmpEndedAt,_tmpAlbumName,_tmpSectionName);
                        }
                        final MeditationRecord _item;
                        _item = new MeditationRecord(_tmpId,_tmpLocalId,_tmpClientPlatform,_tmpClientVersion,_tmpDeviceId,_tmpData);
                        final Date _tmpCreatedAt;
                        final long _tmp_6;
                        _tmp_6 = _cursor.getLong(_cursorIndexOfCreatedAt);
                        _tmpCreatedAt = converters.toDate(_tmp_6);
                        _item.setCreatedAt(_tmpCreatedAt);
                        final Date _tmpUpdatedAt;
                        final long _tmp_7;
                        _tmp_7 = _cursor.getLong(_cursorIndexOfUpdatedAt);
                        _tmpUpdatedAt = converters.toDate(_tmp_7);
                        _item.setUpdatedAt(_tmpUpdatedAt);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // The query is reused on every refresh, so it is only released once the callable is collected.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Upserts a list of AlbumProgress rows in one transaction. If any element fails, none of them
     * are kept.
     */
    @Override
    public void insertBreathRecords(List<AlbumProgress> items) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // Each element is bound and executed in turn through the shared statement. REPLACE
            // semantics let later elements with the same key overwrite earlier ones in the list.
            upsertProgressAdapter.insert(items);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Pages through records that have no usable remote id, whether finished or not, newest first.
     */
    @Override
    public List<MeditationRecord> getRecordsPage(int pageSize, int current) {
        // IFNULL turns a NULL id into '' so a single comparison matches both rows with a NULL id
        // and rows with an empty-string id. The finished column is not filtered.
        final String _sql = "SELECT * FROM `meditation_records` WHERE  IFNULL(`id`, '') = '' ORDER BY `startedAt` DESC LIMIT ? OFFSET ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        // pageSize becomes LIMIT and current becomes OFFSET unchanged, so current is a row offset.
        // pageSize 50 with current 100 returns rows 101–150.
        _statement.bindLong(_argIndex, pageSize);
        _argIndex = 2;
        // A negative LIMIT means no limit in SQLite, so pageSize −1 would return every matching
        // row after the offset.
        _statement.bindLong(_argIndex, current);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
            final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "localId");
            final int _cursorIndexOfClientPlatform = CursorUtil.getColumnIndexOrThrow(_cursor, "clientPlatform");
            final int _cursorIndexOfClientVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "clientVersion");
            final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
            final int _cursorIndexOfAlbumId = CursorUtil.getColumnIndexOrThrow(_cursor, "albumId");
            final int _cursorIndexOfSectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "sectionId");
            final int _cursorIndexOfFinished = CursorUtil.getColumnIndexOrThrow(_cursor, "finished");
            final int _cursorIndexOfStartedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "startedAt");
            final int _cursorIndexOfEndedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "endedAt");
            final int _cursorIndexOfAlbumName = CursorUtil.getColumnIndexOrThrow(_cursor, "albumName");
            final int _cursorIndexOfSectionName = CursorUtil.getColumnIndexOrThrow(_cursor, "sectionName");
            final int _cursorIndexOfResourceDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_duration");
            final int _cursorIndexOfResourceLanguages = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_languages");
            final int _cursorIndexOfResourceHash = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_hash");
            final int _cursorIndexOfResourceHashKey = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_hashKey");
            final int _cursorIndexOfResourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_id");
            final int _cursorIndexOfResourceName = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_name");
            final int _cursorIndexOfResourceAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_avatar");
            final int _cursorIndexOfResourceAvatarUnselected = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_avatar_unselected");
            final List<MeditationRecord> _result = new ArrayList<MeditationRecord>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                final String _tmpLocalId;
                _tmpLocalId = _cursor.getString(_cursorIndexOfLocalId);
                final String _tmpClientPlatform;
                _tmpClientPlatform = _cursor.getString(_cursorIndexOfClientPlatform);
                final String _tmpClientVersion;
                _tmpClientVersion = _cursor.getString(_cursorIndexOfClientVersion);
                final String _tmpDeviceId;
                _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
                final Data _tmpData;
                if (_cursor.isNull(_cursorIndexOfAlbumId) && _cursor.isNull(_cursorIndexOfSectionId) && _cursor.isNull(_cursorIndexOfFinished) && _cursor.isNull(_cursorIndexOfStartedAt) && _cursor.isNull(_cursorIndexOfEndedAt) && _cursor.isNull(_cursorIndexOfAlbumName) && _cursor.isNull(_cursorIndexOfSectionName) && _cursor.isNull(_cursorIndexOfResourceDuration) && _cursor.isNull(_cursorIndexOfResourceLanguages) && _cursor.isNull(_cursorIndexOfResourceHash) && _cursor.isNull(_cursorIndexOfResourceHashKey) && _cursor.isNull(_cursorIndexOfResourceId) && _cursor.isNull(_cursorIndexOfResourceName) && _cursor.isNull(_cursorIndexOfResourceAvatar) && _cursor.isNull(_cursorIndexOfResourceAvatarUnselected)) {
                    _tmpData = null;
                } else {
                    final String _tmpAlbumId;
                    _tmpAlbumId = _cursor.getString(_cursorIndexOfAlbumId);
                    final String _tmpSectionId;
                    _tmpSectionId = _cursor.getString(_cursorIndexOfSectionId);
                    final boolean _tmpFinished;
                    final int _tmp;
                    _tmp = _cursor.getInt(_cursorIndexOfFinished);
                    _tmpFinished = _tmp != 0;
                    final Date _tmpStartedAt;
                    final long _tmp_1;
                    _tmp_1 = _cursor.getLong(_cursorIndexOfStartedAt);
                    _tmpStartedAt = converters.toDate(_tmp_1);
                    final Date _tmpEndedAt;
                    final long _tmp_2;
                    _tmp_2 = _cursor.getLong(_cursorIndexOfEndedAt);
                    _tmpEndedAt = converters.toDate(_tmp_2);
                    final LocalizedString _tmpAlbumName;
                    final String _tmp_3;
                    _tmp_3 = _cursor.getString(_cursorIndexOfAlbumName);
                    _tmpAlbumName = converters.parseLocalizedString(_tmp_3);
                    final LocalizedString _tmpSectionName;
                    final String _tmp_4;
                    _tmp_4 = _cursor.getString(_cursorIndexOfSectionName);
                    _tmpSectionName = converters.parseLocalizedString(_tmp_4);
                    final Resource _tmpResource;
                    if (_cursor.isNull(_cursorIndexOfResourceDuration) && _cursor.isNull(_cursorIndexOfResourceLanguages) && _cursor.isNull(_cursorIndexOfResourceHash) && _cursor.isNull(_cursorIndexOfResourceHashKey) && _cursor.isNull(_cursorIndexOfResourceId) && _cursor.isNull(_cursorIndexOfResourceName) && _cursor.isNull(_cursorIndexOfResourceAvatar) && _cursor.isNull(_cursorIndexOfResourceAvatarUnselected)) {
                        _tmpResource = null;
                    } else {
                        final long _tmpDuration;
                        _tmpDuration = _cursor.getLong(_cursorIndexOfResourceDuration);
                        final List<String> _tmpLanguages;
                        final String _tmp_5;
                        _tmp_5 = _cursor.getString(_cursorIndexOfResourceLanguages);
                        _tmpLanguages = converters.splitStrings(_tmp_5);
                        final String _tmpHash;
                        _tmpHash = _cursor.getString(_cursorIndexOfResourceHash);
                        final String _tmpHashKey;
                        _tmpHashKey = _cursor.getString(_cursorIndexOfResourceHashKey);
                        final Speaker _tmpSpeaker;
                        if (_cursor.isNull(_cursorIndexOfResourceId) && _cursor.isNull(_cursorIndexOfResourceName) && _cursor.isNull(_cursorIndexOfResourceAvatar) && _cursor.isNull(_cursorIndexOfResourceAvatarUnselected)) {
                            _tmpSpeaker = null;
                        } else {
                            final String _tmpId_1;
                            _tmpId_1 = _cursor.getString(_cursorIndexOfResourceId);
                            final String _tmpName;
                            _tmpName = _cursor.getString(_cursorIndexOfResourceName);
                            final String _tmpAvatar;
                            _tmpAvatar = _cursor.getString(_cursorIndexOfResourceAvatar);
                            final String _tmpAvatarUnselected;
                            _tmpAvatarUnselected = _cursor.getString(_cursorIndexOfResourceAvatarUnselected);
                            _tmpSpeaker = new Speaker(_tmpId_1,_tmpName,_tmpAvatar,_tmpAvatarUnselected);
                        }
                        _tmpResource = new Resource(_tmpDuration,_tmpLanguages,_tmpHash,_tmpHashKey,_tmpSpeaker);
                    }
                    _tmpData = new Data(_tmpAlbumId,_tmpSectionId,_tmpResource,_tmpFinished,_tmpStartedAt,_tmpEndedAt,_tmpAlbumName,_tmpSectionName);
                }
                final MeditationRecord _item;
                _item = new MeditationRecord(_tmpId,_tmpLocalId,_tmpClientPlatform,_tmpClientVersion,_tmpDeviceId,_tmpData);
                final Date _tmpCreatedAt;
                final long _tmp_6;
                _tmp_6 = _cursor.getLong(_cursorIndexOfCreatedAt);
                _tmpCreatedAt = converters.toDate(_tmp_6);
                _item.setCreatedAt(_tmpCreatedAt);
                final Date _tmpUpdatedAt;
                final long _tmp_7;
                _tmp_7 = _cursor.getLong(_cursorIndexOfUpdatedAt);
                _tmpUpdatedAt = converters.toDate(_tmp_7);
                _item.setUpdatedAt(_tmpUpdatedAt);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Loads every recent entry, newest lastUsed first, rebuilding the embedded Album from columns
     * 3–17.
     */
    @Override
    public List<RecentMeditation> getRecentMeditations() {
        // There is no LIMIT, so the result grows with the table until clearRecent or another
        // delete trims it.
        final String _sql = "SELECT * FROM `recent_meditations` ORDER BY `lastUsed` DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfSectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "sectionId");
            final int _cursorIndexOfLastUsed = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUsed");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfRegions = CursorUtil.getColumnIndexOrThrow(_cursor, "regions");
            final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
            final int _cursorIndexOfDurationDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "durationDescription");
            final int _cursorIndexOfPrimaryColor = CursorUtil.getColumnIndexOrThrow(_cursor, "primaryColor");
            // Column names are mapped back to the Album properties: maskColors gives the scene
            // masks and, below, freshUntil gives validUntil.
            final int _cursorIndexOfSceneMasks = CursorUtil.getColumnIndexOrThrow(_cursor, "maskColors");
            final int _cursorIndexOfStyle = CursorUtil.getColumnIndexOrThrow(_cursor, "style");
            final int _cursorIndexOfValidUntil = CursorUtil.getColumnIndexOrThrow(_cursor, "freshUntil");
            final int _cursorIndexOfSections = CursorUtil.getColumnIndexOrThrow(_cursor, "sections");
            final int _cursorIndexOfRequireContinuous = CursorUtil.getColumnIndexOrThrow(_cursor, "requireContinuous");
            final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
            final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
            final List<RecentMeditation> _result = new ArrayList<RecentMeditation>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final RecentMeditation _item;
                final String _tmpSectionId;
                _tmpSectionId = _cursor.getString(_cursorIndexOfSectionId);
                final Date _tmpLastUsed;
                final long _tmp;
                _tmp = _cursor.getLong(_cursorIndexOfLastUsed);
                _tmpLastUsed = converters.toDate(_tmp);
                final Album _tmpAlbum;
                // The album is null only when all fifteen album columns are NULL. Because
                // primaryColor and requireContinuous are always bound for a present album, a
                // stored album always comes back as an Album.
                if (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfImage) && _cursor.isNull(_cursorIndexOfDescription) && _cursor.isNull(_cursorIndexOfRegions) && _cursor.isNull(_cursorIndexOfTags) && _cursor.isNull(_cursorIndexOfDurationDescription) && _cursor.isNull(_cursorIndexOfPrimaryColor) && _cursor.isNull(_cursorIndexOfSceneMasks) && _cursor.isNull(_cursorIndexOfStyle) && _cursor.isNull(_cursorIndexOfValidUntil) && _cursor.isNull(_cursorIndexOfSections) && _cursor.isNull(_cursorIndexOfRequireContinuous) && _cursor.isNull(_cursorIndexOfUpdatedAt) && _cursor.isNull(_cursorIndexOfCreatedAt)) {
                    _tmpAlbum = null;
                } else {
                    final String _tmpId;
                    _tmpId = _cursor.getString(_cursorIndexOfId);
                    final LocalizedString _tmpName;
                    final String _tmp_1;
                    _tmp_1 = _cursor.getString(_cursorIndexOfName);
                    _tmpName = converters.parseLocalizedString(_tmp_1);
                    final String _tmpImage;
                    _tmpImage = _cursor.getString(_cursorIndexOfImage);
                    final LocalizedString _tmpDescription;
                    final String _tmp_2;
                    _tmp_2 = _cursor.getString(_cursorIndexOfDescription);
                    _tmpDescription = converters.parseLocalizedString(_tmp_2);
                    final List<String> _tmpRegions;
                    final String _tmp_3;
                    _tmp_3 = _cursor.getString(_cursorIndexOfRegions);
                    // Regions and tags are decoded by listConverter.parseList, the inverse of the
                    // joinList calls in the upsert adapter.
                    _tmpRegions = listConverter.parseList(_tmp_3);
                    final List<String> _tmpTags;
                    final String _tmp_4;
                    _tmp_4 = _cursor.getString(_cursorIndexOfTags);
                    _tmpTags = listConverter.parseList(_tmp_4);
                    final LocalizedString _tmpDurationDescription;
                    final String _tmp_5;
                    _tmp_5 = _cursor.getString(_cursorIndexOfDurationDescription);
                    _tmpDurationDescription = converters.parseLocalizedString(_tmp_5);
                    final int _tmpPrimaryColor;
                    _tmpPrimaryColor = _cursor.getInt(_cursorIndexOfPrimaryColor);
                    final int[] _tmpSceneMasks;
                    final String _tmp_6;
                    _tmp_6 = _cursor.getString(_cursorIndexOfSceneMasks);
                    _tmpSceneMasks = converters.parseIntArray(_tmp_6);
                    final SceneStyle _tmpStyle;
                    final String _tmp_7;
                    _tmp_7 = _cursor.getString(_cursorIndexOfStyle);
                    // The style text is turned back into a SceneStyle by parseMeta, the reverse of
                    // formatMeta on write.
                    _tmpStyle = converters.parseMeta(_tmp_7);
                    final Date _tmpValidUntil;
                    final long _tmp_8;
                    _tmp_8 = _cursor.getLong(_cursorIndexOfValidUntil);
                    _tmpValidUntil = converters.toDate(_tmp_8);
                    final List<Section> _tmpSections;
                    final String _tmp_9;
                    _tmp_9 = _cursor.getString(_cursorIndexOfSections);
                    _tmpSections = converters.parseItems(_tmp_9);
                    final boolean _tmpRequireContinuous;
                    final int _tmp_10;
                    _tmp_10 = _cursor.getInt(_cursorIndexOfRequireContinuous);
                    _tmpRequireContinuous = _tmp_10 != 0;
                    final Date _tmpUpdatedAt;
                    final long _tmp_11;
                    _tmp_11 = _cursor.getLong(_cursorIndexOfUpdatedAt);
                    _tmpUpdatedAt = converters.toDate(_tmp_11);
                    final Date _tmpCreatedAt;
                    final long _tmp_12;
                    _tmp_12 = _cursor.getLong(_cursorIndexOfCreatedAt);
                    _tmpCreatedAt = converters.toDate(_tmp_12);
                    _tmpAlbum = new Album(_tmpId,_tmpName,_tmpImage,_tmpDescription,_tmpRegions,_tmpTags,_tmpDurationDescription,_tmpPrimaryColor,_tmpSceneMasks,_tmpStyle,_tmpValidUntil,_tmpSections,_tmpRequireContinuous,_tmpUpdatedAt,_tmpCreatedAt);
                }
                // RecentMeditation takes the album first, then sectionId and lastUsed, while the
                // table stores sectionId and lastUsed as its first two columns.
                _item = new RecentMeditation(_tmpAlbum,_tmpSectionId,_tmpLastUsed);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
