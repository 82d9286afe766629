package io.moreless.tide2.scene.common;

import android.widget.ImageView;

import io.moreless.tide2.R;
import com.bumptech.glide.lI;
import com.bumptech.glide.lIIII.lll_2;
import com.bumptech.glide.load.lIIIl.ll.lIIl_2;
import com.bumptech.glide.load.lIIIl.ll.llIlI;

import io.moreless.tide2.model.Scene;
import io.moreless.tide2.util.DimensionKt;
import io.moreless.tide3.glide.GlideErrorListener;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public final class SceneImageKt {

    public static final void loadRoundedScene(ImageView intoView, Scene scene) {
        // Unlike the other loaders, this one has no null check on the scene and always rounds
        // corners by 32 dp.
        lI.lIlII(intoView).llIIl(scene).lIlllI(androidx.core.content.I.lII(intoView.getContext(), R.color.grayscale_w6)).llllII(new lIIl_2(), new llIlI((int) DimensionKt.dpToPx(intoView.getContext(), 32.0F))).lllllI(new GlideErrorListener<>()).lIIlIlI(intoView);
    }

    public static final void loadScene(ImageView intoView, Scene scene) {
        // A null scene loads nothing and leaves whatever image the view already shows.
        if (scene != null) {
            lI.lIlII(intoView).llIIl(scene).lllIII(new lIIl_2()).lllllI(new GlideErrorListener<>()).lIIlIlI(intoView);
        }
    }

    // A non-positive radius loads the scene without rounded corners.
    public static final void loadSceneWithRadius(ImageView intoView, Scene scene, int radiusDp) {
        if (scene != null) {
            lll_2 options = new lll_2();
            // A radius of zero or less falls back to the plain transformation with no corner
            // rounding.
            if (radiusDp > 0) {
                // The radius is given in dp and converted to pixels with the view's context before
                // it is applied.
                options.llllII(new lIIl_2(), new RoundedCornersTransformation((int) DimensionKt.dpToPx(intoView.getContext(), radiusDp), 0));
            } else {
                options.lllIII(new lIIl_2());
            }
            lI.lIlII(intoView).llIIl(scene).I(options).lllllI(new GlideErrorListener<>()).lIIlIlI(intoView);
        }
    }
}
