/*
 * Offers language choices through a custom list dialog in which a tap commits the choice at once,
 * with no positive button. showDialog creates LanguageListDialogFragment with the preference key
 * and the calling fragment as target. The fragment copies the entries, entry values and current
 * index from the preference, or restores them from saved state. For values in the supported-locale
 * list, a tap first opens an EmojiConfirmDialogFragment and commits only on OK. onDialogClosed
 * then asks the change listener before setting the value.
 */
package io.moreless.tide2.preference

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.util.AttributeSet
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.preference.ListPreference
import androidx.preference.ListPreferenceDialogFragmentCompat
import androidx.preference.PreferenceFragmentCompat
import io.moreless.tide2.R
import io.moreless.tide2.dialog.EmojiConfirmDialogFragment
import io.moreless.tide2.util.LocaleUtilsKt

/** The argument under which PreferenceDialogFragmentCompat finds its preference's key. */
private const val ARG_KEY = "key"

/**
 * Replaces the default list dialog through showDialog.
 */
class LanguagePreference(context: Context, attrs: AttributeSet) : ListPreference(context, attrs), DialogHost {

    /**
     * Keeps its own index and arrays, because the builder and close handling are overridden here.
     */
    class LanguageListDialogFragment : ListPreferenceDialogFragmentCompat() {
        /**
         * -1 when the stored value is not among the entry values; onDialogClosed then changes
         * nothing.
         */
        private var selectedIndex = 0
        private var entries: Array<CharSequence>? = null
        private var entryValues: Array<CharSequence>? = null

        private val listPreference: ListPreference
            get() = preference as ListPreference

        override fun onSaveInstanceState(outState: Bundle) {
            super.onSaveInstanceState(outState)
            // These three fields are read back in onCreate when the dialog is recreated, for
            // example after rotation.
            outState.putInt(indexKey, selectedIndex)
            outState.putCharSequenceArray(entriesKey, entries)
            outState.putCharSequenceArray(entryValuesKey, entryValues)
        }

        override fun onDialogClosed(positiveResult: Boolean) {
            val preference = listPreference
            if (positiveResult && selectedIndex >= 0) {
                val value = entryValues!![selectedIndex].toString()
                // The change listener can veto the value, leaving the preference unchanged.
                if (preference.callChangeListener(value))
                    preference.value = value
            }
        }

        override fun onPrepareDialogBuilder(builder: AlertDialog.Builder?) {
            super.onPrepareDialogBuilder(builder)
            // The current index starts checked. Each tap is handled at once instead of waiting for
            // a button.
            builder!!.setSingleChoiceItems(entries, selectedIndex) { dialog, which ->
                if (entryValues!![which].toString() in LocaleUtilsKt.getSupportedLocales()) {
                    // For values in getSupportedLocales, the index is recorded and committed only
                    // on OK. Cancel leaves the list open as it was.
                    EmojiConfirmDialogFragment.newInstance(
                        context!!,
                        requireContext().getString(R.string.language_beta_confirm_title),
                        requireContext().getString(R.string.language_beta_confirm_message),
                        R.drawable.ic_emoji_language
                    ).apply {
                        setCancelAction {}
                        setOkAction {
                            // The index must be set before onClick. onClick with BUTTON_POSITIVE
                            // marks the close as positive, so onDialogClosed reads the new index.
                            setSelectedIndex(which)
                            onClick(dialog, DialogInterface.BUTTON_POSITIVE)
                            dialog.dismiss()
                        }
                    }.also { fragment ->
                        context.let {
                            // If the context is not a FragmentActivity, no confirmation is shown
                            // and the tap selects nothing.
                            if (it is FragmentActivity) {
                                fragment.show(it.supportFragmentManager, "redeem code")
                            }
                        }
                    }
                } else {
                    setSelectedIndex(which)
                    onClick(dialog, DialogInterface.BUTTON_POSITIVE)
                    dialog.dismiss()
                }
            }
            // Removes the positive button, since taps already commit.
            builder.setPositiveButton(null, null)
        }

        fun setSelectedIndex(selectedIndex: Int) {
            this.selectedIndex = selectedIndex
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // A null bundle means a fresh dialog, so the values come from the preference.
            // Otherwise the saved copies are used.
            if (savedInstanceState == null) {
                listPreference.run {
                    entries ?: throw IllegalStateException("ListPreference requires an entries array and an entryValues array.")
                    entryValues ?: throw IllegalStateException("ListPreference requires an entries array and an entryValues array.")

                    // findIndexOfValue returns -1 when the value is null or not found.
                    selectedIndex = findIndexOfValue(value)
                    this@LanguageListDialogFragment.entries = entries
                    this@LanguageListDialogFragment.entryValues = entryValues
                }
            } else {
                // A missing saved index falls back to the first entry.
                selectedIndex = savedInstanceState.getInt(indexKey, 0)
                entries = savedInstanceState.getCharSequenceArray(entriesKey)
                entryValues = savedInstanceState.getCharSequenceArray(entryValuesKey)
            }
        }

        private val indexKey = "ListPreferenceDialogFragment.index"
        private val entriesKey = "ListPreferenceDialogFragment.entries"
        private val entryValuesKey = "ListPreferenceDialogFragment.entryValues"

    }

    override fun showDialog(fragment: PreferenceFragmentCompat) {
        val dialogFragment = LanguageListDialogFragment().apply {
            val b = Bundle().apply {
                // ARG_KEY lets the base dialog fragment find this preference by key through its
                // target fragment.
                putString(ARG_KEY, key)
            }
            arguments = b
            setTargetFragment(fragment, 0)
        }
        // Without a fragment manager, no dialog is shown. The tag includes the key, so dialogs of
        // different preferences get distinct tags.
        fragment.fragmentManager?.let {
            dialogFragment.show(it, "tide.dialog.fragment.$key")
        }
    }
}
