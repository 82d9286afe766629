/*
 * Counts splash displays: recordShow looks the splash up by id, then either adds one to its show
 * count and stamps the current time, or inserts a new record with a count of 1.
 */
package io.moreless.tide2.database.dao;

import io.moreless.tide2.model.Splash;
import io.moreless.tide2.model.SplashRecord;

import java.util.Date;

public abstract class SplashDao {
    public abstract void insert(SplashRecord record);

    public abstract void deleteAll();

    public abstract SplashRecord findById(String id);

    public abstract void update(SplashRecord record);

    public final void recordShow(Splash splash) {
        SplashRecord record = findById(splash.getId());

        if (record != null) {
            record.setShowCount(record.getShowCount() + 1);
            record.setLastShowAt(new Date());
            update(record);
        } else {
            insert(new SplashRecord(splash.getId(), 1, new Date()));
        }
    }
}
