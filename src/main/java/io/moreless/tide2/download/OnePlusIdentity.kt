package io.moreless.tide2.download

import android.content.Context
import android.os.Build
import okio.ByteString.Companion.encodeUtf8

/**
 * Some implementation on OnePlus devices
 */
object OnePlusIdentity {
    /**
     * Check is OnePlus device
     */
    fun isOnePlus(): Boolean {
        // Case-insensitive comparison against the brand.
        return "oneplus".equals(Build.BRAND, true)
    }

    /**
     * Read PCBA number
     */
    private fun readPcbaNumber(): String {
        // Runs getprop in a child process. Any trailing newline in its output is kept.
        return Runtime.getRuntime()
            .exec(arrayOf("getprop", "ro.boot.pcba_number"))
            .inputStream
            .reader().use { r ->
                val data = r.readText()
                // Drops everything before the first '0'. For example, "AB0123456\n" gives
                // "0123456\n"; with no '0' the result is "".
                val i = data.indexOf('0')
                if (i >= 0) {
                    data.substring(i)
                } else {
                    ""
                }
            }
    }

    /**
     * Encode Android ID with PCBA number
     */
    fun encodeId(deviceId: String, pcbaNumber: String): String {
        // 0..6 is inclusive, so the key is the first seven characters. Shorter input makes
        // substring throw.
        val key = pcbaNumber.substring(0..6).encodeUtf8()
        return deviceId
            .encodeUtf8()
            .hmacSha256(key)
            .hex()
    }

    fun getDeviceCode(context: Context): String {
        val deviceId = CommonUtils.getDeviceId(context)
        if (deviceId.isBlank()) {
            return ""
        }
        val pcbaNumber = readPcbaNumber()
        // Guards the seven-character key. The result is 64 hex characters, or "" when the Android
        // ID or property is unusable.
        return if (pcbaNumber.length >= 7) {
            encodeId(deviceId, pcbaNumber)
        } else {
            ""
        }
    }
}
