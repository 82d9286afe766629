package io.moreless.tide3.focus

/** EventBus event posted on each focus or break tick while someone (the lock screen) listens. */
data class FocusProgress(val progress: Float, val text: String)
