/*
 * Describes a login option with its icon, title, colors, an availability check and a factory that
 * builds an AuthProvider from a context and the option itself, and keeps a registry of options
 * keyed by type string.
 */
package io.moreless.tide2.model

import android.content.Context
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import io.moreless.tide2.R
import common.collection.LookupMap
import io.moreless.tide2.auth.AuthProvider

class LoginType(
        val type: String,
        @DrawableRes
        val icon: Int,
        @StringRes
        val title: Int,
        val colors: Colors = defaultColors,
        val available: (context: Context) -> Boolean,
        val task: (context: Context, event: LoginType) -> AuthProvider
) {
    companion object {
        val defaultColors = Colors(
                background = R.color.W0,
                text = R.color.B0
        )
        /**
         * get finds an option only after register has stored it under its type string.
         */
        private val types = LookupMap<String, LoginType>()

        fun get(type: String): LoginType? {
            return types[type]
        }

        fun register(type: LoginType) {
            types.put(type.type, type)
        }
    }

    data class Colors(
            @ColorRes val background: Int,
            @ColorRes val text: Int
    )
}
