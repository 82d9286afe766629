/*
 * Both texts are plain strings that implementations return.
 */
package io.moreless.tide2.preference;

/**
 * Implemented by preferences whose row carries a help button: the title and text of the help it
 * shows.
 */
public interface HelpInfoPreference {
    String getHelpTitle();

    String getHelpDescription();
}
