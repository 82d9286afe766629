/*
 * A preference row that opens AboutFragment when clicked, because its constructor sets that
 * class's name as the row's fragment.
 */
package io.moreless.tide2.preference.about;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;

import io.moreless.tide2.fragment.settings.AboutFragment;

public final class AboutPreference extends Preference {

    public AboutPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFragment(AboutFragment.class.getName());
    }
}
