package io.moreless.tide2.model

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

data class TrackInfo(
  @field:Json(name = "scene") var scene: Scene,
  @field:Json(name = "volume") val volume: Int
) : Parcelable {
  companion object {
    @JvmField val CREATOR: Parcelable.Creator<TrackInfo> = object : Parcelable.Creator<TrackInfo> {
      override fun createFromParcel(source: Parcel) = TrackInfo(
        parcelableCreator<Scene>().createFromParcel(source),
        source.readInt()
      )

      override fun newArray(size: Int) = arrayOfNulls<TrackInfo?>(size)
    }
  }

  /**
   * Volume as a fraction of 100, so 50 gives 0.5 and 100 gives 1.0.
   */
  val volumeFactor get() = volume / 100F

  override fun describeContents() = 0

  /**
   * Scene is read back through its Parcelize creator, so it must be written first, before the volume.
   */
  override fun writeToParcel(dest: Parcel, flags: Int) {
    // The scene is written inline, without a class name header
    scene.writeToParcel(dest, 0)
    dest.writeInt(volume)
  }
}
