/*
 * Reads the analytics settings from the manifest and hands them to UMConfigure in two stages:
 * preInit with the key and channel, then a full init with the push secret only when a key is
 * present. The instance method and the companion share one body, so the same start runs as an
 * AppModule or is called directly, as SdkInitializer does.
 */
package io.moreless.tide2.init

import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import com.umeng.commonsdk.UMConfigure
import io.moreless.tide2.AppModule

/**
 * Starts UMeng analytics with the app key, channel and push secret declared in the manifest
 * (meta-data UMENG_APPKEY, UMENG_CHANNEL, UMENG_MESSAGE_SECRET). Runs as a startup module of the
 * main process and, through the companion, alone in the other processes.
 */
class UMengInitializer : AppModule() {
    override fun onCreate(application: Application) {
        Companion.onCreate(application)
    }

    companion object {
        fun onCreate(application: Application) {
            val appKey = metaData(application, "UMENG_APPKEY")
            val channel = metaData(application, "UMENG_CHANNEL")
            // preInit always runs, even when the key or the channel is null.
            UMConfigure.preInit(application, appKey, channel)
            // Without an app key there is no UMeng account to report to, so only preInit runs.
            if (!appKey.isNullOrEmpty()) {
                UMConfigure.init(application, appKey, channel, UMConfigure.DEVICE_TYPE_PHONE,
                    metaData(application, "UMENG_MESSAGE_SECRET"))
            }
        }

        /**
         * A missing entry, or a missing meta-data bundle, gives null. toString turns values the
         * manifest stored as numbers (an all-digit value) into text.
         */
        private fun metaData(context: Context, name: String): String? =
            context.packageManager
                .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
                .metaData?.get(name)?.toString()
    }
}
