/*
 * Renders a single data-free "add" tile whose item is the SingletonHolder instance, inflating
 * FeedbackAddActionBinding for it. The private constructor leaves one shared binder, instance.
 * ItemClickListener reads that binder's adapter, so add-tile clicks reach whichever adapter hosts
 * it, provided that adapter implements ClickAction.
 */
package io.moreless.tide2.feedback.picture;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import io.moreless.tide2.album.binding.BindingItemBinder;
import io.moreless.tide2.binding.FeedbackAddActionBinding;
import io.moreless.tide2.common.view.week.BindingViewHolder;
import io.moreless.tide2.picture.model.SingletonHolder;

import me.drakeet.multitype.MultiTypeAdapter;

public final class PictureItemBinder extends BindingItemBinder<SingletonHolder, FeedbackAddActionBinding> {
    private PictureItemBinder() {
    }

    // Lets the click listener reach the protected adapter getter.
    public static final MultiTypeAdapter adapterOf(PictureItemBinder binder) {
        return binder.getAdapter();
    }

    @Override
    public FeedbackAddActionBinding createBinding(LayoutInflater inflater, ViewGroup parent) {
        return FeedbackAddActionBinding.inflate(inflater, parent, false);
    }

    /**
     * There is nothing to bind: the item carries no data, so the inflated layout is shown as is.
     */
    @Override
    public void bind(FeedbackAddActionBinding viewBinding, SingletonHolder item) {
    }

    @Override
    public void initHolder(BindingViewHolder<FeedbackAddActionBinding> holder) {
        holder.itemView.setOnClickListener(ItemClickListener.instance);
    }

    /**
     * Implemented by the hosting adapter to receive clicks on the add tile.
     */
    public interface ClickAction {
        void onAddClick();
    }

    public static final PictureItemBinder instance = new PictureItemBinder();
}
