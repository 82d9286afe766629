package io.moreless.tide2.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import io.moreless.tide2.R;
import io.moreless.tide2.download.SharedPreferencesHolder;

public class TideSeekBarPreference extends Preference {

    /**
     * The current value of the SeekBarPreference.
     */
    int progress;

    /**
     * The value that SeekBarPreference should be set to if this {@link Preference} does not
     * specify a value for SeekBarPreference.
     */
    private static final int DEFAULT_VALUE = 0;
    private static final boolean DEFAULT_DPAD_ADJUSTABLE = true;
    private static final boolean DEFAULT_SHOW_VALUE = true;

    /**
     * Minimum allowed value.
     */
    int min;

    /**
     * Maximum allowed value.
     */
    private int max;

    /**
     * The amount for increasing or decreasing the Progress.
     */
    private int keyIncrement;

    /**
     * Whether the D-pad left and right keys may adjust the value.
     */
    boolean dpadAdjustable;

    /**
     * Listener reacting to changes of the shared preferences, setting the SeekBar progress
     * accordingly.
     */
    private android.content.SharedPreferences.OnSharedPreferenceChangeListener prefChangeListener =
            new android.content.SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(
                        android.content.SharedPreferences sharedPreferences, String key) {
                    // Only changes to this preference's own key move the SeekBar.
                    if (getKey().equals(key)) {
                        //Update SeekBar values to reflect changed preferences.
                        seekBar.setProgress(sharedPreferences.getInt(getKey(), 0));
                    }
                }
            };

    /**
     * SeekBar for the display and modification of the current value.
     */
    SeekBar seekBar;

    /**
     * Help deliver the users modifications on SeekBar to this class.
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener =
            new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // User steps are synced both while dragging and on key presses; the final
                    // position is checked again in onStopTrackingTouch.
                    if (fromUser) {
                        syncValueInternal(seekBar);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    trackingTouch = true;
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    trackingTouch = false;
                    // The SeekBar counts from 0, so min is added back before comparing with the
                    // stored value.
                    if (seekBar.getProgress() + min != progress) {
                        syncValueInternal(seekBar);
                    }
                }
            };

    /**
     * Whether the user is currently dragging the SeekBar.
     */
    boolean trackingTouch;

    private TextView valueView;
    private boolean showValue;

    /**
     * Listener reacting to key strokes.
     */
    private View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent event) {
            // Only key-down events are handled; returning false leaves the event unconsumed.
            if (event.getAction() != KeyEvent.ACTION_DOWN) {
                return false;
            }
            // With D-pad adjustment off, left and right are passed on instead of moving the
            // SeekBar.
            if (!dpadAdjustable && (keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                    || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) {
                return false;
            }
            // Center and Enter are never forwarded to the SeekBar.
            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                return false;
            }
            //Redirect events if SeekBar still exists.
            if (seekBar != null) {
                return seekBar.onKeyDown(keyCode, event);
            } else {
                Log.e("SeekBarPreference", "SeekBar view is null and hence cannot be adjusted.");
            }
            return false;
        }
    };

    /**
     * Attribute indices follow the TideSeekBarPreference styleable order. Min is read before
     * setMax() because setMax() raises any max below min up to min. The increment is set last
     * because it is capped to max - min.
     */
    public TideSeekBarPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        TypedArray a = context.obtainStyledAttributes(attrs, io.moreless.tide2.R.styleable.TideSeekBarPreference, defStyleAttr, defStyleRes);
        min = a.getInt(3, 0);
        setMax(a.getInt(1, 100));
        // An increment of 0 means no explicit step; onBindViewHolder then adopts the SeekBar's own
        // key increment.
        setSeekBarIncrement(a.getInt(4, 0));
        dpadAdjustable = a.getBoolean(2, DEFAULT_DPAD_ADJUSTABLE);
        showValue = a.getBoolean(5, DEFAULT_SHOW_VALUE);
        a.recycle();
    }

    public TideSeekBarPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public TideSeekBarPreference(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.seekBarPreferenceStyle);
    }

    public TideSeekBarPreference(Context context) {
        this(context, null);
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getInt(index, DEFAULT_VALUE);
    }

    @Override
    protected void onSetInitialValue(Object defaultValue) {
        // A missing default counts as 0; a persisted value wins over the default, and setValue()
        // clamps it into [min, max].
        Integer value = (defaultValue == null) ? 0 : (Integer) defaultValue;
        setValue(getPersistedInt(value));
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        //Listen for changes of the shared preferences
        android.content.SharedPreferences prefs = SharedPreferencesHolder.INSTANCE.getPreferences();
        prefs.registerOnSharedPreferenceChangeListener(prefChangeListener);

        //Attach listener that takes care of identifying which keys have been pressed.
        holder.itemView.setOnKeyListener(keyListener);
        seekBar = (SeekBar) holder.findViewById(R.id.seekbar);
        valueView = (TextView) holder.findViewById(R.id.seekbar_value);
        // When the value is hidden the field is cleared, so later value updates skip the label.
        if (showValue) {
            valueView.setVisibility(View.VISIBLE);
        } else {
            valueView.setVisibility(View.GONE);
            valueView = null;
        }
        if (seekBar == null) {
            Log.e("SeekBarPreference", "SeekBar view is null in onBindViewHolder.");
            return;
        }
        seekBar.setOnSeekBarChangeListener(seekBarListener);
        //SeekBars progress starts with 0. Therefore, the Minimum value has to be subtracted
        //from every progresses superior value.
        seekBar.setMax(max - min);
        // An adopted default is kept in keyIncrement, so later binds set it explicitly.
        if (keyIncrement != 0) {
            seekBar.setKeyProgressIncrement(keyIncrement);
        } else {
            keyIncrement = seekBar.getKeyProgressIncrement();
        }
        seekBar.setProgress(progress - min);
        if (valueView != null) {
            valueView.setText(String.valueOf(progress));
        }
        seekBar.setEnabled(isEnabled());
    }

    @Override
    public void onDetached() {
        super.onDetached();
        android.content.SharedPreferences prefs = SharedPreferencesHolder.INSTANCE.getPreferences();
        // Pairs with the registration in onBindViewHolder.
        prefs.unregisterOnSharedPreferenceChangeListener(prefChangeListener);
    }

    public final void setMax(int max) {
        //Never allow a maximum smaller than the minimum.
        if (max < min) {
            max = min;
        }
        if (max != this.max) {
            this.max = max;
            notifyChanged();
        }
    }

    public final void setSeekBarIncrement(int keyIncrement) {
        if (keyIncrement != this.keyIncrement) {
            // Negative steps become positive and are capped to the range width: min 0, max 10 and
            // a step of 25 store 10.
            this.keyIncrement = Math.min(max - min, Math.abs(keyIncrement));
            notifyChanged();
        }
    }

    public void setValue(int progress) {
        setValueInternal(progress, true);
    }

    /**
     * Clamps to [min, max], for example 150 with max 100 stores 100. Persists and updates the
     * label only when the value actually changes.
     */
    private void setValueInternal(int progress, boolean notifyChanged) {
        //Range check
        if (progress < min) {
            progress = min;
        }
        if (progress > max) {
            progress = max;
        }
        if (progress != this.progress) {
            this.progress = progress;
            if (valueView != null) {
                valueView.setText(String.valueOf(progress));
            }
            persistInt(progress);
            if (notifyChanged) {
                notifyChanged();
            }
        }
    }

    void syncValueInternal(SeekBar seekBar) {

        int progress = seekBar.getProgress() + min;

        // The change listener is asked first. On approval the value is stored without
        // notifyChanged(), since the SeekBar already shows it.
        if (progress != this.progress) {
            //Revert the SeekBar if the change listener rejected the new value.
            if (callChangeListener(progress)) {
                setValueInternal(progress, false);
            } else {
                seekBar.setProgress(this.progress - min);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Exact class match: any other state type goes straight to the superclass.
        if (!state.getClass().equals(SavedState.class)) {
            //Didn't save state for us in onSaveInstanceState.
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState myState = (SavedState) state;
        super.onRestoreInstanceState(myState.getSuperState());
        progress = myState.progress;
        min = myState.min;
        max = myState.max;
        notifyChanged();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // Check whether this Preference is persistent
        if (isPersistent()) {
            // No need to save instance state since it's persistent
            return superState;
        }

        // Create instance of custom BaseSavedState
        final SavedState myState = new SavedState(superState);
        // Set the state's value with the class member that holds current
        // settings value
        myState.progress = progress;
        myState.min = min;
        myState.max = max;
        return myState;
    }

    private static class SavedState extends Preference.BaseSavedState {
        int progress;
        int min;
        int max;

        public SavedState(Parcel source) {
            super(source);

            // Restore the value, minimum and maximum
            progress = source.readInt();
            min = source.readInt();
            max = source.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);

            // Save the value, minimum and maximum
            dest.writeInt(progress);
            dest.writeInt(min);
            dest.writeInt(max);
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }

        public static final Parcelable.Creator<SavedState> CREATOR =
                new Parcelable.Creator<SavedState>() {
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in);
                    }

                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };
    }
}
