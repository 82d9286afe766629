/*
 * Exposes a preference's help title and help key through two getters.
 */
package io.moreless.tide2.preference;

public interface HelpAware {
    String getHelpTitle();
    String getHelpKey();
}
