/*
 * Holds seven breathing-session settings in a mutable object that can be sent through an Android
 * Parcel. New instances come from the full constructor, from the mask constructor that swaps in
 * defaults, or from copy and copy$default, which build a new object and leave the source as it
 * was. equals, hashCode and toString all cover the same seven fields. writeToParcel and the nested
 * creator must write and read those fields in one fixed order, so a parcelled config is rebuilt
 * equal to the one sent.
 */
package app.sleep.timer;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class BreathConfig implements Parcelable {
   /**
    * The Parcelable mechanism finds the creator through this public static field named CREATOR, so
    * its name and modifiers must stay as they are.
    */
   public static final android.os.Parcelable.Creator CREATOR = new BreathConfigCreator();
   private int mode;
   private long duration;
   private boolean guideSoundEnabled;
   private boolean guideHapticsEnabled;
   private boolean soundEnabled;
   /**
    * May be null when it comes from the full constructor, copy or a parcel. Only the mask
    * constructor with bit 32 set puts an empty string here.
    */
   private String soundSceneId;
   private boolean wakeLock;

   /**
    * Stores every argument as given, with no range or null checks. The other constructors, copy
    * and the creator all end here.
    */
   public BreathConfig(int mode, long duration, boolean guideSoundEnabled, boolean guideHapticsEnabled, boolean soundEnabled, String soundSceneId, boolean wakeLock) {
      this.mode = mode;
      this.duration = duration;
      this.guideSoundEnabled = guideSoundEnabled;
      this.guideHapticsEnabled = guideHapticsEnabled;
      this.soundEnabled = soundEnabled;
      this.soundSceneId = soundSceneId;
      this.wakeLock = wakeLock;
   }

   public final void setDuration(long duration) {
      this.duration = duration;
   }

   public final void setGuideHapticsEnabled(boolean guideHapticsEnabled) {
      this.guideHapticsEnabled = guideHapticsEnabled;
   }

   public final boolean isGuideHapticsEnabled() {
      return this.guideHapticsEnabled;
   }

   public final void setGuideSoundEnabled(boolean guideSoundEnabled) {
      this.guideSoundEnabled = guideSoundEnabled;
   }

   public final long getDuration() {
      return this.duration;
   }

   public final boolean isGuideSoundEnabled() {
      return this.guideSoundEnabled;
   }

   public final void setMode(int mode) {
      this.mode = mode;
   }

   public final boolean isSoundEnabled() {
      return this.soundEnabled;
   }

   public final void setSoundEnabled(boolean soundEnabled) {
      this.soundEnabled = soundEnabled;
   }

   public final String getSoundSceneId() {
      return this.soundSceneId;
   }

   public final void setSoundSceneId(String soundSceneId) {
      this.soundSceneId = soundSceneId;
   }

   public final void setWakeLock(boolean wakeLock) {
      this.wakeLock = wakeLock;
   }

   // Each bit set in mask replaces the matching argument with its default value.
   public BreathConfig(int mode, long duration, boolean guideSoundEnabled, boolean guideHapticsEnabled, boolean soundEnabled, String soundSceneId, boolean wakeLock, int mask, DefaultConstructorMarker marker) {
      // Bits follow the parameter order, from 1 for mode up to 64 for wakeLock. The defaults are
      // 0, false and an empty scene id. For example, mask 6 keeps mode but resets duration to 0
      // and guideSoundEnabled to false. The marker argument is not read.
      this((mask & 1) != 0 ? 0 : mode,
            (mask & 2) != 0 ? 0L : duration,
            (mask & 4) != 0 ? false : guideSoundEnabled,
            (mask & 8) != 0 ? false : guideHapticsEnabled,
            (mask & 16) != 0 ? false : soundEnabled,
            (mask & 32) != 0 ? "" : soundSceneId,
            (mask & 64) == 0 ? wakeLock : false);
   }

   public BreathConfig() {
      // Mask 127 sets all seven bits, so every argument passed here is ignored. The result has
      // mode 0, duration 0, every flag false and soundSceneId as an empty string, not null.
      this(0, 0L, false, false, false, null, false, 127, null);
   }

   // Each bit set in mask keeps the value of the given config instead of the argument.
   public static BreathConfig copy$default(BreathConfig config, int mode, long duration, boolean guideSoundEnabled, boolean guideHapticsEnabled, boolean soundEnabled, String soundSceneId, boolean wakeLock, int mask, Object marker) {
      // With mask 2, for example, only duration is taken from config and the other six values come
      // from the arguments. The marker is not read.
      if ((mask & 1) != 0) {
         mode = config.mode;
      }

      if ((mask & 2) != 0) {
         duration = config.duration;
      }

      if ((mask & 4) != 0) {
         guideSoundEnabled = config.guideSoundEnabled;
      }

      if ((mask & 8) != 0) {
         guideHapticsEnabled = config.guideHapticsEnabled;
      }

      if ((mask & 16) != 0) {
         soundEnabled = config.soundEnabled;
      }

      if ((mask & 32) != 0) {
         soundSceneId = config.soundSceneId;
      }

      if ((mask & 64) != 0) {
         wakeLock = config.wakeLock;
      }

      return config.copy(mode, duration, guideSoundEnabled, guideHapticsEnabled, soundEnabled, soundSceneId, wakeLock);
   }

   /**
    * Reads nothing from this object. Every field of the new instance comes from the arguments.
    */
   public final BreathConfig copy(int mode, long duration, boolean guideSoundEnabled, boolean guideHapticsEnabled, boolean soundEnabled, String soundSceneId, boolean wakeLock) {
      return new BreathConfig(mode, duration, guideSoundEnabled, guideHapticsEnabled, soundEnabled, soundSceneId, wakeLock);
   }

   @Override
   public int describeContents() {
      // Zero means no file descriptors are flagged in the parcelled contents.
      return 0;
   }

   @Override
   public boolean equals(Object other) {
      // The same reference is equal at once. Otherwise null or a non-BreathConfig gives false, and
      // soundSceneId is compared null-safely through Intrinsics.areEqual.
      if (this != other) {
         if (other instanceof BreathConfig) {
            BreathConfig config = (BreathConfig)other;
            if (this.mode == config.mode && this.duration == config.duration && this.guideSoundEnabled == config.guideSoundEnabled && this.guideHapticsEnabled == config.guideHapticsEnabled && this.soundEnabled == config.soundEnabled && Intrinsics.areEqual(this.soundSceneId, config.soundSceneId) && this.wakeLock == config.wakeLock) {
               return true;
            }
         }

         return false;
      } else {
         return true;
      }
   }

   @Override
   public int hashCode() {
      // Chains the fields in declaration order with multiplier 31. Booleans count as 1 or 0, a
      // null soundSceneId counts as 0, and duration is the XOR of its two 32-bit halves, so
      // duration 5000 adds 5000. A field added to equals must be added here too, or equal objects
      // could hash differently.
      int result = this.mode * 31;
      long duration = this.duration;
      int guideSound = this.guideSoundEnabled ? 1 : 0;
      result = ((result + (int)(duration ^ duration >>> 32)) * 31 + guideSound) * 31;
      int guideHaptics = this.guideHapticsEnabled ? 1 : 0;
      result = (result + guideHaptics) * 31;
      int sound = this.soundEnabled ? 1 : 0;
      result = (result + sound) * 31;
      String soundSceneId = this.soundSceneId;
      result = (result + (soundSceneId != null ? soundSceneId.hashCode() : 0)) * 31;
      int wakeLock = this.wakeLock ? 1 : 0;
      return result + wakeLock;
   }

   @Override
   public String toString() {
      return "BreathConfig(mode=" + this.mode + ", duration=" + this.duration + ", guideSoundEnabled=" + this.guideSoundEnabled + ", guideHapticsEnabled=" + this.guideHapticsEnabled + ", soundEnabled=" + this.soundEnabled + ", soundSceneId=" + this.soundSceneId + ", wakeLock=" + this.wakeLock + ")";
   }

   @Override
   public void writeToParcel(Parcel parcel, int flags) {
      // The order of these writes is the wire format and must match createFromParcel exactly.
      // Booleans go out as int 1 or 0, and soundSceneId is written as a nullable string.
      parcel.writeInt(this.mode);
      parcel.writeLong(this.duration);
      int value;
      if (this.guideSoundEnabled) {
         value = 1;
      } else {
         value = 0;
      }

      parcel.writeInt(value);
      if (this.guideHapticsEnabled) {
         value = 1;
      } else {
         value = 0;
      }

      parcel.writeInt(value);
      if (this.soundEnabled) {
         value = 1;
      } else {
         value = 0;
      }

      parcel.writeInt(value);
      parcel.writeString(this.soundSceneId);
      if (this.wakeLock) {
         value = 1;
      } else {
         value = 0;
      }

      parcel.writeInt(value);
   }

   public static final class BreathConfigCreator implements Creator {
      @Override
      public final Object createFromParcel(Parcel parcel) {
         // Reads in the same order writeToParcel wrote. Any nonzero int becomes true, and a null
         // scene id comes back as null.
         int mode = parcel.readInt();
         long duration = parcel.readLong();
         boolean guideSoundEnabled = parcel.readInt() != 0;
         boolean guideHapticsEnabled = parcel.readInt() != 0;
         boolean soundEnabled = parcel.readInt() != 0;
         String soundSceneId = parcel.readString();
         boolean wakeLock = parcel.readInt() != 0;
         return new BreathConfig(mode, duration, guideSoundEnabled, guideHapticsEnabled, soundEnabled, soundSceneId, wakeLock);
      }

      @Override
      public final Object[] newArray(int size) {
         // Gives the framework a typed array of the requested size with every slot null.
         return new BreathConfig[size];
      }
   }
}
