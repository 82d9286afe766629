/*
 * Carries a focus config change with both the new and previous config.
 */
package io.moreless.tide2.model.event

import app.sleep.timer.FocusConfig

data class FocusConfigChangeEvent(val config: FocusConfig?, val oldConfig: FocusConfig?)
