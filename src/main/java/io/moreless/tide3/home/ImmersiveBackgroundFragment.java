/*
 * Draws a scene's home background as a mixed GL scene over the scene image. bindSceneImage loads
 * the frame image and sets the renderer's time from the cover id. It then collects each track's
 * scene primary color and queues a ColorUpdater on the view. Highlighting switches the view's
 * animation. Child views come from a map cache, which onDestroyView empties.
 */
package io.moreless.tide3.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melnelio.opengl.MixSceneView;

import io.moreless.tide2.R;
import io.moreless.tide2.model.CoverData;
import io.moreless.tide2.model.TrackInfo;
import io.moreless.tide3.scene.SceneImageLoader;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.HashMap;

public final class ImmersiveBackgroundFragment extends HomeBackgroundFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(io.moreless.tide2.R.layout.layout_immeser_background_mix, container, false);
    }

    @Override
    public void bindSceneImage() {
        SceneImageLoader.loadSceneImage(getScene(), (ImageView) findCachedView(R.id.iv_mix_frame), this);
        CoverData coverData = getScene().getCoverData();
        String coverId;
        Float parsedAlpha;
        float alphaValue;
        // The cover id (the seed the mix editor saved) is parsed as a float and used as the
        // renderer's time, so the same frame shows; a missing cover or a non-numeric id gives 0.
        if (coverData != null && (coverId = coverData.getCoverID()) != null
                && (parsedAlpha = StringsKt.toFloatOrNull(coverId)) != null) {
            alphaValue = parsedAlpha;
        } else {
            alphaValue = 0.0f;
        }

        ((MixSceneView) findCachedView(R.id.mix_scene_view)).getRenderer().setTime(alphaValue);
        Iterable trackInfos = getScene().getTrackInfos();

        // With no track list only the time is set, and the renderer keeps whatever colors it had.
        if (trackInfos != null) {
            // The capacity is the size when trackInfos is a Collection, else 10. With three
            // tracks, the list holds three colors in track order.
            ArrayList colors = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(trackInfos, 10));

            for (TrackInfo info : (Iterable<TrackInfo>) trackInfos) {
                colors.add(info.getScene().getPrimaryColor());
            }

            ((MixSceneView) findCachedView(R.id.mix_scene_view)).queueEvent(new ColorUpdater(colors, this));
        }

    }


    @Override
    public void setSceneHighlighted(boolean isHighlighted) {
        ((MixSceneView) findCachedView(R.id.mix_scene_view)).setAnimating(isHighlighted);
    }

    private HashMap _$_findViewCache;

    @Override
    public void clearViewCache() {
        HashMap cache = this._$_findViewCache;
        if (cache != null) {
            cache.clear();
        }

    }

    @Override
    public View findCachedView(int id) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }

        View view = (View) this._$_findViewCache.get(id);
        if (view == null) {
            View root = this.getView();
            if (root == null) {
                return null;
            }

            view = root.findViewById(id);
            this._$_findViewCache.put(id, view);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }
}
