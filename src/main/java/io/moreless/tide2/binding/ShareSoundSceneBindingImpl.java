/*
 * Toggles which branding appears on the sound scene share card according to the share flag.
 * setShareEnabled stores the flag and marks it dirty. executeBindings unboxes the flag, with null
 * counting as false, and writes opposite visibilities: with sharing on, the scene icon and title
 * icon are hidden and the logo is shown, and with sharing off the reverse. The other views are
 * only located and exposed, never written here.
 */
package io.moreless.tide2.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.R;
public class ShareSoundSceneBindingImpl extends ShareSoundSceneBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // Maps layout ids to array slots 4 to 13; slots 1 to 3 hold the icon, title icon and logo view
    // found through binding tags, and slot 0 holds the root.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.bgImageView, 4);
    sViewsWithIds.put(R.id.bgImageViewMask, 5);
    sViewsWithIds.put(R.id.sceneTitle, 6);
    sViewsWithIds.put(R.id.sceneSubTitle, 7);
    sViewsWithIds.put(R.id.sceneContent, 8);
    sViewsWithIds.put(R.id.sceneAuthor, 9);
    sViewsWithIds.put(R.id.v_gap, 10);
    sViewsWithIds.put(R.id.lineSplit, 11);
    sViewsWithIds.put(R.id.sceneColorCl, 12);
    sViewsWithIds.put(R.id.iv_logo, 13);
  }
  private final LinearLayout rootLayout;

  public ShareSoundSceneBindingImpl(androidx.databinding.DataBindingComponent bindingComponent,
      View root) {
    // 14 slots cover the root, the three tagged views and the ten id-mapped ones.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
  }
  private ShareSoundSceneBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[5]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[13]
        , (android.view.View) bindings[11]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[9]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[12]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[8]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[3]
        , (android.view.View) bindings[10]
        );
    this.rootLayout = (LinearLayout) bindings[0];
    // Clears the tags on the views that executeBindings writes, which mapBindings used to find
    // them.
    this.rootLayout.setTag(null);
    this.sceneIcon.setTag(null);
    this.sceneTitleIcon.setTag(null);
    this.logoView.setTag(null);
    setRootTag(root);
    // Forces a first pass so visibilities are set before any flag is given; with no flag, that
    // pass shows the icons and hides the logo.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x2 falls inside the 0x3 mask, so the next pass recomputes the visibilities.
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
    if (42 == variableId) {
      setShareEnabled((Boolean) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setShareEnabled(Boolean ShareEnabled) {
    this.mShareEnabled = ShareEnabled;
    synchronized(this) {
      dirtyFlags |= 0x1L;
    }
    // Uses the same id 42 that setVariable accepts for this flag.
    notifyPropertyChanged(42);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // The bits are copied and zeroed under the lock, so a flag set mid-pass triggers its own pass.
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    Boolean shareEnabled = mShareEnabled;
    int sceneAuthorAndroidViewViewGONELogoViewAndroidViewViewVISIBLEIntegerValueOf0SceneAuthorAndroidViewViewVISIBLELogoViewAndroidViewViewGONEIntegerValueOf8 = 0;
    int sceneIconAndroidViewViewGONESceneTitleIconAndroidViewViewGONELogoViewAndroidViewViewVISIBLEIntegerValueOf8SceneIconAndroidViewViewGONESceneTitleIconAndroidViewViewGONELogoViewAndroidViewViewVISIBLEIntegerValueOf0 = 0;

    if ((dirtyFlags & 0x3L) != 0) {


        // safeUnbox(mShareEnabled)
        boolean safeUnboxMShareEnabled = ViewDataBinding.safeUnbox(shareEnabled);
        if((dirtyFlags & 0x3L) != 0) {
            if(safeUnboxMShareEnabled) {
                    dirtyFlags |= 0x8L;
                    dirtyFlags |= 0x20L;
            }
            else {
                    dirtyFlags |= 0x4L;
                    dirtyFlags |= 0x10L;
            }
        }
        // safeUnbox(mShareEnabled) ? 8 : 0
        sceneAuthorAndroidViewViewGONELogoViewAndroidViewViewVISIBLEIntegerValueOf0SceneAuthorAndroidViewViewVISIBLELogoViewAndroidViewViewGONEIntegerValueOf8 = ((safeUnboxMShareEnabled) ? (8) : (0));
        // safeUnbox(mShareEnabled) ? 0 : 8
        sceneIconAndroidViewViewGONESceneTitleIconAndroidViewViewGONELogoViewAndroidViewViewVISIBLEIntegerValueOf8SceneIconAndroidViewViewGONESceneTitleIconAndroidViewViewGONELogoViewAndroidViewViewVISIBLEIntegerValueOf0 = ((safeUnboxMShareEnabled) ? (0) : (8));
    }
    // For example, a true flag gives 8 (View.GONE) to both icons and 0 (View.VISIBLE) to the logo,
    // while false or null gives the opposite.
    if ((dirtyFlags & 0x3L) != 0) {

        this.sceneIcon.setVisibility(sceneIconAndroidViewViewGONESceneTitleIconAndroidViewViewGONELogoViewAndroidViewViewVISIBLEIntegerValueOf8SceneIconAndroidViewViewGONESceneTitleIconAndroidViewViewGONELogoViewAndroidViewViewVISIBLEIntegerValueOf0);
        // The title icon shares the icon's value, so the two always appear or disappear together.
        this.sceneTitleIcon.setVisibility(sceneIconAndroidViewViewGONESceneTitleIconAndroidViewViewGONELogoViewAndroidViewViewVISIBLEIntegerValueOf8SceneIconAndroidViewViewGONESceneTitleIconAndroidViewViewGONELogoViewAndroidViewViewVISIBLEIntegerValueOf0);
        // The logo always gets the opposite of the icons.
        this.logoView.setVisibility(sceneAuthorAndroidViewViewGONELogoViewAndroidViewViewVISIBLEIntegerValueOf0SceneAuthorAndroidViewViewVISIBLELogoViewAndroidViewViewGONEIntegerValueOf8);
    }
  }
  // dirty flag
  private  long dirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): shareEnabled
      flag 1 (0x2L): null
      flags 2-5 (0x4L-0x20L): branches of safeUnbox(shareEnabled)
  flag mapping end*/
}
