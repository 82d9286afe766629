/*
 * List preference that keeps its numeric string entry values as an int in storage and converts
 * them to and from text on each read and write.
 */
package io.moreless.tide2.preference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.ListPreference;

import kotlin.text.StringsKt;

public class IntListPreference extends ListPreference {

    public IntListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected String getPersistedString(String defaultReturnValue) {
        Integer integer;
        // The default is parsed too, so "30" becomes fallback 30, while null or unparsable text
        // becomes 0.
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
        // Unparsable or null input is persisted as 0 instead of failing.
        if (value != null) {
            saving = StringsKt.toIntOrNull(value);
        } else {
            saving = null;
        }
        return persistInt(saving == null ? 0 : saving);
    }
}
