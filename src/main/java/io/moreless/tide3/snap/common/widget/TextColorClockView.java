/*
 * Compound clock showing hour, minutes and an optional AM/PM marker, each a GradientTextClock from
 * an inflated layout. The constructor sets the hour and minute formats and starts updateFormat.
 * That method shows or hides the marker by the system 12/24-hour setting and reschedules itself
 * each second together with updateColors. updateColors either spreads a time-of-day spectrum
 * gradient across the clocks or paints them one fixed color, as chosen by setColorText. Child
 * views come from an id cache that is never cleared.
 */
package io.moreless.tide3.snap.common.widget;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import io.moreless.tide2.R;
import io.moreless.tide2.download.MarketChannel;
import io.moreless.tide2.util.CalendarUtilKt;

import java.util.Calendar;
import java.util.HashMap;

import app.share.gradient.ColorGradientDrawable;
import app.share.gradient.SpectrumDrawable;

public final class TextColorClockView extends FrameLayout {
    private HashMap viewCache1;

    private boolean colorTextEnabled;

    /**
     * Recolors at once instead of waiting for the next one-second tick.
     */
    public final void setColorText(boolean enabled) {
        this.colorTextEnabled = enabled;
        this.updateColors();
    }

    public final String getHour() {
        // Reads the text currently displayed, not the hour field, so it reports what the clock
        // last rendered.
        return ((GradientTextClock)findViewCached(R.id.textHour)).getText().toString();
    }

    public final String getMins() {
        return ((GradientTextClock)findViewCached(R.id.textMins)).getText().toString();
    }

    public final void setHour(String hour) {
        this.hour = hour;
        ((GradientTextClock)findViewCached(R.id.textHour)).setText(this.hour);
    }

    private String hour;

    public final void setMins(String mins) {
        this.mins = mins;
        ((GradientTextClock)findViewCached(R.id.textMins)).setText(this.mins);
    }

    private String mins;

    public View findViewCached(int id) {
        if (viewCache1 == null) {
            viewCache1 = new HashMap();
        }
        View cachedView = (View)viewCache1.get(id);
        // A null from findViewById is stored but treated as a miss, so an absent id is searched
        // again on every call.
        if (cachedView == null) {
            cachedView = this.findViewById(id);
            this.viewCache1.put(id, cachedView);
        }
        return cachedView;
    }

    private final void updateFormat() {
        boolean is24Hour = DateFormat.is24HourFormat(this.getContext());
        // Rechecked on every tick, so a change to the system setting shows within about a second
        // without recreating the view.
        if (is24Hour) {
            GradientTextClock amPmClock = (GradientTextClock)findViewCached(R.id.textAmPm);
            amPmClock.setVisibility(View.GONE);
        } else {
            GradientTextClock shownAmPm = (GradientTextClock)findViewCached(R.id.textAmPm);
            shownAmPm.setVisibility(View.VISIBLE);
            GradientTextClock amPm12 = (GradientTextClock)findViewCached(R.id.textAmPm);
            // Both patterns are set to the marker pattern so the view shows only AM/PM text
            // whichever format TextClock picks.
            amPm12.setFormat12Hour((CharSequence)"a");
            GradientTextClock amPm24 = (GradientTextClock)findViewCached(R.id.textAmPm);
            amPm24.setFormat24Hour((CharSequence)"a");
        }

        // Every run posts the next one 1000 ms later, forming a repeating loop; colors refresh
        // with it so the spectrum follows the time of day.
        this.postDelayed((Runnable)(new Runnable() {
            public final void run() {
                updateFormat();
                updateColors();
            }
        }), 1000L);
    }

    private final void updateColors() {
        if (this.colorTextEnabled) {
            Calendar cal = Calendar.getInstance();
            // Spectrum colors for the current fraction of the day; only the first two entries are
            // used, as the gradient's two ends.
            int[] a = SpectrumDrawable.companion.colorsFor(CalendarUtilKt.dayFraction(cal));
            int left = a[0];
            int right = a[1];
            // One blended color is shared at the join: the hour runs left to middle, while minutes
            // and the marker run middle to right, so together they read as one continuous
            // gradient.
            int middle = ColorGradientDrawable.ColorInterpolator.blendColor$default(ColorGradientDrawable.INTERPOLATOR, 0.0F, left, right, 1, null);
            ((GradientTextClock)this.findViewCached(R.id.textHour)).setGradientColors(left, middle);
            ((GradientTextClock)this.findViewCached(R.id.textMins)).setGradientColors(middle, right);
            ((GradientTextClock)this.findViewCached(R.id.textAmPm)).setGradientColors(middle, right);
        } else {
            Context context = this.getContext();
            // Shaders are removed first because a paint shader takes precedence over the text
            // color when drawing.
            int text_color = ContextCompat.getColor(context, R.color.fix_light_W0);
            ((GradientTextClock)this.findViewCached(R.id.textHour)).getPaint().setShader(null);
            ((GradientTextClock)this.findViewCached(R.id.textMins)).getPaint().setShader(null);
            ((GradientTextClock)this.findViewCached(R.id.textAmPm)).getPaint().setShader(null);
            ((GradientTextClock)this.findViewCached(R.id.textHour)).setTextColor(text_color);
            ((GradientTextClock)this.findViewCached(R.id.textMins)).setTextColor(text_color);
            ((GradientTextClock)this.findViewCached(R.id.textAmPm)).setTextColor(text_color);
        }
    }

    public TextColorClockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attached to this FrameLayout, so findViewById on this view finds the three clocks.
        LayoutInflater.from(context).inflate(R.layout.layout_text_color_clock_view, this, true);
        // Runs before the hour and minute formats are set; those are applied synchronously right
        // after, ahead of the first delayed tick.
        this.updateFormat();
        ((GradientTextClock)this.findViewCached(R.id.textHour)).setFormat12Hour((CharSequence)"hh");
        ((GradientTextClock)this.findViewCached(R.id.textHour)).setFormat24Hour((CharSequence)"HH");
        ((GradientTextClock)this.findViewCached(R.id.textMins)).setFormat12Hour((CharSequence)"mm");
        ((GradientTextClock)this.findViewCached(R.id.textMins)).setFormat24Hour((CharSequence)"mm");
        this.updateColors();
        // Tapping the clock opens the system date settings in this build type.
        if (MarketChannel.INSTANCE.isDebugBuild()) {
            GradientTextClock[] clocks = new GradientTextClock[]{(GradientTextClock)this.findViewCached(R.id.textHour), (GradientTextClock)this.findViewCached(R.id.textMins), (GradientTextClock)this.findViewCached(R.id.textAmPm)};
            int index = 0;

            for(int count = clocks.length; index < count; ++index) {
                GradientTextClock clock = clocks[index];
                // Each of the three clocks gets its own listener holding the constructor's
                // context.
                clock.setOnClickListener((OnClickListener) (new DateSettingsClickListener(context)));
            }
        }

    }
}
