/*
 * Gives TextWatcher no-op defaults for its three callbacks, so implementers override only the ones
 * they need.
 */
package io.moreless.tide2.widget;

import android.text.Editable;
import android.text.TextWatcher;

public interface TextWatcherCompat extends TextWatcher {

    @Override
    default void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    default void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    @Override
    default void afterTextChanged(Editable editable) {
    }

    /**
     * Static no-op versions of the three callbacks that take the watcher as an explicit first
     * argument; they behave the same as the defaults.
     */
    static final class DefaultImpls {
        public static void beforeTextChanged(TextWatcherCompat $this, CharSequence charSequence, int start, int count, int after) {
        }

        public static void onTextChanged(TextWatcherCompat $this, CharSequence charSequence, int start, int before, int count) {
        }

        public static void afterTextChanged(TextWatcherCompat $this, Editable editable) {
        }
    }
}
