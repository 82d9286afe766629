/*
 * Orders Participant objects so that those whose role is exactly "speaker" come before all others.
 * Speakers get rank 0 and everyone else rank 1, and the ranks are compared in ascending order.
 * Each argument is cast to Participant.
 */
package io.moreless.tide2.content;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;
import kotlin.jvm.internal.Intrinsics;

public final class SpeakerFirstComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T first, T second) {
        boolean firstIsSpeaker;
        int secondRank = 1;
        if (Intrinsics.areEqual(((Participant) first).getRole(), "speaker")) {
            firstIsSpeaker = true;
        } else {
            firstIsSpeaker = false;
        }
        int firstRank = (firstIsSpeaker ^ true) ? 1 : 0;
        if (Intrinsics.areEqual(((Participant) second).getRole(), "speaker")) {
            secondRank = 0;
        }
        return ComparisonsKt.compareValues(firstRank, secondRank);
    }
}
