/*
 * Binds selected feedback pictures into data-binding rows of a MultiTypeAdapter, and reports row
 * clicks to that adapter when it implements PictureClickCallback.
 */
package io.moreless.tide2.feedback.picture

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import io.moreless.tide2.R
import io.moreless.tide2.album.binding.BindingItemBinder
import io.moreless.tide2.binding.ImageStateBinding
import io.moreless.tide2.common.view.week.BindingViewHolder
import io.moreless.tide2.picture.model.SelectedPicture
import me.drakeet.multitype.MultiTypeAdapter

object PictureAdapterDelegate : BindingItemBinder<SelectedPicture, ImageStateBinding>() {

    override fun initHolder(holder: BindingViewHolder<ImageStateBinding>) {
        holder.itemView.setOnClickListener {
            // A negative position means the holder is no longer tied to an adapter item, so the
            // click is ignored.
            if (holder.adapterPosition < 0) return@setOnClickListener
            val adapter = holder.bindingAdapter as MultiTypeAdapter
            val data = adapter.items[holder.adapterPosition]
            // Clicks on rows whose item is not a SelectedPicture, or in adapters without the
            // callback, do nothing.
            if (data is SelectedPicture) {
                (adapter as? PictureClickCallback)?.onPictureClick(data, holder.adapterPosition)
            }
        }
    }

    override fun bind(
            holder: ImageStateBinding,
            item: SelectedPicture) {
        // Sets two generated binding variables, one to the picture and one to its status.
        holder.setVariable(66, item)
        holder.setVariable(81, item.status)
    }

    override fun createBinding(inflater: LayoutInflater, parent: ViewGroup): ImageStateBinding {
        return DataBindingUtil.inflate(inflater,
                R.layout.item_feedback_picture, parent, false)
    }

    interface PictureClickCallback {
        fun onPictureClick(picture: SelectedPicture, position: Int)
    }
}
