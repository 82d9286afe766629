/*
 * Declares storage for UserRecord rows: inserting one, deleting a batch, listing up to a count,
 * and counting. DefaultImpls.list$default supplies the count when the caller omits it.
 */
package io.moreless.tide2.database.dao;

import ad.banner.UserRecord;

import java.util.List;

public interface UserRecordDao {
    public long insert(UserRecord record);

    public void delete(List<UserRecord> record);

    public List<UserRecord> list(int count);

    public int count();

    public final class DefaultImpls {
        // Uses the default limit of 20 when bit 0 of the mask is set.
        public static List list$default(UserRecordDao userRecordDao, int count, int mask, Object handler) {
            // A non-null handler always throws, so only the mask decides the count.
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: list");
            }
            if ((mask & 1) != 0) {
                count = 20;
            }
            return userRecordDao.list(count);
        }
    }
}
