/*
 * Shows a confirmation dialog that, when accepted, removes stored settings matched by a key from
 * the layout attributes and then recreates the activity. The key is read once at construction, and
 * the dialog casts its preference back to this class to reach it along with the shared
 * preferences.
 */
package io.moreless.tide2.preference

import android.content.Context
import android.util.AttributeSet
import io.moreless.tide2.R
import io.moreless.tide2.R.styleable
import io.moreless.tide2.base.ThemedPreferenceFragment
import io.moreless.tide2.util.PreferenceUtils

class ResetDefaultPreference(context: Context, attrs: AttributeSet) : BaseDialogPreference(context, attrs) {

    private val key: String

    init {
        dialogIcon = null
        setDialogTitle(R.string.label_reset_to_default)
        setDialogMessage(R.string.message_reset_default_confirm)
        setPositiveButtonText(R.string.action_reset_settings)
        setNegativeButtonText(R.string.action_cancel)
        context.obtainStyledAttributes(attrs, styleable.ResetDefaultPreference).apply {
            // The key attribute is required: if it is missing, getString returns null and the !!
            // throws while the preference is being inflated.
            key = getString(0)!!
            // The second attribute is read but its value is not used.
            getResourceId(1, 0)
            recycle()
        }
    }

    override fun createDialogFragment() = ResetDefaultDialog()

    class ResetDefaultDialog : ThemedPreferenceFragment() {

        override fun onDialogClosed(positive: Boolean) {
            if (!positive) return
            val theme = (preference as ResetDefaultPreference)
            PreferenceUtils.removeKeysContaining(theme.sharedPreferences, theme.key)
            // The activity is null once the fragment is detached, and then nothing is recreated.
            activity?.recreate()
        }
    }
}
