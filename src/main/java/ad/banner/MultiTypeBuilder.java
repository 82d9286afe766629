/*
 * Builds a multi-type list by inserting ad banners into a content list at their row positions.
 * Banners without content for the current locale are dropped. The rest are sorted by ascending row
 * position and inserted one by one, so each insertion shifts the items after it and later banners
 * land in the already grown list.
 */
package ad.banner;

import me.drakeet.multitype.Items;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

public final class MultiTypeBuilder {

    public static final Items buildList(List<?> list, List<ADBanner> banners) {
        Items items = new Items(list);
        if (banners != null) {
            Collection<ADBanner> available = new ArrayList<>();

            for (ADBanner banner : banners) {
                if (banner.hasContentForLocale()) {
                    available.add(banner);
                }
            }

            Iterable sorted = kotlin.collections.CollectionsKt.sortedWith(available, new Comparator() {
                @Override
                public final int compare(Object t, Object u) {
                    ADBanner first = (ADBanner) t;
                    ADBanner second = (ADBanner) u;
                    return kotlin.comparisons.ComparisonsKt.compareValues(first.getRowPosition(), second.getRowPosition());
                }
            });
            if (sorted != null) {
                for (ADBanner banner : (Iterable<ADBanner>) sorted) {
                    // Row positions start at 1; clamp the index into the list's bounds
                    int offset = banner.getRowPosition() - 1;
                    if (offset < 0) {
                        offset = 0;
                    }

                    // With three items and banners at rows 2 and 5, the first goes to index 1; the
                    // second gets offset 4, which equals the new size 4, so it is appended.
                    if (offset >= items.size()) {
                        offset = items.size();
                    }
                    items.add(offset, banner);
                }
            }
        }

        return items;
    }
}
