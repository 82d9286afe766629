/*
 * Stand-in for Huawei HMS account sign-in (no registry serves HMS here): the members the app calls. There is no
 * HMS Core here: the sign-in intent leads nowhere and its result always fails with ApiException (cancelled).
 */
package com.huawei.hms.support.hwid;

import android.content.Context;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;

public final class HuaweiIdAuthManager {
    /** The status the library reports when the user leaves sign-in. */
    public static final int SIGN_IN_CANCELLED = 2012;

    private HuaweiIdAuthManager() {
    }

    public static HuaweiIdAuthService getService(Context context, HuaweiIdAuthParams params) {
        return new HuaweiIdAuthService(context, params);
    }

    /**
     * Ignores data and always fails as cancelled, where HMS reads the signed-in account from the
     * result intent.
     */
    public static Task<AuthHuaweiId> parseAuthResultFromIntent(Intent data) {
        return Tasks.fromException(new ApiException(new Status(SIGN_IN_CANCELLED, "sign in cancelled")));
    }
}
