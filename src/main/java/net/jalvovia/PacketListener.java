/*
 * Callback receiving a progress event packet plus caller-supplied untyped data.
 */
package net.jalvovia;

public interface PacketListener extends NetworkEntity {

    void onPacket(anetwork.channel.aidl.DefaultProgressEvent packet, Object data);
}
