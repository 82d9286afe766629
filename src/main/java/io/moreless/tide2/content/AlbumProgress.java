/*
 * Models a user's progress through one album, with @Json binding each field to its JSON key. The
 * progress map is keyed by section id. toSectionProgressList lines that map up with an Album's
 * section order, and each SectionProgress decides on its own whether its section counts as
 * finished. The album-level finished flag is returned as stored and is not worked out from the
 * sections.
 */
package io.moreless.tide2.content;

import io.moreless.tide2.annotation.IntSecTimestamp;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import com.squareup.moshi.Json;

public final class AlbumProgress {
    @Json(name = "album_id")
    private String albumId;
    @Json(name = "id")
    private String remoteId;
    @Json(name = "finished")
    private boolean finished;
    @Json(name = "progress")
    private Map<String, SectionProgress> progress;

    public final String getAlbumId() {
        return this.albumId;
    }

    public final boolean isFinished() {
        return this.finished;
    }

    public final Map<String, SectionProgress> getProgress() {
        return this.progress;
    }

    /**
     * Returns one entry per section of the album, in the album's order, found by looking up the
     * section id in the progress map. A section with no entry yields null in its place, so the
     * list always has as many entries as the album has sections. The progress map must not be null
     * when this is called.
     */
    public final List<SectionProgress> toSectionProgressList(Album album) {
        Iterable sections = album.getSections();
        // Presizes the list to the section count when sections is a Collection, and to 10
        // otherwise.
        Collection arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(sections, 10));
        Iterator it = sections.iterator();
        int i = 0;
        while (true) {
            if (it.hasNext()) {
                Object next = it.next();
                int i2 = i + 1;
                // The counter only goes negative after int overflow, and in that case the loop
                // throws instead of continuing.
                if (i < 0) {
                    CollectionsKt.throwIndexOverflow();
                    throw null;
                }
                arrayList.add(this.progress.get(((Section) next).getId()));
                i = i2;
            } else {
                return (List) arrayList;
            }
        }
    }

    public final String getRemoteId() {
        return this.remoteId;
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof AlbumProgress) {
                AlbumProgress albumProgress = (AlbumProgress) o;
                if (Intrinsics.areEqual(this.albumId, albumProgress.albumId) && Intrinsics.areEqual(this.remoteId, albumProgress.remoteId)
                        && this.finished == albumProgress.finished && Intrinsics.areEqual(this.progress, albumProgress.progress)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int i;
        int i2 = 0;
        String str = this.albumId;
        if (str != null) {
            i = str.hashCode();
        } else {
            i = 0;
        }
        int i3 = i * 31;
        String str2 = this.remoteId;
        if (str2 != null) {
            i2 = str2.hashCode();
        }
        int i4 = (i3 + i2) * 31;
        int i5 = this.finished ? 1 : 0;
        // Combines the fields with factor 31, where finished counts as 1 or 0 and a null field
        // counts as 0.
        return ((i4 + i5) * 31) + (this.progress != null ? this.progress.hashCode() : 0);
    }

    public String toString() {
        return "AlbumProgress(albumId=" + this.albumId + ", remoteId=" + this.remoteId + ", finished=" + this.finished + ", progress=" + this.progress + ")";
    }

    public static final class SectionProgress {
        @Json(name = "percent")
        private int percent;
        @Json(name = "was_finished")
        private boolean wasFinished;
        @IntSecTimestamp
        @Json(name = "updated_at")
        private Date updatedAt;

        public final boolean isFinished() {
            // A section counts as finished at exactly 100 percent or whenever wasFinished is set.
            // So percent 40 with wasFinished true is finished, while 99 with wasFinished false is
            // not.
            if (this.percent == 100 || this.wasFinished) {
                return true;
            }
            return false;
        }

        public final int getPercent() {
            return this.percent;
        }

        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof SectionProgress) || this.percent != ((SectionProgress) o).percent || this.wasFinished != ((SectionProgress) o).wasFinished || !Intrinsics.areEqual(this.updatedAt, ((SectionProgress) o).updatedAt)) {
                return false;
            }
            return true;
        }

        public int hashCode() {
            int i = this.percent * 31;
            int i2 = this.wasFinished ? 1 : 0;
            // Example: percent 50, wasFinished true and updatedAt null hash to (50*31 + 1)*31 =
            // 48081.
            return ((i + i2) * 31) + (this.updatedAt != null ? this.updatedAt.hashCode() : 0);
        }

        public String toString() {
            return "SectionProgress(percent=" + this.percent + ", wasFinished=" + this.wasFinished + ", updatedAt=" + this.updatedAt + ")";
        }
    }
}
