/*
 * Holds the two image views of an upload-state layout and the two bindable inputs, an upload
 * status and a selected picture, that a subclass turns into view state. The getters only read
 * those fields back.
 */
package io.moreless.tide2.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.picture.model.SelectedPicture;
import io.moreless.tide2.picture.model.UploadStatus;

public abstract class ImageStateBinding extends ViewDataBinding {
    @NonNull
    public final ImageView placeholder;
    @NonNull
    public final ImageView image;
    /**
     * Protected so a subclass can store a new value and schedule the rebind that copies it into
     * the views.
     */
    @Bindable
    protected UploadStatus mState;
    @Bindable
    protected SelectedPicture mSource;

    protected ImageStateBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView placeholder, ImageView image) {
        super(_bindingComponent, _root, _localFieldCount);
        this.placeholder = placeholder;
        this.image = image;
    }

    public UploadStatus getState() {
        return mState;
    }

    public SelectedPicture getSource() {
        return mSource;
    }
}
