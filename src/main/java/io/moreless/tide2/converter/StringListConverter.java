package io.moreless.tide2.converter;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public final class StringListConverter {

    public final List<String> parseList(String string) {
        if (string == null || string.length() == 0) {
            return CollectionsKt.emptyList();
        } else {
            return StringsKt.split$default(string, new String[]{","}, false, 0, 6, null);
        }
    }

    public final String joinList(List<String> list) {
        String string = list != null ? CollectionsKt.joinToString$default(list, ",", null, null, 0, null, null, 62, null) : null;
        return string == null ? "" : string;
    }
}
