/*
 * Computes where a scene's image files are stored and wraps them as SceneFile targets. Paths sit
 * under filesDir/scene_image/<scene id>/ and end in a prefix plus the MD5 hex of the cover URI
 * string from SceneImages, so a new cover URI gives a new file name. Preset scene backgrounds use
 * the URI string itself as the path. When no cover URI exists, the methods return File(""), an
 * empty path.
 */
package io.moreless.tide2.download;

import android.content.Context;
import android.net.Uri;

import io.moreless.tide2.model.CoverData;
import io.moreless.tide2.model.Scene;
import io.moreless.tide2.model.TrackInfo;
import io.moreless.tide2.util.FileUtilsKt;
import io.moreless.tide2.helper.SceneImages;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class SceneFiles {
    public static final SceneFileManager.SceneFile backgroundTarget(Context context, Scene toBackgroundTarget) {
        return new SceneFileManager.SceneFile(backgroundFile(context, toBackgroundTarget));
    }

    public static final File backgroundFile(Context context, Scene scene) {
        Context context2 = context;
        Uri it = SceneImages.loadCoverUri(scene, context2);
        if (it != null) {
            String path = it.toString();
            if (path != null) {
                // Preset scenes read their background straight from the URI string; other scenes
                // get a stored copy named background_v3_ plus the hash.
                return scene.getPreset() ? new File(path) : FileUtilsKt.joinPath(context2.getFilesDir(), "scene_image", scene.getId(), Intrinsics.stringPlus("background_v3_", okio.ByteString.encodeUtf8(path).md5().hex()));
            }
        }
        return new File("");
    }

    public static final SceneFileManager.SceneFile blurredTarget(Context context, Scene toBlurredTarget) {
        return new SceneFileManager.SceneFile(blurredBackgroundFile(context, toBlurredTarget));
    }

    public static final SceneFileManager.SceneFile homeBackgroundTarget(Context context, Scene toHomeBackgroundTarget) {
        File homeBackgroundFile = sceneImageFile(context, toHomeBackgroundTarget, "home_background_v3_");
        // Mix scenes drop the cover URI name and key the file on their tracks' primary colours
        // plus the cover id and type instead.
        if (toHomeBackgroundTarget.isMixScene()) {
            String mixResPrimaryColor = "";
            List<TrackInfo> trackInfos = toHomeBackgroundTarget.getTrackInfos();
            if (trackInfos != null) {
                Collection tracks = trackInfos;
                Collection colors = new ArrayList(CollectionsKt.collectionSizeOrDefault(tracks, 10));
                for (Object track : tracks) {
                    colors.add(((TrackInfo) track).getScene().getPrimaryColor());
                }
                // Colours are joined with "_" and no limit (-1), so "red" and "blue" give
                // "red_blue".
                mixResPrimaryColor = CollectionsKt.joinToString(colors, "_", "", "", -1, "...", null);
                if (mixResPrimaryColor == null) {
                    mixResPrimaryColor = "";
                }
            }
            StringBuilder sb = new StringBuilder();
            sb.append(mixResPrimaryColor);
            CoverData coverData = toHomeBackgroundTarget.getCoverData();
            // A missing cover appends the text "null" twice, so "red_blue" with no cover becomes
            // "red_bluenullnull".
            sb.append(coverData != null ? coverData.getCoverID() : null);
            CoverData coverData2 = toHomeBackgroundTarget.getCoverData();
            sb.append(coverData2 != null ? coverData2.getCoverType() : null);
            // String.hashCode is an int and may be negative, so the name can read, for example,
            // home_background_v3_-123.
            homeBackgroundFile = FileUtilsKt.joinPath(context.getFilesDir(), "scene_image", toHomeBackgroundTarget.getId(), Intrinsics.stringPlus("home_background_v3_", Integer.valueOf(sb.toString().hashCode())));
        }
        return new SceneFileManager.SceneFile(homeBackgroundFile);
    }

    public static final File sceneImageFile(Context context, Scene scene, String name) {
        Context context2 = context;
        Uri it = SceneImages.loadCoverUri(scene, context2);
        if (it != null) {
            String path = it.toString();
            if (path != null) {
                return FileUtilsKt.joinPath(context2.getFilesDir(), "scene_image", scene.getId(), name + okio.ByteString.encodeUtf8(path).md5().hex());
            }
        }
        return new File("");
    }

    public static final File blurredBackgroundFile(Context context, Scene scene) {
        // The blurred background shares the same naming scheme, with the prefix
        // background_gauss_v2_.
        return sceneImageFile(context, scene, "background_gauss_v2_");
    }
}
