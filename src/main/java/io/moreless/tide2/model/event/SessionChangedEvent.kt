/*
 * Pairs the new and old user; isLoginEvent is true when exactly one of them is null.
 */
package io.moreless.tide2.model.event

import io.moreless.tide2.model.User

data class SessionChangedEvent(
    val user: User?,
    val oldUser: User?,
) {
    fun isLoginEvent(): Boolean {
        return (user != null && oldUser == null) || (oldUser != null && user == null)
    }
}
