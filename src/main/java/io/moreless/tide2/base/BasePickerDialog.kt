package io.moreless.tide2.base

/**
 * Dialog of a picker preference: shows the preference's dialog layout and binds the picker in
 * onBindDialogView. A picker that takes typed input sets [inputMethodRequired] so the dialog
 * window shows the soft keyboard.
 */
abstract class BasePickerDialog : ThemedPreferenceFragment() {

    open val inputMethodRequired: Boolean = false

    override fun needInputMethod(): Boolean = inputMethodRequired
}
