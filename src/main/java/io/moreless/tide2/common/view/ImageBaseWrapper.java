/*
 * RoundedImageView subclass that is final and adds no behavior.
 */
package io.moreless.tide2.common.view;

public final class ImageBaseWrapper extends com.ixvevik.image.RoundedImageView {
    protected ImageBaseWrapper() {
        super(null, null);
    }

}
