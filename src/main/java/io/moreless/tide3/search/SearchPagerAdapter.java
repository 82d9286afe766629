/*
 * Supplies ViewPager2 with one fragment per tab of SearchActivity, asking the activity for the tab
 * list and for each tab's fragment.
 */
package io.moreless.tide3.search;

import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

public final class SearchPagerAdapter extends FragmentStateAdapter {
    private final SearchActivity activity;

    public SearchPagerAdapter(SearchActivity searchActivity) {
        super(searchActivity);
        this.activity = searchActivity;
    }

    @Override
    public int getItemCount() {
        return this.activity.getTabs().size();
    }

    @Override // androidx.viewpager2.adapter.FragmentStateAdapter
    public long getItemId(int i) {
        // Ids combine the tab name and the current search text. Changing the text gives every tab
        // a new id, so fragments made for the old text no longer match any current item.
        return ((String) this.activity.getTabs().get(i) + "_" + this.activity.getSearchText()).hashCode();
    }

    @Override // androidx.viewpager2.adapter.FragmentStateAdapter
    public boolean containsItem(long itemId) {
        // Current positions are scanned because an id is a hash and cannot be mapped back to its
        // tab.
        for (int i = 0; i < getItemCount(); i++) {
            if (getItemId(i) == itemId) {
                return true;
            }
        }
        return false;
    }

    @Override // androidx.viewpager2.adapter.FragmentStateAdapter
    public Fragment createFragment(int position) {
        Log.d("UriExtension", "createFragment() called with: position = " + position);
        String tab = (String) this.activity.getTabs().get(position);
        return this.activity.getFragment(tab);
    }
}
