/*
 * Lets Moshi read and write TimeOfDay values as JSON strings, parsed with
 * TimeOfDay.Companion.valueOf and written with toString.
 */
package io.moreless.tide2.extension.moshi;

import io.moreless.tide2.model.time.TimeOfDay;

import com.squareup.moshi.FromJson;
import com.squareup.moshi.ToJson;

public final class TimeModelsAdapter {

    public static final TimeModelsAdapter INSTANCE = new TimeModelsAdapter();

    private TimeModelsAdapter() {
    }

    @FromJson
    public final TimeOfDay fromJson(String string) {
        // A null string maps to a null TimeOfDay without calling the parser.
        if (string == null) return null;
        return TimeOfDay.Companion.valueOf(string);
    }

    @ToJson
    public final String toJson(TimeOfDay time) {
        return time == null ? null : time.toString();
    }
}
