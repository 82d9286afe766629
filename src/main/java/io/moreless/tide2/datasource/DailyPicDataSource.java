/*
 * Pages daily pictures by position, where a position is a day number applied through
 * CalendarUtilKt.setDaysFromEpoch. For each requested range it reads stored pictures and per-date
 * states; if any day lacks a stored picture, the whole range is fetched from the API and the
 * result is inserted in the background. States are then matched to pictures by date, and days
 * still without a picture get placeholders. The result therefore holds one entry per requested
 * position in day order. Load failures are answered with the same number of placeholders, and the
 * nested Factory builds a fresh source with the same dependencies on each create call.
 */
package io.moreless.tide2.datasource;

import remote.core.network.response.CallUnwrapKt;
import io.moreless.tide2.api.DailyPicApi;
import io.moreless.tide2.database.dao.DailyPicDao;
import io.moreless.tide2.database.dao.DailyPicStateDao;
import io.moreless.tide2.model.DailyPic;
import io.moreless.tide2.model.DailyPicState;
import io.moreless.tide2.model.StyledString;
import io.moreless.tide2.util.CalendarUtilKt;
import io.moreless.tide2.util.DateHelper;
import io.moreless.tide2.util.IntRangeKt;
import io.moreless.tide2.util.PlaceholderUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import androidx.paging.PositionalDataSource;

import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.jvm.internal.Lambda;

import nl.komponents.kovenant.KovenantApi;

public final class DailyPicDataSource extends PositionalDataSource<DailyPic> {
    /**
     * Shared holder of the factory helpers and the placeholder builder, reached statically through
     * this field.
     */
    public static final Factory Factory = new Factory(null);

    /** The paged source factory of the daily pictures around anchorDate. */
    public static androidx.paging.DataSource.Factory<Integer, DailyPic> createFactory(DailyPicApi api, DailyPicDao dao, DailyPicStateDao localStore, Date anchorDate) {
        return Factory.createDataSourceFactory(api, dao, localStore, anchorDate);
    }
    private final DailyPicApi api;
    private final DailyPicDao dao;
    private final DailyPicStateDao localStore;
    private final Date anchorDate;

    /**
     * Persists freshly fetched pictures through the dao. The insert runs inside the task handed to
     * KovenantApi.task, not directly in this method.
     */
    private final void notifyListUpdated(final List<DailyPic> pics) {
        final class InsertTask extends Lambda implements kotlin.jvm.functions.Function0 {
            public final void insertPics() {
                getDao().insertAll(pics);
            }

            @Override
            public Object invoke() {
                insertPics();
                return Unit.INSTANCE;
            }

            InsertTask() {
                super(0);
            }
        }
        // The insert runs in a Kovenant background task, so fetchPicsInRange returns without
        // waiting for the write to finish.
        KovenantApi.task(new InsertTask());
    }

    /**
     * Builds the page for count consecutive day positions starting at startPosition. Exceptions
     * from the stores or the API are not caught here; loadInitial and loadRange catch them and
     * substitute placeholders.
     */
    private final List<DailyPic> fetchPicsInRange(int startPosition, int count) {
        // A zero count returns at once, without reading the stores or calling the server.
        if (count == 0) return CollectionsKt.emptyList();
        Calendar calendar = Calendar.getInstance();
        CalendarUtilKt.setDaysFromEpoch(calendar, startPosition);
        Date start = calendar.getTime();
        // The end date is inclusive: startPosition 100 with count 3 gives days 100 to 102, so end
        // is day 102.
        CalendarUtilKt.setDaysFromEpoch(calendar, ((startPosition + count) - 1));
        Date end = calendar.getTime();
        Iterable positions = IntRangeKt.intRange(startPosition, count);
        ArrayList<String> dates = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(positions, 10));
        Iterator it = positions.iterator();
        while (it.hasNext()) {
            // The single calendar is reset for each position, so dates holds one ISO date string
            // per position, in order.
            CalendarUtilKt.setDaysFromEpoch(calendar, ((IntIterator) it).nextInt());
            dates.add(DateHelper.formatIsoDate(calendar.getTime()));
        }
        Iterable localStates = this.localStore.getByDates(dates);
        List<DailyPic> localPics = this.dao.getBetween(start, end);
        // Fetch from the server when any requested date has no stored picture
        boolean needFetch = false;
        if (!dates.isEmpty()) {
            Iterator<String> dateIterator = dates.iterator();
            while (dateIterator.hasNext()) {
                String date = dateIterator.next();
                boolean found = false;
                // A List is always a Collection, so this only skips the scan when nothing is
                // stored; with no stored pictures every date is missing and a fetch follows.
                if (!(localPics instanceof Collection) || !localPics.isEmpty()) {
                    Iterator<DailyPic> picIterator = localPics.iterator();
                    while (picIterator.hasNext()) {
                        DailyPic pic = picIterator.next();
                        if (kotlin.jvm.internal.Intrinsics.areEqual(pic.getDate(), date)) {
                            found = true;
                            break;
                        }
                    }
                }
                if (!found) {
                    needFetch = true;
                    break;
                }
            }
        }
        if (needFetch) {
            // The server result replaces the local list rather than merging with it, so the stored
            // pictures for this range are dropped from this page.
            localPics = CallUnwrapKt.unwrap(this.api.getDailyPics(DateHelper.formatIsoDate(start), DateHelper.formatIsoDate(end)));
            notifyListUpdated(localPics);
        }
        // Each picture gets the state with the same date, or null when none is stored, which
        // clears any state it already had.
        for (DailyPic dailyPic : localPics) {
            DailyPicState dailyPicState = null;
            Iterator stateIterator = localStates.iterator();
            while (stateIterator.hasNext()) {
                DailyPicState state = (DailyPicState) stateIterator.next();
                if (kotlin.jvm.internal.Intrinsics.areEqual(state.getDate(), dailyPic.getDate())) {
                    dailyPicState = state;
                    break;
                }
            }
            dailyPic.setState(dailyPicState);
        }
        ArrayList<DailyPic> result = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(positions, 10));
        Iterator positionIterator = positions.iterator();
        int index = 0;
        while (positionIterator.hasNext()) {
            ((IntIterator) positionIterator).nextInt();
            int nextIndex = index + 1;
            // This guard only fires if the counter wraps past Integer.MAX_VALUE.
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
            }
            // Index i of positions pairs with dates[i], because both lists were built from the
            // same iteration order.
            String date = dates.get(index);
            DailyPic dailyPic = null;
            for (DailyPic pic : localPics) {
                if (kotlin.jvm.internal.Intrinsics.areEqual(pic.getDate(), date)) {
                    dailyPic = pic;
                    break;
                }
            }
            // A day that neither the store nor the server returned still occupies its slot, as a
            // placeholder carrying that date.
            if (dailyPic == null) {
                dailyPic = Factory.createPlaceholder(date);
            }
            result.add(dailyPic);
            index = nextIndex;
        }
        return result;
    }

    public final DailyPicDao getDao() {
        return this.dao;
    }

    @Override
    public void loadInitial(PositionalDataSource.LoadInitialParams params, PositionalDataSource.LoadInitialCallback<DailyPic> callback) {
        Calendar cal = Calendar.getInstance();
        CalendarUtilKt.setDate(cal, anchorDate);
        // The total size is anchorPosition + 1, so positions run from 0 to the anchor day and the
        // anchor is the last item; an anchor at position 500 gives 501 items.
        int anchorPosition = CalendarUtilKt.daysSinceStart(cal);
        int days = anchorPosition + 1;
        int position = params.requestedStartPosition, count = params.requestedLoadSize;
        try {
            // The requested start position is reported back unchanged as the position of the first
            // loaded item.
            callback.onResult(fetchPicsInRange(position, count), position, days);
        } catch (Exception e) {
            // Placeholders of the same count keep the page size consistent with the total the
            // callback was told.
            callback.onResult(PlaceholderUtil.createPlaceholders(count), position, days);
        }
    }

    @Override
    public void loadRange(PositionalDataSource.LoadRangeParams params, PositionalDataSource.LoadRangeCallback<DailyPic> callback) {
        int position = params.startPosition, count = params.loadSize;
        try {
            callback.onResult(fetchPicsInRange(position, count));
        } catch (Exception e) {
            // Same fallback as the initial load: count placeholders instead of a failed range.
            callback.onResult(PlaceholderUtil.createPlaceholders(count));
        }
    }

    public DailyPicDataSource(DailyPicApi api, DailyPicDao dao, DailyPicStateDao localStore, Date anchorDate) {
        this.api = api;
        this.dao = dao;
        this.localStore = localStore;
        this.anchorDate = anchorDate;
    }

    public static final class Factory {
        public final androidx.paging.DataSource.Factory<Integer, DailyPic> createDataSourceFactory(DailyPicApi api, DailyPicDao dao, DailyPicStateDao localStore, Date anchorDate) {
            return new DailyPicDataSourceFactory(api, dao, localStore, anchorDate);
        }

        public final DailyPic createPlaceholder(String date) {
            // A placeholder has one "undefined" content entry, an empty string field, Date(0) and
            // 0L, and is marked by setPlaceholder(true).
            DailyPic pic = new DailyPic(date, MapsKt.mapOf(TuplesKt.to("undefined", new DailyPic.Content(new StyledString(0, 0, 0, 0, "undefined"), null, null, null, null, new StyledString(0, 0, 0, 0, "undefined")))), "", new Date(0L), 0L, null);
            pic.setPlaceholder(true);
            return pic;
        }

        /**
         * Keeps the four dependencies so each create call returns a new DailyPicDataSource over
         * the same api, stores and anchor date.
         */
        public static final class DailyPicDataSourceFactory extends androidx.paging.DataSource.Factory<Integer, DailyPic> {
            final DailyPicApi api;
            final DailyPicDao dao;
            final DailyPicStateDao localStore;
            final Date anchorDate;

            @Override
            public DailyPicDataSource create() {
                return new DailyPicDataSource(api, dao, localStore, anchorDate);
            }

            DailyPicDataSourceFactory(DailyPicApi api, DailyPicDao dao, DailyPicStateDao localStore, Date anchorDate) {
                this.api = api;
                this.dao = dao;
                this.localStore = localStore;
                this.anchorDate = anchorDate;
            }
        }

        private Factory() {
        }

        public Factory(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }
    }
}
