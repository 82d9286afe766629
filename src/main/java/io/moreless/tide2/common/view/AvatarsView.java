/*
 * Shows a list of avatar image URLs as a carousel that moves on its own and does not respond to
 * the user's touches. After attaching, a runnable advances the position field every 2 seconds,
 * wrapping by the item count, and smooth-scrolls to it until it is removed on detach or finds
 * auto-play off. Each item is bound by an inner binder that sizes it from rootWH and loads a
 * circular background and the avatar with a colored border through Glide. setAvatars swaps the
 * list, and setRootWH also changes how many items the carousel layout manager shows.
 */
package io.moreless.tide2.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import io.moreless.tide2.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import io.moreless.tide2.util.DimensionKt;
import io.moreless.tide3.focus.focusscreen.ApplicationHolder;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Lambda;
import io.moreless.tide2.adapter.SimpleAdapter;
import jp.wasabeef.glide.transformations.CropCircleWithBorderTransformation;
import kotlin.jvm.functions.Function3;

import java.util.List;

public final class AvatarsView extends RecyclerView {
    private boolean autoPlay;
    private final Runnable autoPlayRunnable;
    private int position;

    private final String TAG;
    private final SimpleAdapter<String> simpleAdapter;
    private float rootWH;
    private int borderColor;

    /**
     * Intercepting every touch keeps child views from getting any, and onTouchEvent declines them,
     * so this view never consumes a gesture and the user cannot scroll it.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return true;
    }

    @SuppressLint({"ClickableViewAccessibility"})
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return false;
    }


    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts the auto-play loop 2 s after each attach; onDetachedFromWindow removes it so no
        // post outlives the window.
        this.postDelayed(this.autoPlayRunnable, 2000L);
    }


    protected void onDetachedFromWindow() {
        this.removeCallbacks(this.autoPlayRunnable);
        super.onDetachedFromWindow();
    }

    public AvatarsView(Context context, AttributeSet attr) {
        super(context, attr);
        this.rootWH = 24.0F;
        this.autoPlay = true;
        // -1 as a color int is opaque white, the default border color.
        this.borderColor = -1;
        this.autoPlayRunnable = (Runnable)(new Runnable() {
            public void run() {
                // With auto-play off the runnable ends without posting itself again, so the loop
                // stays stopped until the next attach.
                if (!getAutoPlay()) {
                    return;
                }
                AvatarsView view = AvatarsView.this;
                int next = view.getPosition() + 1;
                RecyclerView.Adapter adapter = AvatarsView.this.getAdapter();
                // Wraps by the item count, or by 1 when there is no adapter or it is empty, which
                // keeps position at 0.
                view.setPosition(next % Math.max(adapter != null ? adapter.getItemCount() : 1, 1));
                new LinearSmoothScroller(context).setTargetPosition(AvatarsView.this.getPosition());
                AvatarsView current = AvatarsView.this;
                current.smoothScrollToPosition(current.getPosition());
                // Re-posts itself to keep the 2 s interval.
                AvatarsView.this.postDelayed((Runnable)this, 2000L);
            }
        });
        this.TAG = "AvatarsView";

        final class AvatarBinder extends Lambda implements Function3 {

            /**
             * Makes the item rootWH dp square, then loads a circular background drawable into
             * iv_bg and the URL into iv_user_avatar, both cropped to circles with a 1.5 dp border
             * in borderColor.
             */
            public final void bind(View view, String url, int position) {

                ViewGroup.LayoutParams lp = view.getLayoutParams();
                lp.width = (int)DimensionKt.dpToPx(ApplicationHolder.getApplication(), AvatarsView.this.getRootWH());
                lp.height = (int)DimensionKt.dpToPx(ApplicationHolder.getApplication(), AvatarsView.this.getRootWH());
                RequestBuilder builder = (RequestBuilder) Glide.with(view).load(R.drawable.bg_circle_g4).transform(new CropCircleWithBorderTransformation(
                        (int)DimensionKt.dpToPx(context, 1.5F), AvatarsView.this.getBorderColor()));
                View found = view.findViewById(R.id.iv_bg);
                ImageView imageView = (ImageView)found;

                builder.into(imageView);
                builder = (RequestBuilder) Glide.with(view).load(url).transform(new CropCircleWithBorderTransformation(
                        (int)DimensionKt.dpToPx(context, 1.5F), AvatarsView.this.getBorderColor()));

                found = view.findViewById(R.id.iv_user_avatar);
                imageView = (ImageView)found;

                builder.into(imageView);
            }

            /**
             * Called by the adapter with view, URL and position; unboxes them for bind and returns
             * Unit.
             */
            @Override
            public Object invoke(Object view, Object url, Object position) {
                View itemView = (View)view;
                String avatarUrl = (String)url;
                int itemPosition = ((Number)position).intValue();
                this.bind(itemView, avatarUrl, itemPosition);
                return Unit.INSTANCE;
            }

            AvatarBinder() {
                super(3);
            }
        }

        this.simpleAdapter = new SimpleAdapter<>(R.layout.item_avatar, new AvatarBinder());
        this.setLayoutManager(new AlphaCarouselLayoutManager());
        this.setHasFixedSize(true);
        this.setAdapter(this.simpleAdapter);
    }

    public final boolean getAutoPlay() {
        return this.autoPlay;
    }

    public final int getBorderColor() {
        return this.borderColor;
    }

    public final int getPosition() {
        return this.position;
    }

    public final float getRootWH() {
        return this.rootWH;
    }

    public final SimpleAdapter<String> getSimpleAdapter() {
        return this.simpleAdapter;
    }

    public final void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public final void setAvatars(List<String> items) {
        String tag = this.TAG;
        // A null list is logged as null and shown as an empty list.
        String message = "setAvatars:  [items:" + String.valueOf(items != null ? items.size() : null) + "] ";
        com.tencent.mars.xlog.Log.i(tag, message);
        List list = items;
        if (items == null) {
            list = CollectionsKt.emptyList();
        }

        this.simpleAdapter.submitList(list);
        // Position is set to the count the adapter reports right after submitList, so the next
        // tick computes (count + 1) mod count: with 3 avatars it scrolls to 1.
        this.position = this.simpleAdapter.getItemCount();
    }

    public final void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    public final void setPosition(int position) {
        this.position = position;
    }

    /**
     * The new size is read when items are next bound; views already bound keep their size until
     * then.
     */
    public final void setRootWH(float rootWH) {
        this.rootWH = rootWH;
        RecyclerView.LayoutManager manager = this.getLayoutManager();
        AlphaCarouselLayoutManager layoutManager = (AlphaCarouselLayoutManager)(!(manager instanceof AlphaCarouselLayoutManager) ? null : manager);
        if (layoutManager != null) {
            // Larger avatars leave fewer visible items: 24 dp gives 5 - 3 = 2, 16 dp gives 3;
            // nothing changes when another layout manager is set.
            layoutManager.visibleItemCount = 5 - (int)(this.rootWH / 8);
        }
    }
}
