package io.moreless.tide2.model;

/**
 * A record kept on the device and uploaded to the server (sleep, focus, breath). RemoteSyncModelHelper
 * fills the sync fields before upload: the local id gets the "userId:" prefix, the device and client
 * fields name this install. The id is the local row key.
 */
public interface RemoteSyncModel {
    String getId();

    void setId(String id);

    String getLocalId();

    void setLocalId(String localId);

    String getDeviceId();

    void setDeviceId(String deviceId);

    String getClientPlatform();

    void setClientPlatform(String clientPlatform);

    String getClientVersion();

    void setClientVersion(String clientVersion);

    int getModelVersion();

    void setModelVersion(int modelVersion);
}
