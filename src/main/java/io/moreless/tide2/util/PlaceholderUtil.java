/*
 * Builds a list of count pictures, each one from DailyPicDataSource.Factory.createPlaceholder.
 */
package io.moreless.tide2.util;

import java.util.ArrayList;
import java.util.List;

import io.moreless.tide2.datasource.DailyPicDataSource;
import io.moreless.tide2.model.DailyPic;

/**
 * Placeholder pictures for a page of the daily-picture list that could not be loaded, so the paged
 * list keeps its declared size.
 */
public final class PlaceholderUtil {
    private PlaceholderUtil() {
    }

    public static List<DailyPic> createPlaceholders(int count) {
        // A count of 0 gives an empty list; a negative count makes the ArrayList constructor throw
        // IllegalArgumentException.
        List<DailyPic> placeholders = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            placeholders.add(DailyPicDataSource.Factory.createPlaceholder(""));
        }
        return placeholders;
    }
}
