/*
 * Predicate that is true for LoadingItem and FooterItem, the same test as ItemTypeFilter.
 * addFooterItem passes INSTANCE to removeAll, so the old marker goes before a LoadingItem is
 * appended.
 */
package app.explore.group;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class PlaceholderTypeFilter extends Lambda<Boolean> implements Function1<Object, Boolean> {

    public static final PlaceholderTypeFilter INSTANCE = new PlaceholderTypeFilter();

    PlaceholderTypeFilter() {
        super(1);
    }

    public final boolean matches(Object it) {
        return it instanceof LoadingItem || it instanceof FooterItem;
    }

    @Override
    public final Boolean invoke(Object it) {
        return matches(it);
    }
}
