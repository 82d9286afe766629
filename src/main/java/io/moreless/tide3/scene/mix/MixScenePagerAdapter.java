/*
 * Creates one `ScenePageFragment` per page through `FragmentFactoryHolder`, passing the page index
 * in the arguments under the key "page". The count is not derived from any data here. The owner
 * sets it with `setItemCount`, which stores the count and refreshes the whole pager.
 */
package io.moreless.tide3.scene.mix;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.ui.fragment.FragmentFactoryHolder;

import kotlin.Unit;

public final class MixScenePagerAdapter extends FragmentStateAdapter {
    private final Fragment fragment;
    /**
     * Starts at 0, so the pager shows no pages until `setItemCount` is called.
     */
    private int itemCount;

    @Override
    public Fragment createFragment(int position) {
        FragmentFactoryHolder fragmentFactory = FragmentFactoryHolder.INSTANCE;
        Context context = this.fragment.requireContext();
        String name = ScenePageFragment.class.getName();
        Bundle bundle = new Bundle();
        bundle.putInt("page", position);
        Unit unit = Unit.INSTANCE;
        return fragmentFactory.createFragment(context, name, bundle);
    }

    @Override
    public int getItemCount() {
        return this.itemCount;
    }

    public final void setItemCount(int i) {
        this.itemCount = i;
        notifyDataSetChanged();
    }

    public MixScenePagerAdapter(Fragment fragment) {
        super(fragment);
        this.fragment = fragment;
    }
}
