/*
 * Stand-in for the Huawei HMS Status (no registry serves HMS here): a status code and message, never with a
 * resolution screen.
 */
package com.huawei.hms.support.api.client;

import android.app.Activity;

public class Status {
    public static final Status SUCCESS = new Status(0);
    public static final Status FAILURE = new Status(1);

    private final int statusCode;
    private final String statusMessage;

    public Status(int statusCode) {
        this(statusCode, null);
    }

    public Status(int statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public boolean isSuccess() {
        return statusCode <= 0;
    }

    public boolean hasResolution() {
        return false;
    }

    /**
     * Always throws here, since no status has a resolution; HMS starts the resolution activity
     * instead.
     */
    public void startResolutionForResult(Activity activity, int requestCode) {
        throw new IllegalStateException("no resolution for status " + statusCode);
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + statusCode + ", statusMessage=" + statusMessage + "}";
    }
}
