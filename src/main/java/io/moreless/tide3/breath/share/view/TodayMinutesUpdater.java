/*
 * Writes the day's breath minutes into the card's today view once the background query finishes.
 * It reads the card back through the weak holder and its delegate property. It does nothing when
 * the card, the view or the minutes are missing.
 */
package io.moreless.tide3.breath.share.view;

import io.moreless.tide2.R;
import io.moreless.tide2.common.view.UnitTextView;
import io.moreless.tide2.util.WeakValueHolder;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.reflect.KProperty;

final class TodayMinutesUpdater extends Lambda implements Function1 {

    public final void showTodayMinutes(Integer todayMinutes) {
        // A null result means the card is no longer held, so the update is dropped.
        BreathReportCardView card = (BreathReportCardView)holder.getValue(null, property);
        if (card != null) {
            UnitTextView todayText = (UnitTextView)card.findCachedView(R.id.breathTodayNumTv);
            if (todayText != null) {
                UnitTextView it = todayText;
                // Null minutes, which come from a missing summary or duration, leave the view's
                // previous text in place.
                if (todayMinutes != null) {
                    int mins = todayMinutes.intValue();
                    it.setReportMinsAbbrs(mins);
                }
            }
        }
    }

    @Override
    public Object invoke(Object value) {
        this.showTodayMinutes((Integer)value);
        return Unit.INSTANCE;
    }

     final WeakValueHolder holder;
     final KProperty property;
    TodayMinutesUpdater(WeakValueHolder holder, KProperty  property) {
        super(1);
        this.holder = holder;
        this.property = property;
    }
}
