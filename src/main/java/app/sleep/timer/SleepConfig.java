/*
 * Keeps twelve sleep-session settings: background sound, an alarm, a wake phase and a snooze
 * length. The object can be sent through an Android Parcel and has no setters, so its values are
 * fixed once built. The mask constructor supplies defaults argument by argument, and the
 * no-argument constructor applies all of them. equals, hashCode, toString, writeToParcel and the
 * nested creator each cover all twelve fields in declaration order.
 */
package app.sleep.timer;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SleepConfig implements Parcelable {
   /**
    * The Parcelable mechanism finds the creator through this field by its name CREATOR.
    */
   public static final Creator CREATOR = new SleepConfig.SleepConfigCreator();
   private boolean soundEnabled;
   private long soundDuration;
   /**
    * This and the other two scene-id fields may be null. equals, hashCode and the parcel code all
    * accept null for them.
    */
   private String soundSceneId;
   private boolean alarmEnabled;
   private boolean alarmVibration;
   private boolean alarmWithSpeaker;
   private String alarmSceneId;
   private boolean wakeEnabled;
   private String wakeSceneId;
   private long wakeDuration;
   private boolean alarmOpen;
   /**
    * The mask default sets this in milliseconds, through TimeUnit.
    */
   private long snoozeDuration;

   /**
    * Takes every value as given. The creator, and the no-argument constructor through the mask
    * constructor, both end here.
    */
   public SleepConfig(boolean soundEnabled, long soundDuration, String soundSceneId, boolean alarmEnabled, boolean alarmVibration, boolean alarmWithSpeaker, String alarmSceneId, boolean wakeEnabled, String wakeSceneId, long wakeDuration, boolean alarmOpen, long snoozeDuration) {
      this.soundEnabled = soundEnabled;
      this.soundDuration = soundDuration;
      this.soundSceneId = soundSceneId;
      this.alarmEnabled = alarmEnabled;
      this.alarmVibration = alarmVibration;
      this.alarmWithSpeaker = alarmWithSpeaker;
      this.alarmSceneId = alarmSceneId;
      this.wakeEnabled = wakeEnabled;
      this.wakeSceneId = wakeSceneId;
      this.wakeDuration = wakeDuration;
      this.alarmOpen = alarmOpen;
      this.snoozeDuration = snoozeDuration;
   }

   // Each bit set in mask replaces the matching argument with its default value.
   public SleepConfig(boolean soundEnabled, long soundDuration, String soundSceneId, boolean alarmEnabled, boolean alarmVibration, boolean alarmWithSpeaker, String alarmSceneId, boolean wakeEnabled, String wakeSceneId, long wakeDuration, boolean alarmOpen, long snoozeDuration, int mask, DefaultConstructorMarker marker) {
      // Several defaults here are true: bits 8, 16, 32, 128 and 1024 turn on alarmEnabled,
      // alarmVibration, alarmWithSpeaker, wakeEnabled and alarmOpen. The three scene ids default
      // to null, not an empty string. Bit 2048 sets snoozeDuration to
      // TimeUnit.MINUTES.toMillis(8), which is 480000.
      this((mask & 1) != 0 ? false : soundEnabled,
            (mask & 2) != 0 ? 0L : soundDuration,
            (mask & 4) != 0 ? null : soundSceneId,
            (mask & 8) != 0 ? true : alarmEnabled,
            (mask & 16) != 0 ? true : alarmVibration,
            (mask & 32) != 0 ? true : alarmWithSpeaker,
            (mask & 64) != 0 ? null : alarmSceneId,
            (mask & 128) != 0 ? true : wakeEnabled,
            (mask & 256) == 0 ? wakeSceneId : null,
            (mask & 512) == 0 ? wakeDuration : 0L,
            (mask & 1024) == 0 ? alarmOpen : true,
            (mask & 2048) != 0 ? TimeUnit.MINUTES.toMillis(8L) : snoozeDuration);
   }

   public SleepConfig() {
      // 4095 is 2^12 - 1, so every default applies and these false arguments are overridden. The
      // result has alarm, vibration, speaker, wake and alarmOpen all true and sound off. Both
      // other durations are 0, snooze is 480000, and every scene id is null.
      this(false, 0L, null, false, false, false, null, false, null, 0L, false, 0L, 4095, null);
   }

   @Override
   public int describeContents() {
      // Zero means no file descriptors are flagged in the parcelled contents.
      return 0;
   }

   @Override
   public boolean equals(Object other) {
      // After the same-reference shortcut, it matches only another SleepConfig whose twelve fields
      // all agree. The three string ids are compared null-safely.
      if (this != other) {
         if (other instanceof SleepConfig) {
            SleepConfig config = (SleepConfig)other;
            if (this.soundEnabled == config.soundEnabled && this.soundDuration == config.soundDuration && Intrinsics.areEqual(this.soundSceneId, config.soundSceneId) && this.alarmEnabled == config.alarmEnabled && this.alarmVibration == config.alarmVibration && this.alarmWithSpeaker == config.alarmWithSpeaker && Intrinsics.areEqual(this.alarmSceneId, config.alarmSceneId) && this.wakeEnabled == config.wakeEnabled && Intrinsics.areEqual(this.wakeSceneId, config.wakeSceneId) && this.wakeDuration == config.wakeDuration && this.alarmOpen == config.alarmOpen && this.snoozeDuration == config.snoozeDuration) {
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
      // Starts from soundEnabled as 1 or 0 and chains each later field with multiplier 31 in
      // declaration order. Longs fold by XOR of their 32-bit halves, and null strings count as 0.
      // The default snoozeDuration of 480000 fits in 32 bits, so it adds 480000 unchanged.
      int soundEnabled = this.soundEnabled ? 1 : 0;
      int result = soundEnabled * 31;
      long soundDuration = this.soundDuration;
      String soundSceneId = this.soundSceneId;
      result = ((result + (int)(soundDuration ^ soundDuration >>> 32)) * 31 + (soundSceneId != null ? soundSceneId.hashCode() : 0)) * 31;
      int alarmEnabled = this.alarmEnabled ? 1 : 0;
      result = (result + alarmEnabled) * 31;
      int alarmVibration = this.alarmVibration ? 1 : 0;
      result = (result + alarmVibration) * 31;
      int alarmWithSpeaker = this.alarmWithSpeaker ? 1 : 0;
      result = (result + alarmWithSpeaker) * 31;
      String alarmSceneId = this.alarmSceneId;
      result = (result + (alarmSceneId != null ? alarmSceneId.hashCode() : 0)) * 31;
      int wakeEnabled = this.wakeEnabled ? 1 : 0;
      result = (result + wakeEnabled) * 31;
      String wakeSceneId = this.wakeSceneId;
      result = (result + (wakeSceneId != null ? wakeSceneId.hashCode() : 0)) * 31;
      long wakeDuration = this.wakeDuration;
      int alarmOpen = this.alarmOpen ? 1 : 0;
      result = ((result + (int)(wakeDuration ^ wakeDuration >>> 32)) * 31 + alarmOpen) * 31;
      long snoozeDuration = this.snoozeDuration;
      return result + (int)(snoozeDuration ^ snoozeDuration >>> 32);
   }

   @Override
   public String toString() {
      return "SleepConfig(soundEnabled=" + this.soundEnabled + ", soundDuration=" + this.soundDuration + ", soundSceneId=" + this.soundSceneId + ", alarmEnabled=" + this.alarmEnabled + ", alarmVibration=" + this.alarmVibration + ", alarmWithSpeaker=" + this.alarmWithSpeaker + ", alarmSceneId=" + this.alarmSceneId + ", wakeEnabled=" + this.wakeEnabled + ", wakeSceneId=" + this.wakeSceneId + ", wakeDuration=" + this.wakeDuration + ", alarmOpen=" + this.alarmOpen + ", snoozeDuration=" + this.snoozeDuration + ")";
   }

   @Override
   public void writeToParcel(Parcel parcel, int flags) {
      // This order of int flags, longs and nullable strings is the format createFromParcel reads
      // back, so both must change together.
      int value;
      if (this.soundEnabled) {
         value = 1;
      } else {
         value = 0;
      }

      parcel.writeInt(value);
      parcel.writeLong(this.soundDuration);
      parcel.writeString(this.soundSceneId);
      if (this.alarmEnabled) {
         value = 1;
      } else {
         value = 0;
      }

      parcel.writeInt(value);
      if (this.alarmVibration) {
         value = 1;
      } else {
         value = 0;
      }

      parcel.writeInt(value);
      if (this.alarmWithSpeaker) {
         value = 1;
      } else {
         value = 0;
      }

      parcel.writeInt(value);
      parcel.writeString(this.alarmSceneId);
      if (this.wakeEnabled) {
         value = 1;
      } else {
         value = 0;
      }

      parcel.writeInt(value);
      parcel.writeString(this.wakeSceneId);
      parcel.writeLong(this.wakeDuration);
      if (this.alarmOpen) {
         value = 1;
      } else {
         value = 0;
      }

      parcel.writeInt(value);
      parcel.writeLong(this.snoozeDuration);
   }

   public static final class SleepConfigCreator implements Creator {
      @Override
      public final Object createFromParcel(Parcel parcel) {
         // Reads in exactly the order written and treats any nonzero int as true. Scene ids
         // written as null come back as null.
         boolean soundEnabled = parcel.readInt() != 0;
         long soundDuration = parcel.readLong();
         String soundSceneId = parcel.readString();
         boolean alarmEnabled = parcel.readInt() != 0;
         boolean alarmVibration = parcel.readInt() != 0;
         boolean alarmWithSpeaker = parcel.readInt() != 0;
         String alarmSceneId = parcel.readString();
         boolean wakeEnabled = parcel.readInt() != 0;
         String wakeSceneId = parcel.readString();
         long wakeDuration = parcel.readLong();
         boolean alarmOpen = parcel.readInt() != 0;
         long snoozeDuration = parcel.readLong();
         return new SleepConfig(soundEnabled, soundDuration, soundSceneId, alarmEnabled, alarmVibration, alarmWithSpeaker, alarmSceneId, wakeEnabled, wakeSceneId, wakeDuration, alarmOpen, snoozeDuration);
      }

      @Override
      public final Object[] newArray(int size) {
         // Gives the framework a typed array of the requested size with every slot null.
         return new SleepConfig[size];
      }
   }
}
