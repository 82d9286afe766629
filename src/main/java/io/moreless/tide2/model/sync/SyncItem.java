package io.moreless.tide2.model.sync;

import java.util.Date;

public interface SyncItem<T> {
    Date getCreatedAt();

    T getData();

    String getId();

    String getLocalId();

    String getDeviceId();

    String getClientPlatform();

    String getClientVersion();

    Date getUpdatedAt();
}
