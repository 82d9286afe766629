/*
 * Mutable per-splash tally of how many times it was shown and when it was last shown, updated in
 * place.
 */
package io.moreless.tide2.model

import java.util.Date

data class SplashRecord(val splashId: String?,
                        var showCount: Int,
                        var lastShowAt: Date?)
