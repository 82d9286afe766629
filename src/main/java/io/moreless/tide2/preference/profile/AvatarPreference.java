/*
 * Shows the user's avatar in a preference row built from a dedicated layout, and opens a photo
 * picker dialog from it. setAvatarUrl stores the URL and calls notifyChanged, which makes the row
 * rebind. Each bind loads the stored URL into the avatarIv image view.
 */
package io.moreless.tide2.preference.profile;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.preference.PreferenceViewHolder;
import androidx.preference.PreferenceDialogFragmentCompat;

import io.moreless.tide2.R;
import io.moreless.tide2.extension.databinding.ImageBindings;
import io.moreless.tide2.fragment.account.bindemail.PhotoPickerDialogFragment;
import io.moreless.tide2.preference.BaseDialogPreference;

public final class AvatarPreference extends BaseDialogPreference {
    private String avatarUrl;

    public AvatarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(R.layout.preference_preference_modify_avatar);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        ImageView imageView = holder.itemView.findViewById(R.id.avatarIv);
        ImageBindings.loadAvatar(imageView, avatarUrl);
    }

    public final void setAvatarUrl(String url) {
        avatarUrl = url;
        notifyChanged();
    }

    @Override
    public PreferenceDialogFragmentCompat createDialogFragment() {
        // A new picker fragment is created on every call.
        return new PhotoPickerDialogFragment();
    }
}
