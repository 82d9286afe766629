/*
 * Stand-in for the Alibaba ANet progress event (anetwork.channel.aidl; no registry serves ANet):
 * the parcelable packet a PacketListener receives.
 */
package anetwork.channel.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class DefaultProgressEvent implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
