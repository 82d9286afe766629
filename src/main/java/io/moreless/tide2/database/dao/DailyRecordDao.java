/*
 * Declares storage for daily records: insert one, fetch one by id.
 */
package io.moreless.tide2.database.dao;

import io.moreless.tide2.model.DailyRecord;

public interface DailyRecordDao {
    void insertRecord(DailyRecord record);

    DailyRecord get(String id);
}
