/*
 * Declares the views and variables shared by the sound-card binding. The constructor stores the
 * bound views in public final fields, and each subclass implements the abstract setters so that
 * they store a value and schedule a rebind. The protected fields hold the current variables that
 * the subclass's executeBindings and click handling read; the getters only expose them.
 */
package io.moreless.tide2.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.download.ScenePlayer.PlayerState;
import io.moreless.tide2.model.Scene;
import io.moreless.tide2.model.event.SceneDownloadEvent;
import io.moreless.tide3.sleep.settings.preference.LightWakeUpScenesPreference;

public abstract class SceneItemBinding2 extends ViewDataBinding {
    protected SceneItemBinding2(Object _bindingComponent, View _root, int _localFieldCount,
        AppCompatImageButton downloadButton, AppCompatImageButton shareButton,
        FrameLayout coverFrame, FrameLayout blurView, AppCompatImageView coverImage,
        TextView descriptionText, ConstraintLayout rootLayout, AppCompatImageButton playButton,
        TextView nameText, AppCompatImageButton favoriteButton, AppCompatImageButton removeButton
     ) {
        // _localFieldCount tells ViewDataBinding how many observable fields it can track. The
        // views arrive here already cast by the subclass.
        super(_bindingComponent, _root, _localFieldCount);
        this.downloadButton = downloadButton;
        this.shareButton = shareButton;
        this.coverFrame = coverFrame;
        this.coverImage = coverImage;
        this.descriptionText = descriptionText;
        this.rootLayout = rootLayout;
        this.playButton = playButton;
        this.nameText = nameText;
        this.favoriteButton = favoriteButton;
        this.removeButton = removeButton;
    }


    public final FrameLayout coverFrame;

    public final AppCompatImageView coverImage;

    public final AppCompatImageButton downloadButton;

    public final TextView descriptionText;

    public final ConstraintLayout rootLayout;

    public final AppCompatImageButton playButton;

    public final TextView nameText;

    public final AppCompatImageButton favoriteButton;

    public final AppCompatImageButton removeButton;

    public final AppCompatImageButton shareButton;

    /**
     * SceneSoundCardBinding reads this at click time and skips the call while it is null.
     */
    protected LightWakeUpScenesPreference.SceneActions listener;

    protected Scene scene;

    /**
     * The expanded and selected flags decide which buttons and frames show; both default to false.
     */
    protected boolean expanded;

    protected boolean selected;

    /**
     * Player state from which the play icon is chosen.
     */
    protected PlayerState wakeUpInfo;

    public abstract void setListener(LightWakeUpScenesPreference.SceneActions listener);

    public abstract void onSceneDownloadEvent(SceneDownloadEvent event);

    public abstract void setWakeUpInfo(PlayerState wakeUpInfo);

    public abstract void setScene(Scene scene);

    public abstract void setExpanded(boolean expanded);

    public abstract void setSelected(boolean selected);

    public LightWakeUpScenesPreference.SceneActions getListener() {
        return listener;
    }

    public Scene getScene() {
        return scene;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public boolean isSelected() {
        return selected;
    }

    public PlayerState getWakeUpInfo() {
        return wakeUpInfo;
    }
}
