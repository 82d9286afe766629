/*
 * Carries nineteen focus-timer settings in a mutable object that can cross an Android Parcel:
 * durations, break and automatic-cycle values, a sound scene with its volume, and a set of on/off
 * flags. The mask constructor puts defaults in place of chosen arguments, and the no-argument
 * constructor uses it with every bit set. equals, hashCode and toString each cover every field.
 * writeToParcel and the nested creator share one field order that acts as the serialized format,
 * so any change to the fields has to be made in all of them together.
 */
package app.sleep.timer;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * The setters change fields that hashCode reads. An instance mutated while it sits in a HashSet or
 * serves as a HashMap key is left under its old hash. No method synchronizes, so an instance
 * shared between threads needs outside locking around its setters.
 */
public final class FocusConfig implements Parcelable {
   /**
    * The Parcelable mechanism looks up this public static field by the name CREATOR, so the name
    * and modifiers must not change.
    */
   public static final Creator CREATOR = new FocusConfig.FocusConfigCreator();
   /**
    * The mask default for this field is -1. The other numeric fields default to 0, except
    * soundVolume. The setter stores any value unchecked.
    */
   private long duration;
   private boolean breakEnabled;
   private long shortBreakDuration;
   private long longBreakDuration;
   private int longBreakInterval;
   private boolean automaticBreak;
   private boolean automaticFocus;
   private int automaticFocusInterval;
   private boolean soundEnabled;
   private String soundSceneId;
   /**
    * The mask default is 100. Neither the constructors nor the setter enforce a range.
    */
   private int soundVolume;
   private boolean mixWithMusic;
   private boolean wakeLock;
   private boolean immersiveMode;
   private boolean notifyOnSilent;
   private boolean vibrationEnabled;
   private boolean keepInBackground;
   private boolean flipToFocus;
   private boolean infinite;

   /**
    * Assigns all nineteen arguments unchecked. The mask constructor, the no-argument constructor
    * through it, and the creator all end here.
    */
   public FocusConfig(long duration, boolean breakEnabled, long shortBreakDuration, long longBreakDuration, int longBreakInterval, boolean automaticBreak, boolean automaticFocus, int automaticFocusInterval, boolean soundEnabled, String soundSceneId, int soundVolume, boolean mixWithMusic, boolean wakeLock, boolean immersiveMode, boolean notifyOnSilent, boolean vibrationEnabled, boolean keepInBackground, boolean flipToFocus, boolean infinite) {
      this.duration = duration;
      this.breakEnabled = breakEnabled;
      this.shortBreakDuration = shortBreakDuration;
      this.longBreakDuration = longBreakDuration;
      this.longBreakInterval = longBreakInterval;
      this.automaticBreak = automaticBreak;
      this.automaticFocus = automaticFocus;
      this.automaticFocusInterval = automaticFocusInterval;
      this.soundEnabled = soundEnabled;
      this.soundSceneId = soundSceneId;
      this.soundVolume = soundVolume;
      this.mixWithMusic = mixWithMusic;
      this.wakeLock = wakeLock;
      this.immersiveMode = immersiveMode;
      this.notifyOnSilent = notifyOnSilent;
      this.vibrationEnabled = vibrationEnabled;
      this.keepInBackground = keepInBackground;
      this.flipToFocus = flipToFocus;
      this.infinite = infinite;
   }

   public final boolean isAutomaticBreak() {
      return this.automaticBreak;
   }

   public final boolean isAutomaticFocus() {
      return this.automaticFocus;
   }

   public final boolean isInfinite() {
      return this.infinite;
   }

   public final void setAutomaticFocusInterval(int automaticFocusInterval) {
      this.automaticFocusInterval = automaticFocusInterval;
   }

   public final void setNotifyOnSilent(boolean notifyOnSilent) {
      this.notifyOnSilent = notifyOnSilent;
   }

   public final void setShortBreakDuration(long shortBreakDuration) {
      this.shortBreakDuration = shortBreakDuration;
   }

   public final void setBreakEnabled(boolean breakEnabled) {
      this.breakEnabled = breakEnabled;
   }

   public final void setSoundEnabled(boolean soundEnabled) {
      this.soundEnabled = soundEnabled;
   }

   public final void setSoundSceneId(String soundSceneId) {
      this.soundSceneId = soundSceneId;
   }

   public final long getLongBreakDuration() {
      return this.longBreakDuration;
   }

   public final void setSoundVolume(int soundVolume) {
      this.soundVolume = soundVolume;
   }

   public final void setVibrationEnabled(boolean vibrationEnabled) {
      this.vibrationEnabled = vibrationEnabled;
   }

   public final long getDuration() {
      return this.duration;
   }

   public final void setDuration(long duration) {
      this.duration = duration;
   }

   public final void setWakeLock(boolean wakeLock) {
      this.wakeLock = wakeLock;
   }

   public final boolean isBreakEnabled() {
      return this.breakEnabled;
   }

   public final void setFlipToFocus(boolean flipToFocus) {
      this.flipToFocus = flipToFocus;
   }

   public final int getLongBreakInterval() {
      return this.longBreakInterval;
   }

   public final void setImmersiveMode(boolean immersiveMode) {
      this.immersiveMode = immersiveMode;
   }

   public final void setInfinite(boolean infinite) {
      this.infinite = infinite;
   }

   public final int getAutomaticFocusInterval() {
      return this.automaticFocusInterval;
   }

   public final boolean isFlipToFocus() {
      return this.flipToFocus;
   }

   public final long getShortBreakDuration() {
      return this.shortBreakDuration;
   }

   public final void setKeepInBackground(boolean keepInBackground) {
      this.keepInBackground = keepInBackground;
   }

   public final void setLongBreakDuration(long longBreakDuration) {
      this.longBreakDuration = longBreakDuration;
   }

   public final boolean isSoundEnabled() {
      return this.soundEnabled;
   }

   public final boolean isImmersiveMode() {
      return this.immersiveMode;
   }

   public final void setAutomaticBreak(boolean automaticBreak) {
      this.automaticBreak = automaticBreak;
   }

   public final void setLongBreakInterval(int longBreakInterval) {
      this.longBreakInterval = longBreakInterval;
   }

   public final void setAutomaticFocus(boolean automaticFocus) {
      this.automaticFocus = automaticFocus;
   }

   public final void setMixWithMusic(boolean mixWithMusic) {
      this.mixWithMusic = mixWithMusic;
   }

   // Each bit set in mask replaces the matching argument with its default value.
   public FocusConfig(long duration, boolean breakEnabled, long shortBreakDuration, long longBreakDuration, int longBreakInterval, boolean automaticBreak, boolean automaticFocus, int automaticFocusInterval, boolean soundEnabled, String soundSceneId, int soundVolume, boolean mixWithMusic, boolean wakeLock, boolean immersiveMode, boolean notifyOnSilent, boolean vibrationEnabled, boolean keepInBackground, boolean flipToFocus, boolean infinite, int mask, DefaultConstructorMarker marker) {
      // Bits follow parameter declaration order, from 1 for duration up to 262144 for infinite.
      // Mask 1536 (1024 plus 512) resets soundVolume to 100 and soundSceneId to an empty string
      // and keeps the rest. The longBreakDuration test is written with == 0 and swapped branches
      // but acts like the others. The marker is not read.
      this((mask & 1) != 0 ? -1L : duration,
            (mask & 2) != 0 ? false : breakEnabled,
            (mask & 4) != 0 ? 0L : shortBreakDuration,
            (mask & 8) == 0 ? longBreakDuration : 0L,
            (mask & 16) != 0 ? 0 : longBreakInterval,
            (mask & 32) != 0 ? false : automaticBreak,
            (mask & 64) != 0 ? false : automaticFocus,
            (mask & 128) != 0 ? 0 : automaticFocusInterval,
            (mask & 256) != 0 ? false : soundEnabled,
            (mask & 512) != 0 ? "" : soundSceneId,
            (mask & 1024) != 0 ? 100 : soundVolume,
            (mask & 2048) != 0 ? false : mixWithMusic,
            (mask & 4096) != 0 ? false : wakeLock,
            (mask & 8192) != 0 ? false : immersiveMode,
            (mask & 16384) != 0 ? false : notifyOnSilent,
            (mask & 32768) != 0 ? false : vibrationEnabled,
            (mask & 65536) != 0 ? false : keepInBackground,
            (mask & 131072) != 0 ? false : flipToFocus,
            (mask & 262144) != 0 ? false : infinite);
   }

   public FocusConfig() {
      // 524287 is 2^19 - 1, so all nineteen bits are set and none of these arguments survive. The
      // result has duration -1, soundVolume 100, an empty soundSceneId, every other number 0 and
      // every flag false.
      this(0L, false, 0L, 0L, 0, false, false, 0, false, null, 0, false, false, false, false, false, false, false, false, 524287, null);
   }

   @Override
   public int describeContents() {
      // Zero means no file descriptors are flagged in the parcelled contents.
      return 0;
   }

   @Override
   public boolean equals(Object other) {
      // After the same-reference shortcut, it matches only another FocusConfig whose nineteen
      // fields all agree. soundSceneId is compared null-safely, so two null ids match.
      if (this != other) {
         if (other instanceof FocusConfig) {
            FocusConfig config = (FocusConfig)other;
            if (this.duration == config.duration && this.breakEnabled == config.breakEnabled && this.shortBreakDuration == config.shortBreakDuration && this.longBreakDuration == config.longBreakDuration && this.longBreakInterval == config.longBreakInterval && this.automaticBreak == config.automaticBreak && this.automaticFocus == config.automaticFocus && this.automaticFocusInterval == config.automaticFocusInterval && this.soundEnabled == config.soundEnabled && Intrinsics.areEqual(this.soundSceneId, config.soundSceneId) && this.soundVolume == config.soundVolume && this.mixWithMusic == config.mixWithMusic && this.wakeLock == config.wakeLock && this.immersiveMode == config.immersiveMode && this.notifyOnSilent == config.notifyOnSilent && this.vibrationEnabled == config.vibrationEnabled && this.keepInBackground == config.keepInBackground && this.flipToFocus == config.flipToFocus && this.infinite == config.infinite) {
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
      // Builds the usual 31-based polynomial over the fields in declaration order. Each long is
      // folded by XOR of its high and low 32 bits, booleans count as 1 or 0, and a null
      // soundSceneId counts as 0. For example, duration 4294967297 has both halves equal to 1, so
      // it folds to 0, the same as duration 0.
      long duration = this.duration;
      int breakEnabled = this.breakEnabled ? 1 : 0;
      int result = ((int)(duration ^ duration >>> 32) * 31 + breakEnabled) * 31;
      long shortBreakDuration = this.shortBreakDuration;
      long longBreakDuration = this.longBreakDuration;
      // longBreakDuration is folded as high XOR low, which gives the same value as the other longs
      // because XOR does not depend on order. Ints such as longBreakInterval are added without
      // conversion.
      result = (((result + (int)(shortBreakDuration ^ shortBreakDuration >>> 32)) * 31 + (int)(longBreakDuration >>> 32 ^ longBreakDuration)) * 31 + this.longBreakInterval) * 31;
      int automaticBreak = this.automaticBreak ? 1 : 0;
      result = (result + automaticBreak) * 31;
      int automaticFocus = this.automaticFocus ? 1 : 0;
      result = ((result + automaticFocus) * 31 + this.automaticFocusInterval) * 31;
      int soundEnabled = this.soundEnabled ? 1 : 0;
      result = (result + soundEnabled) * 31;
      String soundSceneId = this.soundSceneId;
      // soundVolume enters right after the scene id hash, matching its place in the field order.
      result = ((result + (soundSceneId != null ? soundSceneId.hashCode() : 0)) * 31 + this.soundVolume) * 31;
      int mixWithMusic = this.mixWithMusic ? 1 : 0;
      result = (result + mixWithMusic) * 31;
      int wakeLock = this.wakeLock ? 1 : 0;
      result = (result + wakeLock) * 31;
      int immersiveMode = this.immersiveMode ? 1 : 0;
      result = (result + immersiveMode) * 31;
      int notifyOnSilent = this.notifyOnSilent ? 1 : 0;
      result = (result + notifyOnSilent) * 31;
      int vibrationEnabled = this.vibrationEnabled ? 1 : 0;
      result = (result + vibrationEnabled) * 31;
      int keepInBackground = this.keepInBackground ? 1 : 0;
      result = (result + keepInBackground) * 31;
      int flipToFocus = this.flipToFocus ? 1 : 0;
      result = (result + flipToFocus) * 31;
      int infinite = this.infinite ? 1 : 0;
      return result + infinite;
   }

   @Override
   public String toString() {
      // Lists every field in declaration order. A null soundSceneId prints as the text null.
      return "FocusConfig(duration=" + this.duration + ", breakEnabled=" + this.breakEnabled + ", shortBreakDuration=" + this.shortBreakDuration + ", longBreakDuration=" + this.longBreakDuration + ", longBreakInterval=" + this.longBreakInterval + ", automaticBreak=" + this.automaticBreak + ", automaticFocus=" + this.automaticFocus + ", automaticFocusInterval=" + this.automaticFocusInterval + ", soundEnabled=" + this.soundEnabled + ", soundSceneId=" + this.soundSceneId + ", soundVolume=" + this.soundVolume + ", mixWithMusic=" + this.mixWithMusic + ", wakeLock=" + this.wakeLock + ", immersiveMode=" + this.immersiveMode + ", notifyOnSilent=" + this.notifyOnSilent + ", vibrationEnabled=" + this.vibrationEnabled + ", keepInBackground=" + this.keepInBackground + ", flipToFocus=" + this.flipToFocus + ", infinite=" + this.infinite + ")";
   }

   @Override
   public void writeToParcel(Parcel parcel, int flags) {
      // Writes in field declaration order: longs with writeLong, ints and boolean flags with
      // writeInt (1 or 0), and the scene id with writeString. Adding, removing or reordering a
      // write here without the same change in createFromParcel shifts every later read onto the
      // wrong bytes.
      parcel.writeLong(this.duration);
      // One slot reused for each boolean just before it is written.
      int value;
      if (this.breakEnabled) {
         value = 1;
      } else {
         value = 0;
      }

      parcel.writeInt(value);
      parcel.writeLong(this.shortBreakDuration);
      parcel.writeLong(this.longBreakDuration);
      parcel.writeInt(this.longBreakInterval);
      if (this.automaticBreak) {
         value = 1;
      } else {
         value = 0;
      }

      parcel.writeInt(value);
      if (this.automaticFocus) {
         value = 1;
      } else {
         value = 0;
      }

      parcel.writeInt(value);
      parcel.writeInt(this.automaticFocusInterval);
      if (this.soundEnabled) {
         value = 1;
      } else {
         value = 0;
      }

      parcel.writeInt(value);
      // A null scene id is allowed here and is read back as null.
      parcel.writeString(this.soundSceneId);
      parcel.writeInt(this.soundVolume);
      if (this.mixWithMusic) {
         value = 1;
      } else {
         value = 0;
      }

      parcel.writeInt(value);
      if (this.wakeLock) {
         value = 1;
      } else {
         value = 0;
      }

      parcel.writeInt(value);
      if (this.immersiveMode) {
         value = 1;
      } else {
         value = 0;
      }

      parcel.writeInt(value);
      if (this.notifyOnSilent) {
         value = 1;
      } else {
         value = 0;
      }

      parcel.writeInt(value);
      if (this.vibrationEnabled) {
         value = 1;
      } else {
         value = 0;
      }

      parcel.writeInt(value);
      if (this.keepInBackground) {
         value = 1;
      } else {
         value = 0;
      }

      parcel.writeInt(value);
      if (this.flipToFocus) {
         value = 1;
      } else {
         value = 0;
      }

      parcel.writeInt(value);
      if (this.infinite) {
         value = 1;
      } else {
         value = 0;
      }

      parcel.writeInt(value);
   }

   public static final class FocusConfigCreator implements Creator {
      @Override
      public final Object createFromParcel(Parcel parcel) {
         // Mirrors writeToParcel step by step. The mix of longs and ints must line up exactly,
         // because reading an int where a long was written misaligns everything after it. Any
         // nonzero int is taken as true.
         long duration = parcel.readLong();
         boolean breakEnabled = parcel.readInt() != 0;
         long shortBreakDuration = parcel.readLong();
         long longBreakDuration = parcel.readLong();
         int longBreakInterval = parcel.readInt();
         boolean automaticBreak = parcel.readInt() != 0;
         boolean automaticFocus = parcel.readInt() != 0;
         int automaticFocusInterval = parcel.readInt();
         boolean soundEnabled = parcel.readInt() != 0;
         String soundSceneId = parcel.readString();
         int soundVolume = parcel.readInt();
         boolean mixWithMusic = parcel.readInt() != 0;
         boolean wakeLock = parcel.readInt() != 0;
         boolean immersiveMode = parcel.readInt() != 0;
         boolean notifyOnSilent = parcel.readInt() != 0;
         boolean vibrationEnabled = parcel.readInt() != 0;
         boolean keepInBackground = parcel.readInt() != 0;
         boolean flipToFocus = parcel.readInt() != 0;
         boolean infinite = parcel.readInt() != 0;
         // Uses the full constructor, so every field comes from the parcel and no mask default is
         // applied, not even to a null scene id.
         return new FocusConfig(duration, breakEnabled, shortBreakDuration, longBreakDuration, longBreakInterval, automaticBreak, automaticFocus, automaticFocusInterval, soundEnabled, soundSceneId, soundVolume, mixWithMusic, wakeLock, immersiveMode, notifyOnSilent, vibrationEnabled, keepInBackground, flipToFocus, infinite);
      }

      @Override
      public final Object[] newArray(int size) {
         // Gives the framework a typed array of the requested size with every slot null.
         return new FocusConfig[size];
      }
   }
}
