package io.moreless.tide2.download;

import android.util.Log;

public final class TideLog {
   public static final TideLog instance ;
   private static final boolean enabled ;

   private TideLog() {
   }

   // Bit 1 of mask falls back to the default tag, bit 2 to no message, bit 4 to no throwable.
   public static int debug$default(TideLog log, String tag, String message, Throwable error, int mask, Object marker) {
      // Same mask rules as the other defaults; only tag and throwable can fall back here.
      if ((mask & 1) != 0) {
         tag = "Tide";
      }

      if ((mask & 4) != 0) {
         error = null;
      }

      return log.debug(tag, message, error);
   }

   public static int error$default(TideLog log, String tag, String message, Throwable error, int mask, Object marker) {
      if ((mask & 1) != 0) {
         tag = "Tide";
      }

      if ((mask & 4) != 0) {
         error = null;
      }

      return log.error(tag, message, error);
   }

   public static int warn$default(TideLog log, String tag, String message, Throwable error, int mask, Object marker) {
      if ((mask & 1) != 0) {
         tag = "Tide";
      }

      if ((mask & 2) != 0) {
         message = null;
      }

      if ((mask & 4) != 0) {
         error = null;
      }

      return log.warn(tag, message, error);
   }

   public final int debug(String tag, String message, Throwable error) {
      // Returns 0 and writes nothing when logging is off, so callers cannot tell a skipped call
      // from a failed one by the result.
      return !enabled ? 0 : (error != null ? Log.d(tag, message, error) : Log.d(tag, message));
   }

   public final int error(String tag, String message, Throwable error) {
      return !enabled ? 0 : (error != null ? Log.e(tag, message, error) : Log.e(tag, message));
   }

   /**
    * Logs the message with the throwable when both are given, else whichever one is not null;
    * returns 0 without logging unless enabled.
    */
   public final int warn(String tag, String message, Throwable error) {
      return !enabled ? 0 : (message != null && error != null ? Log.w(tag, message, error) : (message != null ? Log.w(tag, message) : Log.w(tag, error)));
   }

   static {
      TideLog log = new TideLog();
      instance = log;
      // Read once at class load, so logging is on only for debug builds and cannot change while
      // the process runs.
      enabled = MarketChannel.INSTANCE.isDebugBuild();
   }
}
