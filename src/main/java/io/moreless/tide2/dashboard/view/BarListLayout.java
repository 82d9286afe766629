/*
 * Vertical list that turns each BarItem into a full-width BarView row 24 dp high. The first row
 * gets 8 dp above it, every row but the last 16 dp below, the last 20 dp. An item color of 0 keeps
 * BarView's own colours; any other value sets the fill and makes the title fix_light_W0. BarItem
 * is an immutable value of a fill fraction, two labels and that color.
 */
package io.moreless.tide2.dashboard.view;

import android.content.Context;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import io.moreless.tide2.R;
import io.moreless.tide2.util.DimensionKt;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class BarListLayout extends LinearLayout {
    public BarListLayout(final
                         List<BarListLayout.BarItem> reviewDataList, final Context context) {
        super(context);

        setOrientation(LinearLayout.VERTICAL);
        int i = 0;
        for (final BarItem t : reviewDataList) {
            final BarItem review = t;
            // Overflow guard from Kotlin indexed iteration; i only goes negative after more than
            // Integer.MAX_VALUE items.
            if (i < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }
            BarItem reviewData = (BarItem)review;
            LayoutParams param = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    (int)DimensionKt.dpToPx(context, 24));
            if (i == 0) {
                param.topMargin = (int)DimensionKt.dpToPx(context, 8);
            }
            // With three items the bottom margins come out 16, 16 and 20 dp, and only the first
            // row has the 8 dp top margin.
            if (i < reviewDataList.size() - 1) {
                param.bottomMargin = (int)DimensionKt.dpToPx(context, 16);
            } else {
                param.bottomMargin = (int)DimensionKt.dpToPx(context, 20);
            }

            BarView barView = new BarView(context);
            if (reviewData.getColor() != 0) {
                barView.setRectColor(reviewData.getColor());
                barView.setTitleColor(ContextCompat.getColor(context, R.color.fix_light_W0));
            }
            // Passed straight through; BarView multiplies it by its width, so 0.5 fills half the
            // row and 0 or less shows no fill.
            barView.setBarLenght(reviewData.getBarLength());
            barView.setTitles(reviewData.getTitle(), reviewData.getSubTitle());
            addView(barView, param);
            ++i;
        }
    }

    public static final class BarItem {
        private final float barLength;
        private final String title;
        private final String subTitle;
        private final int color;

        public final float getBarLength() {
            return this.barLength;
        }

        public final String getTitle() {
            return this.title;
        }

        public final String getSubTitle() {
            return this.subTitle;
        }

        public final int getColor() {
            return this.color;
        }

        public BarItem(final float barLength, final String title,
                       final String subTitle, final int color) {
            this.barLength = barLength;
            this.title = title;
            this.subTitle = subTitle;
            this.color = color;
        }

        /** A bar in the default colours (color 0). */
        public BarItem(final float barLength, final String title, final String subTitle) {
            this(barLength, title, subTitle, 0);
        }

        /**
         * Bit 8 of mask marks the color argument as omitted, so a mask of 8 gives color 0 whatever
         * color says.
         */
        public BarItem(final float barLength, final String title,
                       final String subTitle, final int color,
                       final int mask, final DefaultConstructorMarker marker) {
            this(barLength, title, subTitle, (mask & 8) != 0 ? 0 : color);
        }
    }
}
