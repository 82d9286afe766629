/*
 * Only the two strings are required here; showing the dialog is left to PreferenceManager.
 */
package io.moreless.tide2.preference;

/**
 * A preference shown through PreferenceManager.showDialog as a plain information dialog: its
 * title and message.
 */
public interface InfoDialog {
    String getInfoTitle();

    String getInfoMessage();
}
