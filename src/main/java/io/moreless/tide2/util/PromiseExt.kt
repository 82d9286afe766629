package io.moreless.tide2.util

import nl.komponents.kovenant.Deferred
import nl.komponents.kovenant.Promise
import java.util.concurrent.TimeUnit

/** Rejects the deferred with [error] unless it is already done; false when it was. */
fun <V, E> Deferred<V, E>.failIfPending(error: E): Boolean = PromiseTimeouts.failIfPending(this, error)

/** Fails the promise with a DeadlineException when it is still pending after [timeout] [unit]s. */
fun <V> Promise<V, Exception>.failAfterDeadline(timeout: Long, unit: TimeUnit): Promise<V, Exception> =
    PromiseTimeouts.failAfterDeadline(this, timeout, unit)
