/*
 * Lists the hooks a share scene offers to its host: whether it is full screen, tracking id and
 * channel name, per-target visibility, override flag and style, the shared image, tracking params,
 * outside-touch tests, target selection, alpha changes and dismissal. DefaultSceneActions holds
 * static fallbacks that implementers delegate to; none of them reads the actions argument.
 */
package app.report.share;

import android.graphics.Bitmap;

import java.util.Map;

import app.ui.share.ShareStyle;
import app.ui.share.ShareTarget;
import kotlin.coroutines.Continuation;

public interface SceneActions {

    /**
     * Do you support sharing
     */
    boolean isFullScreen();

    /**
     * TitleText
     */
    int getTrackingId();

    String getChannelName();

    Boolean getOverrideEnabled(ShareTarget target);

    boolean isTargetVisible(ShareTarget target);

    /**
     * Provide StyledRenderer
     */
    ShareStyle getShareStyle(ShareTarget target);

    /**
     * Provide content image Bitmap
     */
    Object createShareImage(Continuation<? super Bitmap> continuation);

    /**
     * tracking
     */
    Map<String, String> addTrackingParams(Map<String, String> params);

    /**
     * Touch processing
     */
    boolean isTouchOutside(int x, int y);

    /**
     * on selected
     */
    void onTargetSelected(ShareTarget target);

    void changeAlpha(float loadProgress);

    /**
     * on Dismiss
     */
    void onDismiss();

    /*
     * static internal class
     */
    final class DefaultSceneActions {

        public static boolean defaultVisible(SceneActions actions, ShareTarget target) {
            return false;
        }

        public static Boolean defaultBoolean(SceneActions actions, ShareTarget target) {
            return null;
        }

        public static Map<String, String> defaultTrackingParams(SceneActions actions, Map<String, String> params) {
            return params;
        }

        public static boolean defaultEnabled(SceneActions actions) {
            return false;
        }

        public static ShareStyle defaultRenderer(SceneActions actions, ShareTarget target) {
            return null;
        }

        public static boolean defaultTouch(SceneActions actions, int x, int y) {
            return false;
        }

        public static void defaultSelect(SceneActions actions, ShareTarget target) {
        }
    }
}
