/*
 * Helpers for a MultiTypeAdapter. One registers a ClickableItemBinder for a Kotlin class; the
 * other two replace the trailing marker item. Each marker helper copies the non-null items, drops
 * every LoadingItem and FooterItem, appends one marker and redraws the list. After either call the
 * list ends with exactly one marker.
 */
package app.explore.group;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.reflect.KClass;
import kotlin.jvm.JvmClassMappingKt;
import kotlin.jvm.functions.Function2;
import kotlin.collections.CollectionsKt;
import me.drakeet.multitype.MultiTypeAdapter;

public final class ExploreRegistryKt {

    public static final <T> void registerBinder(MultiTypeAdapter adapter, KClass<? extends T> type, int layoutRes, Function2<? super T, ? super View, Unit> onClick) {
        adapter.register(JvmClassMappingKt.getJavaClass(type), new ClickableItemBinder(layoutRes, onClick));
    }

    public static void registerBinder$default(MultiTypeAdapter adapter, KClass type, int layoutRes, Function2 onClick, int mask, Object marker) {
        // When bit 4 of the mask is set, the callback becomes null before delegating, so
        // ClickableItemBinder skips it on bind.
        if ((mask & 4) != 0) {
            onClick = null;
        }
        registerBinder(adapter, type, layoutRes, onClick);
    }

    public final static void addHeaderItem(MultiTypeAdapter adapter) {
        List<Object> newItems = new ArrayList<>();
        newItems.addAll(CollectionsKt.filterNotNull((adapter.getItems())));
        // Worked example: items [A, LoadingItem, B] become [A, B, FooterItem], and null entries
        // are dropped on the way.
        CollectionsKt.removeAll(newItems, ItemTypeFilter.INSTANCE);
        newItems.add(new FooterItem());
        adapter.setItems(newItems);
        adapter.notifyDataSetChanged();
    }

    public final static void addFooterItem(MultiTypeAdapter adapter) {
        List<Object> newItems = new ArrayList<>();
        newItems.addAll(CollectionsKt.filterNotNull((adapter.getItems())));
        // Worked example: [A, FooterItem] becomes [A, LoadingItem]. notifyDataSetChanged redraws
        // every row, not only the last.
        CollectionsKt.removeAll(newItems, PlaceholderTypeFilter.INSTANCE);
        newItems.add(new LoadingItem());
        adapter.setItems(newItems);
        adapter.notifyDataSetChanged();
    }
}
