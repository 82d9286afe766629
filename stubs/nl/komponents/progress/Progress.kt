/*
 * Stand-in for the nl.komponents "progress" library (progress values for Kovenant promises), which
 * no registry here serves. Only the members the app calls: a control whose value (0.0..1.0) is set
 * by the worker, and a Progress that runs its update callbacks on each change.
 */
package nl.komponents.progress

import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executor

class OutOfRangeException(message: String) : Exception(message)

enum class CallbackType { ALWAYS, BUFFERED }

interface Progress {
    /** The current value, 0.0 to 1.0. */
    val value: Double

    /** True once the value has reached 1.0. */
    val done: Boolean get() = value >= 1.0

    /** Runs [body] on every change of the value (and once at once when [notifyOnAdd]). */
    fun update(executor: Executor? = null, notifyOnAdd: Boolean = true,
               callbackType: CallbackType = CallbackType.BUFFERED, body: Progress.() -> Unit)

    companion object {
        fun control(executor: Executor? = null): SingleProgressControl = SimpleProgressControl(executor)
    }
}

interface ProgressControl {
    val progress: Progress
}

interface SingleProgressControl : ProgressControl {
    /** Setting a value outside 0.0..1.0 throws [OutOfRangeException]. */
    @set:Throws(OutOfRangeException::class)
    var value: Double
}

private class SimpleProgressControl(private val defaultExecutor: Executor?) : SingleProgressControl, Progress {
    private class Callback(val executor: Executor?, val body: Progress.() -> Unit)

    private val callbacks = CopyOnWriteArrayList<Callback>()

    @Volatile
    private var current = 0.0

    override val progress: Progress get() = this

    override var value: Double
        get() = current
        set(newValue) {
            if (newValue < 0.0 || newValue > 1.0) throw OutOfRangeException("value should be between 0.0 and 1.0, was $newValue")
            if (newValue == current) return
            current = newValue
            callbacks.forEach { notify(it) }
        }

    override fun update(executor: Executor?, notifyOnAdd: Boolean, callbackType: CallbackType, body: Progress.() -> Unit) {
        val callback = Callback(executor ?: defaultExecutor, body)
        callbacks.add(callback)
        if (notifyOnAdd) notify(callback)
    }

    private fun notify(callback: Callback) {
        val executor = callback.executor
        if (executor == null) callback.body(this) else executor.execute { callback.body(this) }
    }
}
