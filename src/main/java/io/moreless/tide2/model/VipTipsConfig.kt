/*
 * Holds two localized tip texts chosen by subscription state, each defaulting to an empty static
 * string.
 */
package io.moreless.tide2.model

import com.squareup.moshi.Json

data class VipTipsConfig(
    @field:Json(name = "with_subscription")
    var withSubscription: LocalizedString = LocalizedString.Static(""),
    @field:Json(name = "without_subscription")
    var withoutSubscription: LocalizedString = LocalizedString.Static("")
)
