/*
 * Wraps a ZXing QRCode so callers read modules, side length and version without touching ZXing
 * types. The companion encodes text as UTF-8 at error correction level M unless told otherwise.
 */
package app.codec.qr

import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.google.zxing.qrcode.encoder.Encoder
import com.google.zxing.qrcode.encoder.QRCode

/**
 * An encoded QR symbol: a square of modules, 1 for dark and 0 for light, read by (x, y).
 */
class QrCode(private val code: QRCode) {

    /**
     * The ByteMatrix holds bytes; toInt turns them into the 0 or 1 callers compare against.
     */
    fun getModule(x: Int, y: Int): Int = code.matrix.get(x, y).toInt()

    /**
     * The matrix is square, so width is also the height.
     */
    val size: Int
        get() = code.matrix.width

    val version: Int
        get() = code.version.versionNumber

    companion object {
        /** Encodes the text as UTF-8 with the given error correction level. */
        @JvmStatic
        @JvmOverloads
        fun encode(text: String, level: ErrorCorrectionLevel = ErrorCorrectionLevel.M): QrCode =
            QrCode(Encoder.encode(text, level, mapOf(EncodeHintType.CHARACTER_SET to "UTF-8")))
    }
}
