/*
 * TextView that shows numbers followed by unit labels, where each label can carry its own pixel
 * size and color taken from layout attributes or setters. The minute setters split a minute count
 * into hours and remaining minutes and append plural or fixed unit strings, styling each label
 * through styleText. formatMinutes builds a single localized phrase instead, once from the view's
 * context and once, in Companion, from the application context, so it can run without a view.
 */
package io.moreless.tide2.common.view;

import android.app.Application;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import io.moreless.tide2.R;
import io.moreless.tide2.TideApplication;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class UnitTextView extends TextView {
    /**
     * Shared instance whose formatMinutes uses the application context; setReportMinsAbbrs goes
     * through it.
     */
    public static final Companion companion = new Companion(null);

    /**
     * Starts at -1, which styleText and setTextWithUnit treat as no color.
     */
    private int unitColor = -1;
    /**
     * Only values above 0 add a size span; 0 and the -1 attribute default leave the label at the
     * view's text size.
     */
    private int unitSize;
    private String unitText;

    /**
     * Wraps the text in one leading and one trailing space and styles the whole span, spaces
     * included, so the unit sits apart from the number beside it. With
     * SPAN_EXCLUSIVE_EXCLUSIVE, text appended later at either edge does not take on the style.
     */
    private final SpannableString styleText(String content) {
        SpannableString spannableString = new SpannableString(' ' + content + ' ');
        if (this.unitSize > 0) {
            spannableString.setSpan(new AbsoluteSizeSpan(this.unitSize), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Any color value gets a color span, including opaque ARGB values that read as negative
        // ints (such as 0xFF000000); only -1 means "unset".
        if (this.unitColor != -1) {
            spannableString.setSpan(new ForegroundColorSpan(this.unitColor), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    public final SpannableStringBuilder formatMinutes(int minute) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // Integer division: 135 gives hour 2 and restMinute 15, so the hour-and-minute plural is
        // chosen by 2 with arguments 2, 15, 15; 120 gives the hours-only plural; 45 gives the
        // minutes plural chosen by 45.
        int hour = minute / 60;
        int restMinute = minute % 60;

        // A negative count truncates toward zero: -30 gives hour 0 and restMinute -30 and lands
        // here. When hour is above 0, restMinute is 0 to 59, so exactly one of the two branches
        // below runs.
        if (hour <= 0) {
            ssb.append(getContext().getResources()
                    .getQuantityString(R.plurals.label_num_minutes_simple_abbrev, restMinute, restMinute));
        } else {

            if (restMinute > 0) {
                ssb.append(getContext().getResources()
                                           .getQuantityString(R.plurals.label_num_hour_minute_simple_abbrev, hour, hour,
                                                              restMinute,
                                                              restMinute));
            }
            if (restMinute == 0) {
                ssb.append(getContext().getResources()
                        .getQuantityString(R.plurals.label_num_hours_simple_abbrev, hour, hour));
            }
        }
        return ssb;
    }

    public final int getUnitColor() {
        return this.unitColor;
    }

    public final int getUnitSize() {
        return this.unitSize;
    }

    public final String getUnitText() {
        return this.unitText;
    }

    public final void setTextWithUnit(String content, String unit) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(content);
        // A null unit leaves only the plain content; otherwise the unit is padded and styled the
        // same way styleText does it.
        if (unit != null) {
            SpannableString spannableString = new SpannableString(' ' + unit + ' ');
            if (this.unitSize > 0) {
                spannableString.setSpan(new AbsoluteSizeSpan(this.unitSize), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (this.unitColor != -1) {
                spannableString.setSpan(new ForegroundColorSpan(this.unitColor), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            ssb.append(spannableString);
        }
        setText(ssb);
    }

    public UnitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.UnitTextView, 0, 0);
        try {
            // Indexes 0, 1 and 2 of the UnitTextView styleable; both numeric defaults, -1, mean
            // unstyled.
            this.unitColor = a.getColor(0, -1);
            this.unitSize = a.getDimensionPixelSize(1, -1);
            this.unitText = a.getString(2);
        } finally {
            a.recycle();
        }
    }

    public final void setMins(int min) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        int hour = min / 60;
        // For 135 this builds "2", the styled hours label chosen by 2, "15" and the styled minutes
        // label chosen by 15.
        if (hour > 0) {
            ssb.append(String.valueOf(hour));
            ssb.append(styleText(getContext().getResources().getQuantityString(R.plurals.label_hours_abbrev, hour)));
        }
        int m = min % 60;
        // Minutes are skipped for whole hours, so 120 shows only the hour part, but shown for 0,
        // so the text is never empty: 0 gives "0" and the minutes label.
        if (m > 0 || hour <= 0) {
            ssb.append(String.valueOf(m));
            ssb.append(styleText(getContext().getResources().getQuantityString(R.plurals.label_minutes_abbrev, m)));
        }
        setText(ssb);
    }

    public final void setMinsAbbr(int min) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        int hour = min / 60;
        if (hour > 0) {
            ssb.append(String.valueOf(hour));
            // Same layout as setMins, but with single, non-plural abbreviation strings.
            ssb.append(styleText(getContext().getResources().getString(R.string.label_hour_abbr)));
        }
        int m = min % 60;
        if (m > 0 || hour <= 0) {
            ssb.append(String.valueOf(m));
            ssb.append(styleText(getContext().getResources().getString(R.string.label_min_abbr)));
        }
        setText(ssb);
    }

    public final void setReportMinsAbbr(int min) {
        // Uses the view's context and the simple abbreviation plurals.
        SpannableStringBuilder ssb = formatMinutes(min);
        setText(ssb);
    }

    public final void setReportMinsAbbrs(int min) {
        // Uses the application context and the medium abbreviation plurals.
        SpannableStringBuilder ssb = companion.formatMinutes(min);
        setText(ssb);
    }

    public final void setUnitColor(int color) {
        // Affects only text built after this call; text already set keeps its spans.
        this.unitColor = color;
    }

    public final void setUnitSize(int size) {
        this.unitSize = size;
    }

    public final void setUnitText(String text) {
        this.unitText = text;
    }

    public static final class Companion {
        private Companion() {
        }

        public final SpannableStringBuilder formatMinutes(int minute) {
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            int hour = minute / 60;
            int restMinute = minute % 60;
            // Taken from the application rather than a view, so this works with no view instance.
            Application appContext = TideApplication.Companion.getAppContext();

            if (hour <= 0) {
                ssb.append(appContext.getResources()
                        .getQuantityString(R.plurals.label_num_minutes_medium_abbrev, restMinute, restMinute));
            } else {

                if (restMinute > 0) {
                    ssb.append(appContext.getResources()
                            .getQuantityString(R.plurals.label_num_hours_minutes_medium_abbrev, hour, hour, restMinute,
                                    restMinute));
                }
                if (restMinute == 0) {
                    ssb.append(appContext.getResources()
                            .getQuantityString(R.plurals.label_num_hours_medium_abbrev, hour, hour));
                }
            }
            return ssb;
        }

        /**
         * The marker is ignored.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
