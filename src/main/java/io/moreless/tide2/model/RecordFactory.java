package io.moreless.tide2.model;

import android.content.Context;

import io.moreless.tide2.dashboard.StatisticQuery;

import java.util.List;

import kotlin.Pair;

/**
 * A stored record as the record list and the record detail show it, and its removal.
 */
public interface RecordFactory {
    /** Deletes the record (on the server first when it was synced) and returns its local id. */
    String delete(Context context);

    /** The rows of the detail view: label resource and shown value. */
    List<Pair<Integer, String>> toDetailList(Context context);

    /** The entry of the record list. */
    StatisticQuery toRecordEntity(Context context);
}
