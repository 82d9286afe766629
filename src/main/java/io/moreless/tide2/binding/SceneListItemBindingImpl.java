/*
 * Shows download progress on the unlock action of a scene list item. setDownloadEvent stores the
 * event, sets a dirty bit and requests a rebind. executeBindings then reads the event's progress
 * and state and hands both to SceneDownloadBindings.setDownloadProgress. Nothing inside the event
 * is observed, so a change to an event already set shows only after setDownloadEvent or
 * invalidateAll is called again.
 */
package io.moreless.tide2.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.R;
import io.moreless.tide2.extension.databinding.SceneDownloadBindings;
import io.moreless.tide2.model.event.SceneDownloadEvent;

public class SceneListItemBindingImpl extends SceneListItemBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.selectAction, 2);
    sViewsWithIds.put(R.id.unlockAction, 3);
    sViewsWithIds.put(R.id.downloadAction, 4);
  }

  public SceneListItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent,
      View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }
  private SceneListItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // A local field count of 0 matches onFieldChange always returning false, since no observable
    // fields are registered.
    super(bindingComponent, root, 0
        , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
        , (android.widget.FrameLayout) bindings[0]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[3]
        );
    // Clears the tags through which the unlock action and root were located.
    this.unlockAction.setTag(null);
    this.root.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x2 lies inside the 0x3 mask, so an invalidation writes the view even when no event is
        // set.
        dirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (dirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable)  {
    boolean variableSet = true;
    if (22 == variableId) {
      setDownloadEvent((SceneDownloadEvent) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setDownloadEvent(SceneDownloadEvent DownloadEvent) {
    this.mDownloadEvent = DownloadEvent;
    synchronized(this) {
      // Uses OR, so a catch-all bit already pending stays set alongside the event bit.
      dirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(22);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      // Snapshot and reset under the lock, so a setter called during the pass schedules a fresh
      // pass.
      this.dirtyFlags = 0;
    }
    SceneDownloadEvent downloadEvent = mDownloadEvent;
    double sceneDownloadEventProgress = 0.0;
    SceneDownloadEvent.State sceneDownloadEventState = null;

    if ((dirtyFlags & 0x3L) != 0) {



        // With a null event, the adapter receives state null and progress 0.0.
        if (downloadEvent != null) {
            // read DownloadEvent.progress
            sceneDownloadEventProgress = downloadEvent.getProgress();
            // read DownloadEvent.state
            sceneDownloadEventState = downloadEvent.getState();
        }
    }
    if ((dirtyFlags & 0x3L) != 0) {

        // Both values go through one adapter call, so progress and state reach the view together.
        SceneDownloadBindings.setDownloadProgress(this.unlockAction, sceneDownloadEventState, sceneDownloadEventProgress);
    }
  }
  // dirty flag
  private  long dirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): downloadEvent
      flag 1 (0x2L): null
  flag mapping end*/
}
