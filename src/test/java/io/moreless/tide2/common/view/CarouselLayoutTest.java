/*
 * Checks that a subclass of AbsCarouselLayoutManager puts each item of a three-item adapter at the
 * same left edge on the first layout pass and again after requestLayout. The subclass has a start
 * offset of zero and a scroll offset of scroll times itemSize; with 100 by 100 items in a list 300
 * wide, the slots start at 0, 100 and 200.
 */
package io.moreless.tide2.common.view;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The carousel places each item at its slot start, one item width apart, on every layout pass.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CarouselLayoutTest {

    /**
     * Indexes left edges by adapter position, not child order; the array size 3 matches the
     * adapter, and a position with no attached child keeps 0.
     */
    private static int[] lefts(RecyclerView list) {
        int[] lefts = new int[3];
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            lefts[list.getChildAdapterPosition(child)] = child.getLeft();
        }
        return lefts;
    }

    @Test
    public void relayoutKeepsItemsInTheirSlots() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new AbsCarouselLayoutManager() {
            @Override
            protected int getStartOffset() {
                return 0;
            }

            @Override
            protected int getItemOffsetForScroll(float scroll) {
                // itemSize comes from the base class; with 100-pixel items, a scroll of 1.0 gives
                // an offset of 100.
                return Math.round(scroll * itemSize);
            }
        });
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = new View(parent.getContext());
                view.setLayoutParams(new RecyclerView.LayoutParams(100, 100));
                return new RecyclerView.ViewHolder(view) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        });
        // A width of 300 fits exactly three 100-pixel items, so every item is attached.
        activity.setContentView(list, new ViewGroup.LayoutParams(300, 100));
        shadowOf(Looper.getMainLooper()).idle();
        // Slot 0 holds the item before the centred item 0.
        assertArrayEquals(new int[]{100, 200, 0}, lefts(list));

        // A second layout pass with no scroll in between must leave every item where it was.
        list.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new int[]{100, 200, 0}, lefts(list));
    }
}
