/*
 * Inflates a horizontal bar layout into this frame. When a FocusStatisticTag is given, it sizes
 * the bar's filled part by the ratio of current to max value and sets the tag and time texts. Text
 * colors depend on whether the tag fits inside the filled part and on how full the bar is. With a
 * null entry the layout stays as inflated.
 */
package app.focus.chart;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.moreless.tide2.R;
import io.moreless.tide2.common.view.RoundRectLayout;
import io.moreless.tide2.util.DimensionKt;
import io.moreless.tide2.util.WindowUtils;

import ad.banner.FocusStatisticTag;

public final class FocusLineView extends FrameLayout {
    /**
     * Used only to measure the tag text width at 13sp.
     */
    private final Paint textPaint;
    private FocusStatisticTag myEntry;

    public FocusLineView(Context context,  FocusStatisticTag entry) {
        this(context, entry, null);
    }

    public FocusLineView(Context context, FocusStatisticTag entry, AttributeSet attrs) {
        super(context, attrs);
        this.textPaint = new Paint();
        this.myEntry = entry;
        this.bindView();
    }

    private void bindView() {
        final View view = LayoutInflater.from(this.getContext()).inflate(R.layout.layout_horizontal_line, this, true);
        if (this.myEntry != null) {
            float ratio = 0.0F;
            // A max of zero leaves ratio at 0, which avoids dividing by zero and leaves the fill
            // at zero width.
            if (this.myEntry.getMaxValue() != (long) 0) {
                ratio = (float) this.myEntry.getCurrentValue() / (float) this.myEntry.getMaxValue();
            }

            view.findViewById(io.moreless.tide2.R.id.ll_bg).setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            // Fill width is the screen width minus 32dp, times ratio: a 1080px screen, a 96px
            // margin and ratio 0.5 give 492px.
            view.findViewById(io.moreless.tide2.R.id.ll_bg).getLayoutParams().width = (int) ((float) (WindowUtils.getScreenWidth(this.getContext()) - DimensionKt.dpToPx(this.getContext(), 32.0F)) * ratio);
            // A primary color of 0 keeps the layout's own background.
            if (this.myEntry.getPrimaryColor() != 0) {
                view.findViewById(io.moreless.tide2.R.id.sl_root).setBackgroundColor(this.myEntry.getPrimaryColor());
            }

            view.findViewById(io.moreless.tide2.R.id.rl_root).setBackgroundResource(R.drawable.border_horizontal_gray);
            this.textPaint.setTextSize(DimensionKt.spToPx(this.getContext(), 13.0F));
            float textWidth = this.textPaint.measureText(this.myEntry.getTag());
            // If the fill, less 8dp, is no wider than the tag text, the tag gets label_light_L1;
            // otherwise it gets fix_light_W0.
            if ((float) (view.findViewById(io.moreless.tide2.R.id.ll_bg).getLayoutParams().width - DimensionKt.dpToPx(this.getContext(), 8.0F)) <= textWidth) {
                ((TextView) view.findViewById(io.moreless.tide2.R.id.tv_tag)).setTextColor(this.getResources().getColor(R.color.label_light_L1));
            } else {
                ((TextView) view.findViewById(io.moreless.tide2.R.id.tv_tag)).setTextColor(this.getResources().getColor(R.color.fix_light_W0));
            }

            // The time text is recolored only when both values are positive and the bar is at
            // least 95% full.
            if (this.myEntry.getCurrentValue() > (long) 0 && this.myEntry.getMaxValue() > (long) 0 && ratio >= 0.95F) {
                ((TextView) view.findViewById(io.moreless.tide2.R.id.tv_time)).setTextColor(this.getResources().getColor(R.color.fix_light_W1));
            }

            ((RoundRectLayout) view.findViewById(io.moreless.tide2.R.id.sl_root)).setCornerRadius(DimensionKt.dpToPx(this.getContext(), 6.0F));
            ((TextView) view.findViewById(io.moreless.tide2.R.id.tv_tag)).setText(this.myEntry.getTag());
            ((TextView) view.findViewById(io.moreless.tide2.R.id.tv_time)).setText(this.myEntry.getTimeStr());
        }

    }
}
