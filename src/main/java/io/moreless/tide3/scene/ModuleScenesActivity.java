/*
 * Hosts RecentScenesFragment in a transparent, edge-to-edge window. IntentBuilder puts type,
 * isDark and isInner extras into the Intent; onCreate uses isDark for the theme and status bar and
 * isInner to pick slide animations, passes all extras to the fragment, and finish picks the
 * matching exit animations.
 */
package io.moreless.tide3.scene;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.ui.fragment.FragmentFactoryHolder;

import io.moreless.tide2.R;
import io.moreless.tide2.activity.BaseActivity;
import io.moreless.tide2.util.WindowUtils;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ModuleScenesActivity extends BaseActivity {
    public static final IntentBuilder Companion = new IntentBuilder(null);
    /**
     * Id of the view the fragment is placed into, fixed to fragmentContainer by the constructor.
     */
    private final int containerId;

    @Override
    public void finish() {
        // The transition must be overridden right after finish to apply to this close; inner
        // launches slide out to the right, others push down.
        super.finish();
        if (getIntent().getBooleanExtra("isInner", false)) {
            overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
        } else {
            overridePendingTransition(R.anim.tide3_activity_fade_in, R.anim.push_down_out);
        }
    }

    @Override
    protected void onCreate(Bundle savedStatus) {
        super.onCreate(savedStatus);
        // The dark theme is applied before setContentView so the inflated layout uses it.
        if (getIntent().getBooleanExtra("isDark", false)) {
            setTheme(R.style.Theme_Tide_Dark_Host);
        }
        setContentView(R.layout.activity_module_scenes);
        if (getIntent().getBooleanExtra("isInner", false)) {
            overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        } else {
            overridePendingTransition(R.anim.push_up_in, android.R.anim.fade_out);
        }
        Window window = getWindow();
        WindowUtils.enableDisplayCutoutLayout(window);
        WindowUtils.makeWindowTransparent(window);
        // Light status bar only when not dark, e.g. isDark false gives true.
        WindowUtils.setStatusBarLight(window, getIntent().getBooleanExtra("isDark", false) ^ true);
        WindowUtils.setNavigationBarLightMode(window, false);
        window.setBackgroundDrawableResource(R.color.background_transparent_dark_Primary);
        // Only on first creation; after recreation the fragment manager restores the fragment, so
        // adding it again would duplicate it.
        if (savedStatus == null) {
            Fragment fragment = FragmentFactoryHolder.INSTANCE.createFragment(this, RecentScenesFragment.class.getName(), getIntent().getExtras());
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(this.containerId, fragment);
            transaction.commit();
        }
    }

    public ModuleScenesActivity() {
        this.containerId = R.id.fragmentContainer;
    }

    public static final class IntentBuilder {

        private IntentBuilder() {
        }

        /**
         * Default-argument form: when mask has bit 8 set, isInner is replaced with false, e.g.
         * mask 8 with isInner true still yields false; the other arguments pass through.
         */
        public static Intent createIntent$default(IntentBuilder intentBuilder, Context context, int type, boolean isDark, boolean isInner, int mask, Object obj) {
            return intentBuilder.createIntent(context, type, isDark, (mask & 8) != 0 ? false : isInner);
        }

        public final Intent createIntent(Context context, int type, boolean isDark, boolean isInner) {
            Intent intent = new Intent(context, ModuleScenesActivity.class);
            intent.putExtra("type", type);
            intent.putExtra("isDark", isDark);
            intent.putExtra("isInner", isInner);
            return intent;
        }

        public IntentBuilder(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
