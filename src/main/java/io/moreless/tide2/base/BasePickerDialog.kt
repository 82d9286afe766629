/*
 * Picker dialogs answer needInputMethod from inputMethodRequired, so a subclass overrides that
 * property, which is false unless it does, to get the keyboard.
 */
package io.moreless.tide2.base

/**
 * Dialog of the picker preferences, built on the themed preference dialog; [inputMethodRequired]
 * tells the dialog whether to bring up the soft keyboard.
 */
abstract class BasePickerDialog : ThemedPreferenceFragment() {

    open val inputMethodRequired: Boolean = false

    override fun needInputMethod(): Boolean = inputMethodRequired
}
