/*
 * Declares date-keyed storage for daily pictures. A subclass supplies the lookups, inserts and
 * updates, and upsert combines getByDate, insert and update so each day holds one picture.
 */
package io.moreless.tide2.database.dao;

import io.moreless.tide2.model.DailyPic;
import io.moreless.tide2.util.DateHelper;

import java.util.Collection;
import java.util.Date;
import java.util.List;

public abstract class DailyPicDao {
  // Inserts the picture, or updates the stored one of that day when this one is newer.
  public final void upsert(DailyPic pic) {
    DailyPic old = getByDate(DateHelper.parseIsoDate(pic.getDate()));
    // The key is the parsed date string, so a picture with an equal or older updatedAt than the
    // stored one is dropped without any write.
    if (old == null) {
      insert(pic);
    } else if (pic.getUpdatedAt().compareTo(old.getUpdatedAt()) > 0) {
      update(pic);
    }
  }

  public abstract DailyPic getByDate(Date date);

  public abstract void insertAll(Collection<DailyPic> collection);

  public abstract void insert(DailyPic... picRecords);

  public abstract DailyPic getNearest(Date date);

  public abstract List<DailyPic> getBetween(Date start, Date end);

  public abstract void update(DailyPic pic);
}
