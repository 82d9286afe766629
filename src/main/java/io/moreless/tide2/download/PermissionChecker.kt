package io.moreless.tide2.download

import android.app.AppOpsManager
import android.content.Context
import android.os.Process
import android.util.Log

/**
 * Permission checks
 */
object PermissionChecker {
    /**
     * Checks the MIUI background start permission by querying app op 10021
     * through the hidden checkOpNoThrow method.
     */
    fun isMiuiBackgroundAllowed(context: Context): Boolean {
        // Reflection reaches a method outside the public AppOpsManager API. Any failure is treated
        // as not allowed.
        val manager = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        try {
            val c = manager.javaClass
            val getScanWifiParam = 10021
            val checkCallParamMethod = c.getMethod(
                "checkOpNoThrow",
                Int::class.java,
                Int::class.java,
                String::class.java
            )
            // checkOpNoThrow returns a mode constant, compared below against MODE_ALLOWED.
            val scanWifiParamResult = checkCallParamMethod.invoke(
                manager,
                getScanWifiParam,
                Process.myUid(), context.packageName
            ) as Int
            Log.e("PermissionUtil", "checkMiuiBackgroundPermission result = $scanWifiParamResult")
            //scanWifiParamResult==0说明允许后台弹出界面
            return scanWifiParamResult == AppOpsManager.MODE_ALLOWED
        } catch (e: Exception) {
            Log.e("PermissionUtil", "e:" + e.message)
        }

        // Reached only when the reflective lookup or call throws.
        return false
    }
}
