/*
 * Hosts the user's saved mixes: the base activity shows MixSceneListFragment, and onCreate makes
 * the window transparent with light status and navigation bars. The screen is opened through
 * Launcher, which checks the login state first.
 */
package io.moreless.tide3.scene.mix;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import io.moreless.tide2.activity.LoginActivity;
import io.moreless.tide2.download.TideUserManager;
import io.moreless.tide2.util.WindowUtils;
import io.moreless.tide3.base.activity.BaseFragmentActivity;

public final class MySceneMixActivity extends BaseFragmentActivity {
    public static final Launcher Companion = new Launcher(null);

    public static final class Launcher {
        private Launcher() {
        }

        public final void start(Context context) {
            // Signed-out users are sent to login, and this activity is not started.
            if (!TideUserManager.Companion.getInstance().isLoggedIn()) {
                LoginActivity.Companion.start$default(LoginActivity.companion, context, null, 2, null);
            } else {
                context.startActivity(new Intent(context, MySceneMixActivity.class));
            }
        }

        public /* synthetic */ Launcher(kotlin.jvm.internal.DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    @Override
    public String getFragmentName() {
        return MixSceneListFragment.class.getName();
    }

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        WindowUtils.makeWindowTransparent(window);
        WindowUtils.setStatusBarLight(window, true);
        WindowUtils.setNavigationBarLightMode(window, true);
    }
}
