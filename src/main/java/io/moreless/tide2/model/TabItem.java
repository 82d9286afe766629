/*
 * Builds tab descriptors: the companion's factories each return a fixed tab with a string-resource
 * name and a string key, and getSortList turns scene tag data into tabs ordered by their sort key.
 * Every factory call creates a fresh mutable TabItem, so a selection flag a caller sets on one
 * list's item is not seen by another list. Callers identify tabs through getKey, either against
 * the TAB_ constants or against the literal keys of the sleep factories.
 */
package io.moreless.tide2.model;

import io.moreless.tide2.R;
import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.comparisons.ComparisonsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class TabItem {
    /**
     * Keys for recognising the fixed tabs through getKey; tabs built by getSortList take their
     * keys from the tag data instead.
     */
    public static final String TAB_All = "all";
    public static final String TAB_FAVOURITE = "favorite";
    public static final String TAB_MIX = "mix_scene";
    /**
     * Stays 0 unless a factory sets a drawable id: only mix and sleep_story do, so all other tabs,
     * including every one from getSortList, carry 0.
     */
    private int icon;
    private String key;
    private LocalizedString name;
    private boolean isSelect;
    /**
     * Boxed so it can hold a tag's sort key exactly as given; every fixed tab keeps the initial 0.
     */
    private Integer sortKey = 0;

    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        /**
         * The only factory here that sets isSelect to true; every other tab starts unselected.
         */
        public final TabItem all() {
            TabItem item = new TabItem();
            item.setName(new LocalizedString.Resource(R.string.all));
            item.setKey("all");
            item.setSelect(true);
            return item;
        }

        /**
         * Uses TAB_FAVOURITE for its key, so comparing getKey against that constant matches this
         * tab.
         */
        public final TabItem favorite() {
            TabItem item = new TabItem();
            item.setName(new LocalizedString.Resource(R.string.common_favorite_btn_lable));
            item.setKey(TAB_FAVOURITE);
            return item;
        }

        public final TabItem mix() {
            TabItem item = new TabItem();
            item.setName(new LocalizedString.Resource(R.string.epxlore_sound_mix_scene_tab));
            item.setKey(TAB_MIX);
            item.setSelect(false);
            item.setIcon(R.drawable.icon_mix_scene_tab);
            return item;
        }

        /**
         * Drops null tags, sorts the rest by sort key with Kotlin's compareValues, then copies
         * each tag's name, key and sort key into a new unselected TabItem without an icon.
         * Example: tags with keys 3, null, 1 come out as null, 1, 3, because compareValues orders
         * null before any value; sortedWith is stable, so tags with equal keys keep their input
         * order.
         */
        public final java.util.List<TabItem> getSortList(java.util.List<Scene.TagsV2> tags) {
            List<Scene.TagsV2> nonNullTags = CollectionsKt.filterNotNull(tags);
            List<Scene.TagsV2> sortedTags = CollectionsKt
                    .sortedWith(nonNullTags, new java.util.Comparator<Scene.TagsV2>() {
                        @Override
                        public final int compare(final Scene.TagsV2 o1,
                                                 final Scene.TagsV2 o2) {
                            return ComparisonsKt.compareValues(o1.getSortKey(), o2.getSortKey());
                        }
                    });
            // The second argument is only a capacity hint used when the input is not a collection;
            // an empty tag list yields an empty result.
            ArrayList<TabItem> items = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(sortedTags, 10));
            for (Scene.TagsV2 t : sortedTags) {
                TabItem item = new TabItem();
                // The tag's name is passed through as is, whereas the fixed tabs wrap string
                // resource ids.
                item.setName(t.getName());
                item.setKey(t.getKey());
                item.setSortKey(t.getSortKey());
                items.add(item);
            }
            return items;
        }

        public final TabItem sleep_scene() {
            TabItem item = new TabItem();
            item.setName(new LocalizedString.Resource(R.string.explore_group_mix_scene_label));
            item.setKey("sleep_scene");
            item.setSelect(false);
            return item;
        }

        public final TabItem sleep_meditation() {
            TabItem item = new TabItem();
            item.setName(new LocalizedString.Resource(R.string.label_meditation));
            item.setKey("sleep_meditation");
            item.setSelect(false);
            return item;
        }

        /**
         * Like mix, sets an icon drawable, so its getIcon is non-zero.
         */
        public final TabItem sleep_story() {
            TabItem item = new TabItem();
            item.setName(new LocalizedString.Resource(R.string.epxlore_sleep_story_tab));
            item.setKey("sleep_story");
            item.setSelect(false);
            item.setIcon(R.drawable.icon_sleep_story_tab);
            return item;
        }

        private Companion() {
        }

        // Used by the outer class's static initializer.
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public final boolean isSelect() {
        return this.isSelect;
    }

    public final void setSelect(boolean select) {
        this.isSelect = select;
    }

    public final void setIcon(int icon) {
        this.icon = icon;
    }

    public final void setKey(String key) {
        this.key = key;
    }

    public final void setName(LocalizedString name) {
        this.name = name;
    }

    public final void setSortKey(Integer sortKey) {
        this.sortKey = sortKey;
    }

    public final int getIcon() {
        return this.icon;
    }

    public final String getKey() {
        return this.key;
    }

    public final LocalizedString getName() {
        return this.name;
    }

    public final Integer getSortKey() {
        return this.sortKey;
    }
}
