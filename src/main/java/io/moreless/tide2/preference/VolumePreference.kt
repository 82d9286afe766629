/*
 * Stores a volume fraction as a float preference and edits it in a dialog with a seek bar and a
 * reset button. Subclasses supply the audio side through the abstract hooks. onShowVolume fires
 * when a drag starts or reset is pressed, onVolumeChanged fires during user drags, onDelayedStop
 * fires three seconds after a drag or reset ends, and onSaveVolume fires when the dialog closes.
 * The dialog fragment reaches its host by casting its preference, so it only works when created by
 * this class. Seek bar progress and volume convert by multiplying or dividing by the bar's max.
 */
package io.moreless.tide2.preference

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.TypedArray
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.widget.SeekBar
import androidx.appcompat.app.AlertDialog
import androidx.core.content.res.TypedArrayUtils
import androidx.preference.R as PreferenceR
import io.moreless.tide2.R
import io.moreless.tide2.R.id
import io.moreless.tide2.base.ThemedPreferenceFragment

abstract class VolumePreference(
    context: Context,
    attrs: AttributeSet
) : BaseDialogPreference(context, attrs) {
    /**
     * Volume the neutral button resets to. It is read once in init from the styled attributes and
     * falls back to 1.0 when neither attribute is present.
     */
    private val defaultVolume: Float
    private var volume: Float = 1.0f
    /**
     * Stays false until the first accepted setVolume, so that first call persists even when it
     * passes the same value as the initial 1.0.
     */
    private var valueSet: Boolean = false

    protected abstract fun onShowVolume(fragment: VolumeDialogFragment)
    protected abstract fun onSaveVolume(fragment: VolumeDialogFragment)
    protected abstract fun onDelayedStop(fragment: VolumeDialogFragment)
    protected abstract fun onVolumeChanged(fragment: VolumeDialogFragment, volume: Float)

    protected open fun onDialogOpen() {}
    protected open fun onDialogClose() {}

    init {
        dialogLayoutResource = R.layout.dialog_volume_preference
        positiveButtonText = context.getString(R.string.action_ok)
        negativeButtonText = context.getString(R.string.action_cancel)
        // Attributes resolve against the app's dialogPreferenceStyle theme attribute, falling back
        // to the platform one.
        val attributes = context.obtainStyledAttributes(
            attrs,
            PreferenceR.styleable.Preference,
            TypedArrayUtils.getAttr(
                context,
                R.attr.dialogPreferenceStyle,
                android.R.attr.dialogPreferenceStyle
            ),
            0
        )
        // defaultValue first, then android:defaultValue
        defaultVolume = when {
            attributes.hasValue(18) ->
                onGetDefaultValue(attributes, 18)
            attributes.hasValue(11) ->
                onGetDefaultValue(attributes, 11)
            else -> 1.0f
        }
        // Recycled only after both reads, because a recycled TypedArray can no longer be read.
        attributes.recycle()
    }

    final override fun onGetDefaultValue(a: TypedArray, index: Int): Float =
        a.getFloat(index, 1.0f)

    final override fun onSetInitialValue(defaultValue: Any?) {
        // A null or non-Float default becomes 0, and it is used only when nothing has been
        // persisted yet.
        setVolume(getPersistedFloat(if (defaultValue != null) defaultValue as? Float ?: 0f else 0f))
    }

    internal fun getVolume(): Float = volume

    /**
     * Example: with volume 1.0 and valueSet false, setVolume(1.0) persists the value and marks it
     * set without notifyChanged. A second setVolume(1.0) does nothing. The change listener can
     * veto any update.
     */
    fun setVolume(volume: Float) {
        val changed = volume != this.volume
        if ((changed || !valueSet) &&
            callChangeListener(volume)) {
            this.volume = volume
            valueSet = true
            persistFloat(volume)
            if (changed) notifyChanged()
        }
    }

    override fun createDialogFragment(): VolumeDialogFragment =
        VolumeDialogFragment()

    /**
     * Dialog for one VolumePreference. delayStop is built in onCreate and the seek bar is bound in
     * onBindDialogView, and both lateinit fields are in place before any of its listeners can
     * fire.
     */
    class VolumeDialogFragment : ThemedPreferenceFragment() {
        private lateinit var volumeSeekBar: SeekBar
        private lateinit var delayStop: Runnable

        // Cancel runs before each show or repost, so at most one delayed stop is pending on the
        // seek bar.
        private fun cancelDelayedStopInternal() {
            volumeSeekBar.removeCallbacks(delayStop)
        }

        private fun scheduleDelayedStopInternal() {
            volumeSeekBar.postDelayed(delayStop, 3000L)
        }

        private fun notifyPreferenceShown() {
            (this.preference as VolumePreference).onShowVolume(this)
        }

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            return super.onCreateDialog(savedInstanceState).apply {
                // The handler is attached on show because the AlertDialog buttons exist only then.
                // Setting the button's own click listener keeps a reset press from dismissing the
                // dialog.
                setOnShowListener { dialog: DialogInterface ->
                    // the neutral button resets to the default volume
                    (dialog as AlertDialog).getButton(DialogInterface.BUTTON_NEUTRAL)
                        .setOnClickListener {
                            val host = this@VolumeDialogFragment.preference as VolumePreference
                            // Example: a default of 0.5 with max 100 gives progress 50. This
                            // change is not fromUser, so onVolumeChanged skips it, and setVolume
                            // stores the default at once, even if the dialog is later cancelled.
                            volumeSeekBar.progress =
                                (host.defaultVolume * volumeSeekBar.max).toInt()
                            host.setVolume(host.defaultVolume)
                            cancelDelayedStopInternal()
                            notifyPreferenceShown()
                            scheduleDelayedStopInternal()
                        }
                }
            }
        }

        override fun onBindDialogView(view: View) {
            super.onBindDialogView(view)
            val host: VolumePreference = this.preference as VolumePreference
            volumeSeekBar = view.findViewById(R.id.volumeSeekBar)
            // Truncates toward zero: a volume of 0.337 with max 100 gives progress 33.
            volumeSeekBar.progress = (host.getVolume() * volumeSeekBar.max).toInt()
            volumeSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    // Only drags report a volume; programmatic changes from binding or reset are
                    // ignored. Example: progress 40 of max 100 gives 0.4.
                    if (fromUser) {
                        host.onVolumeChanged(
                            this@VolumeDialogFragment,
                            progress.toFloat() / seekBar.max.toFloat()
                        )
                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                    // Cancelling keeps a stop scheduled by an earlier release from firing in the
                    // middle of a new drag.
                    cancelDelayedStopInternal()
                    notifyPreferenceShown()
                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                    scheduleDelayedStopInternal()
                }
            })
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            val host = this.preference as VolumePreference
            delayStop = object : Runnable {
                override fun run() {
                    host.onDelayedStop(this@VolumeDialogFragment)
                }
            }
            // Paired with onDialogClose, which is called from onDetach.
            host.onDialogOpen()
        }

        override fun onDialogClosed(positiveResult: Boolean) {
            val host = this.preference as VolumePreference
            if (positiveResult) {
                // The seek bar value is stored only on a positive result. Cancelling keeps the
                // stored volume apart from any reset already applied.
                val volume: Float = volumeSeekBar.progress.toFloat() / volumeSeekBar.max.toFloat()
                if (host.callChangeListener(volume)) {
                    host.setVolume(volume)
                }
            }
            // Called for both confirm and cancel.
            host.onSaveVolume(this)
        }

        override fun onPrepareDialogBuilder(builder: AlertDialog.Builder) {
            super.onPrepareDialogBuilder(builder)
            // The click handler is null here and is replaced in the show listener from
            // onCreateDialog.
            builder.setNeutralButton(R.string.action_reset_volume, null)
        }

        override fun onDestroyView() {
            super.onDestroyView()
        }

        override fun onDetach() {
            val host = this.preference as VolumePreference
            host.onDialogClose()
            super.onDetach()
        }
    }
}
