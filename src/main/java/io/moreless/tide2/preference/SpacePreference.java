/*
 * Blank row of configurable height that adds vertical space in a preference list.
 */
package io.moreless.tide2.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import io.moreless.tide2.R;
public final class SpacePreference extends Preference {

    private int height;

    public SpacePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(R.layout.layout_preference_space);

        TypedArray attributes = context.obtainStyledAttributes(attrs,
                io.moreless.tide2.R.styleable.SpacePreferenceAttrs);
        // Height comes from the first styleable attribute as a pixel size, and is 0 when unset.
        height = attributes.getDimensionPixelSize(0, 0);
        attributes.recycle();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // Applied on every bind, because recycled row views may still carry another row's height.
        holder.itemView.getLayoutParams().height = height;
    }
}
