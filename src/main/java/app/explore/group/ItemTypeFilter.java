/*
 * Predicate that is true for the two end-of-list markers, LoadingItem and FooterItem.
 * addHeaderItem passes INSTANCE to removeAll, so any old marker goes before a FooterItem is
 * appended.
 */
package app.explore.group;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class ItemTypeFilter extends Lambda<Boolean> implements Function1<Object, Boolean> {
    public static final ItemTypeFilter INSTANCE = new ItemTypeFilter();

    ItemTypeFilter() {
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
