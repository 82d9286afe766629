/*
 * Upload states of a selected picture; UN_UPLOAD is the constructor default.
 */
package io.moreless.tide2.picture.model;

public enum UploadStatus {
    UN_UPLOAD,
    UPLOADING,
    UPLOADED,
    FAIL
}
