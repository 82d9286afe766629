/*
 * Drop-down preference with its own row layout and its own item layout for the entries.
 */
package io.moreless.tide2.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;

import androidx.preference.DropDownPreference;

import io.moreless.tide2.R;
public final class TideDropDownPreference extends DropDownPreference {

    public TideDropDownPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        setLayoutResource(R.layout.preference_dropdown_material_tide);
    }

    @Override
    protected ArrayAdapter<?> createAdapter() {
        // The adapter starts empty, and DropDownPreference fills it with the entries itself.
        return new ArrayAdapter<>(getContext(), R.layout.item_preference_dropdown);
    }
}
