/*
 * Declares storage operations for DailyPicState records, looked up by one or several date strings,
 * plus one insert and one clearing delete.
 */
package io.moreless.tide2.database.dao;

import io.moreless.tide2.model.DailyPicState;

import java.util.List;

public abstract class DailyPicStateDao {

    public abstract void insert(DailyPicState dailyPicState);

    public abstract DailyPicState getByDate(String date);

    public abstract List<DailyPicState> getByDates(List<String> dates);

    public abstract void deleteAll();
}
