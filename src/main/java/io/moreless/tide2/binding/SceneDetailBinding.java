/*
 * Fills a scene detail header from three inputs. A SceneItem supplies the cover, the texts, the
 * tags and a subscribe badge. An ActivityReport supplies user avatars and a user-count line, and a
 * scale float sets the cover's aspect ratio. Each setter stores its value, sets one bit in
 * dirtyFlags and asks for a rebind; executeBindings later snapshots and clears those bits and
 * pushes only the affected values into the views. Bits 0x2, 0x4, 0x8 and 0x10 track the stored
 * variables and 0x20 forces a full pass, so the setters, the masks and executeBindings must stay
 * in step.
 */
package io.moreless.tide2.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import io.moreless.tide2.R;
import io.moreless.tide2.album.binding.AlbumBindingAdapter;
import io.moreless.tide2.scene.ActivityReport;
import io.moreless.tide2.content.Album;
import io.moreless.tide2.content.SceneItem;
import io.moreless.tide2.extension.databinding.TextStyleBindingAdapter;
import io.moreless.tide2.model.LocalizedString;

import java.util.List;

public class SceneDetailBinding extends SceneItemBinding  {

    /**
     * With no included layouts, mapBindings resolves only views inside this layout.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Maps view ids to slots in the bindings array: these four views take slots 10 to 13, and
     * mapBindings fills the remaining slots from the layout.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.window_top, 10);
        sViewsWithIds.put(R.id.topDraggerSpace, 11);
        sViewsWithIds.put(R.id.ll_name, 12);
        sViewsWithIds.put(R.id.fl_tag, 13);
    }

    /**
     * Mask of pending changes, always read and written under synchronized(this). It starts as all
     * ones, and the constructor's invalidateAll narrows it to 0x20.
     */
    private long dirtyFlags = -1L;

    public SceneDetailBinding(DataBindingComponent bindingComponent, View root) {
        // Fourteen slots are requested, matching indices 0 to 13 that the private constructor
        // casts. The slot numbers and the view types must agree, or the casts throw
        // ClassCastException.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }

    private SceneDetailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (io.moreless.tide2.scene.view.SceneDetailTagsView) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.FrameLayout) bindings[13]
            , (io.moreless.tide3.meditation.common.LikeView) bindings[8]
            , (android.widget.RelativeLayout) bindings[12]
            , (android.widget.Space) bindings[11]
            , (android.widget.TextView) bindings[3]
            , (io.moreless.tide2.common.view.AvatarsView) bindings[7]
            , (android.widget.TextView) bindings[6]
            , (io.moreless.tide2.common.view.constraint.WindowInsetsSpace) bindings[10]
            );
        this.coverView.setTag(null);
        this.nameView.setTag(null);
        this.timeView.setTag(null);
        this.countView.setTag(null);
        this.tagsView.setTag(null);
        this.containerLayout.setTag(null);
        this.likeView.setTag(null);
        this.titleView.setTag(null);
        this.avatarsView.setTag(null);
        this.subtitleView.setTag(null);
        // Marks the root view so this binding can later be looked up from it.
        setRootTag(root);
        // Schedules the first full bind; without it the views keep their layout defaults until
        // some setter runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Replaces the mask rather than ORing into it. 0x20 is part of every mask tested in
        // executeBindings (0x22, 0x24, 0x28, 0x30, 0x38), so this bit alone refreshes every view.
        synchronized(this) {
                dirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including bits from a setter whose change has not
            // been bound yet.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Numeric ids select the variable, and an unknown id changes nothing and returns false.
        // Ids 86, 6 and 11 unbox the argument, so passing null for them throws
        // NullPointerException.
        if (86 == variableId) {
            setExpanded((boolean) variable);
        }
        else if (60 == variableId) {
            setSceneCategory((ActivityReport) variable);
        }
        else if (6 == variableId) {
            setSelected((boolean) variable);
        }
        else if (11 == variableId) {
            setScale((float) variable);
        }
        else if (5 == variableId) {
            setSceneData((SceneItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Ignores its argument: no field or flag changes, so the like state is driven only through
     * setSelected.
     */
    @Override
    public void setExpanded(boolean expanded) {
    }

    @Override
    public void setSceneCategory(ActivityReport sceneCategory) {
        this.sceneCategory = sceneCategory;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(60);
        super.requestRebind();
    }

    /**
     * Writes into the inherited expanded field, which executeBindings passes to
     * likeView.setIsLiked; bit 0x4 schedules that update.
     */
    public void setSelected(boolean selected) {
        this.expanded = selected;
        synchronized(this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    public void setScale(float scale) {
        this.scale = scale;
        synchronized(this) {
            dirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    public void setSceneData(SceneItem sceneData) {
        this.sceneData = sceneData;
        synchronized(this) {
            dirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the mask under the lock. A setter that runs during this pass then sets
        // fresh bits and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        // field sceneCategory
        ActivityReport sceneCategory = this.sceneCategory;
        // field expanded
        boolean expanded = this.expanded;
        // field scale
        float scale = this.scale;
        // field sceneData
        SceneItem sceneData = this.sceneData;
        // sceneCategory != null ? sceneCategory.usingUserAvatars : null
        List<String> sceneCategoryUsingUserAvatars;
        // sceneCategory != null ? View.VISIBLE : View.INVISIBLE
        int sceneCategoryViewVISIBLEViewINVISIBLE;
        // resources.getQuantityString(R.plurals.label_scene_detail_users_count, usingUserCount, usingUserCount)
        String sceneCategoryResourcesGetQuantityStringRPluralsLabelSceneDetailUsersCountSceneCategoryUsingUserCountSceneCategoryUsingUserCount;

        // 0x22 means the report changed or a full pass is running. Most branch bits set in this
        // method are never read again; only 0x200 and 0x800 feed later values.
        if ((dirtyFlags & 0x22L) != 0) {
            // read sceneCategory != null
            boolean sceneCategoryNotNull = sceneCategory != null;
            if((dirtyFlags & 0x22L) != 0) {
                if(sceneCategoryNotNull) {
                        dirtyFlags |= 0x8000L;
                }
                else {
                        dirtyFlags |= 0x4000L;
                }
            }
            int sceneCategoryUsingUserCount;
            if (sceneCategory != null) {
                // read sceneCategory.usingUserCount
                sceneCategoryUsingUserCount = sceneCategory.getUsingUserCount();
                // read sceneCategory.usingUserAvatars
                sceneCategoryUsingUserAvatars = sceneCategory.getUsingUserAvatars();
            } else {
                // A null report yields a count of 0 and no avatars, and both views are hidden
                // below, so the text for 0 is never seen.
                sceneCategoryUsingUserCount = 0;
                sceneCategoryUsingUserAvatars = null;
            }
            // INVISIBLE rather than GONE keeps the avatars and subtitle holding their space when
            // there is no report.
            sceneCategoryViewVISIBLEViewINVISIBLE = ((sceneCategoryNotNull) ? (View.VISIBLE) : (View.INVISIBLE));
            this.subtitleView.getResources().getQuantityString(R.plurals.label_scene_detail_users_count, sceneCategoryUsingUserCount, Integer.valueOf(sceneCategoryUsingUserCount));
            // The count both chooses the plural form and is the format argument. For example,
            // counts 1 and 12 may pick different forms, and each form shows its own number.
            sceneCategoryResourcesGetQuantityStringRPluralsLabelSceneDetailUsersCountSceneCategoryUsingUserCountSceneCategoryUsingUserCount = this.subtitleView.getResources().getQuantityString(R.plurals.label_scene_detail_users_count, sceneCategoryUsingUserCount, Integer.valueOf(sceneCategoryUsingUserCount));
        } else {
            sceneCategoryViewVISIBLEViewINVISIBLE = 0;
            sceneCategoryUsingUserAvatars = null;
            sceneCategoryResourcesGetQuantityStringRPluralsLabelSceneDetailUsersCountSceneCategoryUsingUserCountSceneCategoryUsingUserCount = null;
        }
        // !Float.isNaN(scale)
        boolean scaleFlag;
        // scaleFlag serves both the cover (mask 0x38) and the aspect ratio (mask 0x28). Bit 0x200,
        // set below when the scale is a number, is what later allows String.valueOf(scale).
        if ((dirtyFlags & 0x38L) != 0) {
            // read !Float.isNaN(scale)
            scaleFlag = !Float.isNaN(scale);
            if((dirtyFlags & 0x38L) != 0) {
                if(scaleFlag) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }
            if ((dirtyFlags & 0x28L) != 0) {
                if(scaleFlag) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }
        } else {
            scaleFlag = false;
        }
        // sceneData.getLocalizedTitle(context)
        String nameContext;
        // sceneData.name text
        CharSequence nameNameContext;
        // sceneData.description text
        CharSequence sceneDataDescContext;
        // sceneData instanceof Album
        boolean sceneDataInstanceofAlbum;
        // access type is "subscribe" ? View.VISIBLE : View.GONE
        int titleViewVISIBLEViewGONE;
        // 0x30 means the scene item changed or a full pass is running.
        if ((dirtyFlags & 0x30L) != 0) {
            LocalizedString sceneDataName;
            String sceneDataNameSceneDataContext;
            LocalizedString sceneDataDesc;
            if (sceneData != null) {
                // read sceneData.name
                sceneDataName = sceneData.getName();
                // read sceneData.getLocalizedTitle(context)
                nameContext = sceneData.getLocalizedTitle(getRoot().getContext());
                // read sceneData.getLicenseType()
                sceneDataNameSceneDataContext = sceneData.getLicenseType();
                // read sceneData.desc
                sceneDataDesc = sceneData.getDescription();
            } else {
                sceneDataNameSceneDataContext = null;
                sceneDataDesc = null;
                nameContext = null;
                sceneDataName = null;
            }
            // instanceof is false for null, so a missing item never reaches the Album cast below.
            sceneDataInstanceofAlbum = sceneData instanceof Album;
            if((dirtyFlags & 0x30L) != 0) {
                if(sceneDataInstanceofAlbum) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
            }
            nameNameContext = sceneDataName != null ? sceneDataName.text(getRoot().getContext()) : null;
            // read access type == "subscribe"
            boolean booleanSceneDataNameSubscribe = "subscribe".equals(sceneDataNameSceneDataContext);
            if((dirtyFlags & 0x30L) != 0) {
                if(booleanSceneDataNameSubscribe) {
                        dirtyFlags |= 0x2000L;
                }
                else {
                        dirtyFlags |= 0x1000L;
                }
            }
            sceneDataDescContext = sceneDataDesc != null ? sceneDataDesc.text(getRoot().getContext()) : null;
            titleViewVISIBLEViewGONE = ((booleanSceneDataNameSubscribe) ? (View.VISIBLE) : (View.GONE));
        } else {
            titleViewVISIBLEViewGONE = 0;
            nameNameContext = null;
            sceneDataDescContext = null;
            nameContext = null;
            sceneDataInstanceofAlbum = false;
        }
        // read String.valueOf(scale)
        String stringValueOfScale = (dirtyFlags & 0x200L) != 0 ? String.valueOf(scale) : null;
        // read (Album) sceneData
        Album sceneDataAsAlbum = (dirtyFlags & 0x880L) != 0 && (dirtyFlags & 0x800L) != 0 && sceneData != null
                ? (Album) sceneData : null;
        // Only the local sceneData is nulled here, not the field. The texts computed above already
        // hold their values, so only the cover argument changes.
        long coverDirty = dirtyFlags & 0x38L;
        // the cover only gets the scene data while the scale is a number
        if (coverDirty == 0 || !scaleFlag) {
            sceneData = null;
        }
        // A NaN scale falls back to the ratio "6:5". When neither the scale nor a full pass is
        // pending, the ratio is not touched.
        long aspectRatioDirty = dirtyFlags & 0x28L;
        if (aspectRatioDirty != 0) {
            if (!scaleFlag) {
                stringValueOfScale = "6:5";
            }
        } else {
            stringValueOfScale = null;
        }
        long sceneDataDirty = dirtyFlags & 0x30L;
        // The tags view gets the item only when it is an Album; any other type, or null, passes
        // null to setAlbum.
        if (sceneDataDirty == 0 || !sceneDataInstanceofAlbum) {
            sceneDataAsAlbum = null;
        }
        if (aspectRatioDirty != 0) {
            TextStyleBindingAdapter.setAspectRatio(this.coverView, stringValueOfScale);
        }
        if (coverDirty != 0) {
            // The cover receives the raw scale even when it is NaN, but in that case its data
            // argument is null, along with the grayscale_g5 colour.
            AlbumBindingAdapter.setAlbumDetailCover(this.coverView, sceneData, ViewDataBinding.getColorFromResource(this.coverView, R.color.grayscale_g5), scale);
        }
        if (sceneDataDirty != 0) {
            // Pairing to keep in mind: nameView shows the description, timeView the name text and
            // countView the localized title.
            TextViewBindingAdapter.setText(this.nameView, sceneDataDescContext);
            TextViewBindingAdapter.setText(this.timeView, nameNameContext);
            TextViewBindingAdapter.setText(this.countView, nameContext);
            this.tagsView.setAlbum(sceneDataAsAlbum);
            this.titleView.setVisibility(titleViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x24L) != 0) {
            // likeView follows the field written by setSelected and is refreshed by bit 0x4 or a
            // full pass.
            this.likeView.setIsLiked(expanded);
        }
        if ((dirtyFlags & 0x22L) != 0) {
            // Visibility and content change together whenever the report changes, so clearing the
            // report both hides these views and empties them.
            this.avatarsView.setVisibility(sceneCategoryViewVISIBLEViewINVISIBLE);
            this.avatarsView.setAvatars(sceneCategoryUsingUserAvatars);
            TextViewBindingAdapter.setText(this.subtitleView, sceneCategoryResourcesGetQuantityStringRPluralsLabelSceneDetailUsersCountSceneCategoryUsingUserCountSceneCategoryUsingUserCount);
            this.subtitleView.setVisibility(sceneCategoryViewVISIBLEViewINVISIBLE);
        }
    }
}
