/*
 * Adds client-identifying headers to every outgoing OkHttp request, then passes it down the chain.
 * On each call, intercept gathers device, locale, carrier and network values from Build, the
 * default Locale, the resource configuration and ConnectivityManager, and rebuilds the request
 * with them. The user agent comes from a companion function, so other code can build the same
 * string without an instance.
 */
package io.moreless.tide2.net.interceptor

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.os.Build

import io.moreless.tide2.R
import io.moreless.tide2.download.CommonUtils
import io.moreless.tide2.download.OnePlusIdentity
import io.moreless.tide2.extension.headerSafely

import java.util.Locale

import okio.ByteString.Companion.encodeUtf8

import okhttp3.Interceptor
import okhttp3.Response

class DeviceHeaderInterceptor(private val context: Context) : Interceptor {

    companion object {
        /**
         * Reads the OS release, model and incremental build from Build on every call, so the
         * result is the same for one device.
         */
        fun buildUserAgent(): String {
            return "TideAndroid/3.9.2 (Linux; Android ${Build.VERSION.RELEASE}; ${Build.MODEL} Build/${Build.VERSION.INCREMENTAL}) okhttp/4.5.0"
        }
    }

    /**
     * The resource configuration reports 0 for an undefined code, so a device without SIM codes
     * yields "0-0".
     */
    private fun getMccMnc(): String {
        val configuration = context.resources.configuration
        return "${configuration.mcc}-${configuration.mnc}"
    }

    /**
     * Any transport other than wifi or mobile maps to unknown. No active network gives none. A
     * SecurityException, thrown when the network-state permission is missing, also gives unknown
     * instead of failing the request.
     */
    private fun getNetworkType(): String {
        return try {
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val networkInfo = manager.activeNetworkInfo ?: return "none"
            when(networkInfo.type) {
                ConnectivityManager.TYPE_WIFI -> "wifi"
                ConnectivityManager.TYPE_MOBILE -> "mobile"
                else -> "unknown"
            }
        } catch (e: SecurityException) {
            "unknown"
        }
    }

    /**
     * Values are read per request rather than cached, so a change of locale or network shows up on
     * the next call. Request.Builder.header replaces any existing value under the same name.
     */
    @SuppressLint("HardwareIds")
    override fun intercept(chain: Interceptor.Chain): Response {
        val mlDeviceId = CommonUtils.getDeviceId(context)
        val mlDeviceProductId = Build.DEVICE.trim()
        val mlSystemVersion = Build.VERSION.RELEASE.trim()
        val locale = Locale.getDefault()
        val mlSystemLanguage = locale.language.trim()
        val mlSystemRegion = locale.country.trim()
        // The "mcc-mnc" string, for example "460-1", goes through ByteString before being sent as the
        // carrier header.
        val mlCarrier = getMccMnc().encodeUtf8().base64()
        val mlNetworkStatus = getNetworkType()
        val acceptLanguage = context.getString(R.string.value_language_key_bcp47)

        val requestBuilder = chain.request().newBuilder()

        // Add headers
        requestBuilder.header("Accept-Language", acceptLanguage)
        requestBuilder.headerSafely("User-Agent", buildUserAgent())
        requestBuilder.header("ML-AppID", "2")
        requestBuilder.header("ML-AppVersion", "3.9.2")
        requestBuilder.header("ML-VersionCode", 1319.toString())
        requestBuilder.headerSafely("ML-DeviceID", mlDeviceId)
        requestBuilder.headerSafely("ML-DeviceProductID", mlDeviceProductId)
        requestBuilder.headerSafely("ML-SystemVersion", mlSystemVersion)
        requestBuilder.headerSafely("ML-SystemLanguage", mlSystemLanguage)
        requestBuilder.headerSafely("ML-SystemRegion", mlSystemRegion)
        requestBuilder.header("ML-Carrier", mlCarrier)
        requestBuilder.header("ML-NetworkStatus", mlNetworkStatus)
        requestBuilder.header("Accept-Encoding", "gzip")

        if (OnePlusIdentity.isOnePlus()) {
            requestBuilder.header("ML-OnePlus-Identity", OnePlusIdentity.getDeviceCode(context))
        }

        return chain.proceed(requestBuilder.build())
    }
}
