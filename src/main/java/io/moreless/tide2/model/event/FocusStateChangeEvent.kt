/*
 * Carries a focus session state transition with its new and previous states.
 */
package io.moreless.tide2.model.event

import io.moreless.tide3.focus.FocusSessionController.SessionState

data class FocusStateChangeEvent(val state: SessionState?, val oldState: SessionState?)
