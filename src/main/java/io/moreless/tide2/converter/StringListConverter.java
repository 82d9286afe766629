/*
 * Converts between a string list and one comma-joined string, mapping a null list to "" and null
 * or "" to an empty list, so neither direction returns null. Elements that hold a comma come back
 * split.
 */
package io.moreless.tide2.converter;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public final class StringListConverter {

    public final List<String> parseList(String string) {
        if (string == null || string.length() == 0) {
            return CollectionsKt.emptyList();
        } else {
            return StringsKt.split(string, new String[]{","}, false, 0);
        }
    }

    public final String joinList(List<String> list) {
        String string = list != null ? CollectionsKt.joinToString(list, ",", "", "", -1, "...", null) : null;
        return string == null ? "" : string;
    }
}
