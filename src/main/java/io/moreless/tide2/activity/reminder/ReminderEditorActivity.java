/*
 * Hosts the reminder editor fragment in a transparent window with light status and navigation
 * bars, then opens the notification settings when notifications are disabled.
 */
package io.moreless.tide2.activity.reminder;

import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.FragmentTransaction;

import io.moreless.tide2.R;
import io.moreless.tide2.activity.FragmentHostActivity;
import io.moreless.tide2.download.NotificationHelper;
import io.moreless.tide2.menu.listener.EditorFragment;
import io.moreless.tide2.util.WindowUtils;

public final class ReminderEditorActivity extends FragmentHostActivity
{
    private final int containerId;
    
    public ReminderEditorActivity() {
        this.containerId = R.id.fragmentContainer;
    }
    
    @Override
    public int getContainerId() {
        return this.containerId;
    }
    
    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        final Window window = this.getWindow();
        WindowUtils.makeWindowTransparent(window);
        WindowUtils.setStatusBarLight(window, true);
        WindowUtils.setNavigationBarLight(window, true);
        this.setContentView(R.layout.activity_host);
        // Runs only on first creation; after recreation the fragment manager restores the existing
        // fragment, so adding it again would duplicate it.
        if (bundle == null) {
            final FragmentTransaction beginTransaction = this.getSupportFragmentManager().beginTransaction();
            beginTransaction.replace(this.getContainerId(),
                    app.ui.fragment.FragmentFactoryHolder.INSTANCE.createFragment(this, EditorFragment.class.getName(), this.getIntent().getExtras()));
            beginTransaction.commit();
        }
        final NotificationHelper instance = NotificationHelper.INSTANCE;
        // This check runs on every onCreate, including recreation.
        if (!NotificationHelper.isEnabled(this, null)) {
            instance.openNotificationSettings(this);
        }
    }
}
