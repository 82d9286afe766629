/*
 * Wraps a QR code so callers can ask for its size, its version and whether a module is set.
 */
package io.moreless.tide2.model

import app.codec.qr.QrCode

data class QrCodeData(private var qrCode: QrCode?) {

    fun get(x: Int, y: Int) = qrCode!!.getModule(x, y) == 1

    val size: Int
        get() = qrCode!!.size

    val version: Int
        get() = qrCode!!.version
}
