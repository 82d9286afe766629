/*
 * The stored home-screen order is a list of ordinals, so reordering or inserting constants changes
 * which mode each stored value names.
 */
package io.moreless.tide2.model

/**
 * The modes the home screen starts (ModeEntry), in their default order; the order of the modes on the
 * home screen is stored as their ordinals (AppPreferences runningModeOrdinals).
 */
enum class RunningMode {
    FOCUS,
    SLEEP,
    RELAX,
    BREATH;

    /** Holds the start check (RunningMode.checkCanStart), which lives beside the modules it asks. */
    companion object
}
