/*
 * List preference dialogs inherit the themed dialog unchanged and add only isDismissOnClick, which
 * subclasses override to keep the dialog open.
 */
package io.moreless.tide2.base

/**
 * Dialog of the list preferences, built on the themed preference dialog. With [isDismissOnClick]
 * false (the default) a tap on a row commits it and closes the dialog; true leaves closing to the
 * dialog's buttons.
 */
abstract class BasePreferenceDialog : ThemedPreferenceFragment() {

    open fun isDismissOnClick(): Boolean = false
}
