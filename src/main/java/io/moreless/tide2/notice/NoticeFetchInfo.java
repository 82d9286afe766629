/*
 * Value pair of fetched announcements and a set of id strings. Equality, hash and string form are
 * all built from both fields. Either field may be null, and equals and hashCode handle null
 * without failing.
 */
package io.moreless.tide2.notice;

import io.moreless.tide2.model.Announcement;

import java.util.List;
import java.util.Set;

import kotlin.jvm.internal.Intrinsics;

public final class NoticeFetchInfo {
    private final List<Announcement> announcements;
    private final Set<String> ids;

    public NoticeFetchInfo(List<Announcement> noticeList, Set<String> ids) {
        this.announcements = noticeList;
        this.ids = ids;
    }

    public final List<Announcement> getAnnouncements() {
        return this.announcements;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof NoticeFetchInfo) {
                NoticeFetchInfo noticeFetchInfo = (NoticeFetchInfo) other;
                // Two instances are equal when their lists and their sets are equal by their own
                // equals methods; a null field matches only another null.
                return Intrinsics.areEqual(this.announcements, noticeFetchInfo.announcements) && Intrinsics.areEqual(this.ids, noticeFetchInfo.ids);
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        List<Announcement> list = this.announcements;
        int hashCode = list != null ? list.hashCode() : 0;
        Set<String> set = this.ids;
        // Uses the 31-multiplier scheme; a null field adds 0, so an instance with both fields null
        // hashes to 0.
        return (hashCode * 31) + (set != null ? set.hashCode() : 0);
    }

    public final Set<String> getIds() {
        return this.ids;
    }

    @Override
    public String toString() {
        return "NoticeFetchInfo(noticeList=" + this.announcements + ", ids=" + this.ids + ")";
    }
}
