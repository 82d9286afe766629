/*
 * Holds a list of recent meditations in a final field and returns the same reference it was built
 * with, with no copy made.
 */
package io.moreless.tide3.meditation.data;

import io.moreless.tide2.model.RecentMeditation;

import java.util.List;

public final class RecentMeditationList {
    private final List<RecentMeditation> recentMeditations;

    public RecentMeditationList(List<RecentMeditation> recentMeditations) {
        this.recentMeditations = recentMeditations;
    }

    public final List<RecentMeditation> getRecentMeditations() {
        return this.recentMeditations;
    }
}
