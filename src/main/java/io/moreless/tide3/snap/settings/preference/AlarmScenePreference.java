/*
 * Scene list preference for the alarm that always reports member scenes as enabled and builds the
 * audio attributes used to preview a scene, choosing the usage from the stored alarm-with-speaker
 * setting.
 */
package io.moreless.tide3.snap.settings.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import io.moreless.tide2.R;
import io.moreless.tide2.preferences.AppPreferences.SleepPrefs;

import com.google.android.exoplayer2.audio.AudioAttributes;

public final class AlarmScenePreference extends ListScenePreference {

  private final boolean sceneEnabled;

  /**
   * Returns true for every instance, because the constructor sets the flag to true and nothing
   * changes it.
   */
  @Override public boolean isMemberEnabled() {
    return sceneEnabled;
  }

  public AlarmScenePreference(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.sceneEnabled = true;
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AlarmScenePreference);
    final String sceneId = a.getString(1);
    final boolean fallback = a.getBoolean(0, false);
    a.recycle();
  }

  @Override protected String getPersistedString(String sceneId) {
    return super.getPersistedString(sceneId);
  }

  @Override protected boolean persistString(String value) {
    return super.persistString(value);
  }

  @Override public AudioAttributes getDemoMode() {
    // The usage follows the stored preference: 1 << 2 (4) when it is set, 1 otherwise; the content
    // type is 4 either way.
    boolean alarmStream = prefs.delegate.CacheStore.read(getSharedPreferences(), SleepPrefs.INSTANCE.getAlarmWithSpeaker()).booleanValue();
    AudioAttributes.Builder builder = new AudioAttributes.Builder();
    builder.setContentType(1 << 2);
    builder.setUsage(alarmStream ? 1 << 2 : 1);
    return builder.build();
  }
}
