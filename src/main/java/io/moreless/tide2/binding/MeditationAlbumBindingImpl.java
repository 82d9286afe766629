/*
 * Drives an included header binding from an observable ItemState album. setAlbum registers the
 * album as local field 0, so its property changes arrive in onChangeAlbum, which sets one bit per
 * property. executeBindings reads only the album getters whose bit is set and passes each value to
 * the matching header setter, then runs the header's own pending bindings. Lifecycle owner,
 * invalidation and pending checks are forwarded to the header so parent and child stay in step.
 */
package io.moreless.tide2.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.R;
import io.moreless.tide2.albums.ItemState;
import io.moreless.tide2.scene.ActivityReport;
import io.moreless.tide2.content.SceneItem;

public class MeditationAlbumBindingImpl extends MeditationAlbumBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes;
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = new ViewDataBinding.IncludedLayouts(2);
    sIncludes.setIncludes(0, new String[] {"header_meditation_album"}, new int[] {1}, new int[] {R.layout.header_meditation_album});
    sViewsWithIds = null;
  }
  private final FrameLayout rootLayout;

  public MeditationAlbumBindingImpl(androidx.databinding.DataBindingComponent bindingComponent,
      View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }
  private MeditationAlbumBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 2
        , (io.moreless.tide2.binding.SceneItemBinding) bindings[1]
        );
    // Links the header as a child binding, so changes the header reports reach onChangeHeader
    // through local field 1.
    setContainedBinding(this.header);
    this.rootLayout = (FrameLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // The catch-all bit 0x40 falls inside each of the four write masks, so the next pass
        // pushes every album value into the header.
        dirtyFlags = 0x40L;
    }
    // The header is invalidated too, since its own views would otherwise keep their old values.
    this.header.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (dirtyFlags != 0) {
            return true;
        }
    }
    // Pending work in the header counts as pending here, because executeBindings finishes by
    // running it.
    if (header.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable)  {
    boolean variableSet = true;
    if (34== variableId) {
      setAlbum((ItemState) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setAlbum(ItemState Album) {
    // Registering before storing makes property callbacks from this album, and no longer from a
    // replaced one, arrive as local field 0.
    updateRegistration(0, Album);
    this.mAlbum = Album;
    synchronized(this) {
      dirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(34);
    super.requestRebind();
  }

  @Override
  public void setLifecycleOwner(androidx.lifecycle.LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    // Passes the owner down so LiveData observed inside the header follows the same lifecycle.
    header.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeAlbum((ItemState) object, fieldId);
      case 1 :
        return onChangeHeader((io.moreless.tide2.binding.SceneItemBinding) object, fieldId);
    }
    return false;
  }
  private boolean onChangeAlbum(ItemState Album, int fieldId) {
    // Field id 0 sets the whole-album bit, which every read mask includes; each other accepted id
    // sets one property bit, and unknown ids return false without scheduling anything.
    if (fieldId == 0) {
      synchronized(this) {
          dirtyFlags |= 0x1L;
      }
      return true;
    }
    else if (fieldId == 5) {
      synchronized(this) {
          dirtyFlags |= 0x4L;
      }
      return true;
    }
    else if (fieldId == 11) {
      synchronized(this) {
          dirtyFlags |= 0x8L;
      }
      return true;
    }
    else if (fieldId == 60) {
      synchronized(this) {
          dirtyFlags |= 0x10L;
      }
      return true;
    }
    else if (fieldId == 86) {
      synchronized(this) {
          dirtyFlags |= 0x20L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeHeader(io.moreless.tide2.binding.SceneItemBinding Header, int fieldId) {
    // The header bit 0x2 is outside every read mask, so a header-only change skips all album reads
    // and only reaches executeBindingsOn.
    if (fieldId == 0) {
      synchronized(this) {
          dirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    float headerProgress = 0.0f;
    ActivityReport headerSceneCategory = null;
    boolean AlbumEnabled = false;
    SceneItem AlbumDetail = null;
    ItemState Album = mAlbum;

    // 0x7d covers every bit except the header bit 0x2.
    if ((dirtyFlags & 0x7dL) != 0) {



        // Each read is gated by its own property bit plus the album and catch-all bits; a progress
        // change sets 0x8, which passes 0x49 but not 0x45, 0x51 or 0x61, so only setScale runs.
        if ((dirtyFlags & 0x45L) != 0) {
                if (Album != null) {
                    // read Album.detail
                    AlbumDetail = Album.getDetail();
                }
        }
        if ((dirtyFlags & 0x49L) != 0) {
                Float AlbumProgress = null;
                if (Album != null) {
                    // read Album.progress
                    AlbumProgress = Album.getProgress();
                }

                // read safeUnbox(Album.progress)
                headerProgress = ViewDataBinding.safeUnbox(AlbumProgress);
        }
        if ((dirtyFlags & 0x61L) != 0) {
                if (Album != null) {
                    // read Album.enabled
                    AlbumEnabled = Album.isEnabled();
                }
        }
        if ((dirtyFlags & 0x51L) != 0) {
                if (Album != null) {
                    // read Album.source
                    headerSceneCategory = Album.getSource();
                }
        }
    }
    if ((dirtyFlags & 0x45L) != 0) {

        this.header.setSceneData(AlbumDetail);
    }
    if ((dirtyFlags & 0x49L) != 0) {

        this.header.setScale(headerProgress);
    }
    if ((dirtyFlags & 0x51L) != 0) {

        this.header.setSceneCategory(headerSceneCategory);
    }
    if ((dirtyFlags & 0x61L) != 0) {

        this.header.setExpanded(AlbumEnabled);
    }
    // Runs after the setters, so the header applies the values handed to it in this same pass.
    executeBindingsOn(this.header);
  }
  // dirty flag
  private  long dirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): Album
      flag 1 (0x2L): header
      flag 2 (0x4L): Album.detail
      flag 3 (0x8L): Album.progress
      flag 4 (0x10L): Album.source
      flag 5 (0x20L): Album.enabled
      flag 6 (0x40L): null
  flag mapping end*/
}
