/*
 * Stand-in for Huawei HMS push (no registry serves HMS here): a received push message.
 */
package com.huawei.hms.push;

public class RemoteMessage {
    private final String data;

    public RemoteMessage(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }

    @Override
    public String toString() {
        return "RemoteMessage(" + data + ")";
    }
}
