/*
 * The three display states a section can have, as returned by
 * AlbumBindingAdapter.computeAlbumStatus.
 */
package io.moreless.tide2.album.binding;

public enum AlbumStatus {
    NORMAL, FINISHED, UNAVAILABLE
}
