/*
 * Reads and writes a year-month-day date through three NumberPicker widgets found by id inside a
 * given view, and keeps the day picker's range in step with the chosen month. attachListeners puts
 * one shared listener on the year and month pickers. Each change updates a Calendar pinned to the
 * first of the month, then resizes and clamps the day picker.
 */
package io.moreless.tide2.download;

import android.view.View;

import com.shawnlin.numberpicker.NumberPicker;

import io.moreless.tide2.model.time.GregorianDate;

import java.util.Calendar;

public final class DatePickerHelper {
	public static final DatePickerHelper INSTANCE = new DatePickerHelper();

	private DatePickerHelper() {
	}

	/**
	 * Picker values are used as they stand, so the returned month is the month picker's 1-based
	 * value.
	 */
	public static GregorianDate readDate(View view) {
		final int year = ((NumberPicker) view.findViewById(io.moreless.tide2.R.id.yearPicker)).getValue();
		final int month = ((NumberPicker) view.findViewById(io.moreless.tide2.R.id.monthPicker)).getValue();
		final int day = ((NumberPicker) view.findViewById(io.moreless.tide2.R.id.dayPicker)).getValue();

		return new GregorianDate(year, month, day);
	}

	public static void writeDate(View view, GregorianDate date) {
		int year = date.getYear();
		int month = date.getMonth();
		int day = date.getDay();

		((NumberPicker) view.findViewById(io.moreless.tide2.R.id.yearPicker)).setValue(year);
		((NumberPicker) view.findViewById(io.moreless.tide2.R.id.monthPicker)).setValue(month);
		((NumberPicker) view.findViewById(io.moreless.tide2.R.id.dayPicker)).setValue(day);
	}

	/**
	 * Only the year and month pickers get the listener, so the day picker's bounds stay as they
	 * were until one of those two changes.
	 */
	public static void attachListeners(View view) {
		PickerChangeListener listener = new PickerChangeListener(view);

		((NumberPicker) view.findViewById(io.moreless.tide2.R.id.yearPicker)).setOnValueChangedListener(listener);
		((NumberPicker) view.findViewById(io.moreless.tide2.R.id.monthPicker)).setOnValueChangedListener(listener);
	}

	private static final class PickerChangeListener implements NumberPicker.OnValueChangeListener {
		public PickerChangeListener(View view) {
			super();
			this.view = view;
			this.calendar = Calendar.getInstance();
			// 固定为月初，切换月份时不会因当天日期溢出到下个月
			this.calendar.set(Calendar.DAY_OF_MONTH, 1);
		}

		private final View view;
		private final Calendar calendar;

		// 更新日期
		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			NumberPicker yearPicker = (NumberPicker) view.findViewById(io.moreless.tide2.R.id.yearPicker);
			NumberPicker monthPicker = (NumberPicker) view.findViewById(io.moreless.tide2.R.id.monthPicker);

			if (kotlin.jvm.internal.Intrinsics.areEqual(picker, yearPicker)) {
				// The year is not copied directly: it is the picked value minus the calendar's
				// minimum year, plus one.
				int offset = (newVal - calendar.getMinimum(Calendar.YEAR));
				calendar.set(Calendar.YEAR, (offset + 1));
			} else if (kotlin.jvm.internal.Intrinsics.areEqual(picker, monthPicker)) {
				// The month picker counts from 1 while Calendar.MONTH counts from 0, so picking 3
				// sets MONTH to 2, which is March.
				calendar.set(Calendar.MONTH, ((newVal + 0) - 1));
			}

			// 读取字段以使日历重新计算
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH);

			NumberPicker dayPicker = (NumberPicker) view.findViewById(io.moreless.tide2.R.id.dayPicker);

			dayPicker.setMinValue(calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
			dayPicker.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));

			// A day that no longer fits is clamped to the new bounds: day 31 becomes 28 after
			// switching to February of a non-leap year.
			int newDay = dayPicker.getValue();
			dayPicker.setValue(kotlin.ranges.RangesKt.coerceIn(newDay, dayPicker.getMinValue(), dayPicker.getMaxValue()));
		}
	}
}
