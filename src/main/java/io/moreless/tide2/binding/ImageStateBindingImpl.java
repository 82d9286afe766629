/*
 * Binds an upload status and a selected picture to an image layout. The status decides whether the
 * placeholder is shown, and the picture's URI is loaded into the image view through ImageBindings.
 * Each setter stores its value, sets its dirty bit and requests a rebind. executeBindings later
 * takes and clears the bits and updates only the views whose inputs changed. Bit 0x1 is the
 * status, 0x2 the picture and 0x4 a full refresh.
 */
package io.moreless.tide2.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.extension.databinding.ImageBindings;
import io.moreless.tide2.picture.model.SelectedPicture;
import io.moreless.tide2.picture.model.UploadStatus;

public class ImageStateBindingImpl extends ImageStateBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        includedLayouts = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.FrameLayout root;

    /**
     * Starts with every bit set, so the binding reports pending work until invalidateAll, called
     * at the end of the constructor, replaces it with the full-refresh bit.
     */
    private long mDirtyFlags = -1L;
    public ImageStateBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots, all located by binding tags because no id table is supplied: 0 is the
        // FrameLayout root, 1 the image and 2 the placeholder.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, includedLayouts, sViewsWithIds));
    }
    private ImageStateBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[1]
            );
        this.placeholder.setTag(null);
        this.root = (android.widget.FrameLayout) bindings[0];
        this.root.setTag(null);
        this.image.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copy and reset under the lock so that a setter running during binding sets bits for the
        // next pass instead of having them wiped here.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        io.moreless.tide2.picture.model.UploadStatus state = mState;
        int stateFAILViewVISIBLEViewGONE = 0;
        android.net.Uri sourceUri = null;
        boolean stateFAIL = false;
        io.moreless.tide2.picture.model.SelectedPicture source = mSource;

        // Mask 0x5 means the status changed or a full refresh is due. Example: status FAIL gives
        // VISIBLE, while any other status, or null, gives GONE.
        if ((dirtyFlags & 0x5L) != 0) {



                    // read state == UploadStatus.FAIL
                    stateFAIL = (state == UploadStatus.FAIL);
            // Records in the local copy which branch of the conditional was taken; mDirtyFlags
            // itself is not touched.
            if((dirtyFlags & 0x5L) != 0) {
                if(stateFAIL) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }


                // read state == UploadStatus.FAIL ? View.VISIBLE : View.GONE
                stateFAILViewVISIBLEViewGONE = ((stateFAIL) ? (View.VISIBLE) : (View.GONE));
        }

        // Mask 0x6 means the picture changed or a full refresh is due. A null picture leaves the
        // URI null, and that null is still passed on to the image binding.
        if ((dirtyFlags & 0x6L) != 0) {
                if (source != null) {
                    // read source.getUri()
                    sourceUri = source.getUri();
                }
        }
        if ((dirtyFlags & 0x5L) != 0) {
            this.placeholder.setVisibility(stateFAILViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            ImageBindings.setImageDownloadUri(this.image, sourceUri);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 4L;
        }
        requestRebind();
    }

        @Override
        protected boolean onFieldChange(int localFieldId, Object observable, int fieldId) {
            switch (localFieldId) {
                default:
                return false;
            }
        }

        @Override
        public boolean setVariable(int variableId, @Nullable Object variable)  {
            boolean variableSet = true;
                // Routes a variable by id to its setter; the ids match the ones each setter passes
                // to notifyPropertyChanged. Unknown ids return false and change nothing.
                if (81 == variableId) {
                    setLoadState((UploadStatus) variable);
                }
                else if (66 == variableId) {
                    setImageSource((SelectedPicture) variable);
                }
                else {
                    variableSet = false;
            }
                return variableSet;
        }

        /**
         * Marks bit 0x2, so the next pass reloads only the image view and leaves the placeholder's
         * visibility as it is.
         */
        public void setImageSource(@Nullable io.moreless.tide2.picture.model.SelectedPicture ImageSource) {
            this.mSource = ImageSource;
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            notifyPropertyChanged(66);
            super.requestRebind();
        }
        public void setLoadState(@Nullable io.moreless.tide2.picture.model.UploadStatus LoadState) {
            this.mState = LoadState;
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            notifyPropertyChanged(81);
            super.requestRebind();
        }

    }
