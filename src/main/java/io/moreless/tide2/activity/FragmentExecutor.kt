/*
 * Describes activities that defer actions until their fragments are resumed, and gives them
 * ActionQueue to do it. The activity reports onResumed and onPaused to the queue. Actions are held
 * first in, first out and run on the host as soon as the queue is resumed. Each action's promise
 * resolves after it has run.
 */
package io.moreless.tide2.activity

import android.app.Activity
import nl.komponents.kovenant.Promise
import nl.komponents.kovenant.deferred
import java.util.LinkedList

/**
 * An activity that runs actions only while its fragments are resumed, so fragment transactions in
 * them never happen after the state was saved. An action asked for while paused waits for the
 * next resume; the promise resolves once it has run.
 */
interface FragmentExecutor<T : Activity> {

    fun executeAfterFragmentResumed(consume: Boolean = false, action: (T) -> Unit): Promise<Unit, Exception>

    fun executeAfterFragmentSaved(consume: Boolean = false, action: (T) -> Unit): Promise<Unit, Exception>

    /**
     * The queue behind an executor. With consume set, a new action replaces the actions still
     * waiting, so only the latest one runs on resume.
     */
    class ActionQueue<T : Activity> {
        private val pending = LinkedList<Entry<T>>()
        // Starts false, so every action waits until the first onResumed.
        private var resumed = false

        /** Runs at once when the fragments are resumed now, else on the next resume. */
        fun enqueueNextResumed(host: T, consume: Boolean, action: (T) -> Unit): Promise<Unit, Exception> =
            enqueue(host, consume, action)

        /** Runs while the state is not saved: at once when resumed, else on the next resume. */
        fun enqueueResumed(host: T, consume: Boolean, action: (T) -> Unit): Promise<Unit, Exception> =
            enqueue(host, consume, action)

        fun onResumed(host: T) {
            resumed = true
            runPending(host)
        }

        fun onPaused(host: T) {
            resumed = false
        }

        private fun enqueue(host: T, consume: Boolean, action: (T) -> Unit): Promise<Unit, Exception> {
            // Entries dropped here are neither run nor resolved, so their promises never settle.
            if (consume) {
                pending.clear()
            }
            val entry = Entry(action)
            pending.add(entry)
            // When already resumed, this runs the new entry, and anything still waiting, before
            // returning.
            runPending(host)
            return entry.result.promise
        }

        private fun runPending(host: T) {
            // resumed is checked before each entry, so an action that pauses the host leaves the
            // remaining entries queued.
            while (resumed) {
                val entry = pending.poll() ?: return
                entry.run(host)
            }
        }

        private class Entry<T>(private val action: (T) -> Unit) {
            val result = deferred<Unit, Exception>()

            fun run(host: T) {
                // If the action throws, the promise is not resolved. The exception leaves
                // runPending, and the entries after it stay queued.
                action(host)
                result.resolve(Unit)
            }
        }
    }

    companion object {
        fun execute(host: BaseActivity, consume: Boolean = false, action: (BaseActivity) -> Unit): Promise<Unit, Exception> =
            host.executeAfterFragmentResumed(consume, action)
    }
}

/** Java callers' form of BaseActivity.executeAfterFragmentResumed. */
fun executeAfterFragmentResumed(host: BaseActivity, consume: Boolean = false, action: (BaseActivity) -> Unit): Promise<Unit, Exception> =
    host.executeAfterFragmentResumed(consume, action)
