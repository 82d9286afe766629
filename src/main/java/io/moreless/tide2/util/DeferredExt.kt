/*
 * Lets several sources race to settle one deferred: the first value wins and later ones are
 * dropped.
 */
package io.moreless.tide2.util

import nl.komponents.kovenant.Deferred

/** Resolves the deferred with [value] unless it is already resolved or rejected. */
fun <V, E> Deferred<V, E>.completeIfPending(value: V) {
    if (!promise.isDone()) {
        resolve(value)
    }
}
