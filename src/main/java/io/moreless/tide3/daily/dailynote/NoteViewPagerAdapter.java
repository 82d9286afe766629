/*
 * Pages a day-by-day note feed in which position 0 is the day at lastDate and each higher position
 * is one day earlier. Each page's DayInfo comes from the DayInfoPool under a day cursor equal to
 * todayPosition minus the position. In dailyPicMode there is instead one page showing the stored
 * DailyPic. createHolder builds each page's binding, adds the mask and, for today's page while the
 * guide is not shown, a swipe guide; bindHolder then fills it. onPageClick, onPageLongClick and
 * isPageEnabled forward to the Callback, and setLastDate moves the whole range and refreshes every
 * page.
 */
package io.moreless.tide3.daily.dailynote;

import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.moreless.tide2.R;
import io.moreless.tide2.adapter.HolderPagerAdapter;
import io.moreless.tide2.binding.DailyNoteBinding;
import io.moreless.tide2.calendar.pool.DayInfoPool;
import io.moreless.tide2.model.DailyPic;
import io.moreless.tide2.model.dailynote.DayInfo;
import io.moreless.tide2.util.CalendarUtilKt;
import io.moreless.tide2.util.DateHelper;
import io.moreless.tide3.base.view.ViewUtilsKt;

import java.util.Calendar;

import kotlin.jvm.internal.Intrinsics;

public final class NoteViewPagerAdapter extends HolderPagerAdapter<DailyNoteViewHolder> {
    private final DayInfoPool dayInfoProvider;
    /**
     * While false, the page at today's position gets the swipe guide layout when its holder is
     * created.
     */
    private boolean guideShown;
    /**
     * Today cursor.
     */
    private int todayPosition;
    private Callback callback;
    private final String tag = "NoteViewPagerAdapter";
    /**
     * Fixed at construction; when true the adapter has one page and never queries DayInfo for
     * binding or clicks.
     */
    private final boolean dailyPicMode;
    private DailyPic dailyPic;
    private Calendar lastDate;
    private Drawable maskDrawable;

    public NoteViewPagerAdapter(
            DayInfoPool dayInfoProvider,
            boolean dailyPicMode
    ) {

        this.dayInfoProvider = dayInfoProvider;
        this.dailyPicMode = dailyPicMode;

        // The range starts at the current date, so todayPosition begins as today's cursor and
        // getItemCount covers cursors 0 to today.
        Calendar date = Calendar.getInstance();
        CalendarUtilKt.withLocaleFirstDay(date);
        this.lastDate = date;
        this.todayPosition = CalendarUtilKt.daysSinceStart(lastDate);
        new Point(0, 0);
    }

    /**
     * Applies the default for usePool (true) when its bit is set in mask.
     */
    public static DayInfo getDayInfoAtPositionWithDefaults(NoteViewPagerAdapter adapter, int position, boolean usePool, int mask, Object marker) {
        return adapter.getDayInfoAtPosition(position, (mask & 2) != 0 ? true : usePool);
    }

    public final DayInfo queryDayInfo(int where, boolean usePool) {
        // The argument is a day cursor, not a page position; page code goes through
        // getDayInfoAtPosition, which converts first.
        return dayInfoProvider.obtainInfo(where, usePool);
    }

    private final void updateTodayPosition(int position) {
        this.todayPosition = position;
        // A refresh is needed because a new todayPosition shifts the cursor behind every position
        // and changes the page count.
        notifyDataSetChanged();
    }

    @Override
    public DailyNoteViewHolder createHolder(ViewGroup root, int positionOf, int holderType) {
        DailyNoteBinding binding = DailyNoteBinding.inflate(LayoutInflater.from(root.getContext()), root, false);

        binding.getRoot().setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
        // Every page shows the same mask over its picture; pages created later get it too.
        if (maskDrawable != null) {
            binding.getRoot().setForeground(maskDrawable.getConstantState() != null ? maskDrawable.getConstantState().newDrawable() : maskDrawable);
        }

        // getTodayPosition is measured from the real current day, so the guide lands on whichever
        // page shows today, not always position 0.
        if (!guideShown && positionOf == getTodayPosition()) {
            ViewUtilsKt.inflateLayout(binding.container, R.layout.layout_interactive_guide_daily_note_swipe_page);
        }

        return new DailyNoteViewHolder(binding, this);
    }

    /** The drawable laid over each page's picture. */
    public final void setMaskDrawable(Drawable maskDrawable) {
        this.maskDrawable = maskDrawable;
    }

    public final void setGuideShown(boolean shown) {
        this.guideShown = shown;
    }

    public final void setLastDate(Calendar date) {
        com.tencent.mars.xlog.Log.i(this.tag, "set last :" + date + " ");
        this.lastDate = date;
        // Example: a date whose cursor is 10 gives 11 pages, with position 0 showing cursor 10.
        this.updateTodayPosition(CalendarUtilKt.daysSinceStart(date));
    }

    public final void setCallback(Callback callback) {
        this.callback = callback;
    }

    public final void setDailyPic(DailyPic dailyPic) {
        if (dailyPicMode) {
            this.dailyPic = dailyPic;
            notifyDataSetChanged();
        } else {
            // Outside dailyPicMode the pic is attached to today's info only when that info has no
            // pic yet and Intrinsics.areEqual accepts the two date strings. A null pic gives a null date2.
            int todayCursor = CalendarUtilKt.daysSinceStart(Calendar.getInstance());
            // setDailyPic below mutates the DayInfo object returned here.
            DayInfo info = this.queryDayInfo(todayCursor, false);
            if (info.getDailyPic() == null) {
                String date1 = DateHelper.formatIsoDate(info.getDate());
                DailyPic newPic = dailyPic;
                String date2;
                if (dailyPic != null) {
                    date2 = newPic.getDate();
                } else {
                    date2 = null;
                }

                if (Intrinsics.areEqual(date1, date2)) {
                    info.setDailyPic(dailyPic);
                }
            }
            // The pic is stored even when it was not attached, and this branch triggers no
            // refresh.
            this.dailyPic = dailyPic;
        }
    }

    public final int getTodayPosition() {
        // Example: todayPosition 10 and today's cursor 10 give 0; if lastDate was set one day
        // before today, todayPosition is 9 and today maps to -1, outside the pages.
        int todayCursor = CalendarUtilKt.daysSinceStart(Calendar.getInstance());
        return toPosition(todayCursor);
    }

    @Override
    public int getItemCount() {
        // Positions 0 to todayPosition map to cursors todayPosition down to 0, so todayPosition 10
        // gives 11 pages.
        return this.dailyPicMode ? 1 : this.todayPosition + 1;
    }

    public final boolean isGuideShown() {
        return this.guideShown;
    }

    public final Callback getCallback() {
        return this.callback;
    }

    public final int toPosition(int from) {
        // The mapping is its own inverse, so it converts a cursor to a position and back:
        // todayPosition 10 with 7 gives 3 either way.
        return this.todayPosition - from;
    }

    public final DailyPic getDailyPicAt(int position) {
        // In dailyPicMode the position is ignored and the single stored pic is returned.
        return this.dailyPicMode ? this.dailyPic : this.getDayInfoAtPosition(position, true).getDailyPic();
    }

    public final DayInfo getDayInfoAtPosition(int position, boolean usePool) {
        int dayInSeconds = this.todayPosition - position;
        return this.queryDayInfo(dayInSeconds, usePool);
    }

    public final boolean isPageEnabled(int position) {
        Callback callback = this.callback;
        // Without a callback no page may be swiped.
        return callback != null ? callback.canSwipe(position) : false;
    }

    public final void onPageClick(int positionOf) {
        // In dailyPicMode the stored pic, which may be null, is passed with a null DayInfo; in day
        // mode a click is reported only when that day has a pic.
        if (this.dailyPicMode) {
            Callback callback = this.callback;
            if (callback != null) {
                callback.onClick2(positionOf, (DayInfo) null, this.dailyPic);
            }

        } else {
            DayInfo info = this.getDayInfoAtPosition(positionOf, true);
            DailyPic dailyPic = info.getDailyPic();
            if (dailyPic != null) {
                Callback callback = this.callback;
                if (callback != null) {
                    callback.onClick2(positionOf, info, dailyPic);
                }

            }
        }
    }

    public final boolean onPageLongClick(int positionOf) {
        Callback callback = this.callback;
        if (callback != null) {
            if (this.dailyPicMode) {
                return callback.onLongClick(positionOf, (DayInfo) null, this.dailyPic);
            } else {
                DayInfo info = this.getDayInfoAtPosition(positionOf, true);
                DailyPic dailyPic = info.getDailyPic();
                // Unlike clicks, long clicks are reported even when the day has no pic, and the
                // callback's answer is returned; with no callback the result is false.
                return callback.onLongClick(positionOf, info, dailyPic);
            }
        } else {
            return false;
        }
    }

    public final void onScreenSizeChanged(Point size) {
    }

    @Override
    public void bindHolder(DailyNoteViewHolder holder, int position, int holderType) {
        if (this.dailyPicMode) {
            DailyPic item = this.dailyPic;
            // With no pic stored yet the holder is left unbound.
            if (item != null) {
                DailyNoteViewHolder vh = holder;
                vh.bindPic(item);
            }
        } else {
            DayInfo info = this.getDayInfoAtPosition(position, true);
            DailyNoteViewHolder vh = holder;
            vh.bindInfo(info);
        }
    }

    /**
     * Receives page interactions keyed by page position; the DayInfo argument is null for pages in
     * dailyPicMode.
     */
    public interface Callback {
        void onClick2(int positionOf, DayInfo info, DailyPic dailyPic);

        boolean onLongClick(int positionOf, DayInfo info, DailyPic dailyPic);

        void onSelected(int positionOf);

        boolean canSwipe(int positionOf);
    }
}
