/*
 * Drop-down preference whose entry values are numeric strings but are stored as an int. Reads turn
 * the stored int back into text, and writes parse the text.
 */
package io.moreless.tide2.preference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.DropDownPreference;

import kotlin.text.StringsKt;

public final class IntDropDownPreference extends DropDownPreference {

    public IntDropDownPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected String getPersistedString(String defaultReturnValue) {
        Integer integer;
        // A null or non-numeric default becomes 0, while a default of "15" reads the stored int
        // with fallback 15.
        if (defaultReturnValue != null) {
            integer = StringsKt.toIntOrNull(defaultReturnValue);
        } else {
            integer = null;
        }
        return String.valueOf(getPersistedInt(integer == null ? 0 : integer));
    }

    @Override
    protected boolean persistString(String value) {
        Integer saving;
        // Text that does not parse as an int, such as "abc" or null, is saved as 0.
        if (value != null) {
            saving = StringsKt.toIntOrNull(value);
        } else {
            saving = null;
        }
        return persistInt(saving == null ? 0 : saving);
    }
}
