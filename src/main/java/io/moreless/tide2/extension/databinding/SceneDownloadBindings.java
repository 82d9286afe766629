/*
 * Shows a scene download's progress as a percentage in a TextView and hides the view when there is
 * no download state.
 */
package io.moreless.tide2.extension.databinding;

import android.widget.TextView;

import io.moreless.tide2.model.event.SceneDownloadEvent;
import io.moreless.tide3.base.view.ViewUtilsKt;

public final class SceneDownloadBindings {
    public static final void setDownloadProgress(TextView view, SceneDownloadEvent.State sceneDownloadState, double progress) {
        boolean visible = true;
        String text;
        if (sceneDownloadState != null) {
            // States missing from the table map to 0 and reach the default branch, so the view
            // stays visible with empty text.
            switch (SceneDownloadStateSwitchMap.$SwitchMap$io$moreless$tide2$model$event$SceneDownloadEvent$State$[sceneDownloadState.ordinal()]) {
                case 1:
                    // Truncates the fraction, so 0.456 gives "45%".
                    text = (int) (progress * 100) + "%";
                    break;
                case 2:
                    text = "100%";
                    break;
                default:
                    text = "";
                    break;
            }
        } else {
            text = "";
        }
        view.setText(text);
        ViewUtilsKt.setVisible(view, sceneDownloadState == null ? false : visible, 0, 2, null);
    }
}
