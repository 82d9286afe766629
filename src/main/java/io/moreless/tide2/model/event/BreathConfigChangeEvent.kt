/*
 * Carries a breathing config change with both the new and previous config.
 */
package io.moreless.tide2.model.event

import app.sleep.timer.BreathConfig

data class BreathConfigChangeEvent(val config: BreathConfig?, val oldConfig: BreathConfig?)
