/*
 * A horizontal row of seven DayView cells, Sunday first, that binds a WeekInfo and reports taps.
 * setWeekInfo gives each cell one DayInfo by position. setSelectedIndex marks at most one cell as
 * current. onClick maps the tapped cell back to its index and passes the index and the matching
 * DayInfo to the Kotlin click callback. Selection changes only through setSelectedIndex, which
 * onClick never calls.
 */
package io.moreless.tide2.common.view.note.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import io.moreless.tide2.R;
import io.moreless.tide2.model.dailynote.DayInfo;
import io.moreless.tide2.model.dailynote.WeekInfo;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

public final class WeekView extends LinearLayout implements View.OnClickListener {

    /**
     * Fixed order, Sunday to Saturday: index 0 is Sunday, and the indexes match the positions in
     * WeekInfo.getWeek().
     */
    private final DayView[] dayViews;

    private WeekInfo weekInfo;

    /**
     * -1 means no cell is selected; any value outside 0..6 also leaves every cell unselected.
     */
    private int selectedIndex = -1;

    private Function3<? super WeekView,? super Integer, ? super DayInfo, Unit> itemClickListener;

    public WeekView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Follows the locale's direction, so in right-to-left locales Sunday appears at the right
        // edge.
        setLayoutDirection(LAYOUT_DIRECTION_LOCALE);

        LayoutInflater.from(context).inflate(R.layout.view_calendar, this, true);
        dayViews = new DayView[]{
                (DayView) findCachedView(R.id.sundayItem),
                (DayView) findCachedView(R.id.mondayItem),
                (DayView) findCachedView(R.id.tuesdayItem),
                (DayView) findCachedView(R.id.wednesdayItem),
                (DayView) findCachedView(R.id.thursdayItem),
                (DayView) findCachedView(R.id.fridayItem),
                (DayView) findCachedView(R.id.saturdayItem)
        };

        for (DayView dateItem : dayViews) {
            // Registering the listener also makes each cell clickable, undoing DayView's
            // setClickable(false).
            dateItem.setOnClickListener(this);
        }
    }

    public final int getSelectedIndex() {
        return selectedIndex;
    }

    public final Function3<WeekView, Integer, DayInfo, Unit> getItemClickListener() {
        return (Function3<WeekView, Integer, DayInfo, Unit>) itemClickListener;
    }

    public final void setItemClickListener( Function3<? super WeekView, ? super Integer, ? super DayInfo, Unit> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public final void setSelectedIndex(int index) {
        selectedIndex = index;
        int i = 0;
        for (DayView dateItem : dayViews) {
            // The post-increment compares the index with each cell's position before advancing, so
            // index 2 selects Tuesday.
            dateItem.setCurSelected(index == i ++);
        }
    }

    public final void setWeekInfo(WeekInfo weekInfo) {
        // Clearing the week leaves the cells showing their last dates.
        if (weekInfo == null) {
            this.weekInfo = null;
            return;
        }
        int size = weekInfo.getWeek().length;
        this.weekInfo = weekInfo;
        DayInfo[] dayInfos = weekInfo.getWeek();
        int i = 0;
        // The week array needs at least seven entries; a shorter one throws
        // ArrayIndexOutOfBoundsException, and any entries past the seventh are ignored.
        for (DayView dateItem : dayViews) {
            dateItem.setDateInfo(dayInfos[i ++]);
        }
    }

    public final WeekInfo getWeekInfo() {
        return weekInfo;
    }

    @Override
    public void onClick(View v) {
        int index = ArraysKt.indexOf(dayViews, v);
        // Ignores views that are not one of the seven cells.
        if (index < 0) return;
        Function3<? super WeekView, ? super Integer, ? super DayInfo, Unit> listener = itemClickListener;
        if (listener != null) {
            WeekInfo info = weekInfo;
            // With a listener set, a click before any week is set, or after it is set to null,
            // fails here.
            Intrinsics.checkNotNull(info);
            listener.invoke(this, index, info.getWeek()[index]);
        }
    }

    private HashMap viewCache;

    /**
     * The same memoising lookup as in DayView.
     */
    public View findCachedView(int resId) {
        if (viewCache == null) viewCache = new HashMap();
        View v = ((View) viewCache.get(resId));
        if (v == null) {
            v = findViewById(resId);
            viewCache.put(resId, v);
        }
        return v;
    }
}
