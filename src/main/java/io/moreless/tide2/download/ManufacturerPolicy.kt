/*
 * Chooses between two private policy objects once, in the lambda given to ApplicationHolder;
 * callers only see needsWorkaround(), which is true for Enabled and false for Disabled.
 */
package io.moreless.tide2.download

import android.os.Build
import io.moreless.tide2.app.ApplicationHolder
import java.util.Locale

sealed class ManufacturerPolicy {
    abstract fun needsWorkaround(): Boolean

    companion object : ApplicationHolder<ManufacturerPolicy>({
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            // Devices below API level N never get the workaround, whatever their manufacturer
            // string.
            Disabled
        } else when (Build.MANUFACTURER.trim().lowercase(Locale.US)) {
            "oneplus", "google", "huawei", "meizu", "samsung" -> Enabled
            else -> Disabled
        }
    })

    private object Enabled : ManufacturerPolicy() {
        override fun needsWorkaround(): Boolean = true
    }

    private object Disabled : ManufacturerPolicy() {
        override fun needsWorkaround(): Boolean = false
    }
}
