/*
 * Stand-in for Huawei HMS push (no registry serves HMS here): push can be switched on but no
 * message ever arrives.
 */
package com.huawei.hms.push;

import android.content.Context;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;

public final class HmsMessaging {
    private boolean autoInitEnabled;

    private HmsMessaging() {
    }

    public static HmsMessaging getInstance(Context context) {
        return new HmsMessaging();
    }

    public void setAutoInitEnabled(boolean enabled) {
        autoInitEnabled = enabled;
    }

    public boolean isAutoInitEnabled() {
        return autoInitEnabled;
    }

    /**
     * Succeeds at once without reaching HMS Core, unlike HMS.
     */
    public Task<Void> turnOnPush() {
        return Tasks.fromResult(null);
    }
}
