/*
 * Integer preference picked from a fixed list of choices. The constructor reads the allowed
 * values, their labels, a unit and a summary format from XML attributes. setValue stores and
 * persists the chosen value, and getSummary fills the format with the label for the current value.
 * Subclasses read the arrays and the unit through the protected getters.
 */
package io.moreless.tide2.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.preference.PreferenceFragmentCompat;

import io.moreless.tide2.R;
import io.moreless.tide2.util.TypedArrayResources;

import java.util.Arrays;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;

public abstract class BasePickerDialogPreference extends BaseDialogPreference {

    /**
     * Labels parallel to values, matched by index.
     */
    private final String[] entries;

    private final int[] values;

    private String unit;

    /**
     * Stays false until the first accepted setValue, so the first call persists even when the
     * value equals the field's initial 0.
     */
    private boolean valueSet;

    private int value;

    /**
     * Format with one %s slot for the display value; when it is null, the plain summary is
     * returned instead.
     */
    private String summaryFormat;

    public BasePickerDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        final TypedArray typedArray = context.obtainStyledAttributes(attrs,
                io.moreless.tide2.R.styleable.PickerDialogPreferenceAttrs);

        // Explicit values if given, otherwise every value of the configured range
        if (typedArray.hasValue(3)) {
            int[] explicitValues = TypedArrayResources.getIntArray(typedArray, 3);
            Intrinsics.checkNotNull(explicitValues);
            values = explicitValues;
        } else {
            // IntRange is inclusive: min 5 and max 15 give 11 values, 5 through 15, and a max
            // below min gives an empty array.
            int min = typedArray.getInt(4, 0);
            int max = typedArray.getInt(1, 0);
            values = CollectionsKt.toIntArray(CollectionsKt.toList(new IntRange(min, max)));
        }

        if (typedArray.hasValue(0)) {
            String[] explicitEntries = TypedArrayResources.getStringArray(typedArray, 0);
            Intrinsics.checkNotNull(explicitEntries);
            entries = explicitEntries;
        } else {
            // Without explicit labels, each value is shown as its decimal text, so 30 becomes
            // "30".
            String[] entries = new String[values.length];
            for (int i = 0, valuesLength = values.length; i < valuesLength; i++) {
                int value = values[i];
                entries[i] = String.valueOf(value);
            }
            this.entries = entries;
        }

        unit = typedArray.getString(5);
        if (unit == null) {
            unit = context.getString(R.string.label_unit_mins);
        }

        summaryFormat = typedArray.getString(2);

        typedArray.recycle();

        setDialogLayoutResource(R.layout.dialog_minute_picker_preference);
    }

    @Override
    public void showDialog(PreferenceFragmentCompat caller) {
        super.showDialog(caller);
    }

    @Override
    public void setSummary(CharSequence summary) {
        super.setSummary(summary);
        if (summary == null && summaryFormat != null) {
            summaryFormat = null;
        } else if (summary != null && !Intrinsics.areEqual(summary, summaryFormat)) {
            summaryFormat = summary.toString();
        }
    }

    @Override
    protected void onSetInitialValue(Object defaultValue) {
        // A missing or non-Integer default falls back to 0 before the persisted value is read.
        Integer val = defaultValue instanceof Integer ? (Integer) defaultValue : null;
        setValue(getPersistedInt(val == null ? 0 : val));
    }

    protected final String[] getEntries() {
        return entries;
    }

    public final String getDisplayValue() {
        // Looks up the value's position and takes the label at that position. With values {5,10},
        // entries {"5","10"}, unit "mins" and value 10, the result is "10 mins". A value not in
        // the list, or an entries array shorter than values, gives "".
        int index = ArraysKt.indexOf(values, value);
        if (index >= 0 && index < entries.length) {
            return entries[index] + " " + unit;
        }
        return "";
    }

    protected final String getUnit() {
        return unit;
    }

    public final int getValue() {
        return value;
    }

    protected final int[] getValues() {
        return values;
    }

    @Override
    protected Integer onGetDefaultValue(TypedArray a, int index) {
        return a.getInt(index, 0);
    }

    public final void setValue(int value) {
        boolean changed = this.value != value;

        // A change listener can veto the value, and then nothing is stored or persisted.
        if (changed || !valueSet) {

            if (callChangeListener(value)) {
                this.value = value;
                valueSet = true;

                persistInt(value);

                // notifyChanged runs only on a real change, not on the first equal set.
                if (changed) {
                    notifyChanged();
                }
            }
        }
    }

    @Override
    public CharSequence getSummary() {
        if (summaryFormat != null) {
            String displayValue = getDisplayValue();
            Object[] format = {displayValue == null ? "" : displayValue};
            // For example, format "Every %s" with display value "10 mins" gives "Every 10 mins".
            return String.format(summaryFormat, Arrays.copyOf(format, 1));
        }
        return super.getSummary();
    }
}
