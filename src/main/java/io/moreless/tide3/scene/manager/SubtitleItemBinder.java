/*
 * Binds a plain String as a subtitle row by setting it as the text of the inflated layout's title
 * view. The item id is the string's hash, so rows with equal text get the same id.
 */
package io.moreless.tide3.scene.manager;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.moreless.tide2.R;
import me.drakeet.multitype.ItemViewBinder;

public final class SubtitleItemBinder extends ItemViewBinder<String, SubtitleItemBinder.ViewHolder> {
 @Override
 protected long getItemId(String content) {
 // A null string would throw here, so items must be non-null.
 return (long) content.hashCode();
 }

 @Override
 protected void onBindViewHolder(ViewHolder holder, String content) {
  ((TextView) holder.itemView.findViewById(R.id.tv_title)).setText(content);
 }

 @Override
 protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
  View view = inflater.inflate(R.layout.item_subtitle, parent, false);
  return new ViewHolder(view);
 }

 public static final class ViewHolder extends RecyclerView.ViewHolder {

  public ViewHolder(View itemView) {
   super(itemView);
  }
 }
}
