/*
 * Declares the meditation storage operations: record paging, statistics, live observation, album
 * progress and recently played entries, with each recent entry stored as a RecentMeditation row.
 * insertRecent wraps its arguments into one such row and passes it to insertRecentRow.
 * insertRecentDefault fills in omitted arguments and then calls insertRecent.
 */
package io.moreless.tide2.database.dao;

import androidx.lifecycle.LiveData;

import io.moreless.tide2.content.Album;
import io.moreless.tide2.content.AlbumProgress;
import io.moreless.tide2.model.RecentMeditation;
import io.moreless.tide2.model.summary.StatSummary;
import io.moreless.tide2.model.sync.MeditationRecord;

import java.util.Collection;
import java.util.Date;
import java.util.List;

public abstract class MeditationDao {
    public abstract void insert(MeditationRecord meditationRecord);

    public abstract List<MeditationRecord> getRecordsBetween(long from, long to);

    public abstract List<MeditationRecord> getRecords(int limit);

    public abstract List<MeditationRecord> getRecordsPage(int limit, int offset);

    public abstract void deleteById(String id);

    public abstract void deleteAll();

    public abstract LiveData<List<MeditationRecord>> observeRecords(long from, long to);

    public abstract List<StatSummary> getStatSummaries(long from, long to, String period);

    public abstract StatSummary getStatSummary(long from, long to);

    public abstract int count();

    public abstract void update(MeditationRecord meditationRecord);

    public abstract void insertAll(Collection<MeditationRecord> meditationRecords);

    public abstract void insertBreathRecord(AlbumProgress progress);

    /**
     * Final, so every recent entry built from an album, work id and listen time reaches storage
     * through insertRecentRow as one RecentMeditation.
     */
    public final void insertRecent(Album album, String workId, Date lastListen) {
        MeditationDao.this.insertRecentRow(new RecentMeditation(album, workId, lastListen));
    }

    /**
     * Fills in each argument whose bit is set in defaultsMask and then calls insertRecent, while
     * any non-null obj throws UnsupportedOperationException. For example, mask 6 sets workId to
     * null and lastListen to the current time.
     */
    public static void insertRecentDefault(MeditationDao $this, Album album, String workId, Date lastListen, int defaultsMask, Object obj) {
        if (obj != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: insertRecent");
        }
        if ((defaultsMask & 2) != 0) {
            workId = null;
        }
        if ((defaultsMask & 4) != 0) {
            lastListen = new Date();
        }
        $this.insertRecent(album, workId, lastListen);
    }

    public abstract void insertBreathRecords(List<AlbumProgress> progresses);

    public abstract List<StatSummary> getStatSummariesByType(long from, long to, String period);

    public abstract void clearRecent();

    public abstract void deleteAllProgresses();

    /**
     * Protected, so outside callers can add recent rows only through insertRecent.
     */
    protected abstract void insertRecentRow(RecentMeditation recent);

    public abstract List<RecentMeditation> getRecentMeditations();
}
