/*
 * Breath module service that supplies its notification's small icon, id, tap target and text, and
 * exposes the singleton BreathController. The text is the status label, combined with the current
 * scene name whenever the shared scene player is playing.
 */
package io.moreless.tide3.breath;

import android.app.Application;
import android.app.PendingIntent;

import io.moreless.tide2.R;
import io.moreless.tide2.model.LocalizedString;
import io.moreless.tide2.model.Scene;
import io.moreless.tide3.base.module.BaseModuleService;
import io.moreless.tide3.base.module.ModuleStatus;
import io.moreless.tide3.focus.focusscreen.ApplicationHolder;
import io.moreless.tide3.scene.ScenePlayer;
import io.moreless.tide3.scene.ScenePlayerManager;

public final class BreathService extends BaseModuleService {
    private final int notificationId;
    private final BreathController module;
    private final int iconRes;

    public BreathService() {
        notificationId = 30;
        module = BreathController.INSTANCE;
        iconRes = R.mipmap.icon_home_breathe;
    }

    @Override
    public int getSmallIcon() {
        return iconRes;
    }

    @Override
    public int getNotificationId() {
        return notificationId;
    }

    @Override
    public PendingIntent getContentIntent() {
        // Mask 1 selects the default MAIN action, so the null action passed here is never used.
        return BreathIntents.createPendingIntent$default(this, null, 1, null);
    }

    @Override
    public String resolveText(ModuleStatus status) {
        String title = getString(status.getStatusTextRes());
        // The player is looked up from the application on every call, so the text reflects
        // playback state at the moment the notification text is resolved.
        ScenePlayer player = ScenePlayerManager.Companion.getInstance(ApplicationHolder.getApplication());
        if (player.isPlaying()) {
            // append the name of the scene that is playing
            Application application = ApplicationHolder.getApplication();
            Object[] args = new Object[2];
            args[0] = title;
            Scene scene = player.getCurrentScene();
            LocalizedString name;
            String sceneName;
            // A missing scene, missing name or null localized string yields an empty scene name
            // instead of skipping the format, so the formatted string always receives two
            // arguments.
            if (scene == null || (name = scene.getName()) == null || (sceneName = name.toString(ApplicationHolder.getApplication())) == null) {
                sceneName = "";
            }
            args[1] = sceneName;
            // Example: status label Breathing and scene Rain are both passed into the
            // ongoing-with-scene string.
            title = application.getString(R.string.stat_title_mode_ongoing_with_scene, args);
        }
        return title;
    }

    @Override
    public BreathController getController() {
        return module;
    }
}
