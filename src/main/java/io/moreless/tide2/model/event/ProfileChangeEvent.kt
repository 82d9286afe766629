/*
 * Holds a user, which may be null, as an immutable value compared by its contents.
 */
package io.moreless.tide2.model.event

import io.moreless.tide2.model.User

data class ProfileChangeEvent(
    val user: User?,
)
