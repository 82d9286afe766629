/*
 * Lists the download, payment and membership states a scene can be in; the enum carries no data or
 * behaviour of its own.
 */
package io.moreless.tide2.scene.common;

public enum DownloadState {
    DOWNLOADED,
    DOWNLOADED_PLAY,
    DOWNLOADED_SUBSCRIBED,
    DOWNLOADED_SUBSCRIBED_PLAY,
    DOWNLOADED_OUTDATED,
    DOWNLOADED_PAID_EXPIRED,
    DOWNLOADED_PAID_EXPIRED_WITH_PURCHASE,
    DOWNLOADED_PAID_NOT_MEMBER,
    PAID_SUBSCRIBED,
    PAID_PURCHASED,
    MEMBER,
    NEED_PURCHASE_ONLY_NOT,
    PAID,
    FREE,
    DOWNLOADING,
    UNKNOWN
}
