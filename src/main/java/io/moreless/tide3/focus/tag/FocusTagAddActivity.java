/*
 * Shows a single FocusTagAddFragment over the whole window, laid out edge to edge behind a
 * transparent window with light status and navigation bar modes set. Companion.start packs the
 * caller's from value into a Bundle as the launch extras, and onCreate passes those same extras to
 * the fragment factory along with the fragment class name.
 */
package io.moreless.tide3.focus.tag;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import io.moreless.tide2.activity.FragmentHostActivity;
import io.moreless.tide2.preferences.BundleArgsKt;
import io.moreless.tide2.util.WindowUtils;

import app.ui.fragment.FragmentFactoryHolder;

import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class FocusTagAddActivity extends FragmentHostActivity {
    public static final Companion Companion = new Companion();

    @Override
    public int getContainerId() {
        // android.R.id.content is the window's root content frame, so the fragment fills the
        // activity without a layout file.
        return android.R.id.content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        WindowUtils.enableDisplayCutoutLayout(window);
        WindowUtils.makeWindowTransparent(window);
        WindowUtils.setStatusBarLight(window, true);
        WindowUtils.setNavigationBarLightMode(window, true);
        // Only on a first start: after recreation the fragment manager has already restored the
        // fragment, and replacing it again would discard that instance and its state.
        if (savedInstanceState == null) {
            String name = FocusTagAddFragment.class.getName();
            Fragment fragment = FragmentFactoryHolder.INSTANCE.createFragment(this, name, getIntent().getExtras());
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(getContainerId(), fragment);
            transaction.commit();
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public final void start(Context context, String from) {
            Intent intent = new Intent(context, FocusTagAddActivity.class);
            Bundle bundle = new Bundle();
            BundleArgsKt.setFrom(bundle, from);
            Unit unit = Unit.INSTANCE;
            // The Bundle filled by setFrom becomes the intent extras that onCreate reads back
            // through getIntent().getExtras().
            context.startActivity(intent.putExtras(bundle));
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
