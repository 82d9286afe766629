/*
 * Caches one DayInfo per day index and attaches the matching daily picture from a paged list once
 * that picture is loaded. setPicObserver hands each new paged list to an AsyncPagedListDiffer, and
 * ListObserver forwards the differ's inserts and changes to every registered Listener while
 * ignoring removals and moves. obtainInfo builds a DayInfo from the index on first request and
 * caches it; on every request it also copies in the picture at the same index if that picture is
 * loaded and is not a placeholder.
 */
package io.moreless.tide2.calendar.pool;

import android.util.SparseArray;

import androidx.recyclerview.widget.AsyncDifferConfig;
import androidx.recyclerview.widget.ListUpdateCallback;

import com.tencent.mars.xlog.Log;

import io.moreless.tide2.datasource.DailyPicDiff;
import io.moreless.tide2.model.DailyPic;
import io.moreless.tide2.model.dailynote.DayInfo;
import io.moreless.tide2.util.CalendarUtilKt;

import java.util.Calendar;
import java.util.LinkedList;

import androidx.paging.AsyncPagedListDiffer;
import androidx.paging.PagedList;

public final class DayInfoPool {

    private final String tag = "DayInfoPool";

    /**
     * One shared Calendar is set once in the initializer to the locale's first weekday and then
     * reused and mutated by every obtainInfo call, so concurrent calls would share its state.
     */
    private final Calendar calendar = Calendar.getInstance();
    {
        CalendarUtilKt.withLocaleFirstDay(calendar);
    }

    /**
     * Keyed by day index. Entries are never removed in this class, so each day keeps the same
     * DayInfo object.
     */
    private final SparseArray<DayInfo> dayInfos = new SparseArray<>();

    private final AsyncPagedListDiffer<DailyPic> picList = new AsyncPagedListDiffer<>(
            new ListObserver(),
            new AsyncDifferConfig.Builder<>(DailyPicDiff.INSTANCE.getCallback()).build()
    );

    public interface Listener {
        void onRangeInserted(int positionStart, int itemCount);
        void onRangeChanged(int positionStart, int itemCount);
    }

    private final LinkedList<Listener> listeners = new LinkedList<>();

    public final void addListener(Listener listener) {
        listeners.add(listener);
    }

    public final void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /**
     * Hands the paged list of daily pictures to picList, which diffs it against the last one.
     */
    public final void setPicObserver(PagedList<DailyPic> observer) {
        picList.submitList(observer);
    }

    // Bridge for the default argument: bit 2 of the mask means "visible" was left out and defaults to true.
    public static DayInfo obtainInfo$default(DayInfoPool pool, int date, boolean visible, int mask, Object unused) {
        // For example, mask 2 ignores the passed flag and yields true, while mask 0 keeps the flag
        // as passed.
        return pool.obtainInfo(date, (mask & 2) != 0 ? true : visible);
    }

    /** obtainInfo with "visible" left at its default, true. */
    public final DayInfo obtainInfo(int date) {
        return obtainInfo(date, true);
    }

    public final DayInfo obtainInfo(int date, boolean visible) {

        DayInfo info = dayInfos.get(date);
        if (info == null) {
            // the day index counts days from the epoch
            calendar.setTimeInMillis(0);
            // For example, index 3 moves the calendar three days past the epoch; the week index is
            // then computed from that same calendar state.
            calendar.add(Calendar.DAY_OF_MONTH, date);
            info = new DayInfo(
                    calendar.getTime(),
                    CalendarUtilKt.weekIndex(calendar),
                    date,
                    null,
                    null,
                    false
            );
            Log.i(tag, "obtainBy: [day:" + date + "] [day:" + calendar + "]  ] ");
            dayInfos.put(date, info);
        }

        // The picture list is indexed by the same day index, so index 5 reads item 5. An
        // out-of-range index, visible set to false, an unloaded item or a placeholder each leave
        // any picture set earlier in place.
        if (date >= 0 && date < picList.getItemCount() && visible) {
            DailyPic pic = picList.getItem(date);
            if (pic != null && !pic.getPlaceholder()) {
                info.setDailyPic(pic);
            }
        }

        return info;
    }

    private final class ListObserver implements ListUpdateCallback {

        @Override
        public void onInserted(int position, int count) {
            // Listeners are notified in the order they were registered.
            for (Listener listener : listeners) {
                listener.onRangeInserted(position, count);
            }
        }

        @Override
        public void onRemoved(int position, int count) {
            //ignore
        }

        @Override
        public void onMoved(int fromPosition, int toPosition) {
            //ignore
        }

        @Override
        public void onChanged(int position, int count, Object payload) {
            for (Listener listener : listeners) {
                listener.onRangeChanged(position, count);
            }
        }
    }
}
