/*
 * Calendar cell for one day, showing the day-of-month number, a weekday letter or a today label,
 * and a round thumbnail of the day's picture. setDateInfo stores the DayInfo and fills the child
 * views. setCurSelected shows or hides a cursor view and bolds the date. Child views are fetched
 * through findCachedView, which stores findViewById results in a map so repeated binds skip the
 * tree search.
 */
package io.moreless.tide2.common.view.note.calendar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import io.moreless.tide2.R;
import io.moreless.tide2.model.DailyPic;
import io.moreless.tide2.model.dailynote.DayInfo;
import io.moreless.tide2.util.DimensionKt;
import io.moreless.tide2.helper.PicUtilsKt;
import io.moreless.tide3.base.view.ViewUtilsKt;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public final class DayView extends ConstraintLayout {

    private DayInfo dayInfo;

    /**
     * Pattern "d" gives the unpadded day (5) and "EEEEE" the narrow weekday name ("M" for Monday).
     * The English locale keeps both fixed whatever the device settings.
     */
    private final SimpleDateFormat dayFormat = new SimpleDateFormat("d", Locale.ENGLISH);
    private final SimpleDateFormat weekdayFormat = new SimpleDateFormat("EEEEE", Locale.ENGLISH);

    public DayView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.view_calendar_day, this, true);
        // WeekView's setOnClickListener makes each cell clickable again.
        setClickable(false);
    }

    public final DayInfo getDateInfo() {
        return dayInfo;
    }

    public final void setCurSelected(boolean isCur) {
        ViewUtilsKt.setVisible(findCachedView(R.id.cursorView), isCur, 0, 2, null);
        TextView dateTv = (TextView) findCachedView(R.id.dateOfMonthTv);
        dateTv.setTypeface(isCur ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }


    public final void setDateInfo(DayInfo dayInfo) {
        this.dayInfo = dayInfo;
        // A null DayInfo is stored, but the previous text and image stay on screen.
        if (dayInfo == null) return;

        TextView dateTv = (TextView) findCachedView(R.id.dateOfMonthTv);
        dateTv.setText(dayFormat.format(dayInfo.getDate()));

        TextView dateOfWeekTv = (TextView) findCachedView(R.id.dateOfWeekTv);
        // For today, the localized label replaces the weekday letter.
        dateOfWeekTv.setText(DateUtils.isToday(dayInfo.getDate().getTime()) ?
                getContext().getString(R.string.label_daily_today) :
                weekdayFormat.format(dayInfo.getDate()));

        // 32 dp in pixels, used for both thumbnail sides; halved, it becomes the corner radius,
        // which rounds the square image into a circle.
        int size = (int) DimensionKt.dpToPx(getResources(), 32F);
        // Skips the image load when the host activity is destroyed, where Glide refuses to start a
        // load; a context that is not an activity always loads.
        if (!(getContext() instanceof Activity) || !((Activity) getContext()).isDestroyed()) {
            DailyPic dailyPic = dayInfo.getDailyPic();
            RequestBuilder<Drawable> builder = Glide.with((ImageView) findCachedView(R.id.bgImageView)).
                    load(dailyPic != null ? PicUtilsKt.getThumbnailUrl(dailyPic, size, size) : null);

            ((RequestBuilder) builder.transform(new RoundedCornersTransformation(size / 2, 0))).into((ImageView) findCachedView(R.id.bgImageView));
        }

    }

    private HashMap viewCache;

    /**
     * Caches lookups by resource id; an id that is not found caches null, and the lookup is done
     * again on the next call.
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
