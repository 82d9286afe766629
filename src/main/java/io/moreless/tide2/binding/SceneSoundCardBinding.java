/*
 * Binds a sound scene card. The Scene supplies the name, description, demo flag and download
 * state. The selected and expanded flags choose which buttons and the cover frame show, and a
 * PlayerState picks the play icon. Four listeners route clicks through ClickListener to
 * onItemClick with a source id, which forwards the current scene to the matching SceneActions
 * method. Setters set dirty bits (0x1 listener, 0x2 scene, 0x4 expanded, 0x8 selected, 0x20
 * wakeUpInfo), and executeBindings updates only the affected views; bit 0x40 marks a full pass
 * that also installs the listeners and fixed backgrounds.
 */
package io.moreless.tide2.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import io.moreless.tide2.R;
import io.moreless.tide2.download.ScenePlayer.PlayerState;
import io.moreless.tide2.extension.databinding.ImageBindings;
import io.moreless.tide2.extension.databinding.ShapeBindings;
import io.moreless.tide2.listener.ClickListener;
import io.moreless.tide2.model.LocalizedString;
import io.moreless.tide2.model.Scene;
import io.moreless.tide2.model.event.SceneDownloadEvent;
import io.moreless.tide3.sleep.settings.preference.LightWakeUpScenesPreference;

public class SceneSoundCardBinding extends SceneItemBinding2 implements ClickListener.ClickCallback{

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // These two views take slots 11 and 12 by id; mapBindings fills the rest of the 13 slots
        // from the layout.
        sViewsWithIds.put(R.id.soundCard, 11);
        sViewsWithIds.put(R.id.soundCover, 12);
    }

    /**
     * Kept in this class rather than the base class. contentLayout takes the card-wide click, and
     * titleText shows only while selected.
     */
    private final ConstraintLayout contentLayout;

    private final AppCompatTextView titleText;

    /**
     * Each listener carries a fixed source id (3, 2, 1 and 4 in declaration order) that
     * onItemClick switches on. They are created once and attached only during a full pass.
     */
    private final View.OnClickListener onExpandClick;

    private final View.OnClickListener onRemoveClick;

    private final View.OnClickListener onRootClick;

    private final View.OnClickListener onPlayClick;

    /**
     * Starts as all ones; the constructor's invalidateAll resets it to 0x40.
     */
    private long dirtyFlags = -1L;

    public SceneSoundCardBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }

    private SceneSoundCardBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order must match the base constructor's parameter order (download 8, share 6, cover
        // frame 1 and so on). A mismatch assigns the wrong view or throws ClassCastException.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatImageButton) bindings[8]
            , (androidx.appcompat.widget.AppCompatImageButton) bindings[6]
            , (android.widget.FrameLayout) bindings[1]
            , (android.widget.FrameLayout) bindings[11]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[12]
            , (android.widget.TextView) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (androidx.appcompat.widget.AppCompatImageButton) bindings[10]
            , (android.widget.TextView) bindings[3]
            , (androidx.appcompat.widget.AppCompatImageButton) bindings[7]
            , (androidx.appcompat.widget.AppCompatImageButton) bindings[5]
            );
        this.downloadButton.setTag(null);
        this.contentLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.contentLayout.setTag(null);
        this.titleText = (androidx.appcompat.widget.AppCompatTextView) bindings[9];
        this.titleText.setTag(null);
        this.shareButton.setTag(null);
        this.coverFrame.setTag(null);
        this.descriptionText.setTag(null);
        this.rootLayout.setTag(null);
        this.playButton.setTag(null);
        this.nameText.setTag(null);
        this.favoriteButton.setTag(null);
        this.removeButton.setTag(null);
        setRootTag(root);
        // Built before invalidateAll schedules the first pass, which attaches them under bit 0x40.
        this.onExpandClick = new ClickListener(this, 3);
        this.onRemoveClick = new ClickListener(this, 2);
        this.onRootClick = new ClickListener(this, 1);
        this.onPlayClick = new ClickListener(this, 4);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x40 is part of every variable mask tested in executeBindings, so this one bit
                // refreshes every view and reattaches the listeners and backgrounds.
                dirtyFlags = 0x40L;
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
        // Unknown ids return false and change nothing. Ids 63 and 48 unbox a boolean, so null
        // there throws NullPointerException. Id 23 returns true, yet its handler changes nothing.
        if (4 == variableId) {
            setListener((io.moreless.tide3.sleep.settings.preference.LightWakeUpScenesPreference.SceneActions) variable);
        }
        else if (61 == variableId) {
            setScene((io.moreless.tide2.model.Scene) variable);
        }
        else if (63 == variableId) {
            setExpanded((boolean) variable);
        }
        else if (48 == variableId) {
            setSelected((boolean) variable);
        }
        else if (23 == variableId) {
            onSceneDownloadEvent((io.moreless.tide2.model.event.SceneDownloadEvent) variable);
        }
        else if (56 == variableId) {
            setWakeUpInfo((PlayerState) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setListener(io.moreless.tide3.sleep.settings.preference.LightWakeUpScenesPreference.SceneActions listener) {
        // Bit 0x1 is in none of the masks tested in executeBindings, so no view is redrawn. The
        // new listener still takes effect, because click handling reads the field at click time.
        this.listener = listener;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    public void setScene(io.moreless.tide2.model.Scene scene) {
        this.scene = scene;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(61);
        super.requestRebind();
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
        synchronized(this) {
            dirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(48);
        super.requestRebind();
    }

    @Override
    public void setWakeUpInfo(PlayerState wakeUpInfo) {
        this.wakeUpInfo = wakeUpInfo;
        synchronized(this) {
            dirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(56);
        super.requestRebind();
    }

    @Override
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        synchronized(this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(63);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Changes no field and no dirty bit, so it schedules no rebind.
     */
    @Override
    public void onSceneDownloadEvent(io.moreless.tide2.model.event.SceneDownloadEvent event) {
    }

    @Override
    public final void onItemClick(int sourceId, android.view.View callbackArg_0) {
        // Source ids map as follows: 1 (contentLayout) calls onItemFavorite, 2 (favoriteButton)
        // calls onItemInfo, 3 (downloadButton) calls onItemClick and 4 (playButton) calls
        // onItemPlay.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // scene
                io.moreless.tide2.model.Scene scene = this.scene;
                // listener
                io.moreless.tide3.sleep.settings.preference.LightWakeUpScenesPreference.SceneActions listener = this.listener;
                // listener != null
                boolean listenerJavaLangObjectNull = false;

                // The field is copied to a local first, so the null check and the call see the
                // same listener even if a setter runs meanwhile. The scene may be null and is
                // passed on as is.
                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {
                    listener.onItemFavorite(scene);
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // scene
                io.moreless.tide2.model.Scene scene = this.scene;
                // listener
                io.moreless.tide3.sleep.settings.preference.LightWakeUpScenesPreference.SceneActions listener = this.listener;
                // listener != null
                boolean listenerJavaLangObjectNull = false;

                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {
                    listener.onItemInfo(scene);
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // scene
                io.moreless.tide2.model.Scene scene = this.scene;
                // listener
                io.moreless.tide3.sleep.settings.preference.LightWakeUpScenesPreference.SceneActions listener = this.listener;
                // listener != null
                boolean listenerJavaLangObjectNull = false;

                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {
                    listener.onItemClick(scene);
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                // scene
                io.moreless.tide2.model.Scene scene = this.scene;
                // listener
                io.moreless.tide3.sleep.settings.preference.LightWakeUpScenesPreference.SceneActions listener = this.listener;
                // listener != null
                boolean listenerJavaLangObjectNull = false;

                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {
                    listener.onItemPlay(scene);
                }
                break;
            }
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copies and clears the mask under the lock, so a setter that runs during this pass
            // schedules another one instead of being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        // field scene
        Scene scene = this.scene;
        // field expanded
        boolean expanded = this.expanded;
        // field selected
        boolean selected = this.selected;
        // field wakeUpInfo
        PlayerState wakeUpInfo = this.wakeUpInfo;
        // scene.name text
        String nameScene;
        // scene.description text
        String descriptionScene;
        // scene.haveDemo ? 0 : 8
        int sceneHaveDemo08;
        // scene.downloaded
        boolean downloaded;
        // !scene.downloaded
        boolean notDownloaded;

        // 0x4e covers scene, expanded, selected and a full pass. The inner 0x42 block reads the
        // texts and the demo flag only when the scene itself changed or everything is being
        // rebound.
        if ((dirtyFlags & 0x4eL) != 0) {
            if ((dirtyFlags & 0x42L) != 0) {
                LocalizedString name;
                LocalizedString description;
                boolean haveDemo;
                if (scene != null) {
                    // read scene.name
                    name = scene.getName();
                    // read scene.description
                    description = scene.getDescription();
                    // read scene.haveDemo
                    haveDemo = scene.getHaveDemo();
                } else {
                    description = null;
                    name = null;
                    haveDemo = false;
                }
                if((dirtyFlags & 0x42L) != 0) {
                    if(haveDemo) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }
                // A null LocalizedString leaves the text null, which clears the TextView when it
                // is set below.
                nameScene = name != null ? name.toString(getRoot().getContext()) : null;
                descriptionScene = description != null ? description.toString(getRoot().getContext()) : null;
                // read scene.haveDemo ? 0 : 8
                sceneHaveDemo08 = ((haveDemo) ? (0) : (8));
            } else {
                nameScene = null;
                descriptionScene = null;
                sceneHaveDemo08 = 0;
            }
            if (scene != null) {
                // read scene.downloaded
                downloaded = scene.getDownloaded();
            } else {
                // A null scene counts as not downloaded, which shows the download button unless
                // the card is selected.
                downloaded = false;
            }
            if ((dirtyFlags & 0x4eL) != 0) {
                if (downloaded) {
                        dirtyFlags |= 0x400000L;
                }
                else {
                        dirtyFlags |= 0x200000L;
                }
            }
            if ((dirtyFlags & 0x4aL) != 0) {
                // notDownloaded is derived only when the scene, the selection or a full pass
                // changed. If only expanded changed it stays false, which does no harm because the
                // download button is updated under the same 0x4a mask.
                notDownloaded = !downloaded;
                if ((dirtyFlags & 0x4aL) != 0) {
                    if (notDownloaded) {
                            dirtyFlags |= 0x100000L;
                    }
                    else {
                            dirtyFlags |= 0x80000L;
                    }
                }
            } else {
                notDownloaded = false;
            }
        } else {
            nameScene = null;
            descriptionScene = null;
            downloaded = false;
            sceneHaveDemo08 = 0;
            notDownloaded = false;
        }
        // selected ? View.VISIBLE : View.GONE
        int selectedViewVISIBLEViewGONE;
        if ((dirtyFlags & 0x48L) != 0) {
            if((dirtyFlags & 0x48L) != 0) {
                if(selected) {
                        dirtyFlags |= 0x1000000L;
                }
                else {
                        dirtyFlags |= 0x800000L;
                }
            }
            // Selection shows titleText and favoriteButton together.
            selectedViewVISIBLEViewGONE = ((selected) ? (View.VISIBLE) : (View.GONE));
        } else {
            selectedViewVISIBLEViewGONE = 0;
        }
        // read LightWakeUpScenesPreference.getPlayIconRes(wakeUpInfo)
        int playIconRes = (dirtyFlags & 0x60L) != 0 ? LightWakeUpScenesPreference.getPlayIconRes(wakeUpInfo) : 0;
        // !selected
        boolean notSelected;
        // notSelected is derived only when branch bit 0x400000 or 0x100000 was set above. One of
        // them is set on every path that reads notSelected, namely downloaded or not-downloaded
        // under a changed scene, selection or full pass.
        if ((dirtyFlags & 0x500000L) != 0) {
            if((dirtyFlags & 0x48L) != 0) {
                if(selected) {
                        dirtyFlags |= 0x1000000L;
                }
                else {
                        dirtyFlags |= 0x800000L;
                }
            }
            notSelected = !selected;
        } else {
            notSelected = false;
        }
        // !downloaded && !selected ? View.VISIBLE : View.GONE
        int downloadButtonVisibility;
        if ((dirtyFlags & 0x4aL) != 0) {
            // Example: a card that is not downloaded and not selected shows the download button; a
            // selected or downloaded card gives GONE.
            boolean showDownload = notDownloaded ? notSelected : false;
            if((dirtyFlags & 0x4aL) != 0) {
                if(showDownload) {
                        dirtyFlags |= 0x4000000L;
                }
                else {
                        dirtyFlags |= 0x2000000L;
                }
            }
            downloadButtonVisibility = showDownload ? View.VISIBLE : View.GONE;
        } else {
            downloadButtonVisibility = 0;
        }
        // downloaded && !selected
        boolean downloadedNotSelected;
        if ((dirtyFlags & 0x4eL) != 0) {
            // The expanded-state controls apply only to a card that is downloaded and not
            // selected.
            downloadedNotSelected = downloaded ? notSelected : false;
            if ((dirtyFlags & 0x4eL) != 0) {
                if (downloadedNotSelected) {
                        dirtyFlags = dirtyFlags | 0x1000L | 0x4000L;
                }
                else {
                        dirtyFlags = dirtyFlags | 0x800L | 0x2000L;
                }
            }
        } else {
            downloadedNotSelected = false;
        }
        // !expanded
        boolean notExpanded;
        // 0x4000 is set above only when the card is downloaded and unselected; otherwise
        // notExpanded stays false.
        if ((dirtyFlags & 0x5000L) != 0 && (dirtyFlags & 0x4000L) != 0) {
            notExpanded = !expanded;
        } else {
            notExpanded = false;
        }
        int coverFrameVisibility;
        int shareButtonVisibility;
        int removeButtonVisibility;
        if ((dirtyFlags & 0x4eL) != 0) {
            // Outside that state both local flags are forced false, which hides share and remove
            // and makes the cover frame INVISIBLE. Only the local copy of expanded changes, not
            // the field.
            if (!downloadedNotSelected) {
                expanded = false;
            }
            if (!downloadedNotSelected) {
                notExpanded = false;
            }
            if ((dirtyFlags & 0x4eL) != 0) {
                if(expanded) {
                        dirtyFlags = dirtyFlags | 0x100L | 0x10000L;
                }
                else {
                        dirtyFlags = dirtyFlags | 0x80L | 0x8000L;
                }
            }
            if ((dirtyFlags & 0x4eL) != 0) {
                if(notExpanded) {
                        dirtyFlags |= 0x40000L;
                }
                else {
                        dirtyFlags |= 0x20000L;
                }
            }
            // Example: downloaded, unselected and expanded gives cover VISIBLE, share VISIBLE and
            // remove GONE. The same card collapsed gives cover INVISIBLE, share GONE and remove
            // VISIBLE. INVISIBLE keeps the frame's space in the layout.
            coverFrameVisibility = expanded ? View.VISIBLE : View.INVISIBLE;
            shareButtonVisibility = expanded ? View.VISIBLE : View.GONE;
            removeButtonVisibility = notExpanded ? View.VISIBLE : View.GONE;
        } else {
            removeButtonVisibility = 0;
            shareButtonVisibility = 0;
            coverFrameVisibility = 0;
        }
        // Listeners and fixed shape backgrounds depend on no variable, so they are set only on a
        // full pass.
        if ((dirtyFlags & 0x40L) != 0) {
            this.downloadButton.setOnClickListener(onExpandClick);
            this.contentLayout.setOnClickListener(onRootClick);
            ShapeBindings.setRoundedBackground(this.titleText, "16dp", null, R.color.tide_light_Gold);
            ShapeBindings.setCornerBackground(this.rootLayout, android.graphics.Color.BLACK, "0dp,0dp,0dp,0dp,16dp,16dp,16dp,16dp", null);
            this.playButton.setOnClickListener(onPlayClick);
            this.favoriteButton.setOnClickListener(onRemoveClick);
        }
        if ((dirtyFlags & 0x4aL) != 0) {
            // The download button follows only the scene, the selection or a full pass (0x4a).
            this.downloadButton.setVisibility(downloadButtonVisibility);
        }
        if ((dirtyFlags & 0x48L) != 0) {
            this.titleText.setVisibility(selectedViewVISIBLEViewGONE);
            this.favoriteButton.setVisibility(selectedViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x4eL) != 0) {
            this.shareButton.setVisibility(shareButtonVisibility);
            this.coverFrame.setVisibility(coverFrameVisibility);
            this.removeButton.setVisibility(removeButtonVisibility);
        }
        // Texts and play-button visibility follow only the scene or a full pass.
        if ((dirtyFlags & 0x42L) != 0) {
            TextViewBindingAdapter.setText(this.descriptionText, descriptionScene);
            this.playButton.setVisibility(sceneHaveDemo08);
            TextViewBindingAdapter.setText(this.nameText, nameScene);
        }
        if ((dirtyFlags & 0x60L) != 0) {
            // The play icon is updated independently of the play button's visibility, so a hidden
            // button still gets the current icon.
            ImageBindings.setImageRes(this.playButton, playIconRes);
        }
    }
}
