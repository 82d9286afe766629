/*
 * A time picker that inflates a layout with hour and minute number pickers, a colon label and an
 * AM/PM value picker. The hour picker always holds a 0–23 value. In 12-hour mode HourFormatter
 * only changes how the hour is shown, and the toggle mirrors which half of the day it is in.
 * Changes to the hour or minute resync the toggle and report getTime to the listener, while a
 * toggle change moves the hour by twelve. The style setters push colours, sizes and the typeface
 * to the child views, which are found through a lazily filled id cache. The 24-hour mode follows
 * the system setting and is checked again on configuration changes.
 */
package io.moreless.tide2.common.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.shawnlin.numberpicker.NumberPicker;

import io.moreless.tide2.R;
import io.moreless.tide2.model.time.TimeOfDay;
import io.moreless.tide2.util.ColorUtils;
import io.moreless.tide3.base.view.ViewUtilsKt;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

public final class TimePicker extends ConstraintLayout {

	public static final TimePicker.Companion Companion = new TimePicker.Companion((DefaultConstructorMarker)null);
	/**
	 * A state set holding only the selected state. Both the normal and the selected colour lists
	 * are resolved against it.
	 */
	private final static int[] selectedStateSet;
	private ColorStateList textColor;
	private ColorStateList selectedTextColor;
	private float textSize;
	private float selectedTextSize;
	private Typeface typeface;
	private boolean is24Hour;
	private TimePicker.TimeListener listener;
	private HashMap viewCache;

	/**
	 * Looks views up by id, with the int id boxed as the map key. A lookup that finds nothing
	 * stores null, so that id is searched again on the next call.
	 */
	public View findCachedView(int id){
		if(this.viewCache == null){
			this.viewCache = new HashMap();
		}

		View view = (View)this.viewCache.get(id);
		if(view ==null){
			view = this.findViewById(id);
			this.viewCache.put(id, view);
		}

		return view;
	}

	public final TimePicker.TimeListener getListener() {
		return this.listener;
	}

	public final void setListener(TimePicker.TimeListener listener) {
		this.listener = listener;
	}

	public static final class ZeroPadFormatter implements NumberPicker.Formatter {

		public static final TimePicker.ZeroPadFormatter INSTANCE;

		@Override
		public String format(int value) {
			String source = String.valueOf(value);
			// Pads to two digits, so 5 becomes "05" while 12 stays "12".
			return source.length() < 2?StringsKt.padStart(source, 2, '0'):source;
		}

		private ZeroPadFormatter() {
		}

		static {
			INSTANCE = new TimePicker.ZeroPadFormatter();
		}
	}

	public static final class HourFormatter implements NumberPicker.Formatter {

		private final boolean is24Hour;

		@Override
		public String format(int value) {
			String result;
			if(this.is24Hour) {
				result = Companion.formatTwoDigits(Companion, value);
			} else {
				// Maps the 0–23 value to a 12-hour label: 0 gives 12, 13 gives 1 shown as "01",
				// and 12 gives 0, which becomes 12.
				int hour12 = value % 12;
				result = Companion.formatTwoDigits(Companion, hour12 != 0 ? hour12 : 12);
			}

			return result;
		}

		public HourFormatter(boolean is24Hour) {
			this.is24Hour = is24Hour;
		}

	}

	public static final class Companion {

		private final void applyRange(NumberPicker picker, IntRange range) {
			picker.setMinValue(range.getFirst());
			picker.setMaxValue(range.getLast());
		}

		/**
		 * A static wrapper taking the companion instance, so code outside the class can reach the
		 * private range helper.
		 */
		public static final void setPickerRange(TimePicker.Companion companion, NumberPicker picker, IntRange range) {
			companion.applyRange(picker, range);
		}

		private final String padTwoDigits(int value) {
			return StringsKt.padStart(String.valueOf(value), 2, '0');
		}

		public static final String formatTwoDigits(TimePicker.Companion companion, int value) {
			return companion.padTwoDigits(value);
		}

		private Companion() {
		}

		public Companion(DefaultConstructorMarker constructorMarker) {
			this();
		}
	}

	public interface TimeListener {

		/**
		 * A default no-op, so listeners only need to implement onTimeChanged.
		 */
		default void onScrollStateChanged ( int state) {
			DefaultImpls.onScrollStateChanged(this, state);
		}

		void onTimeChanged (TimeOfDay time);

		final class DefaultImpls {

			public static void onScrollStateChanged (TimePicker.TimeListener listener, int state) {
			}

		}

	}

	/**
	 * Bridges that let the anonymous listeners in the constructor call the private methods.
	 */
	public static final void access$switchHalfDay(TimePicker picker) {
		picker.switchHalfDay();
	}

	public static final void access$syncAmPmToggle(TimePicker picker) {
		picker.syncAmPmToggle();
	}

	public final ColorStateList getTextColor() {
		return textColor;
	}

	public final void setTextColor(ColorStateList newColor) {
		// Each list is resolved once against the selected state, so later state changes in the
		// child views do not pick other colours from it.
		this.textColor = newColor;
		((NumberPicker)this.findCachedView(R.id.hourPicker)).setTextColor(ColorUtils.getColorForStates(newColor, selectedStateSet));
		((NumberPicker)this.findCachedView(R.id.minutePicker)).setTextColor(ColorUtils.getColorForStates(newColor, selectedStateSet));
		((ValuePicker)this.findCachedView(R.id.amPmToggle)).setTextColor(ColorUtils.getColorForStates(newColor, selectedStateSet));
	}

	public final ColorStateList getSelectedTextColor() {
		return selectedTextColor;
	}

	public final void setSelectedTextColor(ColorStateList newColor) {
		// The colon label takes the selected colour, matching the highlighted hour and minute.
		this.selectedTextColor = newColor;
		((NumberPicker)this.findCachedView(R.id.hourPicker)).setSelectedTextColor(ColorUtils.getColorForStates(newColor, selectedStateSet));
		((NumberPicker)this.findCachedView(R.id.minutePicker)).setSelectedTextColor(ColorUtils.getColorForStates(newColor, selectedStateSet));
		((ValuePicker)this.findCachedView(R.id.amPmToggle)).setSelectedTextColor(ColorUtils.getColorForStates(newColor, selectedStateSet));
		((TextView)this.findCachedView(R.id.colonLabel)).setTextColor(ColorUtils.getColorForStates(newColor, selectedStateSet));
	}

	public final float getTextSize() {
		return textSize;
	}

	public final void setTextSize(float newSize) {
		// Only the hour and minute pickers get this size; the toggle and colon are sized
		// elsewhere.
		this.textSize = newSize;
		((NumberPicker)this.findCachedView(R.id.hourPicker)).setTextSize(newSize);
		((NumberPicker)this.findCachedView(R.id.minutePicker)).setTextSize(newSize);
	}

	public final float getSelectedTextSize() {
		return selectedTextSize;
	}

	public final void setSelectedTextSize(float newSize) {
		// The colon is sized in pixels to match the selected hour and minute text.
		this.selectedTextSize = newSize;
		((NumberPicker)this.findCachedView(R.id.hourPicker)).setSelectedTextSize(newSize);
		((NumberPicker)this.findCachedView(R.id.minutePicker)).setSelectedTextSize(newSize);
		((TextView)this.findCachedView(R.id.colonLabel)).setTextSize(TypedValue.COMPLEX_UNIT_PX, newSize);
	}

	public final Typeface getTypeface() {
		return typeface;
	}

	public final void setTypeface(Typeface newTypeface) {
		this.typeface = newTypeface;
		((NumberPicker)this.findCachedView(R.id.hourPicker)).setTypeface(newTypeface);
		((NumberPicker)this.findCachedView(R.id.minutePicker)).setTypeface(newTypeface);
		((TextView)this.findCachedView(R.id.colonLabel)).setTypeface(newTypeface);
	}

	private final void setupTouchDelegates() {
		// Each extent container gets a delegate that forwards touches to its picker. They are
		// rebuilt from onLayout whenever the layout bounds change.
		this.findCachedView(R.id.hourPickerExtent).setTouchDelegate(new ScaledTouchDelegate((ConstraintLayout)this.findCachedView(R.id.hourPickerExtent), (NumberPicker)this.findCachedView(R.id.hourPicker)));
		this.findCachedView(R.id.minutePickerExtent).setTouchDelegate(new ScaledTouchDelegate((ConstraintLayout)this.findCachedView(R.id.minutePickerExtent), (NumberPicker)this.findCachedView(R.id.minutePicker)));
	}

	private final void switchHalfDay() {
		// Moves the hour into the other half of the day while keeping it within 0–23, for example
		// 9 becomes 21 and 21 becomes 9. It then updates the toggle and reports the new time.
		if(((NumberPicker)this.findCachedView(R.id.hourPicker)).getValue() < 12) {
			((NumberPicker)this.findCachedView(R.id.hourPicker)).setValue(((NumberPicker)this.findCachedView(R.id.hourPicker)).getValue() + 12);
		} else {
			((NumberPicker)this.findCachedView(R.id.hourPicker)).setValue(((NumberPicker)this.findCachedView(R.id.hourPicker)).getValue() - 12);
		}

		this.syncAmPmToggle();
		TimePicker.TimeListener listener = this.listener;
		if(listener != null) {
			listener.onTimeChanged(this.getTime());
		}

	}

	private final void syncAmPmToggle() {
		if(!this.is24Hour) {
			int value = ((NumberPicker)this.findCachedView(R.id.hourPicker)).getValue();
			// 上午对应 0，下午对应 1
			int isMorning = value < 12 ? 1 : 0;
			((ValuePicker)this.findCachedView(R.id.amPmToggle)).setValue(isMorning ^ 1);
		}

	}

	private final void set24HourFormat(boolean is24Hour) {
		// Swapping the formatter changes only how the hour is shown, not the stored 0–23 value.
		// The toggle is made visible only in 12-hour mode.
		this.is24Hour = is24Hour;
		((NumberPicker)this.findCachedView(R.id.hourPicker)).setFormatter(new TimePicker.HourFormatter(is24Hour));
		ViewUtilsKt.setVisibilityOrDefault((ValuePicker)this.findCachedView(R.id.amPmToggle), !is24Hour, 0, 2, null);
	}

	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if(changed) {
			// Touch delegates are rebuilt only when the bounds actually changed.
			this.setupTouchDelegates();
		}

	}

	public TimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A colour int of -1 is opaque white. Both colour fields start as white until the
		// attributes below replace them.
		this.textColor = ColorStateList.valueOf(-1);
		this.selectedTextColor = ColorStateList.valueOf(-1);
		// The layout must be inflated before any findCachedView call; otherwise the cache would
		// store null for these ids.
		View.inflate(context, io.moreless.tide2.R.layout.layout_time_picker, this);
		((NumberPicker)this.findCachedView(R.id.minutePicker)).setFormatter(ZeroPadFormatter.INSTANCE);
		// Hours span 0–23 and minutes 0–59, whatever the display mode.
		Companion.setPickerRange(Companion, (NumberPicker)this.findCachedView(R.id.hourPicker), new IntRange(0, 23));
		Companion.setPickerRange(Companion, (NumberPicker)this.findCachedView(R.id.minutePicker), new IntRange(0, 59));
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TimePicker);
		this.setTextSize(typedArray.getDimension(4, ((NumberPicker)this.findCachedView(R.id.hourPicker)).getTextSize()));
		// Order matters here: the selected size defaults to the textSize set on the previous line,
		// which itself defaults to the hour picker's own size.
		this.setSelectedTextSize(typedArray.getDimension(2, this.textSize));
		ColorStateList colorList = typedArray.getColorStateList(3);
		// If either colour attribute is missing, the hour picker's current text colour is used as
		// a single-colour list.
		if(colorList == null) {
			colorList = ColorStateList.valueOf(((NumberPicker)this.findCachedView(R.id.hourPicker)).getTextColor());
		}

		this.setTextColor(colorList);
		colorList = typedArray.getColorStateList(1);
		if(colorList == null) {
			colorList = ColorStateList.valueOf(((NumberPicker)this.findCachedView(R.id.hourPicker)).getTextColor());
		}

		this.setSelectedTextColor(colorList);
		this.setTypeface(Typeface.create(typedArray.getString(5), 0));
		// Only when attribute 0 references a resource are the toggle entries replaced, with AM
		// then PM in that order to match toggle values 0 and 1.
		if(typedArray.getResourceId(0, 0) != 0) {
			((ValuePicker)this.findCachedView(R.id.amPmToggle)).setEntries(new String[]{context.getString(io.moreless.tide2.R.string.label_time_am), context.getString(io.moreless.tide2.R.string.label_time_pm)});
			((ValuePicker)this.findCachedView(R.id.amPmToggle)).setTypeface(Typeface.DEFAULT_BOLD);
		}

		typedArray.recycle();
		// Reads the system's 24-hour setting to choose the formatter and the toggle's visibility.
		this.set24HourFormat(DateFormat.is24HourFormat(context));
		// One scroll listener is shared by both pickers and forwards the scroll state to the
		// current listener, if any.
		NumberPicker.OnScrollListener scrollListener = new NumberPicker.OnScrollListener() {
			@Override
			public final void onScrollStateChange(NumberPicker picker, int scrollState) {
				TimePicker.TimeListener listener = TimePicker.this.getListener();
				if(listener != null) {
					listener.onScrollStateChanged(scrollState);
				}

			}
		};
		((NumberPicker)this.findCachedView(R.id.hourPicker)).setOnScrollListener(scrollListener);
		((NumberPicker)this.findCachedView(R.id.minutePicker)).setOnScrollListener(scrollListener);
		// Shared by the hour and minute pickers. It resyncs the toggle first, so the toggle
		// already matches when the listener receives the new time.
		NumberPicker.OnValueChangeListener valueChangeListener = new NumberPicker.OnValueChangeListener() {
			@Override
			public final void onValueChange(NumberPicker picker, int oldValue, int newValue) {
				TimePicker.access$syncAmPmToggle(TimePicker.this);
				TimePicker.TimeListener listener = TimePicker.this.getListener();
				if(listener != null) {
					listener.onTimeChanged(TimePicker.this.getTime());
				}

			}
		};
		((NumberPicker)this.findCachedView(R.id.hourPicker)).setOnValueChangedListener(valueChangeListener);
		((NumberPicker)this.findCachedView(R.id.minutePicker)).setOnValueChangedListener(valueChangeListener);
		((ValuePicker)this.findCachedView(R.id.amPmToggle)).setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public final void onValueChange(NumberPicker picker, int oldValue, int newValue) {
				// Any toggle change flips the half day, whatever the toggle's old or new value.
				TimePicker.access$switchHalfDay(TimePicker.this);
			}
		});
		// Makes the toggle match the hour picker's starting value.
		this.syncAmPmToggle();
	}

	public final TimeOfDay getTime() {
		// Seconds are always reported as 0.
		return new TimeOfDay(((NumberPicker)this.findCachedView(R.id.hourPicker)).getValue(), ((NumberPicker)this.findCachedView(R.id.minutePicker)).getValue(), 0);
	}

	public final void setTime(TimeOfDay time) {
		((NumberPicker)this.findCachedView(R.id.hourPicker)).setValue(RangesKt.coerceIn(time.getHour(), RangesKt.until(0, 24)));
		((NumberPicker)this.findCachedView(R.id.minutePicker)).setValue(RangesKt.coerceIn(time.getMinute(), RangesKt.until(0, 60)));
		this.syncAmPmToggle();
	}

	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Reapplies the system's 24-hour setting, so a change made while the view exists updates
		// the formatter and toggle.
		this.set24HourFormat(DateFormat.is24HourFormat(this.getContext()));
	}

	static {
		selectedStateSet = new int[]{android.R.attr.state_selected};
	}
}
