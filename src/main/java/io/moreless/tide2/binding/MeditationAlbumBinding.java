/*
 * Holds the included header binding and the album ItemState slot for the meditation album layout;
 * the subclass assigns mAlbum through setAlbum, and getAlbum returns it.
 */
package io.moreless.tide2.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.albums.ItemState;

public abstract class MeditationAlbumBinding extends ViewDataBinding {
  public final io.moreless.tide2.binding.SceneItemBinding header;

  protected ItemState mAlbum;

  protected MeditationAlbumBinding(Object _bindingComponent, View _root, int _localFieldCount,
      io.moreless.tide2.binding.SceneItemBinding header) {
    super(_bindingComponent, _root, _localFieldCount);
    this.header = header;
  }

    public ItemState getAlbum() {
        return mAlbum;
    }
}
