package com.asksira.loopingviewpager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the loopingviewpager library's adapter (com.asksira:loopingviewpager 1.x), which no
 * registry serves. An infinite adapter with more than one item adds a copy of the last item in
 * front and of the first item at the end; LoopingViewPager jumps from a copy to the real page.
 */
public abstract class LoopingPagerAdapter<T> extends PagerAdapter {

    protected Context context;
    protected List<T> itemList;
    protected boolean isInfinite;

    public LoopingPagerAdapter(Context context, List<T> itemList, boolean isInfinite) {
        this.context = context;
        this.itemList = itemList != null ? itemList : new ArrayList<T>();
        this.isInfinite = isInfinite;
    }

    protected abstract View inflateView(int viewType, ViewGroup container, int listPosition);

    protected abstract void bindView(View convertView, int listPosition, int viewType);

    protected int getItemViewType(int listPosition) {
        return 0;
    }

    public T getItem(int listPosition) {
        return itemList.get(listPosition);
    }

    /** Whether the first and last pages are copies that wrap around. */
    public boolean isInfinite() {
        return isInfinite && itemList.size() > 1;
    }

    public int getListCount() {
        return itemList.size();
    }

    @Override
    public int getCount() {
        int size = itemList.size();
        return isInfinite() ? size + 2 : size;
    }

    /** The item shown at a pager position: copies map to the item they repeat. */
    public int getListPosition(int position) {
        if (!isInfinite()) {
            return position;
        }
        int size = itemList.size();
        if (position == 0) {
            return size - 1;
        }
        if (position == size + 1) {
            return 0;
        }
        return position - 1;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        int listPosition = getListPosition(position);
        int viewType = getItemViewType(listPosition);
        View view = inflateView(viewType, container, listPosition);
        bindView(view, listPosition, viewType);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
