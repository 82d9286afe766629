/*
 * Holds one share QR code URL string, read from its JSON key.
 */
package io.moreless.tide2.scene.appearance;

import com.squareup.moshi.Json;

public final class ShareInfo {
    @Json(name = "share_qr_code_url")
    private String shareQrCodeUrl;

    public final String getShareQrCodeUrl() {
        return this.shareQrCodeUrl;
    }
}
