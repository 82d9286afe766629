/*
 * A ViewPager adapter that reuses page holders. Each holder type has its own pool, created on
 * first use. instantiateItem takes a free holder from the pool (one whose position is negative),
 * or creates one, then gives it the page position, adds its view and binds it. destroyItem removes
 * the view and sets the position back to -1, which returns the holder to the pool. The position is
 * the one flag that getItemPosition, holder lookups and the rebind in notifyDataSetChanged all
 * rely on to tell attached holders from free ones. setPrimaryItem marks the current page's holder
 * as selected and reports each change through onSelectedChanged.
 */
package io.moreless.tide2.adapter;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import io.moreless.tide2.AnalyticsTracker;
import io.moreless.tide2.download.TideLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;

public abstract class HolderPagerAdapter<VH extends HolderPagerAdapter.PagerHolder> extends PagerAdapter {
    /**
     * The holder last passed to setPrimaryItem, or null. instantiateItem clears it when that
     * holder is reused for another page.
     */
    private PagerHolder primaryHolder;
    /**
     * Keyed by holder type; getPool adds a pool the first time a type is asked for.
     */
    private final SparseArray<HolderPool<VH>> holderPools = new SparseArray<>();

    public static abstract class PagerHolder {
        /**
         * Set to true only by setPrimaryItem in this class. instantiateItem resets it to false
         * when the holder is bound.
         */
        private boolean selected;
        private final View itemView;
        /**
         * -1 marks a free holder in its pool; any value of 0 or more is the page the holder is
         * attached to.
         */
        private int position = -1;

        public PagerHolder(View view) {
            this.itemView = view;
        }

        public void onCreated() {
        }

        public void onDetached() {
        }

        public void onSelectedChanged(boolean selected) {
        }

        public final boolean isSelected() {
            return this.selected;
        }

        public final View getItemView() {
            return this.itemView;
        }

        public final int getPosition() {
            return this.position;
        }

        public final void setSelected(boolean selected) {
            this.selected = selected;
        }

        public final void setPosition(int position) {
            this.position = position;
        }

        // The holder does not keep its view type.
        public final void setHolderType(int holderType) {
        }
    }

    private static final class HolderPool<VH extends PagerHolder> {
        private final HolderPagerAdapter<VH> owner;
        private final List<VH> pool = new ArrayList<>();
        private final int viewType;

        public HolderPool(HolderPagerAdapter<VH> holderPagerAdapter, int viewType) {
            this.owner = holderPagerAdapter;
            this.viewType = viewType;
        }

        /**
         * Reuses the first free holder in list order. Otherwise it creates one through
         * createHolder and keeps it, so the pool only ever grows.
         */
        public final VH obtain(ViewGroup viewGroup, int position) {
            Iterator<VH> it = this.pool.iterator();
            VH pagerHolder = null;
            while (it.hasNext()) {
                VH next = it.next();
                if (next.getPosition() < 0) {
                    pagerHolder = next;
                    break;
                }
            }
            if (pagerHolder != null) {
                return pagerHolder;
            }
            pagerHolder = this.owner.createHolder(viewGroup, position, this.viewType);
            this.pool.add(pagerHolder);
            return pagerHolder;
        }

        public final VH findByPosition(final int position) {
            // A negative position returns null, so free holders, which all carry -1, can never be
            // found by position.
            if (position < 0) {
                return null;
            }
            Iterator<VH> it = this.pool.iterator();
            while (it.hasNext()) {
                VH next = it.next();
                if (next.getPosition() == position) {
                    return next;
                }
            }
            return null;
        }

        /**
         * Returns a new list of the attached holders (position 0 or more); free holders are left
         * out.
         */
        public final List<VH> getActiveHolders() {
            List<VH> arrayList = new ArrayList<>();
            for (VH next : this.pool) {
                if (next.getPosition() >= 0) {
                    arrayList.add(next);
                }
            }
            return arrayList;
        }
    }

    /** Number of pages; a subclass gives it here or by overriding getCount. */
    public int getItemCount() {
        return 0;
    }

    @Override
    public int getCount() {
        return getItemCount();
    }

    public abstract void bindHolder(VH holder, int position, int holderType);

    /**
     * Called only by HolderPool.obtain, when the pool for holderType has no free holder.
     */
    public abstract VH createHolder(ViewGroup viewGroup, int position, int holderType);

    /**
     * Default-argument bridge: when bit 0 of the mask is set, holderType falls back to 0. A
     * non-null last argument throws.
     */
    public static List getAllHolders$default(HolderPagerAdapter holderPagerAdapter, int i, int i2, Object obj) {
        if (obj == null) {
            if ((i2 & 1) != 0) {
                i = 0;
            }
            return holderPagerAdapter.getAllHolders(i);
        }
        throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getAllHolders");
    }

    /**
     * Creates and stores an empty pool on first use, so even a plain lookup through getHolder can
     * add a pool.
     */
    private final HolderPool<VH> getPool(int holderType) {
        HolderPool<VH> holderPool = this.holderPools.get(holderType);
        if (holderPool != null) {
            return holderPool;
        }
        holderPool = new HolderPool<>(this, holderType);
        this.holderPools.put(holderType, holderPool);
        return holderPool;
    }

    public int getHolderType(int position) {
        // The default puts every page in one pool of type 0; a subclass that returns other values
        // gets one pool per value.
        return 0;
    }

    @Override
    public final void destroyItem(ViewGroup viewGroup, int position, Object object) {
        // The object is the holder that instantiateItem returned for this page.
        PagerHolder pagerHolder = (PagerHolder) object;
        viewGroup.removeView(pagerHolder.getItemView());
        // onDetached runs only for a holder that is still attached, so a holder that is already
        // free is not detached twice.
        if (pagerHolder.getPosition() >= 0) {
            pagerHolder.onDetached();
        }
        pagerHolder.setPosition(-1);
    }

    @Override
    public int getItemPosition(Object object) {
        PagerHolder pagerHolder = (PagerHolder) object;
        if (pagerHolder.getPosition() >= 0) {
            return pagerHolder.getPosition();
        }
        // -2 is PagerAdapter.POSITION_NONE, which tells the ViewPager that a free holder's page is
        // gone. An attached holder reports its own stored position instead.
        return -2;
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // Any object that is not a PagerHolder is turned into null, so it never matches a view.
        if (!(object instanceof PagerHolder)) {
            object = null;
        }
        PagerHolder pagerHolder = (PagerHolder) object;
        return (pagerHolder != null ? pagerHolder.getItemView() : null) == view;
    }

    @Override
    public void notifyDataSetChanged() {
        try {
            super.notifyDataSetChanged();
        } catch (IndexOutOfBoundsException e) {
            TideLog.error("Tide", null, e);
            AnalyticsTracker.defaultTracker.getTracker()
                    .onError(new RuntimeException("IndexOutOfBoundsException thrown for size " + getCount(), e));
        }
        // Rebind attached holders that are flagged.
        int count = getCount();
        for (int i = 0; i < count; i++) {
            VH holder = getHolder(i);
            // Only setPrimaryItem sets the selected flag in this class, so this normally rebinds
            // just the primary page with the new data.
            if (holder != null && holder.getPosition() >= 0 && holder.isSelected()) {
                bindHolder(holder, i, getHolderType(i));
            }
        }
    }

    public final List<VH> getAllHolders(int holderType) {
        // Reads the map directly instead of calling getPool, so a type with no pool gives an empty
        // list and no pool is created.
        HolderPool<VH> holderPool = this.holderPools.get(holderType);
        List<VH> activeHolders = holderPool != null ? holderPool.getActiveHolders() : null;
        if (activeHolders != null) {
            return activeHolders;
        }
        return CollectionsKt.emptyList();
    }

    public final VH getHolder(int position) {
        // The search covers only the pool for the type that getHolderType gives now. If a
        // position's type has changed, a holder kept under the old type is not found.
        return getPool(getHolderType(position)).findByPosition(position);
    }

    @Override
    public final Object instantiateItem(ViewGroup viewGroup, int position) {
        int holderType = getHolderType(position);
        HolderPool<VH> holderPool = getPool(holderType);
        int pooled = holderPool.pool.size();
        VH holder = holderPool.obtain(viewGroup, position);
        // A holder is new only when obtain had to add it to the pool.
        boolean isNew = holderPool.pool.size() > pooled;
        // The position is set before onCreated and bindHolder, so both hooks can read the page
        // position.
        holder.setPosition(position);
        holder.setHolderType(holderType);
        if (isNew) {
            holder.onCreated();
        }
        viewGroup.addView(holder.getItemView());
        bindHolder(holder, position, holderType);
        // A reused holder may still carry the selected flag from its last page, because
        // destroyItem does not clear it.
        holder.setSelected(false);
        PagerHolder pagerHolder = this.primaryHolder;
        // When the reused holder was the primary one, it is told it is no longer selected and
        // primaryHolder is cleared. That way the next setPrimaryItem for this page counts as a
        // change and fires again.
        if (holder == pagerHolder && pagerHolder != null) {
            pagerHolder.onSelectedChanged(false);
            this.primaryHolder = null;
        }
        return holder;
    }

    @Override
    public void setPrimaryItem(ViewGroup viewGroup, int position, Object object) {
        PagerHolder pagerHolder = (PagerHolder) object;
        PagerHolder pagerHolder2 = this.primaryHolder;
        // The ViewPager may call this many times for the same page; only a change of holder flips
        // the flags and fires the callbacks. A null object just clears the selection.
        if (pagerHolder != pagerHolder2) {
            if (pagerHolder2 != null) {
                pagerHolder2.setSelected(false);
                pagerHolder2.onSelectedChanged(false);
            }
            if (pagerHolder != null) {
                pagerHolder.setSelected(true);
                pagerHolder.onSelectedChanged(true);
            }
            this.primaryHolder = pagerHolder;
        }
    }
}
